/*
 * Shows the users found by a shake near the device's current location, one page at a time.
 * onCreate starts a Baidu LocationClient that reports to ShakeLocationListener and shows a
 * progress dialog. It then runs ShakeDelayTask through AsyncTaskRunner with load and error
 * callbacks. loadShakeUsers sends uid, a signature, the latitude and longitude and the page number
 * to UserApi.listFindResults, whose handler receives this activity. Tapping a user opens that
 * user's profile.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.pelvora.xy.adapter.UserInfoAdapter;
import cn.pelvora.xy.model.NearbyUser;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.AsyncTaskRunner;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.Md5Util;
import cn.pelvora.xy.util.UserApi;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;

public class ShakeUserListActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener  {

	// prefs
	AppPreferences prefs;
	ShakeUserListActivity self;
	
	private Button closeButton;
	
    protected ListView listView;
    protected UserInfoAdapter adapter;
    /**
     * Page size and 1-based page number sent with each search request.
     */
    int pageSize = 10;
    int page = 1;
    boolean loaded = false;
    boolean destroyed = false;
    /**
     * Stay 0 until something else writes them, so a search run before then sends "0.0" for both.
     */
    double latitude = 0;
    double longitude = 0;
    
	ProgressDialog progressDialog = null;
	public LocationClient locationClient = null;
    public ShakeLocationListener locationListener = new ShakeLocationListener(this);

    // request the users who shook near the current location
    static void loadShakeUsers(ShakeUserListActivity activity) {
        // The signature is an MD5 of a fixed string, so every request sends the same value.
        String sign = Md5Util.md5("Im|seachUserByHand|end");
        Logger.logDebug("ShakeUserListActivity", "lat=" + activity.latitude + "  lon=" + activity.longitude);
        RequestParams params = new RequestParams();
        params.put("uid", String.valueOf(activity.prefs.getUid()));
        params.put("sign", sign);
        params.put("lat", "" + activity.latitude);
        params.put("lon", "" + activity.longitude);
        params.put("page", String.valueOf(activity.page));
        UserApi.listFindResults(activity.pageSize, params, new ShakeUserListResponseHandler(activity));
    }

    static void markLoaded(ShakeUserListActivity activity) {
        activity.loaded = true;
    }
	
	@Override
    public void onBackPressed() {
    	self.finish();
    	self.overridePendingTransition(R.anim.left_out, R.anim.right_in);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//get location
        locationClient = new LocationClient(this);
        locationClient.setAK("YOUR_BAIDU_LOCATION_AK");
        locationClient.registerLocationListener( locationListener );

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); //设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9"); 
        option.setPoiExtraInfo(false); 
        option.setAddrType("all"); 
        // Asks for a new location fix every 2000 ms until the client is stopped in onDestroy.
        option.setScanSpan(2000); 
        option.setPriority(2);
        option.setPoiNumber(5); 
        option.setPoiDistance(1000); // poi查询距离 
        option.disableCache(true); 
        locationClient.setLocOption(option);
        
        // Shown before the layout is set and cancellable by the user; onDestroy dismisses it if it
        // is still up.
        progressDialog = ProgressDialog.show(this, "", "正在查找抖一抖的人，请稍后...", true, true);
		progressDialog.show();
		
		locationClient.start();
		
		setContentView(R.layout.shake_user_list_fragment);
		self = this;
		
		prefs = AppPreferences.getInstance(this);
		
		closeButton=(Button)findViewById(R.id.select_contact_back_button);
		
		adapter = new UserInfoAdapter(self);
		listView = (ListView)findViewById(R.id.message_list);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		closeButton.setOnClickListener(new ShakeUserListCloseListener(this));
		ActivityTracker.addActivity(this);
		
		AsyncTaskRunner.execute(
				new ShakeDelayTask(this), 
				new ShakeUserListLoadCallback(this), 
				new ShakeUserListErrorCallback(this));
		
		
	}

	
	
	
	@Override
    protected void onDestroy() {
        // Set first, so anything that checks this flag sees the screen as gone before the rest of
        // the teardown runs.
        destroyed = true;
        ActivityTracker.removeActivity(this);
        if (progressDialog != null && progressDialog.isShowing()) {
        	progressDialog.dismiss();
        }
        
        // The listener is removed before the client is stopped, and the client is stopped only if
        // it was started.
        if (locationClient != null) {
        	locationClient.unRegisterLocationListener( locationListener );    //注销掉监听
        	if (locationClient.isStarted()) {
        		locationClient.stop(); 
            }           //停止定位服务
        }
        
        super.onDestroy();
    }


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent i1 = new Intent(Intent.ACTION_VIEW);
    	i1.setClass(self, UserProfileActivity.class);
    	// The list has no header view, so the position maps straight to the adapter item; the user
    	// id is passed under the "username" key.
    	i1.putExtra("username", ((NearbyUser)adapter.getItem(position)).getUserId());
    	startActivity(i1);
    	overridePendingTransition(R.anim.right_out, R.anim.left_in);
	}

	@Override
	public boolean onItemLongClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		
		return false;
	}
}
