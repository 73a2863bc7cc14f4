package cn.pelvora.chat;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.pelvora.xy.fragment.ContactFragment;
import cn.pelvora.xy.fragment.FindFragment;
import cn.pelvora.xy.fragment.MessageFragment;
import cn.pelvora.xy.fragment.MoreFragment;
import cn.pelvora.xy.fragment.TrendsFragment;
import cn.pelvora.xy.recv.DownloadManagerReceiver;
import cn.pelvora.xy.service.DaemonService;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.path.PathManager;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.MucReconnectTask;

import java.io.File;

/**
 * Main tab screen with five tabs. The badge views are static so that static helpers can reach
 * them.
 */
public class MainTabActivity extends BaseFragmentActivity {
    /**
     * These are assigned in onCreate and are null before then. clearBadgeForTab needs
     * unreadBadgeView set first.
     */
    public static TextView unreadBadgeView;
    public static TextView findUnreadView;
    public static ImageView moreBadgeView;

    private TabHost tabHost;
    private TabWidget tabWidget;
    private MainTabSwitcher tabManager;

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int displayWidth = 0;

    /**
     * Tag of the selected tab, matching the TabSpec tags below. Read by refreshUnreadBadges and
     * onKeyDown.
     */
    static String currentTab = "message";

    public RelativeLayout messageTab;
    public RelativeLayout findTab;
    public RelativeLayout contactTab;
    public RelativeLayout trendsTab;
    public RelativeLayout moreTab;

    private MainApplication app;

    private ChatMsgReceiver chatMsgReceiver;
    private DownloadManagerReceiver downloadReceiver;

    private AppPreferences settings;

    /**
     * 刷新显示所有"角标"
     */
    final void refreshUnreadBadges() {

        Integer uc = (Integer) app.tabBadgeCounts.get("tab_message_unread_count");//消息未读个数
        if (uc != null && uc > 0) {
            unreadBadgeView.setText(String.valueOf(uc));
            unreadBadgeView.setVisibility(View.VISIBLE);
        } else {
            unreadBadgeView.setText("");
            unreadBadgeView.setVisibility(View.INVISIBLE);
        }

        uc = (Integer) app.tabBadgeCounts.get("tab_more_unread_count");
        if (uc != null && uc > 0) {
        	moreBadgeView.setVisibility(View.VISIBLE);
        } else {
        	moreBadgeView.setVisibility(View.INVISIBLE);
        }
        
        // Runs last, so the message badge stays hidden while the message tab is selected, even
        // with a positive count.
        clearBadgeForTab(currentTab);
    }

