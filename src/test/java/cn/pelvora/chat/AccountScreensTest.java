package cn.pelvora.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.pelvora.xy.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile, More-tab and settings screens, driven through their views against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private AppPreferences prefs;

	@Before
	public void setUp() throws Exception {
		AppEnv.setUp();
		prefs = AppPreferences.getInstance(MainApplication.getInstance());
		prefs.saveBoolean("networkAvailable", true);
	}

	private static void waitForFinish(final android.app.Activity activity, String what) throws Exception {
		AppEnv.waitUntil(what, 20000, () -> activity.isFinishing());
	}

	@Test
	public void profileScreenEditsNicknameGenderAndHome() throws Exception {
		StartTest.register("资料测试", "secret1");
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		assertEquals("资料测试", ((TextView) profile.findViewById(R.id.text_nickname)).getText().toString());
		assertEquals("未设置", ((TextView) profile.findViewById(R.id.text_gender)).getText().toString());

		MyProfileActivity.updateField(profile, R.id.my_profile_gender, "2");
		AppEnv.waitUntil("the gender change", 20000, () -> prefs.getGender() == 2);
		assertEquals("女", ((TextView) profile.findViewById(R.id.text_gender)).getText().toString());

		profile.findViewById(R.id.my_profile_nickname).performClick();
		Intent edit = shadowOf(profile).getNextStartedActivity();
		assertEquals(MyProfileEditActivity.class.getName(), edit.getComponent().getClassName());
		MyProfileEditActivity editor = Robolectric.buildActivity(MyProfileEditActivity.class, edit).setup().get();
		assertEquals("4/20", ((TextView) editor.findViewById(R.id.wordcount)).getText().toString());
		((EditText) editor.findViewById(R.id.edit_content)).setText("新昵称");
		editor.findViewById(R.id.save_btn).performClick();
		waitForFinish(editor, "the nickname change");
		assertEquals("新昵称", prefs.getNickname());

		profile.findViewById(R.id.my_profile_home).performClick();
		Intent region = shadowOf(profile).getNextStartedActivity();
		RegionSelectActivity select = Robolectric.buildActivity(RegionSelectActivity.class, region).setup().get();
		ListView list = (ListView) select.findViewById(R.id.region_tree_listview);
		assertEquals(9, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent down = shadowOf(select).getNextStartedActivity();
		assertEquals(2, down.getIntExtra("grade", 0));
		assertTrue(select.isFinishing());
		RegionSelectActivity top = Robolectric.buildActivity(RegionSelectActivity.class, region).setup().get();
		list = (ListView) top.findViewById(R.id.region_tree_listview);
		list.performItemClick(null, 7, 7);
		waitForFinish(top, "the home change");
		assertEquals("香港", prefs.getHome());
	}

	@Test
	public void moreTabRowsOpenTheirScreens() throws Exception {
		StartTest.register("更多测试", "secret1");
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = controller.get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("more");
		AppEnv.waitUntil("the more tab", 5000, () -> main.findViewById(R.id.personalInfoLayout) != null);
		assertEquals("更多测试", ((TextView) main.findViewById(R.id.nickName)).getText().toString());
		int[] rows = {R.id.personalInfoLayout, R.id.pwdLayout, R.id.msgSettingLayout, R.id.my_trends_layout};
		Class<?>[] screens = {MyProfileActivity.class, ChangePwdActivity.class, MsgSettingActivity.class,
				UserTrendsActivity.class};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("find");
		AppEnv.waitUntil("the find tab", 5000, () -> main.findViewById(R.id.find_user_button) != null);
		main.findViewById(R.id.find_user_button).performClick();
		assertEquals("请先完善资料~~~", ShadowToast.getTextOfLatestToast());
		assertEquals(MyProfileActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop().destroy();
	}

	@Test
	public void messageSettingsToggleTheirSettings() throws Exception {
		MsgSettingActivity a = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
		CheckBox sound = (CheckBox) a.findViewById(R.id.msg_settings_sound_checkbox);
		boolean before = sound.isChecked();
		a.findViewById(R.id.msg_settings_sound).performClick();
		assertEquals(!before, sound.isChecked());
		assertEquals(!before, prefs.isMsgNotice());
		a.findViewById(R.id.msg_settings_preview).performClick();
		assertEquals(1, prefs.getStreamType());

		prefs.saveString("chatBgPath", "/x.jpg");
		MsgBgSettingActivity bg = Robolectric.buildActivity(MsgBgSettingActivity.class).setup().get();
		CheckBox box = (CheckBox) bg.findViewById(R.id.msg_bg_settings_checkbox);
		assertFalse(box.isChecked());
		bg.findViewById(R.id.msg_bg_setting_default).performClick();
		assertTrue(box.isChecked());
		assertEquals("", prefs.getChatBgPath());
		bg.findViewById(R.id.msg_bg_setting_gallery).performClick();
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(bg).getNextStartedActivityForResult().intent.getAction());
	}
}
