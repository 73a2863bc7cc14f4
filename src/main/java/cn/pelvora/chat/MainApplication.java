/*
 * Sets up process-wide state when the app starts and offers shared helpers for uploading device
 * info and posting status-bar notifications. onCreate stores telephony identifiers into
 * preferences once, works out the cache path and market channel, asks the launcher for a shortcut
 * on first run, configures the image loader, opens two writable databases and starts the XMPP
 * helper. onTerminate closes these and shuts down two of the executors. The static instance, the
 * preferences object and the databases are all assigned in onCreate, so getInstance,
 * uploadDeviceInfo and the notification methods depend on onCreate having run first.
 * uploadDeviceInfo reads back the values onCreate stored and sends them, with a signature, to the
 * sign-in call.
 */
package cn.pelvora.chat;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.pelvora.xy.dao.core.DaoMaster;
import cn.pelvora.xy.db.DownloadDbHelper;
import cn.pelvora.xy.recv.ConnectionChangeReceiver;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.Md5Util;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.util.path.PathManager;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.jivesoftware.smack.SmackAndroid;
import org.json.JSONArray;

public class MainApplication extends Application {

    private static MainApplication instance = null;

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static MainApplication getInstance() {
        return instance;
    }

    public PathManager storageDirs;

    public static String cachePath;

    /**
     * Default channel; onCreate replaces it with the manifest's MARKET meta-data value unless the
     * package lookup throws.
     */
    public static String marketChannel = "main";
    
    public static boolean debugMode = false;

    /**
     * Both helpers are built while the application object is constructed, with this application as
     * context; the databases are opened later in onCreate through getWritableDatabase and closed
     * in onTerminate.
     */
    public DaoMaster.DevOpenHelper coreDbHelper = new DaoMaster.DevOpenHelper(this, "core-db", null);
    public cn.pelvora.xy.dao.base.DaoMaster.DevOpenHelper baseDbHelper = new cn.pelvora.xy.dao.base.DaoMaster.DevOpenHelper(this, "base-db", null);

    public SQLiteDatabase coreDb;
    public SQLiteDatabase baseDb;

    public SmackAndroid smackHelper;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Must be assigned before anything below reads it; uploadDeviceInfo and both notification
        // methods dereference this object.
        settings = AppPreferences.getInstance(this);

        // A value is stored only when the device reports something non-empty, or a number above
        // zero, and nothing is stored yet. So the first reported value is kept across launches and
        // never overwritten. If a call throws SecurityException, for example without the
        // phone-state permission, the catch skips every save after the failing call.
        try {
        if (!TextUtils.isEmpty(telephonyManager.getDeviceId()) && TextUtils.isEmpty(settings.getImei())) {
            settings.save("imei", telephonyManager.getDeviceId());
        }
        if (!TextUtils.isEmpty(telephonyManager.getSubscriberId()) && TextUtils.isEmpty(settings.getImsi())) {
            settings.save("imsi", telephonyManager.getSubscriberId());
        }
        if (!TextUtils.isEmpty(telephonyManager.getLine1Number()) && TextUtils.isEmpty(settings.getMobile())) {
            settings.save("mobile", telephonyManager.getLine1Number());
        }

        if (!TextUtils.isEmpty(telephonyManager.getDeviceSoftwareVersion()) && TextUtils.isEmpty(settings.getSoftwareVersion())) {
            settings.save("sv", telephonyManager.getDeviceSoftwareVersion());
        }
        if (!TextUtils.isEmpty(telephonyManager.getNetworkOperator()) && TextUtils.isEmpty(settings.getNetop())) {
            settings.save("netop", telephonyManager.getNetworkOperator());
        }
        if (!TextUtils.isEmpty(telephonyManager.getNetworkOperatorName()) && TextUtils.isEmpty(settings.getNetopName())) {
            settings.save("netopname", telephonyManager.getNetworkOperatorName());
        }
        // Numeric fields use zero to mean not stored, so a reported value of 0 is treated the same
        // as no report.
        if (telephonyManager.getNetworkType() > 0 && settings.getNetworkType() == 0) {
            settings.save("nettype", telephonyManager.getNetworkType());
        }
        if (telephonyManager.getPhoneType() > 0 && settings.getPhoneType() == 0) {
            settings.save("phonetype", telephonyManager.getPhoneType());
        }

        if (!TextUtils.isEmpty(telephonyManager.getSimSerialNumber()) && TextUtils.isEmpty(settings.getSerialNumber())) {
            settings.save("sn", telephonyManager.getSimSerialNumber());
        }
        if (telephonyManager.getSimState() > 0 && settings.getSimState() == 0) {
            settings.save("simstate", telephonyManager.getSimState());
        }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        
        storageDirs = new PathManager(this);
        
        ConnectionChangeReceiver.register(this);

        // Built from the app's cache directory plus a child named "cache", e.g.
        // "<cacheDir>/cache"; the directory itself is not created here.
        cachePath = instance.getCacheDir() + File.separator + "cache";

        try {
            // metaData is the application's manifest meta-data bundle; the MARKET entry there
            // becomes the channel sent by uploadDeviceInfo.
            ApplicationInfo app = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            marketChannel = bundle.getString("MARKET");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 创建桌面快捷方式
        if (!settings.isHasShortcut()) {
            // The hasshortcut flag is saved right after the broadcast, so the install request goes
            // out only on a start where the flag is still false; whether a shortcut appears is up
            // to the launcher.
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 快捷方式名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            shortcut.putExtra("duplicate", false); // 不允许重复创建
            Intent shortcutIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);// 执行的意图
            // Passes an icon resource reference rather than a bitmap, so the launcher loads the
            // drawable from this package itself.
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
            sendBroadcast(shortcut);

            settings.save("hasshortcut", true);
        }

        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, so a decoded
        // 100x100 image takes 20,000 bytes rather than 40,000, at the cost of transparency.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.default_photo).showImageForEmptyUri(R.drawable.message_image_default)
            .showImageOnFail(R.drawable.message_image_default)
            .build();

        // Keeps only one decoded size per image URI in the memory cache, and names disk cache
        // files by the MD5 hash of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
            .defaultDisplayImageOptions(defaultOptions)
            .denyCacheImageMultipleSizesInMemory()
            .discCacheFileNameGenerator(new Md5FileNameGenerator())
            .build();

        // Initialize ImageLoader with configuration
        ImageLoader.getInstance().init(config);

        // Opening the databases here makes any schema creation or upgrade in the helpers run at
        // startup rather than on the first query.
        coreDb = coreDbHelper.getWritableDatabase();
        baseDb = baseDbHelper.getWritableDatabase();

        // The returned helper is kept so that onTerminate can call onDestroy on it.
        smackHelper = SmackAndroid.init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();        
    }

