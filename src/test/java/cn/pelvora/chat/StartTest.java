/*
 * Checks where the launcher sends a user. A fresh install ends on the log-in screen; an account
 * saved by registering ends on the main tabs, which start DaemonService, log in over XMPP and show
 * each of the five tab fragments. startFromSplash and handOn drive the splash and capture the
 * intent it starts. register fills in the register form and is shared with the other test classes;
 * each test begins with AppEnv.setUp.
 */
package cn.pelvora.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import cn.pelvora.xy.fragment.ContactFragment;
import cn.pelvora.xy.fragment.FindFragment;
import cn.pelvora.xy.fragment.MessageFragment;
import cn.pelvora.xy.fragment.MoreFragment;
import cn.pelvora.xy.fragment.TrendsFragment;
import cn.pelvora.xy.service.DaemonService;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.xmpp.XmppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppEnv.setUp();
	}

	/** Starts the launcher and returns the intent of the screen the splash hands on to. */
	static Intent startFromSplash() throws Exception {
		return handOn(Robolectric.buildActivity(Welcome.class).setup().get());
	}

	static Intent handOn(final Activity welcome) throws Exception {
		// One-slot array so the lambda can hand back what it polls. Each poll takes the next
		// started activity from the splash's shadow, for up to 10 s.
		final Intent[] next = new Intent[1];
		AppEnv.waitUntil("the splash to hand on", 10000, () -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		// The splash must finish itself after starting the next screen, not stay under it.
		assertTrue(welcome.isFinishing());
		return next[0];
	}

	/** Registers a new account through the register screen; returns the activity it lands on. */
	static Intent register(String nickname, String password) throws Exception {
		RegeditActivity regedit = Robolectric.buildActivity(RegeditActivity.class).setup().get();
		((TextView) regedit.findViewById(R.id.regedit_nickname_et)).setText(nickname);
		((EditText) regedit.findViewById(R.id.regedit_password_et)).setText(password);
		((EditText) regedit.findViewById(R.id.regedit_password_confirm_et)).setText(password);
		regedit.findViewById(R.id.regedit_registe_btn).performClick();
		final Intent[] next = new Intent[1];
		// Polls the register screen's shadow for up to 20 s for the screen it starts once the
		// backend has answered; that intent is what the caller gets.
		AppEnv.waitUntil("registration", 20000, () -> (next[0] = shadowOf(regedit).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void aFreshInstallStartsAtTheLogInScreen() throws Exception {
		Intent next = startFromSplash();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.login));
	}

	@Test
	public void aLoggedInAccountStartsAtTheMainTabsOnline() throws Exception {
		register("启动测试", "secret1");
		AppPreferences prefs = AppPreferences.getInstance(MainApplication.getInstance());
		assertTrue(prefs.isHasLogin());
		// Only the XMPP session is dropped. The saved login in AppPreferences stays, so the splash
		// below must take the logged-in path.
		XmppManager.getInstance().logout();

		Intent next = startFromSplash();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, next).setup();
		MainTabActivity main = controller.get();
		// Setting up MainTabActivity must start DaemonService; the shadow records the service
		// intent.
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(DaemonService.class.getName(), service.getComponent().getClassName());
		AppEnv.waitUntil("the XMPP login", 20000,
				() -> XmppManager.getInstance().getState() == XmppManager.STATE_LOGGED_IN);

		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		String[] tags = {"message", "find", "contact", "trends", "more"};
		Class<?>[] fragments = {MessageFragment.class, FindFragment.class, ContactFragment.class, TrendsFragment.class,
				MoreFragment.class};
		// The two arrays are paired by index. Tab i is tapped, then the fragment found under
		// tags[i] must be an instance of fragments[i] and visible.
		for (int i = 0; i < tags.length; i++) {
			tabs.getTabWidget().getChildTabViewAt(i).performClick(); // a tap on the tab bar
			// An always-true condition: one AppEnv.waitUntil call between the tap and the fragment
			// lookup.
			AppEnv.waitUntil("tab " + tags[i], 5000, () -> true);
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertTrue(tags[i], fragments[i].isInstance(shown));
			assertTrue(tags[i], shown.isVisible());
		}
		// Takes the activity down to destroy so it does not outlive the test.
		controller.pause().stop().destroy();
	}
}
