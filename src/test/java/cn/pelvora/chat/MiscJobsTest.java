package cn.pelvora.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.pelvora.xy.adapter.MediaDownloadAdapter;
import cn.pelvora.xy.model.ProfileSummary;
import cn.pelvora.xy.service.DaemonService;
import cn.pelvora.xy.view.AnimTabLayout;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.xmpp.XmppManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Shake, the invite pages and downloads, web pages and new-message notifications, driven through the app's screens
 * against the backend stand-in (and prosody).
 */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {
	/**
	 * Application singleton, fetched again for each test after AppEnv.setUp.
	 */
	private MainApplication app;
	/**
	 * Preferences of the account most recently registered; the tests read its uid and userId from
	 * here.
	 */
	private AppPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Runs before the singletons are fetched below, so they come from whatever environment it
		// prepares.
		AppEnv.setUp();
		app = MainApplication.getInstance();
		prefs = AppPreferences.getInstance(app);
		// Stored as true so that app code reading this preference treats the network as reachable.
		prefs.saveBoolean("networkAvailable", true);
	}

	/** A signed GET to the stand-in as another phone with that account's uid would send it. */
	private static JSONObject otherPhone(String endpoint, long uid, String query) throws Exception {
		// The query must begin with '&'. For example, endpoint "/user/shake/update", uid 7 and
		// query "" give serverUrl/client/user/shake/update/v21?uid=7&sign=x&timestamp=<now>.
		URL url = new URL(AppConfig.serverUrl + "/client" + endpoint + "/v21?uid=" + uid + "&sign=x&timestamp="
				+ System.currentTimeMillis() + query);
		// The stream is closed by try-with-resources. The whole body is decoded as UTF-8 and must
		// parse as a JSON object, or the call throws.
		try (InputStream in = url.openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Registers an account through the app and marks its profile complete, as the Find tab asks. */
	private void registerWithProfile(String nickname) throws Exception {
		// The three preferences written next are the gender, marriage and avatar fields that count
		// as a complete profile.
		StartTest.register(nickname, "secret1");
		prefs.saveInt("gender", 1);
		prefs.saveInt("marriage", 1);
		prefs.saveString("avatar", AppConfig.serverUrl + "/pub/icon_hyms.png");
	}

	/** Opens the main tabs on the Find tab and clicks one of its buttons; returns the intent it starts. */
	private Intent clickOnFindTab(ActivityController<MainTabActivity> main, int buttonId) throws Exception {
		TabHost tabs = (TabHost) main.get().findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("find");
		// The Find tab's content may not be inflated at once, so this polls for up to 5 s until
		// the button exists before clicking it.
		AppEnv.waitUntil("the find tab", 5000, () -> main.get().findViewById(buttonId) != null);
		main.get().findViewById(buttonId).performClick();
		// Returns and consumes the next recorded start; it is null if the click started nothing,
		// which would fail the caller's getComponent call.
		return shadowOf(main.get()).getNextStartedActivity();
	}

	@Test
	public void shakeFindsOthersWhoShookWithTheirDistance() throws Exception {
		// the other phone: an account that shook a moment ago at a known position
		StartTest.register("摇友甲", "secret1");
		String otherId = prefs.getUserId();
		long otherUid = prefs.getUid();
		// Logs the first account out of XMPP so the second registration starts its own session.
		XmppManager.getInstance().logout();
		assertTrue(otherPhone("/user/shake/update", otherUid, "").getBoolean("success"));
		// Reports the first account at latitude 39.9100, longitude 116.4000 while searching, which
		// gives it a position for later searches to measure from.
		assertTrue(otherPhone("/user/find/list/byhand", otherUid, "&lat=39.9100&lon=116.4000&page=1")
				.getBoolean("success"));

		registerWithProfile("摇友乙");
		// Sets this phone 0.01 degrees of latitude south of the other. At about 111.2 km per
		// degree that is 1.112 km, shown as "1.11km" in the assertion below.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9000);
		here.setLongitude(116.4000);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Without an accelerometer registered on the shadow there would be no default sensor, and
		// no listener for the event sent below.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		Intent shakeIntent = clickOnFindTab(main, R.id.shake_button);
		assertEquals(ShakeActivity.class.getName(), shakeIntent.getComponent().getClassName());
		ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class, shakeIntent).setup().get();

		// A jolt of 20 on the x axis, with gravity's 9.8 on z, stands in for a shake.
		SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				new float[] {20f, 0f, 9.8f}).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
		// ShakeActivity finishes once it has recorded the shake and started the list screen.
		AppEnv.waitUntil("the shake to be recorded", 10000, () -> shake.isFinishing());
		Intent listIntent = shadowOf(shake).getNextStartedActivity();
		assertEquals(ShakeUserListActivity.class.getName(), listIntent.getComponent().getClassName());

		ShakeUserListActivity list = Robolectric.buildActivity(ShakeUserListActivity.class, listIntent).setup().get();
		ListView users = (ListView) list.findViewById(R.id.message_list);
		AppEnv.waitUntil("the users who shook", 20000, () -> users.getAdapter().getCount() > 0);
		// Exactly one row: the searcher's own shake does not appear, only the other account's.
		assertEquals(1, users.getAdapter().getCount());
		View row = users.getAdapter().getView(0, null, users);
		assertEquals("摇友甲", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
		assertEquals("1.11km", ((TextView) row.findViewById(R.id.text_remark)).getText().toString());
		// a list screen left while it still searches takes its progress dialog with it
		assertFalse(Robolectric.buildActivity(ShakeUserListActivity.class, listIntent).setup().destroy().get()
				.progressDialog.isShowing());

		// the stand-in holds this phone's shake too: the other phone finds it
		JSONArray found = otherPhone("/user/find/list/byhand", otherUid, "&lat=39.9100&lon=116.4000&page=1")
				.getJSONArray("users");
		// The search is made again as the other phone. It now finds only this phone's shake,
		// identified by its userid.
		assertEquals(1, found.length());
		assertEquals(prefs.getUserId(), found.getJSONObject(0).getString("userid"));

		shadowOf(users).performItemClick(0);
		Intent profile = shadowOf(list).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen receives the clicked user's XMPP user id under the "username" extra.
		assertEquals(otherId, profile.getStringExtra("username"));
	}
	/** The list of one invite page (a tab of the pager), once it has loaded. */
	private static ListView invitePage(InvitePagerActivity pager, int tab) throws Exception {
		// Child 0 of the tab layout holds the tab views. Clicking the one at index tab selects
		// that page.
		ViewGroup tabs = (ViewGroup) pager.tabLayout.getChildAt(0);
		tabs.getChildAt(tab).performClick();
		Fragment page = ((FragmentPagerAdapter) pager.pager.getAdapter()).getItem(tab);
		// The count must exceed 2 because the list's adapter also counts a header and a footer
		// row. For example, 18 items give 20.
		AppEnv.waitUntil("invite page " + tab, 10000, () -> page.getView() != null
				&& ((ListView) page.getView().findViewById(R.id.list)).getAdapter().getCount() > 2);
		return (ListView) page.getView().findViewById(R.id.list);
	}

	private static String rowTitle(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row. Position 1 is the first item
		// after the header.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void invitePagesDownloadAResourceAndTheDownloadsScreenDeletesIt() throws Exception {
		StartTest.register("下载测试", "secret1");
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		Intent inviteIntent = clickOnFindTab(main, R.id.invite_button);
		assertEquals(InvitePagerActivity.class.getName(), inviteIntent.getComponent().getClassName());
		InvitePagerActivity pager = Robolectric.buildActivity(InvitePagerActivity.class, inviteIntent).setup().get();
		// Measured with an EXACTLY spec of 480 and no tabs, the strip must still report a measured
		// width of 480.
		AnimTabLayout noTabs = new AnimTabLayout(pager); // a tab strip given no tabs still measures
		noTabs.setAdapter(new ArrayAdapter<String>(pager, 0));
		noTabs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertEquals(480, noTabs.getMeasuredWidth());

		// one page per type: the books page has more than one page of 18, the footer loads the rest
		ListView books = invitePage(pager, 4);
		// The first page holds 18 books plus the header and footer rows.
		assertEquals(18 + 2, books.getAdapter().getCount());
		assertEquals("西游记", rowTitle(books, 1));
		// Clicking the footer requests the next page; the resulting total of 20 books means it
		// held 2.
		books.findViewById(R.id.xlistview_footer_content).performClick();
		AppEnv.waitUntil("the next page of books", 10000, () -> books.getAdapter().getCount() > 18 + 2);
		assertEquals(20 + 2, books.getAdapter().getCount());

		ListView apps = invitePage(pager, 0);
		assertEquals("计算器", rowTitle(apps, 1));
		// a reused row shows no description for a resource that has none
		View reused = apps.getAdapter().getView(1, null, apps);
		ProfileSummary bare = new ProfileSummary();
		bare.setId(9001L);
		bare.setLocation(AppConfig.serverUrl + "/static/res/bare.apk");
		MediaDownloadAdapter bareList = new MediaDownloadAdapter(pager);
		bareList.addItems(Collections.singletonList(bare));
		bareList.getView(0, reused, apps);
		assertEquals("", ((TextView) reused.findViewById(R.id.subTitle)).getText().toString());
		shadowOf(apps).performItemClick(1);
		Intent detailIntent = shadowOf(pager).getNextStartedActivity();
		assertEquals(ResourceDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		ResourceDetailActivity detail = Robolectric.buildActivity(ResourceDetailActivity.class, detailIntent).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.detal_resource_name);
		AppEnv.waitUntil("the resource detail", 10000, () -> name.getText().length() > 0);
		assertEquals("计算器", name.getText().toString());
		// The description appears in the view named detal_resource_date.
		assertEquals("支持四则运算和历史记录的计算器。",
				((TextView) detail.findViewById(R.id.detal_resource_date)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.resource_detail_size)).getText().toString().endsWith("B"));

		// download: the DownloadManager gets the file; its finished broadcast marks it done and offers to open it
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager downloads = shadowOf(dm);
		// the system's download ids count from 1, Robolectric's from 0: use up id 0
		dm.remove(dm.enqueue(new DownloadManager.Request(Uri.parse(AppConfig.serverUrl + "/pub/icon_hyms.png"))));
		detail.findViewById(R.id.resource_detail_download).performClick();
		// One request only: the earlier warm-up request has been removed.
		assertEquals(1, downloads.getRequestCount());
		// app.runningDownloads maps to the DownloadManager id of the running download; its first
		// and only value is taken.
		long id = (Long) app.runningDownloads.values().iterator().next();
		DownloadManager.Request request = downloads.getRequest(id);
		assertEquals(AppConfig.serverUrl + "/static/res/calc.apk", shadowOf(request).getUri().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.download_status_view).getVisibility());
		// The completion broadcast carries only the id, so the request's status is set to
		// successful before the broadcast is sent.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		View open = detail.findViewById(R.id.resource_detail_open);
		AppEnv.waitUntil("the download to be marked done", 5000, () -> open.getVisibility() == View.VISIBLE);
		// With activity checking on, starting an activity that nothing resolves throws. The app
		// reports this with the toast checked below.
		shadowOf(app).checkActivities(true); // no installed app opens the file
		open.performClick();
		assertEquals("打开失败，没有可以打开此文件的应用~~", ShadowToast.getTextOfLatestToast());
		// With checking off, the start is only recorded. This lets the ACTION_VIEW intent and its
		// file path be inspected.
		shadowOf(app).checkActivities(false);
		open.performClick();
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getData().getPath().endsWith("/xy/app/计算器.apk"));
		// The detail screen is finished so the next started activity read from the pager is the
		// downloads screen.
		detail.finish();

		// the downloads screen lists the finished download and deletes it
		pager.findViewById(R.id.download_manage_btn).performClick();
		Intent downloadsIntent = shadowOf(pager).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), downloadsIntent.getComponent().getClassName());
		DownloadActivity done = Robolectric.buildActivity(DownloadActivity.class, downloadsIntent).setup().get();
		ListView list = (ListView) done.findViewById(R.id.download_list);
		AppEnv.waitUntil("the finished downloads", 10000, () -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("计算器.apk", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// The row's action button deletes the download. The list empties and the DownloadManager
		// drops the request.
		row.findViewById(R.id.action).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, downloads.getRequestCount());
	}
	@Test
	public void advertAndLinkResourceOpenTheWebPageWithItsButtons() throws Exception {
		StartTest.register("网页测试", "secret1");
		long uid = prefs.getUid();
		// the trends tab shows its advert above the trends: there is one
		assertTrue(otherPhone("/user/trends/add", uid, "&userid=" + prefs.getUserId() + "&content=hello")
				.getBoolean("success"));
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();

		// the trends tab's advert opens its page
		((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("trends");
		AppEnv.waitUntil("the trends tab", 5000, () -> main.get().findViewById(R.id.trendsListView) != null);
		ListView trends = (ListView) main.get().findViewById(R.id.trendsListView);
		// The last header view, at index getHeaderViewsCount() - 1, holds the advert banner.
		View header = trends.getAdapter().getView(trends.getHeaderViewsCount() - 1, null, trends);
		View banner = header.findViewById(R.id.advertBanner);
		AppEnv.waitUntil("the advert", 10000, () -> banner.getVisibility() == View.VISIBLE);
		banner.performClick();
		Intent advert = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), advert.getComponent().getClassName());
		// The advert URL carries the advert id 1 and the current uid.
		String advertUrl = AppConfig.serverUrl + "/client/advinfo/detail/v21?id=1&uid=" + uid;
		assertEquals(advertUrl, advert.getStringExtra("url"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, advert).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webViewContainer)).getChildAt(0);
		assertEquals(advertUrl, shadowOf(web).getLastLoadedUrl());

		// a link in the page (Robolectric's WebView keeps no history of its own: the test records the pages), then
		// back, forward, reload and close
		shadowOf(web).pushEntryToHistory(advertUrl);
		// Fires the WebViewClient's page-load callbacks for the advert page, as a real load would.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		String link = AppConfig.serverUrl + "/static/res/apps.html";
		// Returning true means the app's client handles the link itself instead of leaving it to
		// the WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		shadowOf(web).pushEntryToHistory(link);
		AppEnv.waitUntil("the linked page", 5000,
				() -> page.findViewById(R.id.webProgressBar).getVisibility() == View.GONE);
		// Back is enabled because the recorded history has an earlier page. Forward is disabled
		// because the link is the newest entry.
		assertTrue(page.findViewById(R.id.webPrevButton).isEnabled());
		assertFalse(page.findViewById(R.id.webNextButton).isEnabled());
		assertEquals(link, web.getOriginalUrl());
		page.findViewById(R.id.webPrevButton).performClick();
		assertEquals(advertUrl, web.getOriginalUrl());
		page.findViewById(R.id.webNextButton).performClick();
		assertEquals(link, web.getOriginalUrl());
		page.findViewById(R.id.webReloadButton).performClick();
		// Exactly one reload is recorded for the single click.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		page.findViewById(R.id.backButton).performClick();
		assertTrue(page.isFinishing());

		// a link resource on the invite pages opens its page too
		Intent inviteIntent = clickOnFindTab(main, R.id.invite_button);
		InvitePagerActivity pager = Robolectric.buildActivity(InvitePagerActivity.class, inviteIntent).setup().get();
		ListView apps = invitePage(pager, 0);
		// Row 4 of the apps page is a link resource, so clicking it opens WebViewActivity rather
		// than the detail screen.
		assertEquals("精品应用", rowTitle(apps, 4));
		shadowOf(apps).performItemClick(4);
		Intent linkIntent = shadowOf(pager).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), linkIntent.getComponent().getClassName());
		WebViewActivity linkPage = Robolectric.buildActivity(WebViewActivity.class, linkIntent).setup().get();
		WebView linkWeb = (WebView) ((ViewGroup) linkPage.findViewById(R.id.webViewContainer)).getChildAt(0);
		assertEquals(link, shadowOf(linkWeb).getLastLoadedUrl());
	}
	/** The other phone: a plain Smack connection of that account. */
	private static XMPPConnection smack(String userId) throws Exception {
		// Plain TCP to the local XMPP server with TLS disabled. Reconnection is off so a dropped
		// connection stays dropped.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, XmppManager.domain);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		// The resource "peer" keeps this login apart from any session the app holds for the same
		// account.
		connection.login(userId, "secret1", "peer");
		return connection;
	}

	private static void sendText(XMPPConnection from, String to, String body) {
		// Addressed with XmppManager.buildUserJid, the same JID form the app uses. The "type"
		// property marks the message as text.
		Message m = new Message(XmppManager.buildUserJid(to), Message.Type.chat);
		m.setBody(body);
		m.setProperty("type", "text");
		from.sendPacket(m);
	}

	@Test
	public void aMessageInTheBackgroundPostsANotificationThatOpensTheApp() throws Exception {
		StartTest.register("通知甲", "secret1");
		String senderId = prefs.getUserId();
		// The sender is logged out so the app can register and log in as the receiving account.
		XmppManager.getInstance().logout();
		StartTest.register("通知乙", "secret1");
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		// The daemon service intent started by MainTabActivity is kept, so the service can be
		// built from it once the app is in the background.
		Intent daemon = shadowOf(main.get()).getNextStartedService();
		// Waits up to 20 s for the app's XMPP session to reach STATE_LOGGED_IN; messages sent
		// earlier could arrive before the app is listening.
		AppEnv.waitUntil("the XMPP login", 20000,
				() -> XmppManager.getInstance().getState() == XmppManager.STATE_LOGGED_IN);

		// message settings: no sound
		MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
		// After this click the voice preference is off, as the assertion checks.
		settings.findViewById(R.id.msg_settings_vibrate).performClick();
		assertFalse(prefs.isMsgVoice());
		settings.finish();

		// the user has seen the message list with the welcome message (Robolectric's TabHost shows no tab until
		// one is chosen); then the app goes to the background, its daemon service keeps running
		app.ioExecutor.submit(() -> { }).get(20, TimeUnit.SECONDS);
		((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("message");
		// An empty app.sessionCache is taken as the message list having taken in pending messages.
		AppEnv.waitUntil("the message list", 5000, () -> app.sessionCache.isEmpty());
		// Pausing and stopping the activity puts the app in the background, so incoming messages
		// should produce notifications.
		main.pause().stop();
		// Creates the daemon service from the recorded intent and delivers one start command with
		// flags 0 and startId 1.
		ServiceController<DaemonService> service = Robolectric.buildService(DaemonService.class, daemon).create()
				.startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		XMPPConnection sender = smack(senderId);
		try {
			sendText(sender, prefs.getUserId(), "晚上一起吃饭吗");
			AppEnv.waitUntil("the notification", 30000, () -> shadowOf(nm).size() > 0);
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertEquals("通知甲发来一条消息", n.tickerText.toString());
			assertEquals("通知甲发来一条消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals("晚上一起吃饭吗", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// The sound bit of the defaults is cleared and the vibrate bit is set, matching the
			// setting changed above.
			assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
			assertEquals(Notification.DEFAULT_VIBRATE, n.defaults & Notification.DEFAULT_VIBRATE);

			// opening it leads to the main tabs, whose message list clears it
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(MainTabActivity.class.getName(), open.getComponent().getClassName());
			ActivityController<MainTabActivity> opened = Robolectric.buildActivity(MainTabActivity.class, open).setup();
			((TabHost) opened.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("message");
			AppEnv.waitUntil("the notification to be cleared", 5000, () -> shadowOf(nm).size() == 0);
			opened.pause().stop();

			// with notices switched off a further message posts none
			settings = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
			// After this click isMsgNotice reads false, so later messages must post no
			// notification.
			settings.findViewById(R.id.msg_settings_sound).performClick();
			assertFalse(prefs.isMsgNotice());
			settings.finish();
			sendText(sender, prefs.getUserId(), "在吗");
			// Waits for the message to reach app.sessionCache and then for the cache to drain.
			// Only after that complete round can the absence of a notification be checked.
			AppEnv.waitUntil("the message", 10000, () -> !app.sessionCache.isEmpty());
			AppEnv.waitUntil("the notice round", 30000, () -> app.sessionCache.isEmpty());
			assertEquals(0, shadowOf(nm).size());
		} finally {
			// The finally block runs even after a failed assertion. It closes the Smack connection
			// and destroys the service.
			sender.disconnect();
			service.destroy();
		}
	}
}
