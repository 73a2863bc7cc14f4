/*
 * Drives the profile, message-setting, chat-background, recommendation and update-check screens
 * under Robolectric and checks their effects on AppPreferences, notifications, audio playback, the
 * download manager and the BackendServer that AppEnv.setUp returns. Before each test, setUp marks
 * the network available and installs MediaProvider under the media store authority, so image uris
 * built by galleryImage resolve to real files. Screens are chained by taking the intent a screen
 * started from its shadow and building the next activity from it. Camera, gallery and crop results
 * are fed back through receiveResult or callOnActivityResult, and asynchronous work is awaited
 * with AppEnv.waitUntil polls.
 */
package cn.pelvora.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.stub.server.BackendServer;
import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.model.ChatMessage;
import cn.pelvora.xy.task.MessageNotifyTask;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.xmpp.IncomingMessageStore;
import cn.pelvora.xy.xmpp.XmppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My profile, message settings, chat background, recommend and check update, through their screens against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	/**
	 * Backend from AppEnv.setUp; the recommend and update tests read and change it directly.
	 */
	private BackendServer server;
	/**
	 * Shared preferences of the app; most assertions read stored profile and setting values from
	 * here.
	 */
	private AppPreferences prefs;

	/**
	 * The device's media store: a picked image's uri is answered with its file path in the DATA column, and a file
	 * a camera is to write (Intent.migrateExtraStreamToClipData scans it for apps of this target) keeps its file uri.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the DATA column is offered, since that column is the one a screen reads to turn
			// a picked uri into a file path.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
			if (new File(uri.getPath()).exists()) { // no row for a picture that is gone
				cursor.addRow(new Object[] {uri.getPath()});
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The uri's path is the absolute file path, because galleryImage builds uris as the
			// authority followed by that path.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri is reported as a JPEG, whatever it points at.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Each test starts by getting the server from AppEnv.
		server = AppEnv.setUp();
		prefs = AppPreferences.getInstance(MainApplication.getInstance());
		// Set before any screen is built, so network checks in the screens see a connection.
		prefs.saveBoolean("networkAvailable", true);
		// Routes content resolver calls for the media store authority to MediaProvider for the
		// rest of the test.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	private static void writeJpeg(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// A 16 by 16 blank bitmap compressed at quality 90 gives a small file that still decodes
		// as an image.
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** A small JPEG in the gallery; returns the uri the picker hands back. */
	private static Uri galleryImage(String name) throws Exception {
		File file = new File(MainApplication.getInstance().getCacheDir(), name);
		writeJpeg(file);
		return Uri.parse("content://" + MediaStore.AUTHORITY + file.getAbsolutePath());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForFinish(final Activity activity, String what) throws Exception {
		// Polls for up to 20 seconds, since saves and choices finish their screen only after
		// background work.
		AppEnv.waitUntil(what, 20000, () -> activity.isFinishing());
	}

	private static void chooseItem(int item) {
		// Taps an item in the newest alert dialog, which is the list the last tapped row opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Registers an account and shows the main tabs on the More tab. */
	private static ActivityController<MainTabActivity> moreTab(String nickname) throws Exception {
		StartTest.register(nickname, "secret1");
		// setup runs create, start and resume, so the tabs are live before the tab switch.
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = controller.get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("more");
		// The More tab's views are looked up only once its content exists, so the wait guards
		// every later findViewById.
		AppEnv.waitUntil("the more tab", 5000, () -> main.findViewById(R.id.personalInfoLayout) != null);
		return controller;
	}

	/** Edits one text field through the edit screen its row opens; checks the counter before and after typing. */
	private static void editField(MyProfileActivity profile, int row, String counter, String value,
			String newCounter) throws Exception {
		profile.findViewById(row).performClick();
		// The row only starts the editor; the test builds it from that intent, so the extras the
		// row put in reach it.
		Intent edit = shadowOf(profile).getNextStartedActivity();
		MyProfileEditActivity editor = Robolectric.buildActivity(MyProfileEditActivity.class, edit).setup().get();
		// The counter is characters typed over the limit: the nickname from moreTab has 4
		// characters, so it reads 4/20.
		assertEquals(counter, text(editor, R.id.wordcount));
		((EditText) editor.findViewById(R.id.edit_content)).setText(value);
		assertEquals(newCounter, text(editor, R.id.wordcount));
		editor.findViewById(R.id.save_btn).performClick();
		// The value is part of the message so a timeout names the field that did not save.
		waitForFinish(editor, "the change of " + value);
	}

	/** Walks the region screens from the row's first level, tapping the given positions; the last is a leaf. */
	private static void chooseRegion(MyProfileActivity profile, int row, int... positions) throws Exception {
		profile.findViewById(row).performClick();
		// The first level is started by the row; each later level is started by the level before
		// it.
		Intent next = shadowOf(profile).getNextStartedActivity();
		for (int position : positions) {
			// Each level screen is built from the intent of the previous tap, so the chosen parent
			// reaches the child.
			RegionSelectActivity select = Robolectric.buildActivity(RegionSelectActivity.class, next).setup().get();
			((ListView) select.findViewById(R.id.region_tree_listview)).performItemClick(null, position, position);
			next = shadowOf(select).getNextStartedActivity();
			// Every level finishes after a tap, the leaf when the choice is stored and the others
			// after opening the next level.
			waitForFinish(select, "the region choice");
		}
	}

	@Test
	public void myProfileIsStoredKeptAndShownToOthers() throws Exception {
		// A new account has only a nickname, so the profile counts as incomplete.
		ActivityController<MainTabActivity> controller = moreTab("资料测试");
		MainTabActivity main = controller.get();
		String me = prefs.getUserId();
		// Both markers show while the profile is incomplete; the end of the test checks they hide
		// once it is filled.
		assertEquals(View.VISIBLE, MainTabActivity.moreBadgeView.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.userStatusFlag).getVisibility());

		main.findViewById(R.id.personalInfoLayout).performClick();
		ActivityController<MyProfileActivity> profilePage = Robolectric.buildActivity(MyProfileActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		MyProfileActivity profile = profilePage.get();
		profile.findViewById(R.id.my_profile_gender).performClick();
		// Item 1 of the gender list is stored as gender 2 and shown as 女.
		chooseItem(1);
		AppEnv.waitUntil("the gender change", 20000, () -> prefs.getGender() == 2);
		assertEquals("女", text(profile, R.id.text_gender));
		profile.findViewById(R.id.my_profile_marriage).performClick();
		// Item 0 of the marriage list is stored as 1.
		chooseItem(0);
		AppEnv.waitUntil("the marriage change", 20000, () -> prefs.getMarriage() == 1);
		assertEquals("是", text(profile, R.id.text_marriage));
		// 新的昵称呀 has 5 characters, so the counter moves from 4/20 to 5/20.
		editField(profile, R.id.my_profile_nickname, "4/20", "新的昵称呀", "5/20");
		// The age field starts empty with a limit of 3; typing 28 gives 2/3.
		editField(profile, R.id.my_profile_age, "0/3", "28", "2/3");
		// The comma is one character, so 你好，世界 counts 5 of 100.
		editField(profile, R.id.my_sign_layout, "0/100", "你好，世界", "5/100");
		// Three taps walk province, city and district, shown later as 广东 广州 天河区.
		chooseRegion(profile, R.id.my_profile_home, 2, 0, 1);
		// Two taps reach a leaf here, shown later as 北京 东城区.
		chooseRegion(profile, R.id.my_addr_layout, 0, 0);

		profile.findViewById(R.id.my_profile_head).performClick();
		// Item 1 asks for the camera, item 0 below for the gallery.
		chooseItem(1);
		ShadowActivity.IntentForResult shot = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		profile = profilePage.recreate().get(); // the system may rebuild the screen while the camera is open
		// The camera writes to EXTRA_OUTPUT and returns no data, so the rebuilt screen must still
		// know that uri.
		shadowOf(profile).receiveResult(shot.intent, Activity.RESULT_OK, null);
		// The crop request must point at the photo uri kept across the rebuild.
		assertEquals(photo, shadowOf(profile).getNextStartedActivityForResult().intent.getData());
		profile.findViewById(R.id.my_profile_head).performClick();
		chooseItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The picked uri goes through MediaProvider, which answers with the path of the file
		// galleryImage wrote.
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryImage("a.jpg")));
		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The cropped picture is handed back as a bitmap in the data extra, which starts the
		// upload.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		// The avatar changes to a web address only after the server has accepted the upload.
		AppEnv.waitUntil("the avatar upload", 20000, () -> prefs.getAvatar().startsWith("http"));

		String[] shown = {"新的昵称呀", "女", "28", "是", "广东 广州 天河区", "北京 东城区", "你好，世界"};
		int[] views = {R.id.text_nickname, R.id.text_gender, R.id.text_age, R.id.text_marriage, R.id.text_home,
				R.id.text_addr, R.id.text_sign};
		// A new profile screen with no intent shows what was stored, in the order of the shown
		// array.
		MyProfileActivity again = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		for (int i = 0; i < views.length; i++) {
			assertEquals(shown[i], text(again, views[i]));
		}
		// Resuming the tabs re-reads the now complete profile, which hides the badge and the
		// status flag.
		controller.pause().resume();
		assertEquals(View.INVISIBLE, MainTabActivity.moreBadgeView.getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.userStatusFlag).getVisibility());
		controller.pause().stop().destroy();

		// Read before the next register call, which signs in as another account.
		String avatar = prefs.getAvatar();
		StartTest.register("访客测试", "secret1");
		// The second account opens the first one's profile by its user id, so the values come from
		// the server.
		UserProfileActivity other = Robolectric.buildActivity(UserProfileActivity.class,
				new Intent().putExtra("username", me)).setup().get();
		AppEnv.waitUntil("the profile", 20000, () -> "新的昵称呀".equals(text(other, R.id.profile_nickname)));
		int[] otherViews = {R.id.profile_nickname, R.id.profile_gender_text, R.id.profile_age_text,
				R.id.profile_marriage_text, R.id.profile_home, R.id.profile_address, R.id.profile_signature};
		for (int i = 0; i < otherViews.length; i++) {
			assertEquals(shown[i], text(other, otherViews[i]));
		}
		// The visitor sees the very avatar address the upload stored.
		assertEquals(avatar, other.avatarUrl);
	}

	@Test
	public void findTabAsksForTheProfileFirst() throws Exception {
		ActivityController<MainTabActivity> controller = moreTab("完善测试");
		MainTabActivity main = controller.get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("find");
		AppEnv.waitUntil("the find tab", 5000, () -> main.findViewById(R.id.find_user_button) != null);
		// The profile of this new account is incomplete, so the search is refused.
		main.findViewById(R.id.find_user_button).performClick();
		assertEquals("请先完善资料~~~", ShadowToast.getTextOfLatestToast());
		// Instead of searching, the button sends the user to the profile screen.
		assertEquals(MyProfileActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop().destroy();
	}

	/** A message from a friend arrives while the app is in the background, then the notice task runs. */
	private static void receiveAndNotify() {
		// Stored as if it came in over the connection, so the notice task finds it.
		IncomingMessageStore.storeMessage(new ChatMessage("u_friend", "朋友", "你好"));
		MainApplication.getInstance().hasNewMessages = true;
		// run is called directly, so the notice is posted before the next line.
		new MessageNotifyTask().run();
	}

	/** Plays the received voice message in the chat with "friend"; returns the volume stream the playback used. */
	private static int playVoice() throws Exception {
		// -1 marks that no audio has been written yet; the listener overwrites it with the stream
		// of the playing track.
		final int[] stream = {-1};
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
			// Robolectric hands the listener the AudioTrack itself
			stream[0] = ((AudioTrack) (Object) track).getAudioAttributes().getVolumeControlStream();
		};
		ShadowAudioTrack.addAudioDataListener(listener);
		ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class,
				new Intent().putExtra("username", "friend").putExtra("nickname", "朋友")).setup().get();
		// The last item is the voice message the test saved just before.
		View item = chat.chatAdapter.getView(chat.chatAdapter.getCount() - 1, null, null);
		item.findViewById(R.id.chatting_content_layout).performClick();
		// Playback decodes on another thread, so the test waits for the first audio write.
		AppEnv.waitUntil("the voice playback", 10000, () -> stream[0] != -1);
		// Removed so a later call does not record into an old array.
		ShadowAudioTrack.removeAudioDataListener(listener);
		return stream[0];
	}

	@Test
	public void messageSettingsPersistAndDriveNoticeAndVoice() throws Exception {
		ActivityController<MainTabActivity> controller = moreTab("设置测试");
		controller.get().findViewById(R.id.msgSettingLayout).performClick();
		Intent open = shadowOf(controller.get()).getNextStartedActivity();
		controller.pause().stop().destroy();
		XmppManager.getInstance().login(prefs.getUserId(), "secret1"); // the account online, the app in the background
		MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class, open).setup().get();
		int[] rows = {R.id.msg_settings_sound, R.id.msg_settings_vibrate, R.id.msg_settings_light,
				R.id.msg_settings_preview};
		int[] boxes = {R.id.msg_settings_sound_checkbox, R.id.msg_settings_vibrate_checkbox,
				R.id.msg_settings_light_checkbox, R.id.msg_settings_preview_checkbox};
		// All four settings start on, and each row tap turns its setting off.
		for (int i = 0; i < rows.length; i++) {
			assertTrue(((CheckBox) settings.findViewById(boxes[i])).isChecked());
			settings.findViewById(rows[i]).performClick();
		}
		// A new screen reads the stored values, so the unchecked boxes prove the taps were saved.
		settings = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
		for (int box : boxes) {
			assertFalse(((CheckBox) settings.findViewById(box)).isChecked());
		}

		// The voice message plays from a local file; 3200 zero bytes give playback something to
		// write.
		File pcm = new File(MainApplication.getInstance().getCacheDir(), "voice.pcm");
		FileOutputStream out = new FileOutputStream(pcm);
		out.write(new byte[3200]);
		out.close();
		ChatRepository.saveChatMessage(new ChatMsg(null, "v1", prefs.getUserId(), "friend", (short) 3, "", "",
				pcm.getAbsolutePath(), (short) 1, (short) 2, (short) 1, 0, (short) 1, 2, 0d, 0d, 0f, new Date()));
		// With every setting off, voice plays on the music stream.
		assertEquals(AudioManager.STREAM_MUSIC, playVoice());
		NotificationManager notices = (NotificationManager) MainApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// With every setting off, no notification is posted at all.
		receiveAndNotify();
		assertEquals(0, shadowOf(notices).size());

		// The old screen still works after a new one was built; its taps update the same stored
		// settings.
		settings.findViewById(R.id.msg_settings_sound).performClick();
		receiveAndNotify();
		int soundAndVibrate = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		// With sound on alone, a notification is posted but it has neither the default sound nor
		// the default vibrate flag.
		assertEquals(0, shadowOf(notices).getNotification(R.string.app_name).defaults & soundAndVibrate);
		// These three taps turn the remaining settings back on, so all four are on for the next
		// notice.
		settings.findViewById(R.id.msg_settings_vibrate).performClick();
		settings.findViewById(R.id.msg_settings_light).performClick();
		settings.findViewById(R.id.msg_settings_preview).performClick();
		receiveAndNotify();
		// The notification is posted under the id R.string.app_name and now carries both default
		// flags.
		assertEquals(soundAndVibrate, shadowOf(notices).getNotification(R.string.app_name).defaults & soundAndVibrate);
		// With all settings back on, voice plays on the voice-call stream.
		assertEquals(AudioManager.STREAM_VOICE_CALL, playVoice());
	}

	@Test
	public void chatBackgroundFromGalleryCameraOrDefault() throws Exception {
		new File(MainApplication.getInstance().storageDirs.getImagePath()).mkdirs(); // as the main tabs do on start
		ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class,
				new Intent().putExtra("username", "friend").putExtra("nickname", "朋友")).setup().get();
		// No background is set until one is chosen.
		assertNull(chat.rootLayout.getBackground());
		MucChattingActivity muc = Robolectric.buildActivity(MucChattingActivity.class,
				new Intent().putExtra("mucid", "100001").putExtra("name", "群")).setup().get();
		MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
		settings.findViewById(R.id.msg_settings_bg).performClick();
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(MsgBgSettingActivity.class.getName(), open.getComponent().getClassName());
		MsgBgSettingActivity bg = Robolectric.buildActivity(MsgBgSettingActivity.class, open).setup().get();
		CheckBox useDefault = (CheckBox) bg.findViewById(R.id.msg_bg_settings_checkbox);
		assertTrue(useDefault.isChecked());

		// The gallery row asks for any content and the result carries the picked uri.
		bg.findViewById(R.id.msg_bg_setting_gallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(bg).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri picked = galleryImage("bg.jpg");
		// The uri resolves through MediaProvider to the file galleryImage wrote.
		shadowOf(bg).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("设置成功~~~", ShadowToast.getTextOfLatestToast());
		assertFalse(useDefault.isChecked());
		// The stored path is the file path, not the content uri.
		assertEquals(picked.getPath(), prefs.getChatBgPath());
		// Chats already open pick up the new background, the single chat on its root layout and
		// the group chat on its list.
		AppEnv.waitUntil("the open chats to show it", 5000, () -> chat.rootLayout.getBackground() instanceof BitmapDrawable
				&& muc.chatList.getBackground() instanceof BitmapDrawable);

		bg.findViewById(R.id.msg_bg_setting_camera).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(bg).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The camera is expected to write to the file named in EXTRA_OUTPUT.
		File photo = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Writes the photo where the camera would, because the result brings no data and the
		// screen reads that file.
		writeJpeg(photo);
		shadowOf(bg).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertEquals(photo.getAbsolutePath(), prefs.getChatBgPath());

		// Choosing the default clears the stored path and checks the box again.
		bg.findViewById(R.id.msg_bg_setting_default).performClick();
		assertTrue(useDefault.isChecked());
		assertEquals("", prefs.getChatBgPath());
		AppEnv.waitUntil("the open chats to drop it", 5000, () -> chat.rootLayout.getBackground() == null
				&& muc.chatList.getBackground() == null);
	}

	@Test
	public void imageResultsWithoutAPictureChangeNothing() throws Exception {
		new File(MainApplication.getInstance().storageDirs.getImagePath()).mkdirs(); // as the main tabs do on start
		// No file exists at this path, so MediaProvider returns no row and no picture can be
		// found.
		Intent gone = new Intent().setData(Uri.parse("content://" + MediaStore.AUTHORITY + "/gone.jpg"));
		Activity[] senders = {
				Robolectric.buildActivity(ChattingActivity.class, new Intent().putExtra("username", "friend")).setup().get(),
				Robolectric.buildActivity(MucChattingActivity.class, new Intent().putExtra("mucid", "100001")).setup().get(),
				Robolectric.buildActivity(MsgBgSettingActivity.class).setup().get()};
		// Each screen gets the result under request code 100 and must say no picture was chosen.
		for (Activity screen : senders) {
			shadowOf(screen).callOnActivityResult(100, Activity.RESULT_OK, gone);
			assertEquals("未选择图片~~~", ShadowToast.getTextOfLatestToast());
			// Clearing the toast makes each screen show its own.
			ShadowToast.reset();
		}
		UserTrendEditActivity trend = Robolectric.buildActivity(UserTrendEditActivity.class).setup().get();
		// The trend editor uses request code 0 and keeps no photo path for a missing picture.
		shadowOf(trend).callOnActivityResult(0, Activity.RESULT_OK, gone);
		assertNull(trend.photoPath);
		// The profile and group screens take a picked avatar under request code 1 and a crop under
		// code 3.
		Activity[] avatars = {Robolectric.buildActivity(MyProfileActivity.class).setup().get(),
				Robolectric.buildActivity(MucProfileActivity.class, new Intent().putExtra("mucid", "100001")).setup().get()};
		for (Activity screen : avatars) {
			// The picked uri is cropped without checking that a file exists behind it.
			shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, gone);
			assertEquals(gone.getData(), shadowOf(screen).getNextStartedActivity().getData()); // crops what was picked
			// a crop app that hands back no picture
			shadowOf(screen).callOnActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("crop", "true"));
			// No dialog is shown when the crop result carries no bitmap.
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void recommendSendsTheTextAndRefusesAnEmptyOne() throws Exception {
		StartTest.register("推荐测试", "secret1");
		InvitePagerActivity invite = Robolectric.buildActivity(InvitePagerActivity.class).setup().get();
		invite.findViewById(R.id.morebtn).performClick();
		RecommendEditActivity edit = Robolectric.buildActivity(RecommendEditActivity.class,
				shadowOf(invite).getNextStartedActivity()).setup().get();
		// Dialogs are counted first, so an empty submit can be shown to open none.
		int dialogs = ShadowDialog.getShownDialogs().size();
		edit.findViewById(R.id.common_header_right_btn).performClick();
		assertEquals("必须输入~~~", ShadowToast.getTextOfLatestToast());
		// The empty submit opens no dialog and sends nothing.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		((EditText) edit.findViewById(R.id.et_sendmessage)).setText("这个应用很好用");
		// The title doubles as a counter: 这个应用很好用 has 7 characters of 100.
		assertEquals("7/100", text(edit, R.id.common_header_title_txt));
		edit.findViewById(R.id.common_header_right_btn).performClick();
		waitForFinish(edit, "the recommendation");
		assertEquals("提交成功~~~", ShadowToast.getTextOfLatestToast());
		// The newest recommendation the server received is checked against the account and the
		// text.
		Map<String, String> stored = server.recommends().get(server.recommends().size() - 1);
		assertEquals(prefs.getUserId(), stored.get("userid"));
		assertEquals("这个应用很好用", stored.get("content"));
	}

	@Test
	public void checkUpdateOffersANewerVersionOnly() throws Exception {
		ActivityController<MainTabActivity> controller = moreTab("更新测试");
		MainTabActivity main = controller.get();
		main.findViewById(R.id.checkUpdateLayout).performClick();
		AppEnv.waitUntil("the same version", 20000, () -> "当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));

		// Versions are compared by the code the package manager reports for the installed app.
		int installed = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionCode;
		server.setVersion(installed + 1);
		// The server's version is restored even when an assertion below fails.
		try {
			main.findViewById(R.id.checkUpdateLayout).performClick();
			// ProgressDialog is an AlertDialog, so the wait passes only once the progress shown
			// during the check gives way to the confirm dialog.
			AppEnv.waitUntil("the update dialog", 20000,
					() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.update_confirm_message), shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} finally {
			// Later checks against this server see the installed version again.
			server.setVersion(installed);
		}
		AppEnv.waitUntil("the download", 5000, () -> "开始下载新版本...".equals(ShadowToast.getTextOfLatestToast()));
		DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		// Confirming queues exactly one download.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		Cursor queued = downloads.query(new DownloadManager.Query());
		assertTrue(queued.moveToFirst());
		// The queued address is the server's base URL with /static/xy.apk appended.
		assertEquals(server.baseUrl() + "/static/xy.apk",
				queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
		controller.pause().stop().destroy();
	}
}
