/*
 * Robolectric tests that drive the account screens through their real widgets against the backend
 * and the XMPP server. They cover registration and its input checks, log-in with friend and room
 * sync, remembered passwords, log-out and password change. Each test starts from AppEnv.setUp with
 * the network flag set on. Many register a fresh account through StartTest.register, and
 * asynchronous results are awaited with AppEnv.waitUntil and long timeouts. Tests that open the
 * main tabs destroy that controller at the end, and some also log out of XMPP and clear the log-in
 * data.
 */
package cn.pelvora.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.PasswordCipher;
import cn.pelvora.xy.xmpp.XmppManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs through their screens: register, log in, remember the password, log out and change the password,
 * against the backend stand-in and prosody.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private AppPreferences prefs;

	@Before
	public void setUp() throws Exception {
		AppEnv.setUp();
		prefs = AppPreferences.getInstance(MainApplication.getInstance());
		prefs.saveBoolean("networkAvailable", true);
	}

	/** Registers an account, then ends its XMPP session and forgets the log-in; returns the login id. */
	private String registerAndLogOut(String nickname, String password) throws Exception {
		// Logging out of XMPP and clearing the log-in data leaves the account on the server, so
		// another registration or a log-in screen can follow.
		StartTest.register(nickname, password);
		XmppManager.getInstance().logout();
		String userId = prefs.getUserId();
		prefs.clearLoginInfo();
		return userId;
	}

	/** Types the password on the log-in screen, logs in and returns the intent of the screen it hands on to. */
	private static Intent logIn(LoginActivity login, String password) throws Exception {
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.login).performClick();
		// The screen finishes once the log-in succeeds. A refusal leaves it open, so the wait runs
		// out after 20 seconds and the test fails.
		AppEnv.waitUntil("the log-in", 20000, () -> login.isFinishing());
		// Robolectric only records started intents, so the caller builds the next screen from this
		// one itself.
		return shadowOf(login).getNextStartedActivity();
	}

	/** Opens the main tabs the way a log-in hands on to them and waits for the XMPP login. */
	private static ActivityController<MainTabActivity> openMainTabs(Intent intent) throws Exception {
		// Fails at once if the log-in led anywhere other than the main tabs.
		assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
		// setup() takes the activity to resumed, but the XMPP login completes later, so getState
		// is polled.
		AppEnv.waitUntil("the XMPP login", 20000,
				() -> XmppManager.getInstance().getState() == XmppManager.STATE_LOGGED_IN);
		return controller;
	}

	private static void showTab(MainTabActivity main, String tag, int viewId) throws Exception {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// Waits up to five seconds for the tab's view to become findable.
		AppEnv.waitUntil("the " + tag + " tab", 5000, () -> main.findViewById(viewId) != null);
	}

	/** A call to the stand-in as the user uid (it knows the caller by the uid parameter). */
	private static JSONObject post(String path, String... pairs) throws Exception {
		// Names and values alternate, and values are URL-encoded: ("uid", "7", "remark", "") gives
		// "uid=7&remark=". An odd count throws on the missing value.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		// "/user/friend/add" becomes serverUrl + "/client/user/friend/add/v21".
		HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.serverUrl + "/client" + path + "/v21").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(answer);
		}
		JSONObject json = new JSONObject(answer.toString("UTF-8"));
		// Any reply without success set to true fails the test, with the whole reply as the
		// message.
		assertTrue(json.toString(), json.getBoolean("success"));
		return json;
	}

	private static String decrypt(String stored) throws Exception {
		// Turns the stored encrypted password back into plain text, so assertions can compare it
		// with what was typed.
		return new PasswordCipher(CoreTool.getString(6)).decrypt(stored);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void registerFromTheLogInScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Robolectric records the register button's intent instead of starting it, so the
		// registration screen is built from that intent.
		login.findViewById(R.id.register).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		RegeditActivity regedit = Robolectric.buildActivity(RegeditActivity.class, next).setup().get();
		((TextView) regedit.findViewById(R.id.regedit_nickname_et)).setText("注册测试");
		((EditText) regedit.findViewById(R.id.regedit_password_et)).setText("secret1");
		((EditText) regedit.findViewById(R.id.regedit_password_confirm_et)).setText("secret1");
		regedit.findViewById(R.id.regedit_registe_btn).performClick();
		// The screen finishing is the sign that the registration went through.
		AppEnv.waitUntil("the registration", 20000, () -> regedit.isFinishing());

		assertTrue(prefs.isHasLogin());
		assertTrue(prefs.getUid() > 0);
		assertFalse(prefs.getAppSecret().isEmpty());
		// The assigned login id must be exactly eight digits.
		assertTrue(prefs.getUserId(), prefs.getUserId().matches("\\d{8}"));
		// The password is saved encrypted, not as it was typed.
		assertEquals("secret1", decrypt(prefs.getUserPwd()));
		assertEquals("注册测试", prefs.getNickname());

		MainTabActivity main = openMainTabs(shadowOf(regedit).getNextStartedActivity()).get();
		showTab(main, "message", R.id.list);
		ListView list = (ListView) main.findViewById(R.id.list);
		// The list is expected to hold two rows once the welcome message arrives; row 1 is that
		// message.
		AppEnv.waitUntil("the welcome message in the message list", 20000, () -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		TextView item = (TextView) row.findViewById(R.id.subTitle);
		assertTrue(item.getText().toString(), item.getText().toString().startsWith("欢迎加入"));
		assertEquals("乡遇", ((TextView) row.findViewById(R.id.title)).getText().toString()); // the system account's profile
	}

	@Test
	public void registerRefusesMistakesAndSendsNothing() throws Exception {
		RegeditActivity regedit = Robolectric.buildActivity(RegeditActivity.class).setup().get();
		// Each row holds a nickname, a password, a confirmation and the toast it must cause. The
		// rows cover a refused nickname, a five-character password and a confirmation that does
		// not match.
		String[][] cases = {
				{"admin8", "secret1", "secret1", "昵称不可用，换一个吧~~~"},
				{"注册测试", "abc12", "abc12", "密码可使用英文、数字或下划线，6~20个字，换一个吧~~~"},
				{"注册测试", "secret1", "secret2", "两次输入密码不一致~~~"}};
		for (String[] c : cases) {
			((TextView) regedit.findViewById(R.id.regedit_nickname_et)).setText(c[0]);
			((EditText) regedit.findViewById(R.id.regedit_password_et)).setText(c[1]);
			((EditText) regedit.findViewById(R.id.regedit_password_confirm_et)).setText(c[2]);
			regedit.findViewById(R.id.regedit_registe_btn).performClick();
			// Every case is refused on the device, one after another on the same screen.
			assertEquals(c[3], ShadowToast.getTextOfLatestToast().toString());
		}
		// No dialog at all means no progress dialog was opened for a request.
		assertNull("no request was made", ShadowDialog.getLatestDialog());
		assertFalse(regedit.isFinishing());
		assertNull(shadowOf(regedit).getNextStartedActivity());
		assertFalse(prefs.isHasLogin());
	}

	@Test
	public void logInSyncsFriendsAndRoomsAndGoesOnline() throws Exception {
		// A second account to add as a friend; its id is kept after it logs out.
		String friendId = registerAndLogOut("好友乙", "secret1");
		StartTest.register("登录甲", "secret1");
		String uid = String.valueOf(prefs.getUid());
		String userId = prefs.getUserId();
		// The friend and the room are created directly on the server, so the local database knows
		// neither until a log-in syncs them.
		post("/user/friend/add", "uid", uid, "userid", friendId, "remark", "");
		String mucid = post("/user/mucroom/add", "uid", uid, "userid", userId, "name", "登录测试群",
				"description", "群介绍", "category", "1").getString("mucid");
		assertNull(ChatRepository.getFriendInfo(friendId));
		assertNull(ChatRepository.getUserMucRoom(mucid));
		// Logging out and clearing the log-in data means the next step goes through the full
		// log-in screen.
		XmppManager.getInstance().logout();
		prefs.clearLoginInfo();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The log-in screen still fills in the user id after clearLoginInfo.
		assertEquals(userId, text(login, R.id.edit_username));
		ActivityController<MainTabActivity> main = openMainTabs(logIn(login, "secret1"));
		assertTrue(prefs.isHasLogin());
		assertEquals(userId, prefs.getUserId());
		// Both rows appear some time after the main tabs open, so each is polled for up to 20
		// seconds.
		AppEnv.waitUntil("the friend in the local database", 20000, () -> ChatRepository.getFriendInfo(friendId) != null);
		AppEnv.waitUntil("the room in the local database", 20000, () -> ChatRepository.getUserMucRoom(mucid) != null);
		assertEquals("登录测试群", ChatRepository.getUserMucRoom(mucid).getName());
		main.pause().stop().destroy();
	}

	@Test
	public void logInWithAWrongPasswordShowsTheServersMessage() throws Exception {
		registerAndLogOut("错密测试", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_password)).setText("wrong12");
		// Reset so the wait below counts only the toast this click produces.
		ShadowToast.reset();
		login.findViewById(R.id.login).performClick();
		AppEnv.waitUntil("the refusal", 20000, () -> ShadowToast.shownToastCount() > 0);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A refused log-in starts no other screen and saves no log-in.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(prefs.isHasLogin());
	}

	@Test
	public void rememberPasswordPrefillsTheNextLogInOnlyWhenTicked() throws Exception {
		String userId = registerAndLogOut("记住测试", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Remember-password is ticked by default.
		assertTrue(((CheckBox) login.findViewById(R.id.checkbox_remember)).isChecked());
		logIn(login, "secret1");
		// Clears the session but, as the checks below show, not the saved user id or a remembered
		// password.
		prefs.clearLoginInfo();

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(userId, text(again, R.id.edit_username));
		assertEquals("secret1", text(again, R.id.edit_password));
		// Tapping the row around the check box toggles it.
		again.findViewById(R.id.checkbox_remember_ly).performClick();
		assertFalse(((CheckBox) again.findViewById(R.id.checkbox_remember)).isChecked());
		logIn(again, "secret1");
		prefs.clearLoginInfo();

		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(userId, text(third, R.id.edit_username));
		// The box was unticked before the second log-in, so the third screen fills in no password
		// and keeps the box unticked.
		assertEquals("", text(third, R.id.edit_password));
		assertFalse(((CheckBox) third.findViewById(R.id.checkbox_remember)).isChecked());
	}

	@Test
	public void logOutFromTheMoreTab() throws Exception {
		ActivityController<MainTabActivity> controller = openMainTabs(StartTest.register("退出测试", "secret1"));
		MainTabActivity main = controller.get();
		// A second open screen, used to check that log-out also finishes screens other than the
		// main tabs.
		ChangePwdActivity other = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		showTab(main, "more", R.id.logoutButtonLayout);
		main.findViewById(R.id.logoutButtonLayout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the log-out dialog with its positive button.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		AppEnv.waitUntil("the XMPP logout", 20000,
				() -> XmppManager.getInstance().getState() == XmppManager.STATE_LOGGED_OUT);
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
		assertFalse(prefs.isHasLogin());
		// Log-out resets the uid to 0 and the stored password to empty.
		assertEquals(0, prefs.getUid());
		assertEquals("", prefs.getUserPwd());
		controller.pause().stop().destroy();

		// A fresh start from the splash screen must now lead to the log-in screen.
		Intent next = StartTest.startFromSplash();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void changePasswordFromTheMoreTab() throws Exception {
		ActivityController<MainTabActivity> controller = openMainTabs(StartTest.register("改密测试", "secret1"));
		String userId = prefs.getUserId();
		MainTabActivity main = controller.get();
		showTab(main, "more", R.id.pwdLayout);
		main.findViewById(R.id.pwdLayout).performClick();
		// The password screen is built from the intent that the tab recorded.
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) change.findViewById(R.id.edit_password)).setText("secret1");
		((EditText) change.findViewById(R.id.edit_newpassword)).setText("secret2");
		((EditText) change.findViewById(R.id.edit_newpassword2)).setText("secret2");
		change.findViewById(R.id.save_btn).performClick();
		AppEnv.waitUntil("the password change", 20000, () -> change.isFinishing());
		assertEquals("修改成功~~~", ShadowToast.getTextOfLatestToast());
		assertEquals("secret2", decrypt(prefs.getUserPwd()));
		controller.pause().stop().destroy();
		XmppManager.getInstance().logout();
		prefs.clearLoginInfo();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Remember is ticked by default, so the new password is filled in. The test replaces it
		// with the old one to check the refusal.
		assertEquals("secret2", text(login, R.id.edit_password));
		((EditText) login.findViewById(R.id.edit_password)).setText("secret1");
		ShadowToast.reset();
		login.findViewById(R.id.login).performClick();
		AppEnv.waitUntil("the refusal of the old password", 20000, () -> ShadowToast.shownToastCount() > 0);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// The new password logs in and reaches the main tabs, which are torn down straight away.
		openMainTabs(logIn(login, "secret2")).pause().stop().destroy();

		// A direct connection outside the app checks that the XMPP server itself rejects the old
		// password, not only the app's backend.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "im.app.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection old = new XMPPConnection(config);
		old.connect();
		try {
			old.login(userId, "secret1", "test");
			// Reached only if the old password is still accepted.
			fail("prosody still takes the old password");
		} catch (XMPPException expected) {
		} finally {
			old.disconnect();
		}
	}

	@Test
	public void changePasswordRefusesMistakes() throws Exception {
		StartTest.register("改密错误", "secret1");
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// The latest dialog before the click. If it is still the latest afterward, the mismatch
		// opened no progress dialog and sent nothing.
		Dialog registering = ShadowDialog.getLatestDialog();
		((EditText) change.findViewById(R.id.edit_password)).setText("secret1");
		((EditText) change.findViewById(R.id.edit_newpassword)).setText("secret2");
		((EditText) change.findViewById(R.id.edit_newpassword2)).setText("secret3");
		change.findViewById(R.id.save_btn).performClick();
		assertEquals("两次输入密码不一致~~~", ShadowToast.getTextOfLatestToast());
		assertSame("no request was made", registering, ShadowDialog.getLatestDialog());

		((EditText) change.findViewById(R.id.edit_password)).setText("wrong12");
		((EditText) change.findViewById(R.id.edit_newpassword2)).setText("secret2");
		ShadowToast.reset();
		change.findViewById(R.id.save_btn).performClick();
		AppEnv.waitUntil("the refusal", 20000, () -> ShadowToast.shownToastCount() > 0);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// A refused change keeps the screen open and leaves the stored password unchanged.
		assertFalse(change.isFinishing());
		assertEquals("secret1", decrypt(prefs.getUserPwd()));
	}
}
