/*
 * Caches app settings and the logged-in user's profile in fields, loaded from the private
 * SharedPreferences file "coredata", and writes values back to it. getInstance creates one
 * instance per process. Its constructor fills the fields through loadSettings, whose read helpers
 * write back the default for any missing or mistyped key. Each save method commits at once, and
 * the registered SettingsChangeListener then runs loadSettings again, so getters show a write once
 * the listener has run. The initializing flag blocks that reload while the constructor's own
 * default writes fire the listener.
 */
package cn.pelvora.xy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.provider.Settings;
import android.util.Log;

import java.util.Locale;

public final class AppPreferences {

    /**
     * Created lazily by getInstance and kept for the life of the process, together with the
     * Context it was built from.
     */
    private static AppPreferences instance = null;

	/**
	 * 服务器地址
	 */
	private String  serverHost;

    /**
     * Server port for connections
     */
    private int serverPort;

    /**
     * Service Name
     */
    private String serviceName;

    /**
     * Interval for Ping message.
     */
    private int pingIntervalInSec;

    /**
     * Ringtone.
     */
    private String ringtone;

    /**
     * Locale of client.
     */
    public Locale locale;

    /**
     * Flag indicating if there is a shortcut on the desktop.
     */
    private boolean hasShortcut = false;

    /**
     * Imei number.
     */
    private String imei;

    /**
     * 手机卡卡号
     */
    private String imsi;

    /**
     * 手机卡手机号码
     */
    private String mobile;

    /**
     * 软件版本
     */
    private String softwareVersion;

    /**
     * 网络运营商代号
     */
    private String netop;
    /**
     * 网络运营商
     */
    private String netopName;

    /**
     * 手机序列号
     */
    private String serialNumber;

    /**
     * 网络类型
     */
    private int networkType;

    /**
     * 手机类型
     */
    private int phoneType;

    /**
     * 手机卡状态
     */
    private int simState;

    /**
     * 记住密码
     */
    private boolean remember = true;

    /**
     * 聊天背景图路径
     */
    private String chatBgPath = "";

    /**
     * 有新版本
     */
    private boolean newVersion = false;

    /**
     * 是否已注册
     */
    private boolean hasSigned = false;

    /**
     * 最后坐标.
     */
    private double latestLat = 0D;

    /**
     * 最后坐标.
     */
    private double latestLon = 0D;

    /**
     * 最后定位时间
     */
    private long latestLocationTime = 0L;

    /**
     * 是否已登录.
     */
    private boolean hasLogin = false;

    /**
     * 用户uid.
     */
    private long uid = 0L;

    /**
     * 签名.
     */
    private String appSecret = "";

    /**
     * 用户ID.
     */
    private String userId  = "";

    /**
     * 密码
     */
    private String userPwd = "";

    /**
     * 用户昵称.
     */
    private String nickname  = "";

    /**
     * 用户头像.
     */
    private String avatar  = "";

    /**
     * 用户现居地.
     */
    private String addr = "";

    /**
     * 用户的老家.
     */
    private String home = "";

    /**
     * 用户现居地.
     */
    private String addrDetail = "";

    /**
     * 用户的老家.
     */
    private String homeDetail = "";
    /**
     * 用户签名
     */
    private String signature = "";

    /**
     * 用户年龄
     */
    private int age = 0;

    /**
     * 用户性别
     */
    private int gender = 0;

    /**
     * 婚姻状态
     */
    private int marriage = 0;

    /**
     * 上一次登录的用户
     */
    private String lastUsername;

    /**
     * 上次密码
     */
    private String lastUserpwd;

    /**
     * 网络连接状态
     */
    private boolean networkAvailable = false;

    /**
     * 数据流类型
     */
    private int streamType = 0;

    /**
     * 是否开启来信震动
     */
    private boolean msgVibrator;
    /**
     * 是否开启来信发声
     */
    private boolean msgVoice;
    /**
     * 是否开启来信通知
     */
    private boolean msgNotice;


	private final Context context;
	private final SharedPreferences prefs;
	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly. A listener
	 * created inline could be garbage-collected and stop the reloads.
	 */
	private final OnSharedPreferenceChangeListener changeListener = new SettingsChangeListener(this);
	/**
	 * Set while the constructor runs loadSettings. SettingsChangeListener checks it so that the
	 * defaults written by the read helpers do not start a nested loadSettings.
	 */
	boolean initializing = false;

	private AppPreferences(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("coredata", Context.MODE_PRIVATE);
		// Registered before loading, so the defaults that loadSettings writes back already reach
		// the listener; this is why initializing is set around the call.
		prefs.registerOnSharedPreferenceChangeListener(changeListener);
		try {
			initializing = true;
			loadSettings();
			initializing = false;
		} catch (Exception e) {
			// Any exception from loadSettings, such as a stored latestLat that is not a number, is
			// only logged. Fields after the failing read keep their initializer values.
			Logger.logError("SharePreferenceUtil","Failed to load settings" + e);
		}
	}