    @Override
    public void onTerminate() {
    	// Android calls onTerminate only in emulated processes, so on real devices this cleanup
    	// does not run. Each database is closed before its helper.
    	DownloadDbHelper.closeInstance();
    	
        coreDb.close();
        coreDbHelper.close();
        
        baseDb.close();
        baseDbHelper.close();
        
        smackHelper.onDestroy();
        
        // shutdown lets tasks that were already submitted finish, but accepts no new ones.
        scheduler.shutdown();
        ioExecutor.shutdown();
        
        super.onTerminate();
    }

    // ==========================================================

    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    /**
     * The scheduler above runs up to three tasks at once; each single-thread executor runs its
     * tasks one at a time, in the order they were submitted.
     */
    public ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    public ExecutorService uiExecutor = Executors.newSingleThreadExecutor();

    /**
     * Raw-typed concurrent containers shared across threads through the application instance;
     * their elements are untyped, and ConcurrentHashMap rejects null keys and values.
     */
    public ConcurrentLinkedQueue pendingTasks = new ConcurrentLinkedQueue();
    public ConcurrentLinkedQueue pendingReplies = new ConcurrentLinkedQueue();

    public ConcurrentHashMap tabBadgeCounts = new ConcurrentHashMap();

    public ConcurrentHashMap sessionCache = new ConcurrentHashMap();
    public ConcurrentHashMap runningDownloads = new ConcurrentHashMap();
    public ConcurrentHashMap finishedDownloads = new ConcurrentHashMap();

    // ==========================================================

    AppPreferences settings;

    /**
     * Empty strings rather than null until assigned, so string checks on them need no null guard.
     */
    public String token = "";
    public String userId = "";

    /**
     * Static and null until assigned, so every reader must handle null.
     */
    public static Location lastLocation = null;

    public boolean hasNewMessages = false;

    /**
     * Starts as an empty array rather than null.
     */
    public JSONArray regionArray = new JSONArray();

    // ==========================================================

