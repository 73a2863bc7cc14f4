/*
 * Shows a single downloadable resource and lets the user download it, cancel the download or open
 * the file. The resource id arrives as the "uuid" extra and is sent to UserApi.viewResource, whose
 * response handler is given this activity. The four buttons get listeners that also receive this
 * activity, and a system DownloadManager is wrapped in a DownloadHelper. A broadcast receiver for
 * the completion action is registered in onCreate and must be unregistered in onDestroy.
 */
package cn.pelvora.chat;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.util.download.DownloadHelper;

import com.loopj.android.http.RequestParams;

public class ResourceDetailActivity extends BaseActivity {
    
    private Button backButton;

    /**
     * Most fields are package-private so that the same-package listener and handler classes given
     * this activity can reach them.
     */
    ProgressBar loadingView;
    ProgressBar progressBar;
    ResourceDetailActivity activity;
    /**显示资源文件的名称*/
    TextView titleView;
    /**显示资源的大小*/
    TextView sizeView;
    /**资源图标*/
    ImageView iconView;
    /**显示资源的更新日期*/
    TextView descView;
    /**显示资源的文件状态*/
    TextView downloadingView;
    Button downloadButton;
    Button cancelButton;
    Button openButton;

    /**资源的id, 即服务器端的uuid*/
    private Long uuid;
    String title;
    String desc;
    int type;
    String resourceUrl;
    String resourcePath;
    Long size;
    String iconUrl;
    
    /** download manager 帮助类 */
    DownloadHelper downloadHelper;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * receiver is leaked or unregistered twice.
     */
    private ResourceDetailDownloadReceiver downloadReceiver;
    
	@Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_detail);

        activity = this;

        loadingView = (ProgressBar)findViewById(R.id.resource_loading);
        progressBar = (ProgressBar)findViewById(R.id.resource_download);
        backButton=(Button)findViewById(R.id.select_contact_back_button);
        
        titleView = (TextView)this.findViewById(R.id.detal_resource_name);
        sizeView = (TextView)findViewById(R.id.resource_detail_size);
        iconView = (ImageView)findViewById(R.id.detal_resource_icon);
        descView = (TextView)findViewById(R.id.detal_resource_date);
        downloadingView = (TextView)findViewById(R.id.download_status_view);
        downloadButton = (Button)findViewById(R.id.resource_detail_download);
        cancelButton = (Button)findViewById(R.id.resource_detail_cancel);
        openButton = (Button)findViewById(R.id.resource_detail_open);
        
        DownloadManager dm = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        downloadHelper = new DownloadHelper(dm);

        backButton.setOnClickListener(new ResourceDetailBackListener(this));
        downloadButton.setOnClickListener(new ResourceDetailDownloadListener(this));
        cancelButton.setOnClickListener(new ResourceDetailCancelDownloadListener(this));
        openButton.setOnClickListener(new ResourceDetailOpenFileListener(this));
        // The loading spinner is made visible before the info request is sent; nothing in this
        // class hides it again.
        loadingView.setVisibility(View.VISIBLE);
        ActivityTracker.addActivity(this);
        
        Bundle extras = getIntent().getExtras();
        if(extras != null){
        	//resource id
        	uuid = extras.getLong("uuid", 0);
        }
        //注册下载完成广播接收者
        downloadReceiver = new ResourceDetailDownloadReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.pelvora.xy.download_complete");
        registerReceiver(downloadReceiver, filter);
        // A missing id or an id of 0 skips the info request, leaving the screen with only the
        // spinner.
        if (uuid != null && uuid > 0) {
	        RequestParams params=new RequestParams();
			params.put("id", uuid+"");
	        UserApi.viewResource(params, new ResourceDetailInfoResponseHandler(this));
        }
     
    }
	@Override
    protected void onDestroy() {
		//取消广播接收者
        ActivityTracker.removeActivity(this);
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
