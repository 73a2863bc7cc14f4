/*
 * Lists users for the search picked by the intent's type extra, which also sets the title.
 * onCreate starts a location client and a progress dialog, and runs LocateTimeoutTask with its two
 * listeners. requestUserList sends the page, gender filter, coordinates and stored user id to
 * UserApi, and the response handler receives this activity. onDestroy unregisters the location
 * listener, stops the client if it is running and dismisses the dialog.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.xy.adapter.UserInfoAdapter;
import cn.pelvora.xy.model.NearbyUser;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.AsyncTaskRunner;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.view.XListView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;

import java.util.Date;

/**
 * 找朋友(type 1)、找老乡(type 3)、附近的人(type 4)
 */
public class FindUserActivity extends Activity implements AdapterView.OnItemClickListener {

	FindUserActivity activity;
	AppPreferences prefs;

	// 1 朋友, 3 老乡, 4 附近
	int type = 1;
	int page = 1;
	Date lastRefreshTime = new Date();

	XListView listView;
	UserInfoAdapter adapter;
	View loadingView;
	private Button backButton;
	private Button genderButton;
	private TextView titleView;

	// 性别筛选：0 全部, 1 男, 2 女
	String[] genderOptions = new String[] { "全部", "男", "女" };
	/**
	 * Index into genderOptions, sent unchanged as the gender parameter, so 0 means everyone.
	 */
	int genderIndex = 0;

	// 定位
	LocationClient locationClient = null;
	FindUserLocationListener locationListener = new FindUserLocationListener(this);
	ProgressDialog locatingDialog = null;
	boolean locationReady = false;
	/**
	 * Sent as-is with each request; they stay 0 until something assigns them.
	 */
	double latitude = 0;
	double longitude = 0;

	// 从第一页重新加载
	static void reloadUsers(FindUserActivity activity) {
		// Starting the list's refresh goes through its refresh listener, so a reload uses the same
		// path as a pull-down.
		activity.listView.startRefresh();
	}

	// 请求第page页的用户
	final void requestUserList() {
		// Without a network both the refresh and load-more indicators are stopped, so the list
		// does not stay in a loading state.
		if (!prefs.isNetworkAvailable()) {
			Toast.makeText(activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
			listView.stopRefresh();
			listView.stopLoadMore();
			return;
		}
		Logger.logDebug("FindUserActivity", "type=" + type + " page=" + page + " lat=" + latitude + " lon=" + longitude);
		RequestParams params = new RequestParams();
		params.put("userid", prefs.getUserId());
		params.put("page", String.valueOf(page));
		params.put("gender", String.valueOf(genderIndex));
		params.put("lat", String.valueOf(latitude));
		params.put("lon", String.valueOf(longitude));
		UserApi.listFindResults(type, params, new UserListResponseHandler(this));
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_user_list_layout);
		activity = this;
		prefs = AppPreferences.getInstance(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			type = extras.getInt("type", 1);
		}

		titleView = (TextView) findViewById(R.id.find_user_title);
		if (type == 3) {
			titleView.setText("找老乡");
		} else if (type == 4) {
			titleView.setText("附近的人");
		} else {
			titleView.setText("找朋友");
		}
		backButton = (Button) findViewById(R.id.find_user_back_button);
		backButton.setOnClickListener(new BackButtonListener(this));
		genderButton = (Button) findViewById(R.id.find_user_gender_button);
		genderButton.setOnClickListener(new GenderButtonListener(this));
		loadingView = findViewById(R.id.empty);

		adapter = new UserInfoAdapter(this);
		listView = (XListView) findViewById(R.id.find_user_list);
		listView.setAdapter(adapter);
		listView.enablePullRefresh();
		// Loading more is off at first; only pull-to-refresh is enabled.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new UserListRefreshListener(this));
		listView.setOnItemClickListener(this);
		ActivityTracker.addActivity(this);

		// 先定位，再加载列表
		locationClient = new LocationClient(this);
		locationClient.setAK("YOUR_BAIDU_LOCATION_AK");
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		// A scan span of 2000 ms asks the client for a new location every two seconds while it
		// runs.
		option.setScanSpan(2000);
		option.setPriority(2);
		option.disableCache(true);
		locationClient.setLocOption(option);

		// The last two arguments make the dialog indeterminate and cancelable by the user.
		locatingDialog = ProgressDialog.show(this, "", "正在确定你的位置，请稍后...", true, true);
		locationClient.start();

		AsyncTaskRunner.execute(
				new LocateTimeoutTask(this),
				new LocateFailListener(this),
				new LocateTimeoutErrorListener(this));
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			if (locationClient.isStarted()) {
				locationClient.stop();
			}
		}
		if (locatingDialog != null) {
			locatingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 第0个是下拉刷新的头
		NearbyUser user = (NearbyUser) adapter.getItem(position - 1);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(activity, UserProfileActivity.class);
		intent.putExtra("username", user.getUserId());
		startActivity(intent);
		overridePendingTransition(R.anim.right_out, R.anim.left_in);
	}
}
