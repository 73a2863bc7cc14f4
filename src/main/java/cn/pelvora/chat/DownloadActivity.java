/*
 * Lists completed downloads. onCreate wraps the system DownloadManager in a DownloadHelper and
 * attaches a DownloadListAdapter to the list, with an empty-state view. It then hands the loading
 * to AsyncTaskRunner, with DownloadLoadCallable as the work and DownloadDataCallback and
 * DownloadEmptyCallback as its callbacks.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.pelvora.xy.adapter.DownloadListAdapter;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AsyncTaskRunner;
import cn.pelvora.xy.util.download.DownloadHelper;

import java.util.List;

/**
 * 下载管理：已完成的下载
 */
public class DownloadActivity extends Activity {

	DownloadActivity activity;
	DownloadListAdapter adapter;
	DownloadHelper dataSource;
	List items;
	View emptyView;
	private ListView listView;
	private Button backButton;

	@Override
	public void onBackPressed() {
		// 返回推荐下载
		backButton.performClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_layout);
		activity = this;
		dataSource = new DownloadHelper((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE));

		backButton = (Button) findViewById(R.id.download_back_button);
		backButton.setOnClickListener(new DownloadToInviteListener(this));
		emptyView = findViewById(R.id.download_empty);
		listView = (ListView) findViewById(R.id.download_list);
		adapter = new DownloadListAdapter(this);
		listView.setAdapter(adapter);
		// The list shows download_empty whenever the adapter has no rows.
		listView.setEmptyView(emptyView);
		ActivityTracker.addActivity(this);

		// The load starts last, after the views and adapter exist, because each callback is given
		// this activity.
		AsyncTaskRunner.execute(new DownloadLoadCallable(this),
				new DownloadDataCallback(this), new DownloadEmptyCallback(this));
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}
}
