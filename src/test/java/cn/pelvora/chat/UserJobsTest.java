/*
 * Tests finding users, profiles, friends and remarks, the blacklist, the contacts tab and the
 * friend assistant. Other accounts are made and changed over plain HTTP form posts to the backend,
 * through Other and post, and talk to the app's account over their own Smack connections. The
 * app's own account is registered through its screens by registerMe. Each test sets up the other
 * users first and the app's account last, so the app's saved login is that account; screens are
 * then built directly or reached through the main tabs.
 */
package cn.pelvora.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.dao.core.UserActionInfo;
import cn.pelvora.xy.model.NearbyUser;
import cn.pelvora.xy.task.FriendSyncTask;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.PasswordCipher;
import cn.pelvora.xy.util.sort.ChatSessionItem;
import cn.pelvora.xy.xmpp.XmppManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Finding users, profiles, friends and remarks, the blacklist, the contacts tab and the friend assistant, driven
 * through the app's screens against the backend stand-in and prosody.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
	/**
	 * The app's preferences; after registerMe they hold the app account's uid, user id and
	 * nickname.
	 */
	private AppPreferences prefs;

	@Before
	public void setUp() throws Exception {
		AppEnv.setUp();
		prefs = AppPreferences.getInstance(MainApplication.getInstance());
		prefs.saveBoolean("networkAvailable", true);
	}

	/** Another user of the app, registered and changed through the backend stand-in as his own client does it. */
	static final class Other {
		/**
		 * Numeric id sent as uid in every post this user makes.
		 */
		final long uid;
		/**
		 * Login id: the XMPP user name, and the userid that the screens' username extras carry.
		 */
		final String userid;
		final String nickname;
		final String password;

		private Other(JSONObject info, String nickname, String password) throws Exception {
			// uid and userid come from the backend's user info; nickname and password come from
			// the caller.
			this.uid = info.getLong("uid");
			this.userid = info.getString("userid");
			this.nickname = nickname;
			this.password = password;
		}

		/** The app's own account, to call the stand-in as the app's user. */
		static Other me(AppPreferences prefs) throws Exception {
			// Empty password; uid and userid are the app account's as stored in the prefs.
			return new Other(new JSONObject().put("uid", prefs.getUid()).put("userid", prefs.getUserId()),
					prefs.getNickname(), "");
		}

		static Other register(String nickname) throws Exception {
			// Posted with uid 0 because the account does not exist yet; every Other made here gets
			// the password secret1.
			JSONObject result = post(0, "/user/regedit", "nickname", nickname, "password", "secret1");
			assertTrue(result.toString(), result.getBoolean("success"));
			// The backend returns userinfo encrypted. It is decrypted with a PasswordCipher keyed
			// by CoreTool.getString(5), then parsed for uid and userid.
			String info = new PasswordCipher(CoreTool.getString(5)).decrypt(result.getString("userinfo"));
			return new Other(new JSONObject(info), nickname, "secret1");
		}

		/** gender 1 男 / 2 女, home region ids (0 = none), position (0 = none). */
		Other profile(int gender, int home1, int home2, double lat, double lon) throws Exception {
			// Gender is always set; home is set only for a non-zero home1, and position only for a
			// non-zero lat.
			call("/user/profile/modify", "field", "gender", "value", String.valueOf(gender));
			if (home1 != 0) {
				call("/user/profile/home/modify", "home1", String.valueOf(home1), "home2", String.valueOf(home2));
			}
			if (lat != 0) {
				// The position is sent through the by-location list endpoint; the nearby test
				// later finds this user by it.
				call("/user/find/list/bylocation", "lat", String.valueOf(lat), "lon", String.valueOf(lon));
			}
			// Returns itself, so register(...).profile(...) chains.
			return this;
		}

		/** A plain Smack client logged in as this user. */
		XMPPConnection xmpp() throws Exception {
			// Connects to the local XMPP server with TLS disabled and logs in as this user with
			// the resource "test".
			ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "im.app.example");
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			XMPPConnection conn = new XMPPConnection(config);
			conn.connect();
			conn.login(userid, password, "test");
			return conn;
		}

		/** A text message to the app's user, as the app sends it. */
		void send(XMPPConnection conn, String text) {
			// A chat message with the property type "text" and the text as its body.
			conn.sendPacket(toMe("text", text));
		}

		/** A group event to the app's user, as the app sends it (gaps/2 §2.1). */
		void sendEvent(XMPPConnection conn, String eventType, String mucid, String mucowner, String mucname,
				String remark) {
			// The body is the remark. The group details ride in message properties, with this
			// user's nickname and an empty avatar.
			Message m = toMe("event", remark);
			m.setProperty("eventType", eventType);
			m.setProperty("mucid", mucid);
			m.setProperty("mucowner", mucowner);
			m.setProperty("mucname", mucname);
			m.setProperty("nickname", nickname);
			m.setProperty("avatar", "");
			conn.sendPacket(m);
		}

		private static Message toMe(String type, String body) {
			// The recipient is read from the prefs at send time, so it is whichever account the
			// app holds then.
			String me = AppPreferences.getInstance(MainApplication.getInstance()).getUserId();
			Message m = new Message(XmppManager.buildUserJid(me), Message.Type.chat);
			m.setProperty("type", type);
			m.setBody(body);
			return m;
		}

		JSONObject call(String path, String... params) throws Exception {
			JSONObject result = post(uid, path, params);
			// Any answer without success fails the test, with the path and the answer in the
			// message.
			assertTrue(path + " " + result, result.getBoolean("success"));
			return result;
		}
	}

	/** A form POST to the stand-in's endpoint path as the user uid. */
	static JSONObject post(long uid, String path, String... params) throws Exception {
		// The body is uid first, then each key=value pair, with values URL-encoded as UTF-8 and
		// keys as given. For example, post(7, "/user/x", "a", "b c") sends uid=7&a=b+c to
		// serverUrl + "/client/user/x/v21".
		StringBuilder form = new StringBuilder("uid=").append(uid);
		for (int i = 0; i < params.length; i += 2) {
			form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.serverUrl + "/client" + path + "/v21")
				.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// For a status of 400 or more, getInputStream throws, so such an answer fails the test as
		// an exception, not as JSON.
		try (InputStream in = c.getInputStream()) {
			in.transferTo(body);
		}
		// The whole body, decoded as UTF-8, parsed as one JSON object.
		return new JSONObject(body.toString("UTF-8"));
	}

	/** Registers the app's own account and fills in what the Find tab asks for first. */
	private void registerMe(String nickname) throws Exception {
		// Registering through the screens makes this account the app's saved login.
		StartTest.register(nickname, "secret1");
		// Gender, marriage and avatar are written only to the local prefs, not posted to the
		// backend.
		prefs.saveInt("gender", 1);
		prefs.saveInt("marriage", 2);
		prefs.saveString("avatar", AppConfig.serverUrl + "/static/a.png");
	}

	/** The main screen the register screen hands on to; it logs the account in to XMPP. */
	private static ActivityController<MainTabActivity> openMainOnline() throws Exception {
		// Built without an intent. Returns only once XmppManager reports logged in, within 20 s,
		// so messages sent next reach the app.
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		AppEnv.waitUntil("the XMPP login", 20000,
				() -> XmppManager.getInstance().getState() == XmppManager.STATE_LOGGED_IN);
		return main;
	}

	private static void setDeviceLocation(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) MainApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled and given a fix stamped with the current time, so a screen
		// reading the last known GPS location gets these coordinates.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private static List<String> listedUserids(FindUserActivity a) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < a.adapter.getCount(); i++) {
			// Kept in adapter order, so index 0 is the first user shown.
			ids.add(((NearbyUser) a.adapter.getItem(i)).getUserId());
		}
		return ids;
	}

	private static FindUserActivity openFind(Intent intent) throws Exception {
		final FindUserActivity a = Robolectric.buildActivity(FindUserActivity.class, intent).setup().get();
		// Returns only once the list holds at least one user, waiting up to 20 s.
		AppEnv.waitUntil("the user list", 20000, () -> !a.adapter.isEmpty());
		return a;
	}

	@Test
	public void findTabListsUsersOfEachKindWithGenderFilterPagingAndProfile() throws Exception {
		// The woman has gender 2, home 1/5 and a position at 39.91, 116.40. The townsman has home
		// province 1 and no position. The 20 men have home 6 and no position.
		Other woman = Other.register("找人女").profile(2, 1, 5, 39.91, 116.40);
		Other townsman = Other.register("找人老乡").profile(1, 1, 0, 0, 0);
		List<Other> men = new ArrayList<Other>();
		for (int i = 0; i < 20; i++) {
			men.add(Other.register("找人男" + i).profile(1, 6, 0, 0, 0));
		}
		registerMe("找人的我");
		// The app account shares home province 1 with the woman and the townsman, not with the
		// men.
		Other.me(prefs).call("/user/profile/home/modify", "home1", "1");
		// 0.01 degree of latitude south of the woman at the same longitude, about 1.11 km, the
		// distance the nearby row shows.
		setDeviceLocation(39.90, 116.40);

		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = controller.get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("find");
		AppEnv.waitUntil("the find tab", 5000, () -> main.findViewById(R.id.find_user_button) != null);
		Intent[] kinds = new Intent[3];
		int[] buttons = {R.id.find_user_button, R.id.search_user_button, R.id.nearby_user_button};
		// Each of the three find buttons must start FindUserActivity. The intents are kept and
		// opened later, after the tabs are destroyed.
		for (int i = 0; i < 3; i++) {
			main.findViewById(buttons[i]).performClick();
			kinds[i] = shadowOf(main).getNextStartedActivity();
			assertEquals(FindUserActivity.class.getName(), kinds[i].getComponent().getClassName());
		}
		controller.pause().stop().destroy();

		// 找朋友: everybody but me, newest first, 20 a page; the footer loads the next page
		FindUserActivity friends = openFind(kinds[0]);
		assertEquals(20, friends.adapter.getCount());
		// The last man registered must be on the first page, and the app's own account must not.
		assertTrue(listedUserids(friends).contains(men.get(19).userid));
		assertFalse(listedUserids(friends).contains(prefs.getUserId()));
		ListAdapter rows = friends.listView.getAdapter();
		// The last row of the list's adapter holds the footer; clicking its content loads page
		// two.
		rows.getView(rows.getCount() - 1, null, friends.listView).findViewById(R.id.xlistview_footer_content)
				.performClick();
		AppEnv.waitUntil("the next page", 20000, () -> friends.adapter.getCount() > 20);
		// After page two the earliest accounts, the woman, the townsman and men[0], are listed
		// too.
		assertTrue(listedUserids(friends).containsAll(List.of(woman.userid, townsman.userid, men.get(0).userid)));

		// the gender filter reloads with women only
		friends.findViewById(R.id.find_user_gender_button).performClick();
		AlertDialog genders = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Position 2 of the gender dialog; every row after the reload must have gender 2.
		genders.getListView().performItemClick(null, 2, 2);
		AppEnv.waitUntil("the women", 20000, () -> friends.adapter.getCount() < 20 && !friends.adapter.isEmpty());
		for (int i = 0; i < friends.adapter.getCount(); i++) {
			assertEquals(2, ((NearbyUser) friends.adapter.getItem(i)).getGender());
		}
		assertTrue(listedUserids(friends).contains(woman.userid));

		// a tap opens the profile
		int at = listedUserids(friends).indexOf(woman.userid) + 1;
		// ListView positions run one ahead of the adapter indexes, so the woman's row is her index
		// + 1.
		friends.listView.performItemClick(null, at, at);
		Intent profile = shadowOf(friends).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(woman.userid, profile.getStringExtra("username"));

		// 找老乡: the same home province
		FindUserActivity town = openFind(kinds[1]);
		// Same home province 1: the woman and the townsman are listed; the men, with home 6, are
		// not.
		assertTrue(listedUserids(town).containsAll(List.of(woman.userid, townsman.userid)));
		assertFalse(listedUserids(town).contains(men.get(0).userid));

		// 附近的人: those with a position, nearest first, with the distance
		FindUserActivity nearby = openFind(kinds[2]);
		// Opening the nearby list stored the device fix in the prefs.
		assertEquals(39.90, prefs.getLatestLat(), 1e-9);
		// Nearest first; the townsman, who has no position, is left out.
		assertEquals(woman.userid, listedUserids(nearby).get(0));
		assertFalse(listedUserids(nearby).contains(townsman.userid));
		// getView(1) on the list's own adapter, whose position 0 is no user, gives the woman's
		// row.
		View row = nearby.listView.getAdapter().getView(1, null, nearby.listView);
		assertEquals("找人女", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
		assertEquals("1.11km", ((TextView) row.findViewById(R.id.text_remark)).getText().toString());
	}

	@Test
	public void aFilterThatMatchesNobodyEmptiesTheListAndSaysSo() throws Exception {
		// A man of home province 10, which the app account also gets below.
		Other townsman = Other.register("广东老乡").profile(1, 10, 0, 0, 0);
		registerMe("没人匹配的我");
		Other.me(prefs).call("/user/profile/home/modify", "home1", "10");
		setDeviceLocation(23.13, 113.26);
		// Intent built by hand with type 3; its list must be exactly the townsman.
		FindUserActivity town = openFind(new Intent().putExtra("type", 3));
		assertEquals(List.of(townsman.userid), listedUserids(town));

		town.findViewById(R.id.find_user_gender_button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		// Position 2 picks women, and the only user of home 10 here is a man.
		AppEnv.waitUntil("the empty answer", 20000, () -> town.adapter.isEmpty());
		// Runs what is left on the main looper so the empty state is shown before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, town.loadingView.getVisibility());
		// Only header and footer rows are left, no user rows.
		assertEquals(town.listView.getHeaderViewsCount() + town.listView.getFooterViewsCount(), town.listView.getCount());
	}

	@Test
	public void profileShowsTheUserAddsTheFriendAndOpensChatAndTrends() throws Exception {
		// She has gender 2, home 6/9 and a position at 31.23, 121.47; age, marriage, sign, address
		// and a trend are set next.
		Other her = Other.register("资料她").profile(2, 6, 9, 31.23, 121.47);
		her.call("/user/profile/modify", "field", "age", "value", "25");
		her.call("/user/profile/modify", "field", "marriage", "value", "2");
		her.call("/user/profile/modify", "field", "sign", "value", "天天开心");
		her.call("/user/profile/addr/modify", "addr1", "1", "addr2", "5");
		her.call("/user/trends/add", "userid", her.userid, "content", "今天去爬山了");
		registerMe("看资料的我");
		// The app's own position goes straight into the prefs, 0.01 degree of latitude north of
		// her: 1.11 km.
		prefs.saveString("latestLat", "31.24");
		prefs.saveString("latestLon", "121.47");

		Intent open = new Intent().putExtra("username", her.userid);
		UserProfileActivity p = Robolectric.buildActivity(UserProfileActivity.class, open).setup().get();
		AppEnv.waitUntil("the profile", 20000, () -> "资料她".equals(text(p, R.id.profile_nickname)));
		assertEquals("女", text(p, R.id.profile_gender_text));
		assertEquals("25", text(p, R.id.profile_age_text));
		// Marriage value 2 must show as 否.
		assertEquals("否", text(p, R.id.profile_marriage_text));
		assertEquals("天天开心", text(p, R.id.profile_signature));
		// Home ids 6/9 must show as 上海 浦东新区 and address ids 1/5 as 北京 海淀区.
		assertEquals("上海 浦东新区", text(p, R.id.profile_home));
		assertEquals("北京 海淀区", text(p, R.id.profile_address));
		assertEquals("今天去爬山了", text(p, R.id.profile_trend_text));
		assertEquals("1.11km", text(p, R.id.profile_location_distance));

		View add = p.findViewById(R.id.profile_first_button);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		// The add button hides once the friend is added; waits up to 20 s.
		AppEnv.waitUntil("the friend", 20000, () -> add.getVisibility() != View.VISIBLE);
		assertEquals("添加成功~~~", ShadowToast.getTextOfLatestToast());
		// The friend must be stored locally under her nickname and be the account's only friend on
		// the backend.
		assertEquals("资料她", ChatRepository.getFriendInfo(her.userid).getNickname());
		JSONArray friends = post(prefs.getUid(), "/user/friend/list/user", "userid", prefs.getUserId(), "page", "1")
				.getJSONArray("friends");
		assertEquals(1, friends.length());
		assertEquals(her.userid, friends.getJSONObject(0).getString("userid"));

		// Both buttons start a screen keyed by her userid in the username extra; chat also passes
		// her nickname.
		p.findViewById(R.id.profile_trend_container).performClick();
		Intent trends = shadowOf(p).getNextStartedActivity();
		assertEquals(UserTrendsActivity.class.getName(), trends.getComponent().getClassName());
		assertEquals(her.userid, trends.getStringExtra("username"));
		p.findViewById(R.id.profile_chat_button).performClick();
		Intent chat = shadowOf(p).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(her.userid, chat.getStringExtra("username"));
		assertEquals("资料她", chat.getStringExtra("nickname"));
	}

	@Test
	public void contactsTabSortsSearchesSetsRemarksAndDeletes() throws Exception {
		// 14 names under several pinyin initials, one starting with a digit and two under A.
		String[] names = {"张三", "99号", "李四", "阿杰", "安娜", "白云", "陈六", "丁一", "方方", "高山", "黄河", "金子", "马克", "王五"};
		List<Other> friends = new ArrayList<Other>();
		for (String name : names) {
			friends.add(Other.register(name));
		}
		registerMe("通讯录的我");
		Other me = Other.me(prefs);
		for (Other f : friends) {
			// Friends are added on the backend with the remark equal to the nickname.
			// FriendSyncTask, run inline on this thread, copies them into local storage before the
			// tab is built.
			me.call("/user/friend/add", "userid", f.userid, "remark", f.nickname, "owner", me.userid);
		}
		new FriendSyncTask(MainApplication.getInstance()).run();

		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = controller.get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("contact");
		AppEnv.waitUntil("the contact tab", 5000, () -> main.findViewById(R.id.list_slideBar) != null);
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals("联系人(14)", text(main, R.id.contact_count_text));
		// Sorted by pinyin initial, with 99号, which starts with a digit, last. The two A names are
		// compared as a set, so their order between them is not checked.
		assertEquals(List.of("白云", "陈六", "丁一", "方方", "高山", "黄河", "金子", "李四", "马克", "王五", "张三", "99号"),
				shownNames(list).subList(2, 14));
		assertEquals(Set.of("阿杰", "安娜"), Set.copyOf(shownNames(list).subList(0, 2)));
		// Only the first row of each letter has a header, so the second A row gives "".
		assertEquals(List.of("A", "", "B", "C"), sectionHeaders(list).subList(0, 4));

		// the section bar scrolls to the first friend of the letter touched
		View bar = main.findViewById(R.id.list_slideBar);
		// The middle of the fourth of 27 equal slots down the bar; the list must then start at 丁一,
		// the first D friend.
		float y = (3.5f / 27) * bar.getHeight();
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
		AppEnv.waitUntil("the scroll", 5000, () -> true);
		assertEquals("丁一", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

		// the search filter, by name or pinyin
		EditText search = (EditText) main.findViewById(R.id.search_edit);
		// "li" must match 李四 by pinyin, and the count label must follow the filter; clearing the
		// text brings all rows back.
		search.setText("li");
		assertEquals(List.of("李四"), shownNames(list));
		assertEquals("联系人(1)", text(main, R.id.contact_count_text));
		search.setText("");

		// a remark is shown instead of the nickname
		Other li = friends.get(2);
		rowOf(list, "李四").findViewById(R.id.wrapper).performLongClick();
		// Item 1 of the long-press menu opens the remark dialog.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		AlertDialog remark = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) remark.findViewById(R.id.et_sendmessage)).setText("老李");
		// The remark must reach the list, local storage and the backend's markname.
		remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppEnv.waitUntil("the remark", 20000, () -> shownNames(list).contains("老李"));
		assertFalse(shownNames(list).contains("李四"));
		assertEquals("老李", ChatRepository.getFriendInfo(li.userid).getMarkname());
		assertEquals("老李", friendOnServer(me, li.userid).getString("markname"));

		// delete a friend
		Other zhang = friends.get(0);
		rowOf(list, "张三").findViewById(R.id.wrapper).performLongClick();
		// Item 2 of the same menu deletes, after a confirm.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppEnv.waitUntil("the deletion", 20000, () -> !shownNames(list).contains("张三"));
		// 13 rows are left below the header.
		assertEquals(13, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// The friend must be gone from the backend's friend list and from local storage.
		assertEquals(null, friendOnServer(me, zhang.userid));
		assertEquals(null, ChatRepository.getFriendInfo(zhang.userid));
		controller.pause().stop().destroy();
	}

	@Test
	public void blacklistFromTheProfileHidesThatUsersMessages() throws Exception {
		Other him = Other.register("拉黑他");
		Other other = Other.register("不拉黑");
		registerMe("拉黑的我");
		ActivityController<MainTabActivity> main = openMainOnline();
		// Both other clients log in now; the finally block disconnects them and destroys the main
		// screen.
		XMPPConnection hisClient = him.xmpp();
		XMPPConnection otherClient = other.xmpp();
		try {
			him.send(hisClient, "拉黑之前");
			// His first message must be stored before the blacklist, as a baseline.
			AppEnv.waitUntil("his first message", 20000, () -> messagesFrom(him).contains("拉黑之前"));

			Intent open = new Intent().putExtra("username", him.userid);
			UserProfileActivity p = Robolectric.buildActivity(UserProfileActivity.class, open).setup().get();
			Button black = (Button) p.findViewById(R.id.profile_second_button);
			// profile_second_button is the blacklist button; waits for it to be shown once the
			// profile has loaded.
			AppEnv.waitUntil("the profile", 20000, () -> black.getVisibility() == View.VISIBLE);
			black.performClick();
			assertEquals("已加入黑名单~~~", ShadowToast.getTextOfLatestToast());
			assertEquals("已拉黑", black.getText().toString());
			assertFalse(black.isEnabled());

			him.send(hisClient, "拉黑之后");
			// The control message from the other account goes out 500 ms after his. Once it is
			// stored, his has had time to arrive too, so its absence shows his was dropped.
			Thread.sleep(500);
			other.send(otherClient, "对照消息");
			AppEnv.waitUntil("the other message", 20000, () -> messagesFrom(other).contains("对照消息"));
			assertEquals(List.of("拉黑之前"), messagesFrom(him));
		} finally {
			hisClient.disconnect();
			otherClient.disconnect();
			main.pause().stop().destroy();
		}
	}

	/** The texts of the chat messages stored from the user. */
	private static List<String> messagesFrom(Other o) {
		List<String> texts = new ArrayList<String>();
		// Only page 1 of the stored chat with that user is read.
		for (Object m : ChatRepository.getChatMsgPage(o.userid, 1)) {
			texts.add(((ChatMsg) m).getMsg());
		}
		return texts;
	}

	@Test
	public void friendAssistantListsRequestsAgreesRejectsAndClears() throws Exception {
		Other asker = Other.register("申请人");
		registerMe("秘书的我");
		ActivityController<MainTabActivity> main = openMainOnline();
		XMPPConnection client = asker.xmpp();
		// Collects chat messages the app sends back to the asker; it is made before the events so
		// no answer is missed.
		PacketCollector answers = client.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		try {
			// A request to join a group the app account owns, then an invitation to the asker's
			// own group; each must become one stored notice.
			asker.sendEvent(client, "reqJoinMuc", "100001", prefs.getUserId(), "爬山群", "我想加入");
			asker.sendEvent(client, "inviteJoinMuc", "100002", asker.userid, "读书群", "无");
			AppEnv.waitUntil("the two notices", 20000, () -> ChatRepository.listUserActionInfos().size() == 2);

			// the "好友秘书" session on the message tab opens the list
			((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("message");
			AppEnv.waitUntil("the message tab", 5000, () -> main.get().findViewById(R.id.list) != null);
			ListView sessions = (ListView) main.get().findViewById(R.id.list);
			// Waits up to 5 s for the session row; sessionPosition starts past the header rows, so
			// a found row is > 0 here.
			AppEnv.waitUntil("the session", 5000, () -> sessionPosition(sessions, "好友秘书") > 0);
			int at = sessionPosition(sessions, "好友秘书");
			sessions.performItemClick(null, at, at);
			Intent listIntent = shadowOf(main.get()).getNextStartedActivity();
			assertEquals(UserActionInfoListActivity.class.getName(), listIntent.getComponent().getClassName());
			UserActionInfoListActivity list = Robolectric.buildActivity(UserActionInfoListActivity.class, listIntent)
					.setup().get();
			assertEquals(2, list.adapter.getCount());

			// a request: the detail, agree with a remark
			UserActionDetailActivity request = openNotice(list, 11);
			assertEquals("申请人", text(request, R.id.chat_person_name));
			assertEquals("申请人请求加入群组【爬山群】，备注：我想加入", text(request, R.id.chat_personinfo_content));
			request.findViewById(R.id.useraction_agree).performClick();
			AlertDialog say = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(say).getView()).setText("欢迎");
			// The agree dialog's view, an EditText, now holds 欢迎, which must come back as the
			// answer's body.
			say.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs pending main-looper work so the status label is updated before it is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("已同意", text(request, R.id.chat_personinfo_status));
			assertEquals(View.INVISIBLE, request.findViewById(R.id.useraction_agree).getVisibility());
			// Within 20 s the asker's client must get an agreeJoinMuc event for group 100001,
			// carrying the typed text.
			Message agreed = (Message) answers.nextResult(20000);
			assertNotNull(agreed);
			assertEquals("agreeJoinMuc", agreed.getProperty("eventType"));
			assertEquals("100001", agreed.getProperty("mucid"));
			assertEquals("欢迎", agreed.getBody());

			// an invitation: reject
			UserActionDetailActivity invite = openNotice(list, 21);
			invite.findViewById(R.id.useraction_reject).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("已拒绝", text(invite, R.id.chat_personinfo_status));
			Message rejected = (Message) answers.nextResult(20000);
			assertEquals("rejectInviteJoinMuc", rejected.getProperty("eventType"));
			assertEquals("100002", rejected.getProperty("mucid"));
			assertEquals("无", rejected.getBody());
			AppEnv.waitUntil("the list to reload", 5000, () -> true);
			// After the reload the agreed notice holds flag 1 and the rejected one flag 2.
			assertEquals(List.of((short) 1, (short) 2), List.of(noticeOf(list, 11).getFlag(), noticeOf(list, 21).getFlag()));

			// clear all
			list.findViewById(R.id.useraction_empty).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(list.adapter.isEmpty());
			assertTrue(ChatRepository.listUserActionInfos().isEmpty());
			assertEquals(null, ChatRepository.getChatSession("haoyoumishu", (short) 2));
			AppEnv.waitUntil("the session to go", 5000, () -> sessionPosition(sessions, "好友秘书") < 0);
		} finally {
			// Stops collecting, then closes the client and the main screen, even when an assert
			// failed.
			answers.cancel();
			client.disconnect();
			main.pause().stop().destroy();
		}
	}

	private static UserActionInfo noticeOf(UserActionInfoListActivity list, int type) {
		// Returns the first notice in adapter order with the type; if there is none, the test
		// fails.
		for (int i = 0; i < list.adapter.getCount(); i++) {
			UserActionInfo item = (UserActionInfo) list.adapter.getItem(i);
			if (item.getType() == type) {
				return item;
			}
		}
		throw new AssertionError("no notice of type " + type);
	}

	/** Taps the notice of the type in the list and opens the detail screen it starts. */
	private static UserActionDetailActivity openNotice(UserActionInfoListActivity list, int type) {
		UserActionInfo item = noticeOf(list, type);
		// Clicks at the notice's adapter index, which this list takes as its position.
		for (int i = 0; i < list.adapter.getCount(); i++) {
			if (list.adapter.getItem(i) == item) {
				list.listView.performItemClick(null, i, i);
			}
		}
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(UserActionDetailActivity.class.getName(), detail.getComponent().getClassName());
		return Robolectric.buildActivity(UserActionDetailActivity.class, detail).setup().get();
	}

	/** The list position (after the search header) of the session with the nickname, or -1. */
	private static int sessionPosition(ListView sessions, String nickname) {
		ListAdapter rows = sessions.getAdapter();
		// Header rows are skipped, and rows that are not a ChatSessionItem are passed over.
		for (int i = sessions.getHeaderViewsCount(); i < rows.getCount(); i++) {
			Object item = rows.getItem(i);
			if (item instanceof ChatSessionItem && nickname.equals(((ChatSessionItem) item).getSession().getNickname())) {
				return i;
			}
		}
		return -1;
	}

	/** The friend row the stand-in holds for owner, or null. */
	private static JSONObject friendOnServer(Other owner, String userid) throws Exception {
		// Reads page 1 of owner's friends from the backend and matches userid exactly.
		JSONArray all = owner.call("/user/friend/list/user", "userid", owner.userid, "page", "1").getJSONArray("friends");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("userid").equals(userid)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The names the contact list shows, in order (every row, laid out or not). */
	private static List<String> shownNames(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter rows = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			// The name view shows the remark when one is set, which the remark step relies on.
			names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	/** The section letter over each row of the contact list, "" where it has none. */
	private static List<String> sectionHeaders(ListView list) {
		List<String> letters = new ArrayList<String>();
		ListAdapter rows = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < rows.getCount(); i++) {
			TextView letter = (TextView) rows.getView(i, null, list).findViewById(R.id.time);
			// A hidden letter view counts as no header.
			letters.add(letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "");
		}
		return letters;
	}

	/** The row of the contact list that shows name, as its adapter makes it. */
	private static View rowOf(ListView list, String name) {
		ListAdapter rows = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < rows.getCount(); i++) {
			// The row comes from getView, not from the laid-out children.
			View row = rows.getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
				return row;
			}
		}
		// No matching row fails the test, naming the name looked for.
		throw new AssertionError("no row shows " + name);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