	private Editor edit() {
		return prefs.edit();
	}

	/**
	 * Re-reads each cached field from prefs, at construction and from the listener after every
	 * change. Reads run in order, so an exception partway through leaves the later fields at their
	 * previous values.
	 */
	final void loadSettings() {
		hasShortcut = readBoolean("hasshortcut", false);

		serverHost = readString("serverHost", "203.0.113.10");
		serverPort = readInt("serverPort", 5222);
		serviceName = readString("serviceName", "im.app.example");
		pingIntervalInSec = readInt("pingIntervalInSec", 600);
		// The default ringtone is stored as the string form of the system default ringtone URI.
		ringtone = readString("ringtone", Settings.System.DEFAULT_RINGTONE_URI.toString());

		// "default" is also the value written when the key is missing, and it maps to the device
		// locale at load time. Any other string becomes the language of a new Locale, so "zh"
		// gives a locale with no country.
		String localeName = readString("locale", "default");
		if (localeName.equals("default")) {
			locale = Locale.getDefault();
		} else {
			locale = new Locale(localeName);
		}

		imei = readString("imei", "");
		imsi = readString("imsi", "");
		mobile = readString("mobile", "");
		softwareVersion = readString("sv", "");
		netop = readString("netop", "");
		netopName = readString("netopname", "");
		serialNumber = readString("sn", "");
		networkType = readInt("nettype", 0);
		phoneType = readInt("phonetype", 0);
		simState = readInt("simstate", 0);

		hasSigned = readBoolean("hassigned", false);

        msgVibrator = readBoolean("msg_vibrator", true);
        msgVoice = readBoolean("msg_voice", true);
        msgNotice = readBoolean("msg_notice", true);

        // Coordinates are stored as strings and parsed here. A stored value that is not a number
        // throws NumberFormatException out of loadSettings.
        latestLat = Double.parseDouble(readString("latestLat","0"));
        latestLon = Double.parseDouble(readString("latestLon","0"));
        latestLocationTime = readLong("latestLocationTime");

        hasLogin = readBoolean("haslogin", false);
        uid = readLong("uid");
        appSecret = readString("appsecret", "");
        userId = readString("userid", "");
        userPwd = readString("userpwd", "");
        nickname = readString("nickname", "");
        avatar = readString("avatar", "");
        addr = readString("addr", "");
        home = readString("home", "");
        addrDetail = readString("addrdetail", "");
        homeDetail = readString("homedetail", "");
        signature = readString("signature", "");
        age = readInt("age", 0);
        gender = readInt("gender", 0);
        marriage = readInt("marriage", 0);
        lastUsername = readString("last_username", "");
        networkAvailable = readBoolean("networkAvailable", false);
        lastUserpwd = readString("last_userpwd", "");
        remember = readBoolean("remember", true);
        streamType = readInt("streamType", 0);
        chatBgPath = readString("chatBgPath", "");
        newVersion = readBoolean("newversion", false);
	}

	/**
	 * Returns the stored int when the key exists. If the key is missing, or is stored under
	 * another type (ClassCastException), the default is written with saveInt and returned,
	 * replacing the mistyped value. For example, a serverPort saved as a String reads as 5222 and
	 * is overwritten by the int 5222.
	 */
	private int readInt(String key, int defaultValue) {
		try {
			if (prefs.contains(key)) {
				return prefs.getInt(key, defaultValue);
			}
		} catch (ClassCastException e) {
			Log.e("SharePreferenceUtil", "Failed to retrieve setting " + key, e);
		}
		saveInt(key, defaultValue);
		return defaultValue;
	}

	/**
	 * Same missing/mistyped handling as readInt, with a fixed default of 0.
	 */
	private long readLong(String key) {
		try {
			if (prefs.contains(key)) {
				return prefs.getLong(key, 0);
			}
		} catch (ClassCastException e) {
			Log.e("SharePreferenceUtil", "Failed to retrieve setting " + key, e);
		}
		long defaultValue = 0;
		saveLong(key, defaultValue);
		return defaultValue;
	}

