package cn.pelvora.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.dao.core.ChatSession;
import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.xy.fragment.ContactFragment;
import cn.pelvora.xy.fragment.MessageFragment;
import cn.pelvora.xy.task.MucReconnectTask;
import cn.pelvora.xy.task.UnsentChatResendTask;
import cn.pelvora.xy.task.XmppPingTask;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.util.ZipUtils;
import cn.pelvora.xy.xmpp.XmppManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * One-to-one chat and the message list, between the app's account and a peer that is a plain Smack connection (the
 * other phone), both registered through the app's register screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	private static final String PASSWORD = "secret1";
	private AppPreferences prefs;
	private String peerId;
	private String myId;
	private Peer peer;
	private ActivityController<MainTabActivity> main;
	private TabHost tabs;

	/** The other phone: a Smack 3.2.1 connection logged in as the peer, collecting the messages it receives. */
	static final class Peer {
		final XMPPConnection connection;
		final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();

		Peer(String userId) throws Exception {
			// Connects straight to the same local server on the client port, without TLS and
			// without reconnecting.
			ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, XmppManager.domain);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setReconnectionAllowed(false);
			connection = new XMPPConnection(config);
			connection.connect();
			// The listener is added before login so messages the server delivers right at login
			// are not missed.
			connection.addPacketListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					// The PacketTypeFilter passes only Message packets, so this cast holds.
					received.add((Message) packet);
				}
			}, new PacketTypeFilter(Message.class));
			connection.login(userId, PASSWORD, "peer");
		}

		Message next() throws Exception {
			Message m = null;
			long end = System.currentTimeMillis() + 15000;
			while (m == null && System.currentTimeMillis() < end) {
				// An always-true condition runs the main looper once, so the app's main thread
				// keeps working while the peer waits; polling lasts up to 15 s in total.
				AppEnv.waitUntil("idle", 1000, () -> true);
				m = received.poll(200, TimeUnit.MILLISECONDS);
			}
			assertNotNull("the peer received no message", m);
			return m;
		}

		void send(String to, String body, Object... props) {
			Message m = new Message(XmppManager.buildUserJid(to), Message.Type.chat);
			m.setBody(body);
			// props are key/value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < props.length; i += 2) {
				m.setProperty((String) props[i], props[i + 1]);
			}
			connection.sendPacket(m);
		}

		void close() {
			connection.disconnect();
		}
	}

	@Before
	public void setUp() throws Exception {
		AppEnv.setUp();
		prefs = AppPreferences.getInstance(MainApplication.getInstance());
		prefs.saveBoolean("networkAvailable", true);
		// The peer registers first and its id is read before the second registration replaces the
		// stored user id. The logout lets "本人" register and stay logged in as the app's account.
		StartTest.register("对方", PASSWORD);
		peerId = prefs.getUserId();
		XmppManager.getInstance().logout();
		Intent landing = StartTest.register("本人", PASSWORD);
		myId = prefs.getUserId();
		main = Robolectric.buildActivity(MainTabActivity.class, landing).setup();
		tabs = (TabHost) main.get().findViewById(android.R.id.tabhost);
		AppEnv.waitUntil("the welcome message", 10000, () -> session("xiangyu") != null);
		AppEnv.waitUntil("the XMPP login", 20000,
				() -> XmppManager.getInstance().getState() == XmppManager.STATE_LOGGED_IN);
		// The peer connects only after the app is logged in, so its messages find the app online.
		peer = new Peer(peerId);
	}

	@After
	public void tearDown() {
		if (peer != null) {
			peer.close();
		}
		// Logging out every time keeps the next test from starting with this test's XMPP session.
		XmppManager.getInstance().logout();
	}

	/** Adds the peer as a friend from its profile screen. */
	private void addPeerAsFriend() throws Exception {
		Intent intent = new Intent().putExtra("username", peerId);
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
		AppEnv.waitUntil("the peer's profile", 20000, () -> "对方".equals(profile.nickname));
		profile.findViewById(R.id.profile_first_button).performClick();
		AppEnv.waitUntil("the friend to be added", 20000, () -> ChatRepository.getFriendInfo(peerId) != null);
	}

	private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The list row at position (as the adapter makes it). */
	private static View row(ListView list, int position) {
		// A null convertView makes a new row from the adapter's current data, independent of what
		// the list has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/** The message list's row of the session with that nickname. */
	private static View sessionRow(ListView sessions, String nickname) {
		// Position 0 is the search header, so the search starts at 1.
		for (int i = 1; i < sessions.getAdapter().getCount(); i++) {
			View row = row(sessions, i);
			if (nickname.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no session " + nickname);
	}


	/** Opens the chat with the peer as the contact list's menu does. */
	private ChattingActivity openChat() {
		Intent intent = new Intent("android.intent.action.VIEW").putExtra("username", peerId)
				.putExtra("avatar", "").putExtra("nickname", "对方");
		return start(ChattingActivity.class, intent);
	}

	/** The chat's view of its message at index (as its adapter makes it). */
	private static View messageRow(ChattingActivity chat, int index) {
		return chat.chatAdapter.getView(index, null, chat.chatList);
	}

	private static ChatMsg lastMessage(ChattingActivity chat) {
		int count = chat.chatAdapter.getCount();
		return count == 0 ? null : (ChatMsg) chat.chatAdapter.getItem(count - 1);
	}

	private MessageFragment showMessageTab() throws Exception {
		tabs.setCurrentTabByTag("message");
		// An always-true wait is one looper pass, which lets the tab's fragment transaction
		// finish.
		AppEnv.waitUntil("the message tab", 5000, () -> true);
		return (MessageFragment) main.get().getSupportFragmentManager().findFragmentByTag("message");
	}

	/** Uploads a file as the other phone's app does; returns its URL on the stand-in. */
	private String uploadAsPeer(File file, boolean image) throws Exception {
		ArrayList<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("name", "userid");
		param.put("value", peerId);
		params.add(param);
		String result = image ? UserApi.uploadChatImage(params, file) : UserApi.uploadChatFile(params, file);
		return new JSONObject(result).getString("file");
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static ChatSession session(String username) {
		// Type 1 is the type one-to-one sessions are looked up with; the group uses 3 and the
		// friend assistant 2 below.
		return ChatRepository.getChatSession(username, (short) 1);
	}

	@Test
	public void sendTextWithEmojiFromTheContactList() throws Exception {
		addPeerAsFriend();
		tabs.setCurrentTabByTag("contact");
		AppEnv.waitUntil("the contact tab", 5000, () -> true);
		ContactFragment contacts = (ContactFragment) main.get().getSupportFragmentManager().findFragmentByTag("contact");
		ListView list = (ListView) contacts.getView().findViewById(R.id.list);
		// Two rows: the search header and the peer.
		assertEquals(2, list.getAdapter().getCount()); // the search header and the peer
		row(list, 1).findViewById(R.id.wrapper).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 进入聊天
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), open.getComponent().getClassName());
		ChattingActivity chat = start(ChattingActivity.class, open);
		assertEquals("对方", ((TextView) chat.findViewById(R.id.title)).getText().toString());

		// the tool panel's 表情 item, then the first face of the first page
		chat.findViewById(R.id.open_panel).performClick();
		GridView tools = (GridView) chat.findViewById(R.id.expression_tab);
		tools.performItemClick(tools.getAdapter().getView(0, null, tools), 0, 0);
		ViewPager pager = (ViewPager) chat.findViewById(R.id.expression_pager);
		AppEnv.waitUntil("the faces", 5000, () -> pager.findViewById(R.id.expression_gridview_layout_gridview) != null);
		GridView faces = (GridView) pager.findViewById(R.id.expression_gridview_layout_gridview);
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		EditText input = (EditText) chat.findViewById(R.id.input);
		input.append("你好");
		// The first face is inserted as the text "[a1]" before the typed text.
		assertEquals("[a1]你好", input.getText().toString());
		chat.findViewById(R.id.send).performClick();

		Message got = peer.next();
		assertEquals("[a1]你好", got.getBody());
		assertEquals("text", got.getProperty("type"));
		// Status 1 is what the list waits for before showing the message as sent.
		AppEnv.waitUntil("the message to show as sent", 10000, () -> {
			ChatMsg sent = (ChatMsg) chat.chatAdapter.getItem(0);
			return sent.getStatus() == 1;
		});
		assertEquals("", input.getText().toString());
		View sentRow = chat.chatAdapter.getView(0, null, chat.chatList);
		assertEquals(View.GONE, sentRow.findViewById(R.id.pb_sending).getVisibility());
		assertEquals(View.GONE, sentRow.findViewById(R.id.msg_status).getVisibility());

		// the message list shows the session with its last message
		tabs.setCurrentTabByTag("message");
		AppEnv.waitUntil("the message tab", 5000, () -> true);
		MessageFragment messages = (MessageFragment) main.get().getSupportFragmentManager().findFragmentByTag("message");
		ListView sessions = (ListView) messages.getView().findViewById(R.id.list);
		View sessionRow = sessionRow(sessions, "对方");
		assertEquals("对方", ((TextView) sessionRow.findViewById(R.id.title)).getText().toString());
		assertEquals("[a1]你好", ((TextView) sessionRow.findViewById(R.id.subTitle)).getText().toString());
		// The message was written from this account, so the session shows no unread count.
		assertEquals(View.INVISIBLE, sessionRow.findViewById(R.id.unreadCount).getVisibility());
	}

	@Test
	public void receiveWhileClosedThenOpenFromTheMessageListAndReceiveWhileOpen() throws Exception {
		// Visiting the tab clears its badge. Switching away afterwards makes the coming message
		// count on the badge.
		showMessageTab(); // the user has seen the list: the tab's badge is cleared
		tabs.setCurrentTabByTag("contact");
		AppEnv.waitUntil("the contact tab", 5000, () -> true);
		TextView badge = (TextView) main.get().findViewById(R.id.tab_message_unread_count);
		// the chat with another contact is open: the peer's message stays unread
		start(ChattingActivity.class, new Intent().putExtra("username", "xiangyu").putExtra("nickname", "乡遇"));
		peer.send(myId, "在吗？[a2]", "type", "text");
		AppEnv.waitUntil("the message tab's badge", 15000, () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());

		MessageFragment messages = showMessageTab();
		assertEquals(View.INVISIBLE, badge.getVisibility());
		ListView sessions = (ListView) messages.getView().findViewById(R.id.list);
		View row = sessionRow(sessions, "对方");
		assertEquals("在吗？[a2]", ((TextView) row.findViewById(R.id.subTitle)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.unreadCount).getVisibility());
		assertEquals("1", ((TextView) row.findViewById(R.id.unreadCount)).getText().toString());

		// The position of the last row titled "对方", passed with that row to the click.
		int position = -1;
		for (int i = 1; i < sessions.getAdapter().getCount(); i++) {
			if ("对方".equals(((TextView) row(sessions, i).findViewById(R.id.title)).getText().toString())) {
				position = i;
			}
		}
		sessions.performItemClick(row, position, position);
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), open.getComponent().getClassName());
		ChattingActivity chat = start(ChattingActivity.class, open);
		AppEnv.waitUntil("the list to reload", 5000, () -> true);
		assertEquals(1, chat.chatAdapter.getCount());
		assertEquals("在吗？[a2]", lastMessage(chat).getMsg());
		// Opening the chat resets the session's unread count to 0.
		assertEquals(0, session(peerId).getUnreadCount().intValue());
		assertEquals(View.INVISIBLE, sessionRow(sessions, "对方").findViewById(R.id.unreadCount).getVisibility());

		peer.send(myId, "还在吗？", "type", "text");
		AppEnv.waitUntil("the message to appear", 15000, () -> chat.chatAdapter.getCount() == 2);
		assertEquals("还在吗？", lastMessage(chat).getMsg());
		// Flag 2 marks a message received from the peer.
		assertEquals(2, lastMessage(chat).getFlag().intValue());
		assertEquals(0, session(peerId).getUnreadCount().intValue());
	}

	/** A microphone that gives 8 kHz 16-bit silence in real time. */
	static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
		@Override
		public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
			try {
				// 8 kHz of 16-bit samples is 16000 bytes/s, i.e. 16 bytes per ms; a 3200-byte read
				// takes 200 ms. Every read is always filled.
				Thread.sleep(Math.max(1, sizeInBytes / 16));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return sizeInBytes;
		}
	}

	/** The players that MediaPlayer.create makes from now on. */
	static List<ShadowMediaPlayer> sounds() {
		List<ShadowMediaPlayer> sounds = new CopyOnWriteArrayList<ShadowMediaPlayer>();
		// The create listener replaces any earlier one, so the list holds only players made after
		// this call.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		return sounds;
	}

	/** The app's sound rawId, once started, plays its 200 ms to the end and is released then. */
	static void assertPlaysOut(List<ShadowMediaPlayer> sounds, int rawId) throws Exception {
		// STARTED or END both count, since a 200 ms sound may already have finished when this is
		// checked.
		AppEnv.waitUntil("the sound", 10000, () -> sounds.stream().anyMatch(s -> s.getSourceResId() == rawId
				&& (s.getState() == ShadowMediaPlayer.State.STARTED || s.getState() == ShadowMediaPlayer.State.END)));
		// Advancing the main looper by 1 s is well past the 200 ms duration, so playback reaches
		// its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowMediaPlayer sound = sounds.stream().filter(s -> s.getSourceResId() == rawId).findFirst().get();
		assertEquals(200, sound.getCurrentPositionRaw());
		assertEquals(ShadowMediaPlayer.State.END, sound.getState());
	}

	@Test
	public void holdToTalkSendsAVoiceMessageAndAReceivedOnePlays() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowAudioRecord.setSource(new Microphone());
		// Every source gets a 200 ms duration; assertPlaysOut checks the sound's position against
		// that value.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0)); // the app's sounds
		ChattingActivity chat = openChat();
		chat.findViewById(R.id.mode).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.record_input).getVisibility());
		View talk = chat.findViewById(R.id.fab);
		// obtain(downTime, eventTime, action, x, y, metaState); the position does not matter to
		// the hold-to-talk button.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(chat.recordingDialog.isShowing());
		long pressed = System.currentTimeMillis();
		// About 1.6 s of wall time is held, so the sent "second" may round to anything from 1 to
		// 3.
		AppEnv.waitUntil("a second of talk", 5000, () -> System.currentTimeMillis() - pressed > 1600);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(!chat.recordingDialog.isShowing());

		Message got = peer.next();
		assertEquals("[语音]", got.getBody());
		assertEquals("voice", got.getProperty("type"));
		Integer second = (Integer) got.getProperty("second");
		assertTrue(String.valueOf(second), second >= 1 && second <= 3);
		ChatMsg sent = lastMessage(chat);
		assertEquals(3, sent.getType().intValue());
		// The upload is a zip of one entry named after the local recording, holding the whole
		// recording.
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(fetch((String) got.getProperty("resurl"))))) {
			ZipEntry entry = zip.getNextEntry();
			assertEquals(new File(sent.getLocaluri()).getName(), entry.getName());
			byte[] recorded = zip.readAllBytes();
			// More than 8000 bytes is more than half a second at 16000 bytes/s.
			assertTrue(recorded.length > 8000);
			assertEquals(new File(sent.getLocaluri()).length(), recorded.length);
		}

		// the other phone sends a voice message: a zipped recording it uploaded
		File pcm = new File(chat.getCacheDir(), "peer_voice.pcm");
		// 16000 bytes is one second at 8 kHz 16-bit, matching "second" 1. The i % 50 pattern makes
		// a byte-for-byte comparison meaningful.
		byte[] voice = new byte[16000];
		for (int i = 0; i < voice.length; i++) {
			voice[i] = (byte) (i % 50);
		}
		Files.write(pcm.toPath(), voice);
		File zipped = new File(chat.getCacheDir(), "peer_voice.pcm.zip");
		ZipUtils.zipFile(zipped.getPath(), pcm.getPath());
		File lost = new File(chat.getCacheDir(), "lost.pcm");
		// lost.pcm is never created; zipping a missing file must throw IOException.
		assertThrows(IOException.class, () -> ZipUtils.zipFile(lost.getPath() + ".zip", lost.getPath()));
		peer.send(myId, "[语音]", "type", "voice", "resurl", uploadAsPeer(zipped, false), "second", 1);
		AppEnv.waitUntil("the voice message to be downloaded", 15000, () -> {
			ChatMsg m = lastMessage(chat);
			// downstatus is checked for null first, since it may be unset before the download
			// starts.
			return m.getFlag() == 2 && m.getDownstatus() != null && m.getDownstatus() == 1;
		});
		ChatMsg received = lastMessage(chat);
		assertArrayEquals(voice, Files.readAllBytes(new File(received.getLocaluri()).toPath()));
		View row = messageRow(chat, chat.chatAdapter.getCount() - 1);
		// The row shows the sent "second" value followed by a double quote.
		assertEquals("1\"", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());

		AtomicInteger played = new AtomicInteger();
		// Sums the bytes written to AudioTrack; equal to voice.length means the recording played
		// once, whole.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
		List<ShadowMediaPlayer> sounds = sounds();
		row.findViewById(R.id.chatting_content_layout).performClick();
		AppEnv.waitUntil("the voice to play", 10000, () -> played.get() >= voice.length);
		assertEquals(voice.length, played.get());
		assertPlaysOut(sounds, R.raw.message_receive); // the sound after a played voice
	}

	/** The device's media store, which answers the gallery's picture URI with the picture's file path. */
	public static final class MediaStoreProvider extends ContentProvider {
		/**
		 * Set by the test after the provider is built; every query answers with it.
		 */
		String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Whatever the URI, the answer is one row with the DATA column, so the app resolves
			// the picked URI to the file path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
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

	@Test
	public void sendAnImageFromTheGalleryAndViewAReceivedOne() throws Exception {
		ChattingActivity chat = openChat();
		chat.findViewById(R.id.open_panel).performClick();
		GridView tools = (GridView) chat.findViewById(R.id.expression_tab);
		tools.performItemClick(tools.getAdapter().getView(1, null, tools), 1, 1); // 图片
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 图库选择
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		// the gallery's answer: a picture of the media store
		File picture = new File(chat.getCacheDir(), "picture.jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Registered under authority "media", the authority of the URI handed back as the
		// gallery's result.
		Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get().path = picture.getPath();
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

		Message got = peer.next();
		assertEquals("[图片]", got.getBody());
		assertEquals("image", got.getProperty("type"));
		// The uploaded bytes must equal the JPEG file, so the picture is sent unchanged.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch((String) got.getProperty("resurl")));

		// a picture from the other phone
		String url = uploadAsPeer(picture, true);
		peer.send(myId, "[图片]", "type", "image", "resurl", url);
		AppEnv.waitUntil("the image message", 15000, () -> lastMessage(chat).getFlag() == 2);
		View row = messageRow(chat, chat.chatAdapter.getCount() - 1);
		ImageView thumbnail = (ImageView) row.findViewById(R.id.chatting_content_iv);
		// The thumbnail loads asynchronously, after the message row exists.
		AppEnv.waitUntil("the thumbnail", 15000, () -> thumbnail.getDrawable() != null);
		thumbnail.performClick();
		Intent view = shadowOf(chat).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(url, view.getStringExtra("imgurl"));
		ImageActivity viewer = start(ImageActivity.class, view);
		AppEnv.waitUntil("the image", 15000, () -> viewer.container.getVisibility() == View.INVISIBLE);
		assertNotNull(viewer.imageView.getDrawable());
		// a tap on the picture (PhotoView confirms a single tap once the double-tap time has passed) closes the viewer
		viewer.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		viewer.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// The idle second passes the double-tap time, so the tap is confirmed as single.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aMessageThatCouldNotBeSentShowsAsFailedAndIsSentAgain() throws Exception {
		ChattingActivity chat = openChat();
		int closedPort;
		// Port 0 asks for a free port; once the socket closes, nothing listens on it.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		prefs.saveInt("serverPort", closedPort); // the chat server cannot be reached
		// Logging out makes the send attempt connect again, this time to the closed port.
		XmppManager.getInstance().logout();
		((EditText) chat.findViewById(R.id.input)).setText("稍后再发");
		chat.findViewById(R.id.send).performClick();
		// Status 3 is the state the message shows as failed in.
		AppEnv.waitUntil("the failure", 15000, () -> lastMessage(chat) != null && lastMessage(chat).getStatus() == 3);
		View row = messageRow(chat, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.msg_status).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.pb_sending).getVisibility());

		// the server is back: the background service reconnects and sends what is unsent
		prefs.saveInt("serverPort", 5222);
		// The last reconnect time is reset to 0 so the ping task's reconnect is not put off.
		XmppManager.getInstance().setLastReconnectTime(0);
		new XmppPingTask().run();
		AppEnv.waitUntil("the reconnection", 15000, () -> XmppManager.getInstance().isOnline());
		// The resend runs only once the connection is online, or it would fail again.
		new UnsentChatResendTask().run();
		Message got = peer.next();
		assertEquals("稍后再发", got.getBody());
		AppEnv.waitUntil("the message to show as sent", 10000, () -> {
			ChatMsg m = (ChatMsg) ChatRepository.getChatMsgPage(peerId, 1).get(0);
			return m.getStatus() == 1;
		});
		// The adapter still holds the failed state; reloading from the database shows the new
		// status.
		chat.resetPage();
		chat.loadMessages();
		row = messageRow(chat, 0);
		assertEquals(View.GONE, row.findViewById(R.id.msg_status).getVisibility());
	}

	@Test
	public void earlierHistoryLoadsPageByPageAndMessagesCanBeCopiedAndDeleted() throws Exception {
		// While the app is logged out, the server keeps the peer's messages for the next login.
		XmppManager.getInstance().logout(); // the app is offline: the server keeps the messages
		long sentFrom = System.currentTimeMillis();
		for (int i = 1; i <= 20; i++) {
			peer.send(myId, "第" + i + "条", "type", "text");
		}
		// The 3 s timeout is just above the 2.5 s wait, giving the server time to store all 20
		// before login.
		AppEnv.waitUntil("the server to store them", 3000, () -> System.currentTimeMillis() - sentFrom > 2500);
		long loginAt = System.currentTimeMillis();
		XmppManager.getInstance().submitCallback(new MucReconnectTask());
		// 20 messages in pages of 15 leave 5 on page 2: 15 + 5 = 20.
		AppEnv.waitUntil("the offline messages", 20000, () -> ChatRepository.getChatMsgPage(peerId, 2).size() == 5);

		ChattingActivity chat = openChat();
		// The chat opens on the newest page only, messages 6 to 20.
		assertEquals(15, chat.chatAdapter.getCount());
		assertEquals("第6条", ((ChatMsg) chat.chatAdapter.getItem(0)).getMsg());
		assertEquals("第20条", lastMessage(chat).getMsg());
		assertTrue("stamped when sent", lastMessage(chat).getMsgtime().getTime() < loginAt);
		chat.chatList.setSelection(0);
		AppEnv.waitUntil("the list's top", 5000, () -> chat.chatList.getFirstVisiblePosition() == 0);
		// Calling the scroll listener with the list at its top loads the older page: 15 + 5 = 20
		// rows.
		chat.chatList.onScrollStateChanged(chat.chatList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(20, chat.chatAdapter.getCount());
		for (int i = 0; i < 20; i++) {
			assertEquals("第" + (i + 1) + "条", ((ChatMsg) chat.chatAdapter.getItem(i)).getMsg());
		}

		messageRow(chat, 2).findViewById(R.id.tv_chatcontent).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 复制消息
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("第3条", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		messageRow(chat, 2).findViewById(R.id.tv_chatcontent).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 删除消息
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppEnv.waitUntil("the deletion", 5000, () -> chat.chatAdapter.getCount() == 19);
		assertEquals("第4条", ((ChatMsg) chat.chatAdapter.getItem(2)).getMsg());
		// Page 2 held messages 1 to 5; deleting message 3 leaves 4 there.
		assertEquals(4, ChatRepository.getChatMsgPage(peerId, 2).size());
	}

	/**
	 * Makes a one-to-one session (the peer writes), a group session (the app creates a group from the find tab and
	 * writes in it) and the friend assistant's session (the peer likes a trend), in that order; returns the message
	 * list.
	 */
	private ListView threeSessions() throws Exception {
		peer.send(myId, "一对一", "type", "text");
		AppEnv.waitUntil("the one-to-one session", 15000, () -> session(peerId) != null);

		tabs.setCurrentTabByTag("find");
		AppEnv.waitUntil("the find tab", 5000, () -> true);
		main.get().findViewById(R.id.create_muc_button).performClick();
		CreateMucActivity create = start(CreateMucActivity.class, shadowOf(main.get()).getNextStartedActivity());
		((EditText) create.findViewById(R.id.edit_name)).setText("聊天群");
		create.findViewById(R.id.create_button).performClick();
		// The room counts as ready only once its status is 1.
		AppEnv.waitUntil("the group", 20000, () -> ChatRepository.listUserMucRooms().size() == 1
				&& ((UserMucRoom) ChatRepository.listUserMucRooms().get(0)).getStatus() == 1);
		String mucid = ((UserMucRoom) ChatRepository.listUserMucRooms().get(0)).getMucid();
		MucChattingActivity group = start(MucChattingActivity.class,
				new Intent().putExtra("mucid", mucid).putExtra("name", "聊天群"));
		((EditText) group.findViewById(R.id.input)).setText("群消息");
		group.findViewById(R.id.send).performClick();
		AppEnv.waitUntil("the group session", 15000, () -> ChatRepository.getChatSession(mucid, (short) 3) != null);

		// This event message goes to the friend assistant's session, not to a chat with the peer.
		peer.send(myId, "对方赞了你的动态！", "type", "event", "eventType", "userAction", "actionType", "fav",
				"trendId", "5", "nickname", "对方", "avatar", "");
		AppEnv.waitUntil("the friend assistant's session", 15000,
				() -> ChatRepository.getChatSession("haoyoumishu", (short) 2) != null);
		MessageFragment messages = showMessageTab();
		ListView list = (ListView) messages.getView().findViewById(R.id.list);
		// Five rows: the search header, the session with "xiangyu" made at setUp, and the three
		// made here.
		AppEnv.waitUntil("the list", 5000, () -> list.getAdapter().getCount() == 5);
		return list;
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
	}

	/** Long-presses a session and picks an item of its menu; returns the menu. */
	private static AlertDialog sessionMenu(ListView list, String nickname, int item) {
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			if (nickname.equals(title(list, i))) {
				// The listener is called directly with a freshly made row, without laying out the
				// list.
				list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, i);
				AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
				shadowOf(menu).clickOnItem(item);
				return menu;
			}
		}
		throw new AssertionError("no session " + nickname);
	}

	private static void confirm() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppEnv.waitUntil("the confirmation", 5000, () -> true);
	}

	@Test
	public void theMessageListOrdersFiltersAndPinsSessions() throws Exception {
		ListView list = threeSessions();
		// The newest session comes first, the reverse of the order they were made in.
		assertEquals("好友秘书", title(list, 1));
		assertEquals("聊天群", title(list, 2));
		assertEquals("对方", title(list, 3));
		assertEquals("对方赞了你的动态！", ((TextView) row(list, 1).findViewById(R.id.subTitle)).getText().toString());
		assertEquals("我:群消息", ((TextView) row(list, 2).findViewById(R.id.subTitle)).getText().toString());
		assertEquals("一对一", ((TextView) row(list, 3).findViewById(R.id.subTitle)).getText().toString());
		for (int i = 1; i <= 3; i++) {
			assertTrue(((TextView) row(list, i).findViewById(R.id.tv_time)).getText().length() > 0);
		}

		EditText search = (EditText) list.findViewById(R.id.search_edit);
		search.setText("对方");
		// The search filters by nickname: the header plus the one match.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("对方", title(list, 1));
		search.setText("");
		assertEquals(5, list.getAdapter().getCount());

		AlertDialog menu = sessionMenu(list, "对方", 0); // 置顶聊天
		assertEquals("与对方对话", shadowOf(menu).getTitle().toString());
		assertEquals("置顶聊天", shadowOf(menu).getItems()[0].toString());
		assertEquals("对方", title(list, 1));
		// Pinning sets sortnum to 1000.
		assertEquals(1000, session(peerId).getSortnum().intValue());
		// The later pin goes above the earlier one.
		assertEquals("置顶聊天", shadowOf(sessionMenu(list, "聊天群", 0)).getItems()[0].toString());
		assertEquals("聊天群", title(list, 1));
		assertEquals("对方", title(list, 2));
		// Unpinned, "对方" falls back to time order, below the friend assistant.
		assertEquals("取消置顶", shadowOf(sessionMenu(list, "对方", 0)).getItems()[0].toString());
		assertEquals("聊天群", title(list, 1));
		assertEquals("好友秘书", title(list, 2));
	}

	@Test
	public void sessionsCanBeClearedAndDeleted() throws Exception {
		ListView list = threeSessions();
		String mucid = ((UserMucRoom) ChatRepository.listUserMucRooms().get(0)).getMucid();

		sessionMenu(list, "对方", 1); // 清空聊天
		confirm();
		assertEquals(0, ChatRepository.getChatMsgPage(peerId, 1).size());
		assertEquals("", session(peerId).getLastMsg());
		sessionMenu(list, "聊天群", 1); // 清空群组聊天
		confirm();
		assertEquals(0, ChatRepository.getGroupChatMsgPage(mucid, 1).size());
		// The friend assistant's menu puts clearing at item 0 and deleting at 1; the others use
		// items 1 and 2.
		sessionMenu(list, "好友秘书", 0); // 清空记录
		confirm();
		assertEquals(0, ChatRepository.listUserActionInfos().size());
		for (int i = 1; i <= 3; i++) {
			assertEquals("", ((TextView) row(list, i).findViewById(R.id.subTitle)).getText().toString());
		}

		sessionMenu(list, "对方", 2); // 删除会话
		confirm();
		sessionMenu(list, "聊天群", 2); // 删除群组会话
		confirm();
		sessionMenu(list, "好友秘书", 1); // 删除会话
		confirm();
		// What remains is the search header and the session with "xiangyu" made at setUp.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(null, session(peerId));
		assertEquals(null, ChatRepository.getChatSession(mucid, (short) 3));
		assertEquals(null, ChatRepository.getChatSession("haoyoumishu", (short) 2));
	}
}