    public final void uploadDeviceInfo() {
        // Every step sits inside one catch-all, so a failure at any point is printed and the
        // method returns without calling sign-in; callers never see the exception.
        try {
            String imsi = settings.getImsi();
            String imei = settings.getImei();
            String mobile = settings.getMobile();
            String sv = settings.getSoftwareVersion();
            String sn = settings.getSerialNumber();

            // Only the three signed fields are turned into "", so the hashed text and the sent
            // values agree. With imsi empty, imei "123" and mobile empty, the hashed text is
            // "Im|imsi=|imei=123|mobile=|end".
            imsi = TextUtils.isEmpty(imsi) ? "" : imsi;
            imei = TextUtils.isEmpty(imei) ? "" : imei;
            mobile = TextUtils.isEmpty(mobile) ? "" : mobile;
            String sign = Md5Util.md5(String.format("Im|imsi=%s|imei=%s|mobile=%s|end", imsi, imei, mobile));

            RequestParams params = new RequestParams();

            params.put("imsi", imsi);
            params.put("sign", sign);
            params.put("imei", imei);
            params.put("mobile", mobile);
            // sv and sn are sent exactly as stored, without the empty-to-"" step.
            params.put("sv", sv);
            params.put("sn", sn);
            // Build constants are read from the running device, not from preferences.
            params.put("brand", android.os.Build.BRAND);
            params.put("model", android.os.Build.MODEL);
            params.put("sdkint", android.os.Build.VERSION.SDK_INT);
            params.put("versionrelease", android.os.Build.VERSION.RELEASE);
            params.put("manufacturer", android.os.Build.MANUFACTURER);
            params.put("cpuabi", android.os.Build.CPU_ABI);
            params.put("netop", settings.getNetop());
            params.put("netopname", settings.getNetopName());
            params.put("nettype", settings.getNetworkType());
            params.put("phonetype", settings.getPhoneType());
            params.put("simstate", settings.getSimState());

            params.put("device", android.os.Build.DEVICE);
            params.put("product", android.os.Build.PRODUCT);
            
            // A failed package lookup only drops the two version fields; the upload still goes
            // ahead.
            try {
            	PackageManager pm = this.getPackageManager();
            	PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);

            	if (pi != null) {
                	params.put("curversion", pi.versionName);
                	params.put("curversioncode", pi.versionCode);
                	}
            	} catch (PackageManager.NameNotFoundException e) {
                	e.printStackTrace();
            } 
            
            params.put("market", marketChannel);

            // The handler is given this application; what happens with the response is decided
            // there.
            UserApi.signIn(params, new SignedStatusHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a message notification under id R.string.app_name, so each call replaces the previous
     * one and cancelNotification removes it. A plain Notification is filled first only to collect
     * icon, ticker, defaults and flags, which are then copied into a NotificationCompat builder.
     */
    public final void showNotification(Context context, String message, String content) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();

        Notification notification = new Notification();
        notification.icon = R.drawable.logo;// 设置显示图标
        notification.tickerText = message;// 在状态栏显示的通知文本提示
        notification.when = when;
        // Lights are always requested. Sound and vibration are OR-ed in when their preferences are
        // set, so with both set the value is DEFAULT_LIGHTS | DEFAULT_SOUND | DEFAULT_VIBRATE.
        notification.defaults = Notification.DEFAULT_LIGHTS;
        if (settings.isMsgVoice()) {
            notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
        }
        if (settings.isMsgVibrator()) {
            notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // 设置通知的事件消息
        CharSequence contentTitle = message; // 通知栏标题
        CharSequence contentText = content; // 通知栏内容
        Intent notificationIntent = new Intent(context, MainTabActivity.class);// 点击该通知后要跳转的Activity
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because the context may not be an Activity; MAIN plus LAUNCHER makes
        // a tap behave like opening the app from the launcher.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused
        // with its extras replaced instead of a new one being created.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The flags are saved because the builder returns a new Notification; OR-ing them back
        // afterwards keeps auto-cancel and show-lights along with whatever flags the builder set.
        int flags = notification.flags;
        notification = new NotificationCompat.Builder(context).setSmallIcon(notification.icon).setTicker(notification.tickerText)
                .setWhen(when).setDefaults(notification.defaults).setContentTitle(contentTitle).setContentText(contentText)
                .setContentIntent(contentIntent).getNotification();
        notification.flags |= flags;
        // 把Notification传递给NotificationManager
        mNotificationManager.notify(R.string.app_name, notification);
    }

    /**
     * 显示邀请通知，使用自定义布局
     */
    public final void showInviteNotification(String message, String content) {
        // 设置通知的基本信息：icon和通知文本
        int icon = R.drawable.logo;
        // Uses a custom RemoteViews layout instead of the builder. Id 102 differs from the message
        // id, so an invite neither replaces the message notification nor is removed by
        // cancelNotification.
        CharSequence tickerText = message;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 创建通知对象
        Notification notification = new Notification();
        notification.icon = icon;
        notification.tickerText = tickerText;
        notification.when = System.currentTimeMillis();
        // Only auto-cancel is set and no defaults are assigned, so no sound, vibration or lights
        // are requested.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent(this, InvitePagerActivity.class);// 点击该通知后要跳转的Activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code R.string.app_name and a different target activity keep this
        // PendingIntent apart from the message one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Date date = new Date(System.currentTimeMillis());
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notiflysimple);
        contentView.setTextViewText(R.id.title, message);
        contentView.setTextViewText(R.id.text, content);

        // Gives 24-hour time in the device's default time zone, e.g. 14:05.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        contentView.setTextViewText(R.id.time, dateFormat.format(date));
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        mNotificationManager.notify(102, notification);
    }

    /**
     * Cancels only the message notification id; invite notifications with id 102 stay.
     */
    public static void cancelNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(R.string.app_name);
    }
}