	/**
	 * The Context from the first call is kept; contexts passed in later calls are ignored.
	 */
	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}

	/**
	 * Same missing/mistyped handling as readInt, for booleans.
	 */
	private boolean readBoolean(String key, boolean defaultValue) {
		try {
			if (prefs.contains(key)) {
				return prefs.getBoolean(key, defaultValue);
			}
		} catch (ClassCastException e) {
			Log.e("SharePreferenceUtil", "Failed to retrieve setting " + key, e);
		}
		saveBoolean(key, defaultValue);
		return defaultValue;
	}

	/**
	 * Same missing/mistyped handling as readInt, for strings.
	 */
	private String readString(String key, String defaultValue) {
		try {
			if (prefs.contains(key)) {
				return prefs.getString(key, defaultValue);
			}
		} catch (ClassCastException e) {
			Log.e("SharePreferenceUtil", "Failed to retrieve setting " + key, e);
		}
		saveString(key, defaultValue);
		return defaultValue;
	}

	/**
	 * 是否开启来信震动
	 */
	public final boolean isMsgVibrator() {
		return msgVibrator;
	}
	/**
	 * 是否开启来信发声
	 */
	public final boolean isMsgVoice() {
		return msgVoice;
	}

	/**
	 * 是否开启来信通知
	 */
	public final boolean isMsgNotice() {return msgNotice;}

	public final String getLastUsername() {
		return lastUsername;
	}

	public final boolean isNetworkAvailable() {
		return networkAvailable;
	}

	public final int getStreamType() {
		return streamType;
	}

	public final int getMarriage() {
		return marriage;
	}

	public final String getLastUserpwd() {
		return lastUserpwd;
	}

	public final boolean isRemember() {
		return remember;
	}

	public final String getChatBgPath() {
		return chatBgPath;
	}

	public final boolean isNewVersion() {
		return newVersion;
	}

	public final String getAppSecret() {
		return appSecret;
	}

	public final String getServerHost() {
		return serverHost;
	}

	public final int getServerPort() {
		return serverPort;
	}

	public final String getServiceName() {
		return serviceName;
	}

	public final int getPingIntervalInSec() {
		return pingIntervalInSec;
	}

	/**
	 * 保存布尔值
	 */
	public final Boolean saveBoolean(String key, Boolean value) {
		// commit writes synchronously and notifies listeners, so after construction each save
		// causes a full loadSettings. A null value throws NullPointerException when unboxed.
		edit().putBoolean(key, value).commit();
		return value;
	}
	/**
	 * 保存整型
	 */
	public final Integer saveInt(String key, Integer value) {
		edit().putInt(key, value).commit();
		return value;
	}
	/**
	 * 保存长整数型
	 */
	public final Long saveLong(String key, Long value) {
		edit().putLong(key, value).commit();
		return value;
	}
	/**
	 * 保存字符串
	 */
	public final String saveString(String key, String value) {
		edit().putString(key, value).commit();
		return value;
	}

	/**
	 * The put, save, putValue and putString overloads all forward to the matching save method. A
	 * key that loadSettings does not read is stored, but no getter exposes it.
	 */
	public final void put(String key, String value) {
		saveString(key, value);
	}

	public final void put(String key, boolean value) {
		saveBoolean(key, value);
	}

	public final void put(String key, int value) {
		saveInt(key, value);
	}

	public final void put(String key, long value) {
		saveLong(key, value);
	}

	public final void save(String key, String value) {
		saveString(key, value);
	}

	public final void save(String key, boolean value) {
		saveBoolean(key, value);
	}

	public final void save(String key, int value) {
		saveInt(key, value);
	}

	public final void putValue(String key, String value) {
		saveString(key, value);
	}

	public final void putValue(String key, int value) {
		saveInt(key, value);
	}

	public final void putString(String key, String value) {
		saveString(key, value);
	}

	public final void clearLoginInfo() {
		// All resets go into one editor and one commit, so reloads see the whole batch.
		// addrdetail, homedetail, appsecret, last_username and last_userpwd are not touched.
		Editor editor = edit();
        editor.putLong("uid", 0);
		editor.putBoolean("haslogin", false);
        editor.putString("userid", "");
        editor.putString("userpwd", "");
		editor.putString("nickname", "");
		editor.putString("avatar", "");
        editor.putInt("age", 0);
        editor.putInt("gender", 0);
		editor.putString("addr", "");
		editor.putString("home", "");
		editor.putString("signature", "");
        editor.putInt("streamType", 0);
        editor.putInt("marriage", 0);
		editor.commit();
	}

	public final boolean isHasShortcut() {
		return hasShortcut;
	}

	public final String getImei() {
		return imei;
	}

	public final String getImsi() {
		return imsi;
	}

	public final String getMobile() {
		return mobile;
	}

	public final String getSoftwareVersion() {
		return softwareVersion;
	}

	public final String getNetop() {
		return netop;
	}

	public final String getNetopName() {
		return netopName;
	}

	public final String getSerialNumber() {
		return serialNumber;
	}

	public final int getNetworkType() {
		return networkType;
	}

	public final int getPhoneType() {
		return phoneType;
	}

	public final int getSimState() {
		return simState;
	}

	public final boolean isHasSigned() {
		return hasSigned;
	}

	public final double getLatestLat() {
		return latestLat;
	}

	public final double getLatestLon() {
		return latestLon;
	}

	public final boolean isHasLogin() {
		return hasLogin;
	}

	public final long getUid() {
		return uid;
	}

	public final String getUserId() {
		return userId;
	}

	public final String getUserPwd() {
		return userPwd;
	}

	public final String getNickname() {
		return nickname;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final String getAddr() {
		return addr;
	}

	public final String getHome() {
		return home;
	}

	public final String getSignature() {
		return signature;
	}

	public final int getAge() {
		return age;
	}

	public final int getGender() {
		return gender;
	}

}
