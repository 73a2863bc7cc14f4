/*
 * Shows the members of one group in a pull-to-refresh list. Load-more is off. loadMembers sends
 * the group id and current page to UserApi.listMucroomMembers, and MucMemberListResponseHandler
 * handles the reply. Tapping a member opens UserProfileActivity with that member's user id.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.pelvora.xy.adapter.MucMemberListAdapter;
import cn.pelvora.xy.model.RoomMember;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.view.XListView;

import com.loopj.android.http.RequestParams;

import java.util.Date;

public class MucMemberListActivity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	protected XListView memberList;
	protected MucMemberListAdapter memberAdapter;
	private Button backButton;
	private TextView titleText;
	MucMemberListActivity activity;
	private AppPreferences settings;
	private String mucId = "";
	private String mucOwner = "";
	/**
	 * Returns the owner id passed in the "mucowner" extra, or the empty default if no extras were
	 * given.
	 */
	public final String getMucOwner() {
		return mucOwner;
	}

	/**
	 * Page number sent with each member request, starting at 1.
	 */
	int page = 1;
	/**
	 * Set to the time the screen is created.
	 */
	Date lastRefresh = new Date();

	public final void loadMembers() {
		RequestParams params = new RequestParams();
		params.put("mucid", mucId);
		params.put("page", String.valueOf(page));
		UserApi.listMucroomMembers(params, new MucMemberListResponseHandler(this));
	}

	@Override
	public void onBackPressed() {
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_muc_memberlist);
		activity = this;
		settings = AppPreferences.getInstance(this);
		backButton = (Button) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.memberlist_title);
		memberAdapter = new MucMemberListAdapter(activity);
		memberList = (XListView) findViewById(R.id.memberlist);
		memberList.setAdapter(memberAdapter);
		memberList.enablePullRefresh();
		memberList.setPullLoadEnable(false);
		memberList.setOnItemClickListener(this);
		memberList.setOnItemLongClickListener(this);
		memberList.setXListViewListener(new MucMemberListCallback(this));
		backButton.setOnClickListener(new MucMemberListBackListener(this));
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mucId = extras.getString("mucid");
			mucOwner = extras.getString("mucowner");
		}
		ActivityTracker.addActivity(this);
		// Called after the extras are read, so the first request carries the group id.
		loadMembers();
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(activity, UserProfileActivity.class);
		// Adapter items sit one below list positions, so tapping row 1 reads member 0.
		RoomMember roomMember = (RoomMember) memberAdapter.getItem(position - 1);
		intent.putExtra("username", roomMember.getUserId());
		startActivity(intent);
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		return false;
	}

}
