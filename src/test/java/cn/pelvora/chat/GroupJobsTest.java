package cn.pelvora.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.GroupChatMsg;
import cn.pelvora.xy.dao.core.UserActionInfo;
import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.xy.model.ChatRoom;
import cn.pelvora.xy.task.MucReconnectTask;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.PasswordCipher;
import cn.pelvora.xy.util.sort.ChatSessionItem;
import cn.pelvora.xy.view.XListView;
import cn.pelvora.xy.xmpp.XmppManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Groups, through the app's own screens against the backend stand-in and prosody: create, find and join, invite,
 * group chat, profile and members, quit and dissolve. Other members are further accounts of the app (switched to
 * through the log-in screen) or plain Smack connections.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
	static final String PASSWORD = "secret1";

	/**
	 * Fetched again in each setUp, after AppEnv.setUp has rebound the singleton to this test's
	 * application; a value kept from an earlier test would point at a stale application.
	 */
	private AppPreferences prefs;
	/**
	 * Every Smack connection opened through smack, in opening order; tearDown disconnects them
	 * all, and a test can reach its first one as smacks.get(0).
	 */
	private final List<XMPPConnection> smacks = new java.util.ArrayList<XMPPConnection>();

	/** An account registered through the app. */
	static final class Account {
		String userid;
		long uid;
		String nickname;
	}

	@Before
	public void setUp() throws Exception {
		AppEnv.setUp();
		prefs = AppPreferences.getInstance(MainApplication.getInstance());
		// Marks the network as up in the saved preferences for the app's code that reads this
		// flag.
		prefs.saveBoolean("networkAvailable", true);
	}

	@After
	public void tearDown() {
		// Closes every Smack session so prosody drops this test's occupants before the next test
		// joins rooms under the same nicknames.
		for (XMPPConnection c : smacks) {
			c.disconnect();
		}
		// Drops the screens kept by next; the map is static, so otherwise it would keep the
		// previous test's activities.
		controllers.clear();
		XmppManager.getInstance().logout();
	}

	/** Registers through the register screen; the app is left logged in to it (XMPP too). */
	Account register(String nickname) throws Exception {
		// Ends the previous account's XMPP session before the register screen logs in as the new
		// account.
		XmppManager.getInstance().logout();
		StartTest.register(nickname, PASSWORD);
		Account a = new Account();
		// The ids are read back from preferences, which the register flow has filled in for the
		// new account.
		a.userid = prefs.getUserId();
		a.uid = prefs.getUid();
		a.nickname = nickname;
		// the Find tab asks for a complete profile first
		prefs.put("gender", 1);
		prefs.put("marriage", 1);
		prefs.put("avatar", AppConfig.imageHost + "/pub/avatar.jpg");
		// The profile fields are saved before the XMPP login, so the screens opened afterwards see
		// a complete profile.
		xmppLogin();
		return a;
	}

	/** Logs the app in to the account through the log-in screen, then to XMPP as the main tabs do. */
	void logIn(Account a) throws Exception {
		XmppManager.getInstance().logout();
		// Clearing the saved login is what lets the log-in screen run its full flow even when
		// another account is still stored.
		prefs.clearLoginInfo();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_username)).setText(a.userid);
		((EditText) login.findViewById(R.id.edit_password)).setText(PASSWORD);
		login.findViewById(R.id.login).performClick();
		AppEnv.waitUntil("the log-in of " + a.userid, 20000, () -> login.isFinishing());
		prefs.put("gender", 1);
		prefs.put("marriage", 1);
		prefs.put("avatar", AppConfig.imageHost + "/pub/avatar.jpg");
		xmppLogin();
	}

	static void xmppLogin() throws Exception {
		// Submits MucReconnectTask only when not already logged in, so calling this twice does not
		// queue a second login; when already logged in, the wait below returns after one looper
		// pass.
		if (XmppManager.getInstance().getState() != XmppManager.STATE_LOGGED_IN) {
			XmppManager.getInstance().submitCallback(new MucReconnectTask());
		}
		AppEnv.waitUntil("the XMPP login", 20000,
				() -> XmppManager.getInstance().getState() == XmppManager.STATE_LOGGED_IN);
	}

	/** Waits until the app's XMPP tasks queued so far have run. */
	static void drainXmpp() throws Exception {
		// A one-element array, because the lambda can only capture an effectively final variable
		// but still has to flip the flag.
		final boolean[] done = new boolean[1];
		// The marker callback is queued behind everything submitted so far, so its flag turns true
		// only after those tasks have run, provided the manager runs them in submission order.
		XmppManager.getInstance().submitCallback(() -> done[0] = true);
		AppEnv.waitUntil("the XMPP tasks", 20000, () -> done[0]);
	}

	/** A plain Smack connection of an account (resource "test"). */
	XMPPConnection smack(String userid) throws Exception {
		// Connects to the local prosody on port 5222 under the same XMPP domain that roomJid uses
		// for its conference service.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "im.app.example");
		// TLS is switched off because the local server is reached in the clear.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		c.login(userid, PASSWORD, "test");
		// Recorded so tearDown disconnects it; the first connection a test opens is also reachable
		// as smacks.get(0).
		smacks.add(c);
		return c;
	}

	static String roomJid(String mucid) {
		return mucid + "@conference.im.app.example";
	}

	/** Calls the stand-in as the given account (GET, the uid identifies the caller). */
	static JSONObject api(Account as, String path, String... params) throws Exception {
		return api(as.uid, path, params);
	}

	static JSONObject api(long uid, String path, String... params) throws Exception {
		// For example, api(7, "/user/mucroom/detail", "mucid", "42") requests
		// baseUrl/client/user/mucroom/detail/v21?uid=7&mucid=42.
		StringBuilder url = new StringBuilder(AppConfig.serverUrl + "/client" + path + "/v21?uid=" + uid);
		// params alternate name and value; an odd count makes params[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			// Only the values are URL-encoded, which the Chinese group names and descriptions
			// need; the names are appended as they are.
			url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(url.toString()).openConnection();
		// getInputStream throws IOException for an HTTP error status, so such a call makes the
		// test fail here rather than return a JSON body.
		try (InputStream in = http.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		}
	}

	static ActivityController<MainTabActivity> openMainTabs() throws Exception {
		// setup() takes the activity through create, start and resume. This controller is not
		// stored in the controllers map, so destroy cannot be used on the main tabs.
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		xmppLogin();
		return controller;
	}

	static void showTab(MainTabActivity main, String tag) throws Exception {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// The condition is already true, so this only runs the main looper once and lets the tab
		// switch and any pending posts complete.
		AppEnv.waitUntil("tab " + tag, 5000, () -> true);
	}

	/**
	 * Keyed by the activity instance, so destroy can look up the controller from the activity a
	 * test holds.
	 */
	private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.HashMap<Activity, ActivityController<?>>();

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the oldest Intent not yet consumed; each call removes it, so two screens started
		// from the same activity are read in the order they were started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Builds the screen from the very Intent the app sent, so extras such as a mucid reach it
		// as they would on a device.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Ends a screen that finished itself, as the system then does. */
	static void destroy(Activity finished) {
		assertTrue(finished.isFinishing());
		// Only activities opened through next are in the map; for any other activity the lookup
		// returns null and this call throws.
		controllers.remove(finished).pause().stop().destroy();
	}

	/** Creates a group through the Find tab's create screen; returns its id once the XMPP room is configured. */
	String createGroup(MainTabActivity main, String name, String description) throws Exception {
		showTab(main, "find");
		main.findViewById(R.id.create_muc_button).performClick();
		CreateMucActivity create = next(main, CreateMucActivity.class);
		((EditText) create.findViewById(R.id.edit_name)).setText(name);
		((EditText) create.findViewById(R.id.edit_description)).setText(description);
		((EditText) create.findViewById(R.id.edit_category)).setText("交友");
		create.findViewById(R.id.create_button).performClick();
		AppEnv.waitUntil("the group's creation", 20000, () -> create.isFinishing());
		// When several stored groups share the name, the last one listed wins; the tests give each
		// group a distinct name.
		String mucid = null;
		// The create screen finishes after the group is saved locally, so the new group is already
		// in this list.
		for (Object o : ChatRepository.listUserMucRooms()) {
			if (name.equals(((UserMucRoom) o).getName())) {
				mucid = ((UserMucRoom) o).getMucid();
			}
		}
		assertNotNull(mucid);
		final String id = mucid;
		// Status 1 is the value that createGroup's contract ties to a configured XMPP room; room
		// creation finishes after the screen has closed, hence this second wait.
		AppEnv.waitUntil("the XMPP room", 20000, () -> ChatRepository.getUserMucRoom(id).getStatus() == 1);
		return mucid;
	}

	/** The names the "my groups" screen lists, opened from the contact tab's header. */
	static List<String> myGroups(MainTabActivity main) throws Exception {
		showTab(main, "contact");
		main.findViewById(R.id.my_muc_layout).performClick();
		MyMucListActivity mine = next(main, MyMucListActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.member_list);
		List<String> names = new java.util.ArrayList<String>();
		// Starts after the header rows, because the adapter's positions count the list's headers
		// too.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.nickname)).getText().toString());
		}
		// Finishes the screen without destroying it; its controller remains in the map until
		// tearDown clears it.
		mine.finish();
		return names;
	}

	/** Clicks the positive button of the dialog shown last, with text typed into its edit box when it has one. */
	static void confirmDialog(String text) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		View view = shadowOf(dialog).getView();
		// Only a dialog whose custom view is the EditText itself gets the text; a plain
		// confirmation dialog is clicked as it is.
		if (text != null && view instanceof EditText) {
			((EditText) view).setText(text);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// One looper pass lets the button's handler and anything it posts run before the caller
		// checks results.
		AppEnv.waitUntil("the dialog's work", 5000, () -> true);
	}

	/** Opens a session of the message tab (by its username) with a click on its row; returns the row. */
	static View openSession(MainTabActivity main, String username) throws Exception {
		showTab(main, "message");
		// The list lives in the fragment tagged "message", so the view is reached through the
		// fragment manager after the tab has been shown.
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("message").getView()
				.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ChatSessionItem && username.equals(((ChatSessionItem) item).getSession().getUsername())) {
				View row = list.getAdapter().getView(i, null, list);
				// Hands the freshly made row, its position and the position as id to the list's
				// click listener, which is how a real tap reaches the app's handler.
				list.performItemClick(row, i, i);
				return row;
			}
		}
		throw new AssertionError("no session " + username);
	}

	/** Opens the friend assistant from the message tab and returns what it lists. */
	static UserActionInfoListActivity friendAssistant(MainTabActivity main) throws Exception {
		openSession(main, "haoyoumishu");
		return next(main, UserActionInfoListActivity.class);
	}

	/** Opens the friend assistant's entry whose text contains the given text. */
	static UserActionDetailActivity openAction(UserActionInfoListActivity assistant, String text) throws Exception {
		ListView list = (ListView) assistant.findViewById(R.id.useraction_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// The first entry whose content contains the text wins, so callers pass text specific
			// to one group, such as a name in brackets.
			if (item instanceof UserActionInfo && ((UserActionInfo) item).getContent().contains(text)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return next(assistant, UserActionDetailActivity.class);
			}
		}
		throw new AssertionError("no entry " + text);
	}

	static List<UserActionInfo> actions(int type) {
		List<UserActionInfo> found = new java.util.ArrayList<UserActionInfo>();
		// Reads every stored entry and keeps those of the given type; the waits use the size of
		// the result to count notices as they arrive.
		for (Object o : ChatRepository.listUserActionInfos()) {
			if (((UserActionInfo) o).getType() == type) {
				found.add((UserActionInfo) o);
			}
		}
		return found;
	}

	/** Waits until a Smack connection that joins the room (as "observer") sees the occupant. */
	static void assertInRoom(XMPPConnection c, String mucid, String password, String nick) throws Exception {
		MultiUserChat muc = new MultiUserChat(c, roomJid(mucid));
		// Joins under the nick "observer", which differs from every account nick used here, so it
		// cannot displace the occupant being checked.
		muc.join("observer", password);
		// Occupant nicks are the resource part of each occupant JID, so the app's member appears
		// under its user id, which is the nick it joins with.
		AppEnv.waitUntil(nick + " in the room", 10000, () -> occupantsOf(muc).contains(nick));
		muc.leave();
	}

	static List<String> memberIds(Account as, String mucid) throws Exception {
		List<String> ids = new java.util.ArrayList<String>();
		// Asks for page 1, 2, and so on until a page comes back empty, so there is always one more
		// request after the last page that holds members.
		for (int page = 1;; page++) {
			org.json.JSONArray members = api(as, "/user/mucroom/list/members", "mucid", mucid, "page", "" + page)
					.getJSONArray("members");
			if (members.length() == 0) {
				return ids;
			}
			for (int i = 0; i < members.length(); i++) {
				ids.add(members.getJSONObject(i).getString("userid"));
			}
		}
	}

	/** Opens a group's page from "my groups". */
	static MucProfileActivity openGroupPage(MainTabActivity main, String mucid) throws Exception {
		showTab(main, "contact");
		main.findViewById(R.id.my_muc_layout).performClick();
		MyMucListActivity mine = next(main, MyMucListActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.member_list);
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows are matched by the subtitle, which the screen shows as the fixed prefix
			// followed by the group id, because names need not be unique.
			if (("群组号:" + mucid).equals(((TextView) row.findViewById(R.id.subtitle)).getText().toString())) {
				row.findViewById(R.id.row).performClick();
				MucProfileActivity page = next(mine, MucProfileActivity.class);
				// The page fetches the group's details after it opens; the hidden loading bar
				// signals that the fields are filled in.
				AppEnv.waitUntil("the group's page", 20000, () -> page.loadingBar.getVisibility() != View.VISIBLE);
				return page;
			}
		}
		throw new AssertionError("no group " + mucid);
	}

	/** A microphone for AudioRecord: a steady tone, delivered at 8 kHz 16-bit speed. */
	static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
		@Override
		public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
			for (int i = 0; i < sizeInBytes; i++) {
				// The tone is a sawtooth of byte values 0 to 39 repeated along the buffer.
				audioData[offsetInBytes + i] = (byte) (i % 40);
			}
			try {
				// At 8 kHz, 16 bits per sample is 16000 bytes a second, or 16 bytes per ms; for
				// example, a 3200-byte read sleeps 200 ms. This keeps recorded length in step with
				// wall time.
				Thread.sleep(Math.max(1, sizeInBytes / 16));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return sizeInBytes;
		}
	}

	/** The next message a Smack member gets from the room that another occupant sent. */
	static Message nextFromOthers(MultiUserChat muc, String myNick) throws Exception {
		final Message[] got = new Message[1];
		AppEnv.waitUntil("a group message", 20000, () -> {
			// Drains every queued message on each poll; messages skipped here are consumed and are
			// not seen by a later call.
			for (Message m; (m = muc.pollMessage()) != null;) {
				// Skips presence-like messages with no body and this member's own echoes,
				// recognised by the resource of the sender JID being its own nick.
				if (m.getBody() != null && !myNick.equals(org.jivesoftware.smack.util.StringUtils.parseResource(m.getFrom()))) {
					got[0] = m;
					return true;
				}
			}
			return false;
		});
		return got[0];
	}

	static Message groupMessage(MultiUserChat muc, String body, String... properties) {
		Message m = muc.createMessage();
		m.setBody(body);
		// Properties come in name/value pairs and are all set as strings; a value of another type,
		// such as voice length, has to be set separately.
		for (int i = 0; i < properties.length; i += 2) {
			m.setProperty(properties[i], properties[i + 1]);
		}
		return m;
	}

	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The device's media store: answers a gallery picture's URI with the picture's file path. */
	public static final class MediaStoreProvider extends android.content.ContentProvider {
		/**
		 * The file path returned for every query; each test sets it right after creating the
		 * provider and before delivering the gallery result.
		 */
		String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
				String sortOrder) {
			// Answers any URI with one row in the DATA column, which is the column a media-store
			// lookup reads for a file path.
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(
					new String[] { android.provider.MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return "image/jpeg";
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Registers an account on the stand-in directly, as another phone's app does. */
	static Account registerElsewhere(String nickname) throws Exception {
		// uid 0 is passed because the caller has no account yet; the account details come back
		// encrypted in the "userinfo" field.
		JSONObject result = api(0, "/user/regedit", "nickname", nickname, "password", PASSWORD);
		// Decrypts the account details with the same cipher class and key source that the app
		// itself uses.
		JSONObject info = new JSONObject(new PasswordCipher(CoreTool.getString(5)).decrypt(result.getString("userinfo")));
		Account a = new Account();
		a.userid = info.getString("userid");
		a.uid = info.getLong("uid");
		a.nickname = nickname;
		return a;
	}

	static List<String> occupantsOf(MultiUserChat muc) {
		List<String> nicks = new java.util.ArrayList<String>();
		// Each occupant is a room JID of the form room@service/nick, and parseResource keeps the
		// nick.
		for (java.util.Iterator<String> it = muc.getOccupants(); it.hasNext();) {
			nicks.add(org.jivesoftware.smack.util.StringUtils.parseResource(it.next()));
		}
		return nicks;
	}

	@Test
	public void createAGroupFromTheFindTab() throws Exception {
		Account owner = register("建群测试");
		MainTabActivity main = openMainTabs().get();
		String mucid = createGroup(main, "周末爬山", "每周六早上出发");

		JSONObject room = api(owner, "/user/mucroom/detail", "mucid", mucid).getJSONObject("mucroom");
		assertEquals("周末爬山", room.getString("name"));
		assertEquals("每周六早上出发", room.getString("description"));
		assertEquals(owner.userid, room.getString("mucowner"));
		// Only the owner is a member right after creation.
		assertEquals(1, room.getInt("usercount"));

		// Prosody is asked directly, which shows that the app configured the room as persistent
		// and set its password.
		RoomInfo info = MultiUserChat.getRoomInfo(smack(owner.userid), roomJid(mucid));
		assertTrue(info.isPersistent());
		assertTrue(info.isPasswordProtected());

		assertTrue(myGroups(main).contains("周末爬山"));
	}

	@Test
	public void findGroupsAskToJoinAndTheOwnerAgreesOrRejects() throws Exception {
		Account owner = register("群主甲");
		MainTabActivity main = openMainTabs().get();
		String hiking = createGroup(main, "周末爬山", "每周六早上出发");
		String chess = createGroup(main, "象棋社", "楚河汉界");
		// Twenty more groups through the API give the owner 22 in all, so the finder's first page
		// of 20 cannot hold all of them and paging has to work.
		for (int i = 0; i < 20; i++) {
			api(owner, "/user/mucroom/add", "userid", owner.userid, "name", "读书会" + i, "description", "");
		}
		String hikingPassword = api(owner, "/user/mucroom/detail", "mucid", hiking).getJSONObject("mucroom")
				.getString("roompassword");

		Account asker = register("申请者乙");
		main = openMainTabs().get();
		showTab(main, "find");
		main.findViewById(R.id.find_muc_list_button).performClick();
		FindMucListActivity find = next(main, FindMucListActivity.class);
		XListView list = (XListView) find.findViewById(R.id.muc_list);
		// The first page holds exactly 20 of the 22 groups; the footer click below has to load the
		// rest.
		AppEnv.waitUntil("the first page", 20000, () -> find.adapter.getCount() == 20);
		find.findViewById(R.id.xlistview_footer_content).performClick();
		AppEnv.waitUntil("the next page", 20000, () -> find.adapter.getCount() > 20);
		for (String mucid : new String[] { hiking, chess }) {
			int position = -1;
			// getItemAtPosition counts header rows as well, so the found position can be passed
			// straight to performItemClick.
			for (int i = 0; i < list.getCount(); i++) {
				Object item = list.getItemAtPosition(i);
				if (item instanceof ChatRoom && mucid.equals(String.valueOf(((ChatRoom) item).getMucId()))) {
					position = i;
				}
			}
			assertTrue(mucid + " listed", position >= 0);
			// A null view is enough here; the finder's click handling works from the position.
			list.performItemClick(null, position, position);
			UserMucDetailActivity page = next(find, UserMucDetailActivity.class);
			AppEnv.waitUntil("the group's page", 20000, () -> page.joinButton.getVisibility() == View.VISIBLE);
			page.joinButton.performClick();
			confirmDialog("我想加入");
			// The join request goes out over XMPP, so the queued tasks must run before the next
			// step changes the app's login.
			drainXmpp();
			// a group whose owner's id merely ends with the asker's is not the asker's
			JSONObject reply = api(asker, "/user/mucroom/detail", "mucid", mucid);
			reply.getJSONObject("mucroom").put("mucowner", "9" + asker.userid);
			new UserMucDetailResponseHandler(page).onSuccess(reply);
			assertTrue(page.chatButton.getVisibility() != View.VISIBLE);
		}
		// A refresh reloads from page one, so the count drops back to the first page's 20 instead
		// of growing.
		list.startRefresh();
		AppEnv.waitUntil("the refresh", 20000, () -> find.adapter.getCount() == 20);

		logIn(owner);
		// The asker sent two requests, so two entries of type 11 are awaited before the assistant
		// is opened.
		AppEnv.waitUntil("the join requests", 20000, () -> actions(11).size() == 2);
		main = openMainTabs().get();
		UserActionInfoListActivity assistant = friendAssistant(main);
		UserActionDetailActivity request = openAction(assistant, "周末爬山");
		// Agreeing and rejecting each ask for a note in a dialog; the rejection note is later
		// checked on the asker's side.
		request.agreeButton.performClick();
		confirmDialog("欢迎");
		request = openAction(assistant, "象棋社");
		request.rejectButton.performClick();
		confirmDialog("人满了");
		drainXmpp();

		logIn(asker);
		// The agreement is seen when the group appears in the asker's local store; the rejection
		// is seen as one entry of type 13.
		AppEnv.waitUntil("the agreement", 20000, () -> ChatRepository.getUserMucRoom(hiking) != null);
		AppEnv.waitUntil("the rejection", 20000, () -> actions(13).size() == 1);
		drainXmpp();
		assertTrue(memberIds(asker, hiking).contains(asker.userid));
		assertTrue(!memberIds(asker, chess).contains(asker.userid));
		// The owner's Smack session looks for the asker's nick in the room, which shows that the
		// asker's app joined it after the agreement.
		assertInRoom(smack(owner.userid), hiking, hikingPassword, asker.userid);
		main = openMainTabs().get();
		List<String> mine = myGroups(main);
		assertTrue(mine.contains("周末爬山"));
		assertTrue(!mine.contains("象棋社"));
		UserActionDetailActivity rejection = openAction(friendAssistant(main), "拒绝你加入群组【象棋社】");
		assertTrue(((TextView) rejection.findViewById(R.id.chat_personinfo_content)).getText().toString()
				.contains("人满了"));
	}

	@Test
	public void inviteContactsAndAnInviteeAcceptsAndJoins() throws Exception {
		Account first = register("受邀者丙");
		Account second = register("受邀者丁");
		Account owner = register("群主戊");
		api(owner, "/user/friend/add", "userid", first.userid);
		api(owner, "/user/friend/add", "userid", second.userid);
		logIn(owner);
		// Both friends must be stored locally before the invite screen opens, because it lists the
		// local contacts.
		AppEnv.waitUntil("the friends' sync", 20000, () -> ChatRepository.listFriendInfos().size() == 2);
		MainTabActivity main = openMainTabs().get();
		String mucid = createGroup(main, "羽毛球队", "周三晚上");
		// The password is read from the local store now, for the owner's Smack check at the end.
		String password = ChatRepository.getUserMucRoom(mucid).getRoompassword();

		MucProfileActivity page = openGroupPage(main, mucid);
		assertEquals(View.VISIBLE, page.inviteButton.getVisibility());
		page.inviteButton.performClick();
		SelectContactActivity select = next(page, SelectContactActivity.class);
		ListView contacts = (ListView) select.findViewById(R.id.message_list);
		// Each row's area_mem view is clicked, which selects every contact in the list.
		for (int i = contacts.getHeaderViewsCount(); i < contacts.getAdapter().getCount(); i++) {
			contacts.getAdapter().getView(i, null, contacts).findViewById(R.id.area_mem).performClick();
		}
		select.findViewById(R.id.select_contact_accept_button).performClick();
		// The accept button finishes the screen at once; the invitations go out as XMPP tasks,
		// which drainXmpp then waits for.
		assertTrue(select.isFinishing());
		drainXmpp();

		logIn(second);
		// The second invitee only sees the invitation, which checks that the invite reached more
		// than one contact; it does not accept.
		AppEnv.waitUntil("the invitation", 20000, () -> actions(21).size() == 1);
		openAction(friendAssistant(openMainTabs().get()), "邀请你加入群组【羽毛球队】");

		// The first invitee accepts; after joining, its user id is looked for among the room's
		// occupants with the password saved earlier.
		logIn(first);
		AppEnv.waitUntil("the invitation", 20000, () -> actions(21).size() == 1);
		main = openMainTabs().get();
		UserActionDetailActivity invitation = openAction(friendAssistant(main), "邀请你加入群组【羽毛球队】");
		invitation.agreeButton.performClick();
		confirmDialog("好的");
		AppEnv.waitUntil("the joining", 20000, () -> ChatRepository.getUserMucRoom(mucid) != null);
		drainXmpp();
		assertTrue(memberIds(first, mucid).contains(first.userid));
		assertInRoom(smack(owner.userid), mucid, password, first.userid);
		assertTrue(myGroups(main).contains("羽毛球队"));
	}

	@Test
	public void groupChatCarriesTextVoiceAndImagesBothWays() throws Exception {
		// Voice and picture files go to external storage, which must report as mounted or the app
		// would not record or save.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowAudioRecord.setSource(new Microphone());
		// Gives every media source a 200 ms length with no preparation delay, so the app's
		// notification sounds can play under the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0)); // the app's sounds
		Account member = register("群友庚");
		Account owner = register("群主辛");
		MainTabActivity main = openMainTabs().get();
		String mucid = createGroup(main, "摄影小组", "扫街");
		String password = api(member, "/user/mucroom/joinroom", "userid", member.userid, "mucid", mucid)
				.getJSONObject("mucroom").getString("roompassword");
		MultiUserChat other = new MultiUserChat(smack(member.userid), roomJid(mucid));
		other.join(member.userid, password);

		MucProfileActivity page = openGroupPage(main, mucid);
		page.chatButton.performClick();
		MucChattingActivity chat = next(page, MucChattingActivity.class);
		chat.inputEdit.setText("大家好");
		chat.sendButton.performClick();
		Message got = nextFromOthers(other, member.userid);
		assertEquals("大家好", got.getBody());
		assertEquals("text", got.getProperty("type"));

		// Switches the input bar to voice mode, which shows the hold-to-talk button.
		chat.findViewById(R.id.mode).performClick();
		View talk = chat.findViewById(R.id.fab);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		long pressed = System.currentTimeMillis();
		// Holds for more than 1.6 s, so the recorded length rounds to at least one second, which
		// is what the assertion below needs.
		AppEnv.waitUntil("a second of talk", 5000, () -> System.currentTimeMillis() - pressed > 1600);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		got = nextFromOthers(other, member.userid);
		assertEquals("voice", got.getProperty("type"));
		// The voice length arrives as an Integer property, not a string.
		assertTrue((Integer) got.getProperty("second") >= 1);
		String voiceUrl = (String) got.getProperty("resurl");
		assertTrue(fetch(voiceUrl).length > 0);

		chat.findViewById(R.id.expression).performClick();
		GridView panel = (GridView) chat.findViewById(R.id.expression_tab);
		// Item 1 of the panel opens the picture source dialog, and item 0 of that dialog picks
		// from the gallery.
		panel.performItemClick(null, 1, 1); // 图片
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 图库选择
		java.io.File file = new java.io.File(chat.getCacheDir(), "picture.jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		byte[] picture = java.nio.file.Files.readAllBytes(file.toPath());
		Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get().path = file.getPath();
		// Delivers the gallery's result to the request the chat started, as if the user had picked
		// that picture.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
		got = nextFromOthers(other, member.userid);
		assertEquals("image", got.getProperty("type"));
		assertArrayEquals(picture, fetch((String) got.getProperty("resurl")));
		chat.onBackPressed(); // hides the panel
		chat.onBackPressed();
		destroy(chat);
		assertEquals("", MainApplication.getInstance().userId); // no group chat is open
		// another group's chat is open while this group's messages come in
		Robolectric.buildActivity(MucChattingActivity.class, new Intent().putExtra("mucid", "1").putExtra("name", "别的群")).setup();

		// Three messages of different types are sent while the chat open in the app belongs to a
		// different group id.
		other.sendMessage(groupMessage(other, "欢迎欢迎", "type", "text"));
		other.sendMessage(groupMessage(other, "[图片]", "type", "image", "resurl", (String) got.getProperty("resurl")));
		Message voice = groupMessage(other, "[语音]", "type", "voice", "resurl", voiceUrl);
		// The voice length is set as an Integer, matching what the app itself sends.
		voice.setProperty("second", 2);
		other.sendMessage(voice);
		// All three must count as unread, which shows that having another group's chat open does
		// not mark this group's messages read.
		AppEnv.waitUntil("the member's messages", 20000,
				() -> ChatRepository.getChatSession(mucid, (short) 3).getUnreadCount() == 3);
		View row = openSession(main, mucid);
		assertEquals("摄影小组", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.unreadCount)).getText().toString());
		chat = next(main, MucChattingActivity.class);
		// Opening the chat resets the unread count.
		assertEquals(0, ChatRepository.getChatSession(mucid, (short) 3).getUnreadCount().intValue());
		final MucChattingActivity open = chat;
		// Reloads the messages from the store on each poll, because the voice file is downloaded
		// in the background and its status changes only in the database.
		AppEnv.waitUntil("the voice download", 20000, () -> {
			open.resetPage();
			open.loadMessages();
			GroupChatMsg last = (GroupChatMsg) open.chatAdapter.getItem(open.chatAdapter.getCount() - 1);
			return last.getDownstatus() != null && last.getDownstatus() == 1;
		});
		// The three incoming messages are the last three rows, in the order they were sent.
		int n = chat.chatAdapter.getCount();
		String[] bodies = { "欢迎欢迎", "[图片]", "[语音]" };
		for (int i = 0; i < 3; i++) {
			GroupChatMsg m = (GroupChatMsg) chat.chatAdapter.getItem(n - 3 + i);
			assertEquals(bodies[i], m.getMsg());
			assertEquals(2, m.getFlag().intValue());
			assertEquals(member.userid, m.getUsername());
			assertEquals("群友庚", m.getNickname());
			// For example, i = 0 is the text with type 1, i = 1 the picture with type 2 and i = 2
			// the voice with type 3.
			assertEquals(i + 1, m.getType().intValue());
		}
		List<ShadowMediaPlayer> sounds = ChatJobsTest.sounds();
		// Clicks the voice row, the last one; playing it to the end is expected to be followed by
		// the notice sound.
		chat.chatAdapter.getView(n - 1, null, chat.chatList).findViewById(R.id.warp_view).performClick();
		ChatJobsTest.assertPlaysOut(sounds, R.raw.notice); // the sound after a played voice
	}

	@Test
	public void theOwnerEditsTheProfileAndPagesThroughTheMembers() throws Exception {
		Account owner = register("群主壬");
		MainTabActivity main = openMainTabs().get();
		String mucid = createGroup(main, "跑步团", "五公里");
		// Twenty-one members join through the API, which with the owner makes 22, more than one
		// page of 20.
		for (int i = 0; i < 21; i++) {
			Account runner = registerElsewhere("跑友" + i);
			api(runner, "/user/mucroom/joinroom", "userid", runner.userid, "mucid", mucid);
		}

		MucProfileActivity page = openGroupPage(main, mucid);
		page.findViewById(R.id.edit_mucname).performClick();
		MucProfileEditActivity edit = next(page, MucProfileEditActivity.class);
		assertEquals("跑步团", ((TextView) edit.findViewById(R.id.input)).getText().toString());
		((TextView) edit.findViewById(R.id.input)).setText("夜跑团");
		edit.findViewById(R.id.save_button).performClick();
		AppEnv.waitUntil("the new name", 20000, () -> edit.isFinishing());
		assertEquals("夜跑团", page.nameView.getText().toString());
		// This extra editor is only opened to check its starting text and is left unused.
		page.findViewById(R.id.edit_mucname).performClick(); // the editor starts from the new name
		assertEquals("夜跑团", ((TextView) next(page, MucProfileEditActivity.class).findViewById(R.id.input)).getText().toString());
		page.findViewById(R.id.edit_description).performClick();
		MucProfileEditActivity edit2 = next(page, MucProfileEditActivity.class);
		((TextView) edit2.findViewById(R.id.input)).setText("每晚十公里");
		edit2.findViewById(R.id.save_button).performClick();
		AppEnv.waitUntil("the new description", 20000, () -> edit2.isFinishing());
		assertEquals("每晚十公里", page.descriptionView.getText().toString());

		page.findViewById(R.id.edit_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 图库选择
		java.io.File file = new java.io.File(page.getCacheDir(), "group.jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get().path = file.getPath();
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/media/8")));
		// After the picture is picked, the page asks for a crop before uploading.
		Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		AppEnv.waitUntil("the avatar's upload", 20000,
				() -> !api(owner, "/user/mucroom/detail", "mucid", mucid).getJSONObject("mucroom").getString("avatar").isEmpty());

		JSONObject room = api(owner, "/user/mucroom/detail", "mucid", mucid).getJSONObject("mucroom");
		assertEquals("夜跑团", room.getString("name"));
		assertEquals("每晚十公里", room.getString("description"));
		byte[] avatar = fetch(room.getString("avatar"));
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the stored avatar is a JPEG.
		assertEquals((byte) 0xFF, avatar[0]);
		assertEquals((byte) 0xD8, avatar[1]);
		MucProfileActivity again = openGroupPage(main, mucid);
		assertEquals("夜跑团", again.nameView.getText().toString());
		assertEquals("每晚十公里", again.descriptionView.getText().toString());
		assertEquals(room.getString("avatar"), again.avatarUrl);

		again.findViewById(R.id.edit_memberlist).performClick();
		MucMemberListActivity members = next(again, MucMemberListActivity.class);
		// The first page shows 20 members, and the footer then loads the remaining 2 for a total
		// of 22.
		AppEnv.waitUntil("the first page of members", 20000, () -> members.memberAdapter.getCount() == 20);
		members.findViewById(R.id.xlistview_footer_content).performClick();
		AppEnv.waitUntil("the second page of members", 20000, () -> members.memberAdapter.getCount() == 22);
		XListView list = (XListView) members.findViewById(R.id.memberlist);
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The owner's row comes first, with the owner label shown in the field that holds a
		// member's time.
		assertEquals("群主壬", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("群主", ((TextView) first.findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void aMemberQuitsAndTheOwnerDissolves() throws Exception {
		Account leaver = register("退群者癸");
		Account owner = register("群主子");
		MainTabActivity main = openMainTabs().get();
		String mucid = createGroup(main, "棋牌室", "周末开局");
		String password = ChatRepository.getUserMucRoom(mucid).getRoompassword();
		Account stayer = registerElsewhere("留守者");
		// The stayer watches the room through Smack, so the leaver's exit and the dissolve notice
		// can be seen from outside the app.
		api(stayer, "/user/mucroom/joinroom", "userid", stayer.userid, "mucid", mucid);
		api(leaver, "/user/mucroom/joinroom", "userid", leaver.userid, "mucid", mucid);
		MultiUserChat stay = new MultiUserChat(smack(stayer.userid), roomJid(mucid));
		stay.join(stayer.userid, password);

		logIn(leaver); // the log-in's sync of the joined groups stores the group and joins its room
		AppEnv.waitUntil("the joined group's sync", 20000, () -> ChatRepository.getUserMucRoom(mucid) != null);
		AppEnv.waitUntil("the leaver in the room", 20000, () -> occupantsOf(stay).contains(leaver.userid));
		main = openMainTabs().get();
		MucProfileActivity page = openGroupPage(main, mucid);
		assertEquals(View.VISIBLE, page.quitButton.getVisibility()); // 退出群组
		// Quitting needs no confirmation dialog; the group leaves the local store once the quit
		// has gone through.
		page.quitButton.performClick();
		AppEnv.waitUntil("the quitting", 20000, () -> ChatRepository.getUserMucRoom(mucid) == null);
		AppEnv.waitUntil("the leaver out of the room", 20000, () -> !occupantsOf(stay).contains(leaver.userid));
		assertTrue(!memberIds(leaver, mucid).contains(leaver.userid));
		assertEquals(0, api(leaver, "/user/mucroom/list/joinroom", "userid", leaver.userid).getJSONArray("mucrooms").length());
		assertTrue(!myGroups(main).contains("棋牌室"));

		logIn(owner);
		// The owner's log-in rejoins the room, which shows that the sync brought the owner back
		// into it.
		AppEnv.waitUntil("the owner back in the room", 20000, () -> occupantsOf(stay).contains(owner.userid));
		main = openMainTabs().get();
		page = openGroupPage(main, mucid);
		assertEquals(View.VISIBLE, page.dissolveButton.getVisibility()); // 解散群组
		page.dissolveButton.performClick();
		confirmDialog("不玩了");
		final MucProfileActivity dissolving = page;
		AppEnv.waitUntil("the dissolving", 20000, () -> dissolving.isFinishing());
		// The notice carries the text typed into the dissolve dialog as its body.
		Message notice = nextFromOthers(stay, stayer.userid);
		assertEquals("不玩了", notice.getBody());
		assertEquals("dissolveMuc", notice.getProperty("eventType"));
		AppEnv.waitUntil("the room's end on prosody", 20000, () -> {
			try {
				// smacks.get(0) is the stayer's connection, the first one opened in this test, and
				// it is asked for the room's info after the room is gone.
				MultiUserChat.getRoomInfo(smacks.get(0), roomJid(mucid));
				return false;
			} catch (org.jivesoftware.smack.XMPPException gone) {
				return "gone".equals(gone.getXMPPError().getCondition()); // prosody leaves a tombstone
			}
		});
		assertTrue(!api(owner, "/user/mucroom/detail", "mucid", mucid).getBoolean("success"));
		assertEquals(0, api(stayer, "/user/mucroom/list/joinroom", "userid", stayer.userid).getJSONArray("mucrooms").length());
		assertTrue(ChatRepository.getUserMucRoom(mucid) == null);
		assertTrue(!myGroups(main).contains("棋牌室"));
	}

	@Test
	public void aMemberIsToldWhenTheOwnerDissolves() throws Exception {
		Account owner = registerElsewhere("群主丑");
		JSONObject created = api(owner, "/user/mucroom/add", "userid", owner.userid, "name", "书法班", "description", "");
		String mucid = created.getString("mucid");
		String password = created.getString("roompassword");
		MultiUserChat room = new MultiUserChat(smack(owner.userid), roomJid(mucid));
		room.join(owner.userid, password);
		Form form = room.getConfigurationForm().createAnswerForm();
		form.setAnswer("muc#roomconfig_persistentroom", true);
		form.setAnswer("muc#roomconfig_roomsecret", password);
		room.sendConfigurationForm(form);

		Account member = register("群友寅");
		api(member, "/user/mucroom/joinroom", "userid", member.userid, "mucid", mucid);
		logIn(member);
		AppEnv.waitUntil("the member in the room", 20000, () -> occupantsOf(room).contains(member.userid));
		MainTabActivity main = openMainTabs().get();
		assertTrue(myGroups(main).contains("书法班"));

		// an ordinary member's dissolve notice does not end the group
		Account other = registerElsewhere("群友卯");
		api(other, "/user/mucroom/joinroom", "userid", other.userid, "mucid", mucid);
		MultiUserChat fake = new MultiUserChat(smack(other.userid), roomJid(mucid));
		fake.join(other.userid, password);
		fake.sendMessage(groupMessage(fake, "散了吧", "type", "event", "eventType", "dissolveMuc", "mucid", mucid,
				"mucname", "书法班", "mucowner", owner.userid, "nickname", other.nickname, "avatar", ""));
		room.sendMessage(groupMessage(room, "别信", "type", "text"));
		// Waits until the owner's text has arrived, which comes after the fake notice, or until
		// the group has been removed, whichever happens first.
		AppEnv.waitUntil("the owner's message", 20000, () -> ChatRepository.getChatSession(mucid, (short) 3) != null
				|| ChatRepository.getUserMucRoom(mucid) == null);
		// The group is still stored, so a dissolve notice from someone other than the owner was
		// ignored.
		assertNotNull(ChatRepository.getUserMucRoom(mucid));
		// what the owner's app sends on dissolving (DissolveMucTask)
		room.sendMessage(groupMessage(room, "散了吧", "type", "event", "eventType", "dissolveMuc", "mucid", mucid,
				"mucname", "书法班", "mucowner", owner.userid, "nickname", owner.nickname, "avatar", ""));
		// The owner then ends the room on prosody, as the app does after sending the notice.
		room.destroy("散了吧", null);
		AppEnv.waitUntil("the group's removal", 20000, () -> ChatRepository.getUserMucRoom(mucid) == null);
		assertTrue(!myGroups(main).contains("书法班"));
		UserActionDetailActivity notice = openAction(friendAssistant(main), "解散了群组【书法班】");
		assertTrue(((TextView) notice.findViewById(R.id.chat_personinfo_content)).getText().toString().contains("散了吧"));
	}

	@Test
	public void aGroupWhoseRoomCannotBeMadeIsMarkedFailed() throws Exception {
		Account owner = register("建群失败");
		// Creates a placeholder group to learn the current id, and takes the next id to be the one
		// plus one.
		String taken = String.valueOf(Long.parseLong(
				api(owner, "/user/mucroom/add", "userid", owner.userid, "name", "占位").getString("mucid")) + 1);
		// the chat server already has a room of the id the next group gets, under another password
		Account squatter = registerElsewhere("占坑者");
		// Occupies the room that the next group's id maps to under a different password, so the
		// app cannot take it over.
		MultiUserChat room = new MultiUserChat(smack(squatter.userid), roomJid(taken));
		room.join(squatter.userid, "other");
		Form form = room.getConfigurationForm().createAnswerForm();
		form.setAnswer("muc#roomconfig_persistentroom", true);
		form.setAnswer("muc#roomconfig_roomsecret", "other");
		room.sendConfigurationForm(form);

		// The app is still logged in as the account that register left, so the tabs open as that
		// owner.
		MainTabActivity main = openMainTabs().get();
		showTab(main, "find");
		main.findViewById(R.id.create_muc_button).performClick();
		CreateMucActivity create = next(main, CreateMucActivity.class);
		((EditText) create.findViewById(R.id.edit_name)).setText("撞车");
		create.findViewById(R.id.create_button).performClick();
		AppEnv.waitUntil("the group's creation", 20000, () -> create.isFinishing());
		assertNotNull(ChatRepository.getUserMucRoom(taken));
		// Status 4 is the value this test checks for a room that could not be made.
		AppEnv.waitUntil("the failed XMPP room", 20000, () -> ChatRepository.getUserMucRoom(taken).getStatus() == 4);
		showTab(main, "contact");
		main.findViewById(R.id.my_muc_layout).performClick();
		MyMucListActivity mine = next(main, MyMucListActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.member_list);
		// The failed group is the only one stored, so the first row after the headers is its row.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("撞车", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
		assertEquals("创建失败", ((TextView) row.findViewById(R.id.badge)).getText().toString());
	}
}