    /**
     * 清除对应tab的角标
     */
    static void clearBadgeForTab(String tabName) {
    	// Only the message tab has a clearable badge; other names do nothing.
    	if ("message".equals(tabName)) {
    		unreadBadgeView.setText("");
    		unreadBadgeView.setVisibility(View.INVISIBLE);
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame_tab_widget);
        
        settings = AppPreferences.getInstance(this);

        /* 得到屏幕的宽和高 */
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();

        tabHost = (TabHost)this.findViewById(android.R.id.tabhost);
        // Required before adding tabs when the TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();
        tabManager = new MainTabSwitcher(this, tabHost);

        messageTab = (RelativeLayout)getLayoutInflater().inflate(R.layout.tab_message, null);
        unreadBadgeView = (TextView)messageTab.findViewById(R.id.tab_message_unread_count);
        // The tags "message", "find", "contact", "trends" and "more" must match the strings
        // compared against currentTab and passed to getTab.
        tabManager.addTab(tabHost.newTabSpec("message").setIndicator(messageTab), MessageFragment.class);

        findTab = (RelativeLayout)getLayoutInflater().inflate(R.layout.tab_find, null);
        tabManager.addTab(tabHost.newTabSpec("find").setIndicator(findTab), FindFragment.class);
        findUnreadView = (TextView)findTab.findViewById(R.id.tab_find_unread_count);
        
        contactTab = (RelativeLayout)getLayoutInflater().inflate(R.layout.tab_contact, null);
        tabManager.addTab(tabHost.newTabSpec("contact").setIndicator(contactTab), ContactFragment.class);

        trendsTab = (RelativeLayout)getLayoutInflater().inflate(R.layout.tab_trends, null);
        tabManager.addTab(tabHost.newTabSpec("trends").setIndicator(trendsTab), TrendsFragment.class);
        
        moreTab = (RelativeLayout)getLayoutInflater().inflate(R.layout.tab_mores, null);		
        moreBadgeView = (ImageView)moreTab.findViewById(R.id.tab_more_unread_badge);
        tabManager.addTab(tabHost.newTabSpec("more").setIndicator(moreTab), MoreFragment.class);

        tabWidget = (TabWidget)findViewById(android.R.id.tabs);
        if (Build.VERSION.SDK_INT >= 14) {
            tabWidget.setDividerDrawable(R.drawable.tabhost_tab_divider);
        }

        app = MainApplication.getInstance();

        // 创建存储目录
        PathManager.ensureDirectory(app.storageDirs.getBasePath());
        PathManager.ensureDirectory(app.storageDirs.getImagePath());
        PathManager.ensureDirectory(app.storageDirs.getAudioPath());
        PathManager.ensureDirectory(app.storageDirs.getBasePath() + "app" + File.separator);
        PathManager.ensureDirectory(app.storageDirs.getBasePath() + "game" + File.separator);

        ActivityTracker.addActivity(this);

        // 注册监听
        chatMsgReceiver = new ChatMsgReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.pelvora.xy.chat.msg_recv");
        // Registered here and unregistered in onDestroy. The two must stay paired.
        registerReceiver(chatMsgReceiver, filter);

        Intent intent = new Intent(this, DaemonService.class); // 启动后台服务
        startService(intent);

        // 注册下载监听
        downloadReceiver = new DownloadManagerReceiver(this);
        IntentFilter downloadfilter = new IntentFilter();
        downloadfilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadfilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        registerReceiver(downloadReceiver, downloadfilter);

        // Group chat rejoin is queued only for a logged-in user.
        if(settings.isHasLogin()){
        	MucReconnectTask mucReconnectTask = new MucReconnectTask();
            XmppManager.getInstance().submitCallback(mucReconnectTask);
        }
    }

    @Override
    protected void onDestroy() {

        ActivityTracker.removeActivity(this);

        unregisterReceiver(chatMsgReceiver);
        unregisterReceiver(downloadReceiver);
        
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch(keyCode) {

        default:
            // Repeat count 0 makes a held back key act once. The trends and contact fragments may
            // consume back first. Otherwise the home screen is shown instead of finishing, so this
            // activity stays alive.
            if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
                boolean backHandled = false;

                if ("trends".equals(currentTab)) {
                    backHandled = tabManager.getTab("trends").fragment.handleBackPressed();
                } else if ("contact".equals(currentTab)){
                    backHandled = tabManager.getTab("contact").fragment.handleBackPressed();
                }
                if (!backHandled) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                }

            }else{
            	// Returning true for back suppresses the default finish; other keys go to the
            	// superclass.
            	ret = super.onKeyDown(keyCode, event);
            }
            break;
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The more badge is shown when marriage or gender is 0, the avatar is empty, or a new
        // version is flagged. The value 1 only marks presence.
        if (!(settings.getMarriage() != 0 && settings.getGender() != 0 && !TextUtils.isEmpty(settings.getAvatar()))
        		|| settings.isNewVersion()) {
        	// tab上更多有提示图标
        	app.tabBadgeCounts.put("tab_more_unread_count", 1);
        } else {
            app.tabBadgeCounts.remove("tab_more_unread_count");
        }
        
        // Runs after the map update so that the more badge reflects it.
        refreshUnreadBadges();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
