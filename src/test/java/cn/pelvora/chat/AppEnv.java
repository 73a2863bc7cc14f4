package cn.pelvora.chat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.pelvora.chat.model.BaseBiz;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.stub.server.BackendServer;
import cn.pelvora.xy.dao.base.DaoMaster;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.xmpp.XmppManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * The app as its tests run it: the backend stand-in on a loopback port, the app's settings pointed at it and at the
 * project's prosody (127.0.0.1), and the app's process-wide singletons bound to the application of the current test.
 */
public final class AppEnv {
	/**
	 * Static, so it outlives each test's Application; one server and one port serve the whole test
	 * run.
	 */
	private static BackendServer server;

	private AppEnv() {
	}

	/** Call first in each test (in @Before): starts the stand-in once and points the app at this machine. */
	public static synchronized BackendServer setUp() throws Exception {
		// Only the first test starts the server; later tests reuse it and only rebind the app.
		if (server == null) {
			server = BackendServer.start();
		}
		AppConfig.serverUrl = server.baseUrl();
		AppConfig.imageHost = server.baseUrl();
		MainApplication app = MainApplication.getInstance();
		// commit() writes the host before returning, so the app reads it before any screen is
		// built.
		app.getSharedPreferences("coredata", Context.MODE_PRIVATE).edit().putString("serverHost", "127.0.0.1").commit();
		rebind(app);
		return server;
	}

	/**
	 * Robolectric makes a new Application for every test while static fields live on: the preferences singleton and
	 * the repositories' DAOs are bound again to this test's application, and a previous test's XMPP login is ended.
	 */
	private static void rebind(MainApplication app) throws Exception {
		Field instance = AppPreferences.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// With the field cleared, getInstance builds a new instance on this test's app instead of
		// returning the previous test's.
		instance.set(null, null);
		AppPreferences prefs = AppPreferences.getInstance(app);
		app.settings = prefs; // taken in onCreate, while the singleton still held the previous test's
		// Two DaoMaster classes from different packages: this one opens coreDb, the imported one
		// opens baseDb.
		bindDaos(ChatRepository.class, new cn.pelvora.xy.dao.core.DaoMaster(app.coreDb).newSession(), prefs);
		bindDaos(BaseBiz.class, new DaoMaster(app.baseDb).newSession(), prefs);
		Field accountStore = UserApi.class.getDeclaredField("accountStore"); // signs the HTTP calls with uid/appsecret
		accountStore.setAccessible(true);
		accountStore.set(null, prefs);
		// logout is called only when a session is left over.
		if (XmppManager.getInstance().getState() != XmppManager.STATE_LOGGED_OUT) {
			XmppManager.getInstance().logout();
		}
	}

	/**
	 * Fills every static field of holder. Preferences fields get prefs, session fields get the
	 * session, and a field whose type name ends in "Dao" gets the session's get<TypeName>()
	 * result. A missing getter throws NoSuchMethodException and fails setUp.
	 */
	private static void bindDaos(Class<?> holder, Object daoSession, AppPreferences prefs) throws Exception {
		for (Field f : holder.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			f.setAccessible(true);
			if (f.getType() == AppPreferences.class) {
				f.set(null, prefs);
			} else if (f.getType().isInstance(daoSession)) {
				f.set(null, daoSession);
			} else if (f.getType().getSimpleName().endsWith("Dao")) {
				Method getter = daoSession.getClass().getMethod("get" + f.getType().getSimpleName());
				f.set(null, getter.invoke(daoSession));
			}
		}
	}

	/** Runs the main looper until the condition holds; fails after timeoutMillis. */
	public static void waitUntil(String what, long timeoutMillis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			// Idling first runs work the app posted to the main thread; the condition is then
			// checked at least once even with a zero timeout.
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// The pause lets background threads such as the XMPP reader make progress between
			// looper passes.
			Thread.sleep(50);
		}
	}
}
