/*
 * Recommended downloads screen, with one InviteListFragment per resource type in a ViewPager under
 * an animated tab strip. Each fragment receives its type through the "type" argument. Tabs and
 * pages are linked both ways by InviteTabSelectListener and InvitePageChangeListener. Three
 * buttons lead back, to more recommendations, and to DownloadActivity.
 */
package cn.pelvora.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import cn.pelvora.xy.adapter.PlayPagerAdapter;
import cn.pelvora.xy.fragment.InviteListFragment;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.view.AnimTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐下载：按资源类型分页显示
 */
public class InvitePagerActivity extends FragmentActivity {

	// 资源类型，与PathManager.getSubDirectory的类型一致
	static final int[] TYPES = { 10, 7, 3, 5, 4 };

	InvitePagerActivity activity;
	/**
	 * onCreate adds one label per TYPES entry in the same order, so titles.get(i) and TYPES[i]
	 * describe the same page and the two must keep the same length.
	 */
	List<String> titles = new ArrayList<String>();
	AnimTabLayout tabLayout;
	ViewPager pager;
	private Button backButton;
	private Button recommendButton;
	private Button downloadButton;

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; finish() followed by overridePendingTransition gives
		// the slide-out animation.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_viewpager_layout);
		activity = this;

		titles.add("应用");
		titles.add("游戏");
		titles.add("视频");
		titles.add("音乐");
		titles.add("图书");

		// One fragment per TYPES entry. Each gets its own Bundle so that it reads its own type
		// back through getArguments.
		ArrayList pages = new ArrayList();
		for (int i = 0; i < TYPES.length; i++) {
			InviteListFragment fragment = new InviteListFragment();
			Bundle args = new Bundle();
			args.putInt("type", TYPES[i]);
			fragment.setArguments(args);
			pages.add(fragment);
		}

		tabLayout = (AnimTabLayout) findViewById(R.id.animTab);
		tabLayout.setAdapter(new TabAdapter(this));
		tabLayout.setOnTabSelectedListener(new InviteTabSelectListener(this));

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PlayPagerAdapter(getSupportFragmentManager(), pages));
		// Swipes are reported back to the tab strip, while the tab listener set above moves the
		// pager.
		pager.setOnPageChangeListener(new InvitePageChangeListener(this));

		backButton = (Button) findViewById(R.id.invite_back_button);
		backButton.setOnClickListener(new InviteBackListener(this));
		recommendButton = (Button) findViewById(R.id.morebtn);
		recommendButton.setOnClickListener(new InviteButtonListener(this));
		downloadButton = (Button) findViewById(R.id.download_manage_btn);
		downloadButton.setOnClickListener(new DownloadManageListener(this));
		// Paired with removeActivity in onDestroy.
		ActivityTracker.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}
}
