/*
 * Checks that AppPreferences writes its values through to persistent storage rather than only
 * holding them in memory. Each test starts from a cleared singleton on Robolectric's application
 * context. Most tests save values, clear the singleton again, and read the values back through a
 * new instance, so a value that was only cached would fail. One test writes directly into the
 * "coredata" shared preferences to show that a live instance sees outside changes. Another checks
 * that clearLoginInfo resets the login flag and the uid.
 */
package cn.pelvora.xy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Resetting here matters because getInstance would otherwise hand back an object built by
		// an earlier test, along with the values it had already loaded.
		forgetInstance();
	}

	/**
	 * Sets the private static field named "instance" to null through reflection, so the next
	 * getInstance has to build a new object and load from storage; renaming that field makes every
	 * test throw NoSuchFieldException.
	 */
	private static void forgetInstance() throws Exception {
		Field instance = AppPreferences.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void savedValuesOfEachTypeSurviveANewInstance() throws Exception {
		AppPreferences prefs = AppPreferences.getInstance(context);
		// Before anything is saved, remember reads as true.
		assertTrue(prefs.isRemember());
		prefs.saveString("userid", "10001");
		prefs.saveInt("age", 27);
		prefs.saveLong("uid", 42L);
		prefs.saveBoolean("remember", false);

		forgetInstance();
		AppPreferences again = AppPreferences.getInstance(context);
		assertEquals("10001", again.getUserId());
		assertEquals(27, again.getAge());
		assertEquals(42L, again.getUid());
		assertFalse(again.isRemember());
	}

	@Test
	public void putAndSaveWriteThroughWithTheReadBackTypes() throws Exception {
		AppPreferences prefs = AppPreferences.getInstance(context);
		// The values go in as boxed Long, Integer, Boolean and String, and the getters below
		// return them as long, int and boolean, so each put variant must keep the runtime type.
		prefs.put("uid", 42L);
		prefs.put("age", Integer.valueOf(31));
		prefs.put("remember", Boolean.FALSE);
		prefs.put("nickname", "小红");
		prefs.save("nettype", 13);
		prefs.putValue("gender", Integer.valueOf(2));
		prefs.putString("avatar", "http://img/a.jpg");

		forgetInstance();
		AppPreferences again = AppPreferences.getInstance(context);
		assertEquals(42L, again.getUid());
		assertEquals(31, again.getAge());
		assertFalse(again.isRemember());
		assertEquals("小红", again.getNickname());
		assertEquals(13, again.getNetworkType());
		assertEquals(2, again.getGender());
		assertEquals("http://img/a.jpg", again.getAvatar());
	}

	@Test
	public void reloadsWhenTheStoreChanges() {
		AppPreferences prefs = AppPreferences.getInstance(context);
		// commit() writes synchronously to the same "coredata" file, so the getters below must
		// reload the store instead of serving values loaded earlier.
		context.getSharedPreferences("coredata", Context.MODE_PRIVATE).edit()
				.putString("nickname", "小明").putInt("gender", 2).commit();
		assertEquals("小明", prefs.getNickname());
		assertEquals(2, prefs.getGender());
	}

	@Test
	public void clearLoginInfoForgetsTheAccount() {
		AppPreferences prefs = AppPreferences.getInstance(context);
		prefs.saveBoolean("haslogin", true);
		prefs.saveLong("uid", 7L);
		prefs.clearLoginInfo();
		assertFalse(prefs.isHasLogin());
		// After clearLoginInfo the uid is expected to read 0, the same value as when nothing was
		// stored.
		assertEquals(0L, prefs.getUid());
	}
}
