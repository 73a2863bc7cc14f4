/*
 * Drives trend features through the app's screens and UserApi against the backend, with several
 * accounts taking turns on the one app. Accounts are made with register, which first drops the
 * current main screen and XMPP session, or are entered with logIn. The main field holds at most
 * one live MainTabActivity; closeMain destroys it and tearDown also logs out. call wraps a UserApi
 * method so setup such as publishing or liking can skip the screens. xmppWorkDone runs before each
 * account switch, so notices the screens queued go out from the account that made them.
 */
package cn.pelvora.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import cn.pelvora.xy.dao.core.UserActionInfo;
import cn.pelvora.xy.model.Comment;
import cn.pelvora.xy.model.FeedItem;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.view.SimpleCommentView;
import cn.pelvora.xy.view.XListView;
import cn.pelvora.xy.xmpp.XmppManager;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.lang.ref.Reference;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Trends: publishing, the trends tab, likes, comments and replies with their notices in the friend assistant, the
 * detail and comments screens, a user's trends and deleting, through the app's screens against the backend stand-in
 * and prosody. Several accounts take turns on the one app, as on one phone; a notice sent to an account that is not
 * online waits on prosody and reaches the app when that account logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendJobsTest {
	private static final String PASSWORD = "secret1";
	/** A moderator account the stand-in holds (backend-data.json); the app offers 删除 on the trends tab to it. */
	private static final String MODERATOR = "siteadmin";
	private static final String MODERATOR_PASSWORD = "siteadmin1";

	/**
	 * The app's shared preferences; after register or logIn, getUserId gives the account now in
	 * use.
	 */
	private AppPreferences prefs;
	/**
	 * The one live main screen, or null; openMain and closeMain keep it that way.
	 */
	private ActivityController<MainTabActivity> main;

	@Before
	public void setUp() throws Exception {
		AppEnv.setUp();
		prefs = AppPreferences.getInstance(MainApplication.getInstance());
		// Stored before any screen is built, so a screen that reads this key finds true.
		prefs.saveBoolean("networkAvailable", true);
	}

	@After
	public void tearDown() {
		// The main screen is destroyed before logging out, so each test ends with no screen and no
		// account online.
		closeMain();
		XmppManager.getInstance().logout();
	}

	// ------------------------------------------------------------------ helpers

	/** Registers a new account through the register screen; returns its login id. */
	private String register(String nickname) throws Exception {
		closeMain();
		XmppManager.getInstance().logout();
		// Each getNextStartedActivity call removes one recorded intent. The empty loop runs until
		// none are left, so the wait inside StartTest.register sees only what registering starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens opened earlier: StartTest.register waits for the next one
		}
		StartTest.register(nickname, PASSWORD);
		// StartTest.register leaves the new account saved in the prefs, so its id is read back
		// from there.
		return prefs.getUserId();
	}

	/** Logs in through the log-in screen and opens the main tabs (which bring the XMPP login). */
	private MainTabActivity logIn(String userId, String password) throws Exception {
		closeMain();
		XmppManager.getInstance().logout();
		// The saved login is cleared first, so the user id checked after the click can only have
		// been written by this log-in.
		prefs.clearLoginInfo();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_username)).setText(userId);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.login).performClick();
		// The log-in screen finishes itself once the backend accepts the account; waits up to 20
		// s.
		AppEnv.waitUntil("the log-in", 20000, () -> login.isFinishing());
		assertEquals(userId, prefs.getUserId());
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The recorded intent is only checked; a fresh MainTabActivity is built in its place.
		return openMain();
	}

	private MainTabActivity openMain() {
		closeMain();
		// Built without an intent; setup drives it through create, start and resume to visible.
		main = Robolectric.buildActivity(MainTabActivity.class).setup();
		return main.get();
	}

	private void closeMain() {
		if (main != null) {
			// Runs the lifecycle down to destroy and drops the reference, so a second call does
			// nothing.
			main.pause().stop().destroy();
			main = null;
		}
	}

	/** Shows the trends tab and waits for its first load. */
	private XListView trendsTab(MainTabActivity activity) throws Exception {
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("trends");
		// Waits up to 5 s for the trends list to appear in the activity, then up to 20 s for its
		// first data.
		AppEnv.waitUntil("the trends tab", 5000, () -> activity.findViewById(R.id.trendsListView) != null);
		XListView list = (XListView) activity.findViewById(R.id.trendsListView);
		AppEnv.waitUntil("the trends", 20000, () -> wrapped(list).getCount() > 0);
		return list;
	}

	private static ListAdapter wrapped(ListView list) {
		// The list's adapter is a HeaderViewListAdapter around the header and footer rows. The
		// wrapped adapter indexes items without them, so position 0 is the newest trend.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static FeedItem item(ListView list, int position) {
		return (FeedItem) wrapped(list).getItem(position);
	}

	/** The row of the item at position as the list shows it (laid out in the activity's window). */
	private static View shownRow(ListView list, int position) throws Exception {
		// Child index = header count + position − first visible position; for example, with one
		// header, nothing scrolled and position 0, it is child 1. Waits up to 5 s until that many
		// children are laid out.
		AppEnv.waitUntil("the row", 5000, () -> list.getChildCount() > list.getHeaderViewsCount() + position);
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the oldest intent not yet taken from the activity's shadow. The screen is built
		// from that intent, so its extras reach it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Calls a UserApi method as the logged-in account and returns the stand-in's answer. */
	private static JSONObject call(BiConsumer<RequestParams, JsonHttpResponseHandler> api, String... keyValues)
			throws Exception {
		RequestParams params = new RequestParams();
		// keyValues alternate key and value: ("content", "x", "userid", "u") gives two params. An
		// odd count throws on the missing value.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		final JSONObject[] answer = new JSONObject[1];
		// ResponderHandler keeps the handler only weakly: hold it until the answer is in.
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				answer[0] = json;
			}

			@Override
			public void onFailure(Throwable error, JSONObject json) {
				// Both failure paths store an empty object, so the wait still ends and
				// optBoolean("success") reads false.
				answer[0] = new JSONObject();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				answer[0] = new JSONObject();
			}
		};
		api.accept(params, handler);
		// Polls up to 20 s until one of the handler paths has filled the slot.
		AppEnv.waitUntil("the stand-in's answer", 20000, () -> answer[0] != null);
		Reference.reachabilityFence(handler);
		return answer[0];
	}

	private long publish(String content) throws Exception {
		JSONObject answer = call(UserApi::addTrend, "content", content, "userid", prefs.getUserId());
		assertTrue(answer.toString(), answer.optBoolean("success"));
		// The new trend's id, as the backend's answer carries it.
		return answer.getLong("id");
	}

	private JSONObject detail(long trendId) throws Exception {
		// After a deletion this answer's success is false; the delete test relies on that.
		return call(UserApi::getTrendDetail, "objid", String.valueOf(trendId), "objtype", "1");
	}

	/** Waits until the XMPP work the screens handed to XmppManager (its one worker) is done. */
	private static void xmppWorkDone() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// The callback joins the manager's queue behind the work the screens handed it, so the
		// latch counts down only after that work.
		XmppManager.getInstance().submitCallback(done::countDown);
		long end = System.currentTimeMillis() + 20000;
		// Between 50 ms waits on the latch, AppEnv.waitUntil is called with an always-true
		// condition. The assert fails the test once 20 s have passed.
		while (!done.await(50, TimeUnit.MILLISECONDS)) {
			AppEnv.waitUntil("idle", 1000, () -> true);
			assertTrue("XMPP work not done", System.currentTimeMillis() < end);
		}
	}

	private static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// Alternates a waitUntil call with a 50 ms sleep until millis have passed; there is no
		// condition to end early.
		while (System.currentTimeMillis() < end) {
			AppEnv.waitUntil("idle", 1000, () -> true);
			Thread.sleep(50);
		}
	}

	/** The friend assistant's list of the logged-in account, once it holds a notice of the given type. */
	private UserActionInfoListActivity friendAssistant(int type) throws Exception {
		AppEnv.waitUntil("the XMPP login", 20000,
				() -> XmppManager.getInstance().getState() == XmppManager.STATE_LOGGED_IN);
		// Scans every stored notice until one has the given type, for up to 20 s. The list screen
		// is built only after that, so its first load includes the notice.
		AppEnv.waitUntil("the notice", 20000, () -> {
			for (Object o : cn.pelvora.chat.model.ChatRepository.listUserActionInfos()) {
				if (((UserActionInfo) o).getType() == type) {
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(UserActionInfoListActivity.class).setup().get();
	}

	/** A gallery's answer: a content URI whose row names the picked file in MediaStore's DATA column. */
	static final class GalleryCursor extends BaseCursor {
		private final String path;

		GalleryCursor(String path) {
			this.path = path;
		}

		@Override
		public boolean moveToFirst() {
			// Always true, so the reader sees one row whatever URI or query it used.
			return true;
		}

		@Override
		public int getColumnIndex(String column) {
			// Only MediaStore's DATA name maps to column 0; any other name gets -1.
			return MediaStore.MediaColumns.DATA.equals(column) ? 0 : -1;
		}

		@Override
		public String getString(int column) {
			// The column is ignored: every column reads as the picked file's path.
			return path;
		}

		@Override
		public void close() {
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void publishTextWithAnExpressionAndAnImageFromTheGallery() throws Exception {
		// register leaves no main screen open, so openMain builds a fresh one for this account.
		String me = register("发布者");
		MainTabActivity tabs = openMain();
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("more");
		// Waits up to 5 s for the more tab's my-trends entry to be found before clicking it.
		AppEnv.waitUntil("the more tab", 5000, () -> tabs.findViewById(R.id.my_trends_layout) != null);
		tabs.findViewById(R.id.my_trends_layout).performClick();
		UserTrendsActivity mine = next(tabs, UserTrendsActivity.class);
		assertEquals("我的动态", text(mine, R.id.trendsTitle));

		// text with an expression, from "my trends"
		mine.findViewById(R.id.trendsSubmitButton).performClick();
		UserTrendEditActivity edit = next(mine, UserTrendEditActivity.class);
		((EditText) edit.findViewById(R.id.trend_item_content)).setText("晴天");
		edit.findViewById(R.id.trend_edit_expression_input).performClick();
		AppEnv.waitUntil("the expressions", 5000, () -> edit.findViewById(R.id.common_expression_grid) != null);
		GridView faces = (GridView) edit.findViewById(R.id.common_expression_grid);
		// Clicks expression 1 of the grid, passing a row view the adapter builds for it; the edit
		// field then ends with "[a2]".
		faces.performItemClick(faces.getAdapter().getView(1, null, faces), 1, 1);
		assertEquals("晴天[a2]", text(edit, R.id.trend_item_content));
		// The counter shows characters typed over the limit: "晴天" is 2 and "[a2]" is 4, giving 6
		// of 500.
		assertEquals("6/500", text(edit, R.id.trend_edit_text_counter));
		edit.findViewById(R.id.right_adjust_nav_btn).performClick();
		// The edit screen finishes itself once the backend has stored the trend.
		AppEnv.waitUntil("the publishing", 20000, () -> edit.isFinishing());
		assertEquals("发布成功~~~", ShadowToast.getTextOfLatestToast());
		// The my-trends screen is still alive under the edit screen and must reload by itself to
		// show the new trend.
		AppEnv.waitUntil("my trends to refresh", 20000, () -> mine.adapter.getCount() == 1);
		FeedItem first = (FeedItem) mine.adapter.getItem(0);
		assertEquals("晴天[a2]", first.getContent());

		// with an image picked from the gallery, from the trends tab
		XListView list = trendsTab(tabs);
		tabs.findViewById(R.id.publishButton).performClick();
		UserTrendEditActivity edit2 = next(tabs, UserTrendEditActivity.class);
		((EditText) edit2.findViewById(R.id.trend_item_content)).setText("看图");
		edit2.findViewById(R.id.trend_edit_content_photo).performClick();
		// Picks item 0 of the photo-source dialog. The screen then starts a GET_CONTENT request
		// for result, which the next line takes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 图库选择
		Intent pick = shadowOf(edit2).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = new File(edit2.getCacheDir(), "gallery.png");
		// A real PNG from the app's resources becomes the picked file, so the upload sends image
		// bytes.
		Files.write(photo.toPath(), Files.readAllBytes(Paths.get("src/main/res/drawable/a1.png")));
		Uri picked = Uri.parse("content://com.android.gallery3d.provider/picasa/item/7");
		// The content resolver answers the picked URI with GalleryCursor, so the screen reads the
		// file path from that row's DATA column.
		shadowOf(edit2.getContentResolver()).setCursor(picked, new GalleryCursor(photo.getPath()));
		// Delivers the gallery's result to the edit screen as onActivityResult, with the URI as
		// data.
		shadowOf(edit2).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("已添加图片：" + photo.getPath(), text(edit2, R.id.trend_edit_invite_for_photo));
		edit2.findViewById(R.id.right_adjust_nav_btn).performClick();
		AppEnv.waitUntil("the publishing", 20000, () -> edit2.isFinishing());

		// The wait ends once the newest trend, "看图", is at the top of the reloaded list.
		list.startRefresh(); // pulled down
		AppEnv.waitUntil("the trends tab to refresh", 20000, () -> "看图".equals(item(list, 0).getContent()));
		FeedItem top = item(list, 0);
		assertEquals(me, top.getUserId());
		// The backend stored the image under a .png name; the URL is the failure message if not.
		assertTrue(top.getImgUrl(), top.getImgUrl().endsWith(".png"));
		assertEquals("晴天[a2]", item(list, 1).getContent());
		View row = shownRow(list, 0);
		assertEquals("发布者", text(row, R.id.tvNickname));
		// The row of a trend with an image must show its thumbnail.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_thumb).getVisibility());
		// My-trends, still open under the tabs, must have reloaded to both trends, with the same
		// image URL on its top one.
		AppEnv.waitUntil("my trends to refresh", 20000, () -> mine.adapter.getCount() == 2);
		assertEquals(top.getImgUrl(), ((FeedItem) mine.adapter.getItem(0)).getImgUrl());
	}

	@Test
	public void trendsTabRefreshesLoadsMorePagesAndShowsLikesAndComments() throws Exception {
		register("多页作者");
		long newest = 0;
		// 21 trends is one more than a first page of 20, so the footer has a page to load. newest
		// keeps the id of the last one, 第21条.
		for (int i = 1; i <= 21; i++) {
			newest = publish("第" + i + "条");
		}
		// Liked and commented through UserApi, so the top row shows a count of 1 for each when the
		// tab loads.
		assertTrue(call(UserApi::addTrendFavorite, "userid", prefs.getUserId(), "objid", "" + newest)
				.optBoolean("success"));
		assertTrue(call(UserApi::addComment, "userid", prefs.getUserId(), "objid", "" + newest, "objtype", "1",
				"content", "沙发").optBoolean("success"));

		XListView list = trendsTab(openMain());
		// Newest first: position 0 is 第21条 and position 19 is 第2条, which leaves 第1条 for page two.
		AppEnv.waitUntil("the first page", 20000, () -> wrapped(list).getCount() == 20);
		assertEquals("第21条", item(list, 0).getContent());
		assertEquals("第2条", item(list, 19).getContent());
		View row = shownRow(list, 0);
		assertEquals("赞 1", text(row, R.id.tvLikeCount));
		assertEquals("评论 1", text(row, R.id.tvReplyCount));
		View more = list.findViewById(R.id.xlistview_footer_content);
		// With 21 trends and 20 shown, the footer must be visible.
		assertEquals(View.VISIBLE, more.getVisibility());

		more.performClick();
		// A footer click appends page two, which holds 第1条 at position 20.
		AppEnv.waitUntil("the second page", 20000, () -> wrapped(list).getCount() > 20);
		assertEquals("第1条", item(list, 20).getContent());

		list.startRefresh();
		// A pull-down refresh replaces the list with page one only, so the count goes back to 20.
		AppEnv.waitUntil("the refresh", 20000, () -> wrapped(list).getCount() == 20);
		assertEquals("第21条", item(list, 0).getContent());

		// Published through UserApi, so the open list cannot know of it until it loads again.
		publish("第22条"); // leaving the tab and coming back loads again
		TabHost tabs = (TabHost) main.get().findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("more");
		tabs.setCurrentTabByTag("trends");
		AppEnv.waitUntil("the load on return", 20000, () -> "第22条".equals(item(list, 0).getContent()));
	}

	@Test
	public void likeATrendAndTheAuthorIsNotified() throws Exception {
		// The author publishes and is then left; the liker registers next, so the author is
		// offline when the like notice is sent.
		String author = register("被赞作者");
		long trendId = publish("求赞");

		register("点赞人");
		MainTabActivity tabs = openMain();
		XListView list = trendsTab(tabs);
		// The author's trend is the newest, so it is row 0 for the liker.
		assertEquals(trendId, item(list, 0).getId());
		shownRow(list, 0).findViewById(R.id.btn_more).performClick();
		// btn_more opens a PopupWindow; the application's shadow keeps the latest one shown.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.like).performClick();
		// The item's favs count changes when the like is done, and the backend's detail must
		// agree.
		AppEnv.waitUntil("the like", 20000, () -> item(list, 0).getFavs() == 1);
		assertEquals("赞 1", text(shownRow(list, 0), R.id.tvLikeCount));
		assertEquals(1, detail(trendId).getJSONObject("trend").getInt("favs"));
		// Lets the like notice the screens queued go out while the liker is still logged in; logIn
		// below logs out.
		xmppWorkDone();

		logIn(author, PASSWORD);
		// Waits until a notice of type 42 is stored. The first one listed must be the liker's like
		// notice.
		UserActionInfoListActivity assistant = friendAssistant(42);
		UserActionInfo notice = (UserActionInfo) assistant.adapter.getItem(0);
		assertEquals("点赞人赞了你的动态！", notice.getContent());
		// Position 0 with no view: the list's click handling opens the trend's detail, with the
		// trend id as the id extra.
		assistant.listView.performItemClick(null, 0, 0);
		Intent open = shadowOf(assistant).getNextStartedActivity();
		assertEquals(UserTrendDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(trendId, open.getLongExtra("id", 0));
	}

	@Test
	public void commentAndReplyAreStoredShownAndNotified() throws Exception {
		String author = register("动态主人");
		long trendId = publish("说说看");

		// commenter keeps the second account's id, so it can log in again at the end.
		String commenter = register("评论人");
		XListView list = trendsTab(openMain());
		// click_area on row 0 opens the detail of the newest trend, the author's.
		shownRow(list, 0).findViewById(R.id.click_area).performClick();
		UserTrendDetailActivity detail = next(main.get(), UserTrendDetailActivity.class);
		SimpleCommentView input = (SimpleCommentView) detail.findViewById(R.id.trend_comment_view);
		// Waits up to 20 s for the comment input to be shown, after the detail has loaded.
		AppEnv.waitUntil("the detail", 20000, () -> input.getVisibility() == View.VISIBLE);
		input.setInputText("不错");
		input.findViewById(R.id.comment_send).performClick();
		AppEnv.waitUntil("the comment to show", 20000, () -> detail.commentAdapter.getCount() == 1);
		assertEquals("不错", ((Comment) detail.commentAdapter.getItem(0)).getContent());
		// After sending, the input must be emptied.
		assertEquals("", input.getInputText().toString());
		xmppWorkDone();

		logIn(author, PASSWORD);
		UserActionInfoListActivity assistant = friendAssistant(41);
		assertEquals("评论人评论了你的动态！", ((UserActionInfo) assistant.adapter.getItem(0)).getContent());
		assistant.listView.performItemClick(null, 0, 0);
		UserTrendDetailActivity mine = next(assistant, UserTrendDetailActivity.class);
		AppEnv.waitUntil("the comments", 20000, () -> mine.commentAdapter.getCount() == 1);
		ListView comments = (ListView) mine.findViewById(R.id.trend_detail_list);
		// getView builds a fresh row for comment 0. Clicking its divider starts a reply, which
		// prefills the input with "@nickname ".
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.divider).performClick(); // reply
		SimpleCommentView reply = (SimpleCommentView) mine.findViewById(R.id.trend_comment_view);
		assertEquals("@评论人 ", reply.getInputText().toString());
		reply.setInputText(reply.getInputText() + "谢谢");
		reply.findViewById(R.id.comment_send).performClick();
		AppEnv.waitUntil("the reply to show", 20000, () -> mine.commentAdapter.getCount() == 2);
		// Comments are listed newest first, so the reply is item 0; the count label covers both
		// comments.
		assertEquals("@评论人 谢谢", ((Comment) mine.commentAdapter.getItem(0)).getContent());
		assertEquals("评论 2", text(mine, R.id.trend_detail_count_of_comment));
		// a later plain comment is no reply: the replied user hears of the reply once
		reply.setInputText("补充一句");
		reply.findViewById(R.id.comment_send).performClick();
		AppEnv.waitUntil("the comment to show", 20000, () -> mine.commentAdapter.getCount() == 3);
		xmppWorkDone();

		logIn(commenter, PASSWORD);
		assistant = friendAssistant(43);
		idleFor(3000); // the rest of the notices prosody held, if any
		// loadUserActions reloads the list from storage, so it counts everything stored during the
		// idle. Exactly one notice, the reply, must be there.
		assistant.loadUserActions();
		assertEquals(1, assistant.adapter.getCount());
		assertEquals("动态主人回复了你的评论！", ((UserActionInfo) assistant.adapter.getItem(0)).getContent());
	}

	@Test
	public void detailAndCommentsScreensShowWhatTheStandInHolds() throws Exception {
		register("详情作者");
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "detail.png");
		Files.write(photo.toPath(), Files.readAllBytes(Paths.get("src/main/res/drawable/a1.png")));
		// Built by hand because the file param is a File, which the string-only call helper cannot
		// pass.
		RequestParams params = new RequestParams();
		params.put("content", "有图[a3]");
		params.put("userid", prefs.getUserId());
		params.put("file", photo);
		// The lambda ignores call's own empty params and sends these, still through call's handler
		// and wait.
		JSONObject added = call((p, h) -> UserApi.addTrendWithImage(params, h));
		long trendId = added.getLong("id");
		// 12 comments: more than the detail screen shows and more than one page of the comments
		// screen.
		for (int i = 1; i <= 12; i++) {
			call(UserApi::addComment, "userid", prefs.getUserId(), "objid", "" + trendId, "objtype", "1",
					"content", "评论" + i);
		}

		UserTrendDetailActivity detail = Robolectric.buildActivity(UserTrendDetailActivity.class,
				new Intent().putExtra("id", trendId)).setup().get();
		// The detail lists 5 comments, newest first, so 评论12 is item 0, while its count label
		// shows all 12.
		AppEnv.waitUntil("the detail", 20000, () -> detail.commentAdapter.getCount() == 5);
		assertEquals("有图[a3]", text(detail, R.id.trend_item_content));
		assertEquals("详情作者", text(detail, R.id.trend_item_poster_nickname));
		assertEquals("评论 12", text(detail, R.id.trend_detail_count_of_comment));
		assertEquals("赞 0", text(detail, R.id.trend_detail_count_of_like));
		assertEquals("评论12", ((Comment) detail.commentAdapter.getItem(0)).getContent());

		detail.findViewById(R.id.trend_detail_photo).performClick();
		Intent image = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
		// The image screen gets the very URL the backend returned when the trend was added.
		assertEquals(added.getJSONObject("trend").getString("imgurl"), image.getStringExtra("imgurl"));

		View more = detail.findViewById(R.id.trend_detail_load_more_btn);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		UserTrendCommentsActivity all = next(detail, UserTrendCommentsActivity.class);
		// The comments screen pages by 10: the first load has 10, and the footer click adds the
		// last 2.
		AppEnv.waitUntil("the first page", 20000, () -> all.adapter.getCount() == 10);
		all.listView.findViewById(R.id.xlistview_footer_content).performClick();
		AppEnv.waitUntil("the second page", 20000, () -> all.adapter.getCount() == 12);
	}

	@Test
	public void aUsersTrendsFromAProfileAndADeletedTrendIsGoneEverywhere() throws Exception {
		// Both trends are published as the moderator, so the one deleted is its own.
		MainTabActivity tabs = logIn(MODERATOR, MODERATOR_PASSWORD);
		publish("保留的动态");
		long gone = publish("要删的动态");
		XListView list = trendsTab(tabs);
		// Waits until the one to delete is on top, since the tab may have loaded before it was
		// published.
		AppEnv.waitUntil("the new trend", 20000, () -> item(list, 0).getId() == gone);
		// A long press on the row opens the dialog whose item 0 deletes.
		shownRow(list, 0).findViewById(R.id.click_area).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除
		AppEnv.waitUntil("the deletion", 20000, () -> item(list, 0).getId() != gone);
		assertEquals("保留的动态", item(list, 0).getContent());
		// The trend is gone from the backend too: its detail call answers without success.
		assertFalse(detail(gone).optBoolean("success"));

		// A second account views the moderator's profile; register also closes the moderator's
		// main screen and logs it out.
		register("访客");
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
				new Intent().putExtra("username", MODERATOR)).setup().get();
		// The profile's trend preview must show the newest remaining trend.
		AppEnv.waitUntil("the profile", 20000, () -> "保留的动态".equals(text(profile, R.id.profile_trend_text)));
		profile.findViewById(R.id.profile_trend_container).performClick();
		UserTrendsActivity trends = next(profile, UserTrendsActivity.class);
		AppEnv.waitUntil("the user's trends", 20000, () -> trends.adapter.getCount() > 0);
		// Only the kept trend is left in that user's list.
		assertEquals(1, trends.adapter.getCount());
		assertEquals("保留的动态", ((FeedItem) trends.adapter.getItem(0)).getContent());
		// In this list the like sits behind feed_like_button's popup menu, not btn_more as on the
		// tab.
		shownRow(trends.listView, 0).findViewById(R.id.feed_like_button).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.trendMenuLike).performClick();
		AppEnv.waitUntil("the like", 20000, () -> ((FeedItem) trends.adapter.getItem(0)).getFavs() == 1);
		assertEquals("赞 1", text(shownRow(trends.listView, 0), R.id.feed_like_count));
		// Viewing another user's trends shows a button to that user's profile, which opens
		// UserProfileActivity.
		assertEquals(View.VISIBLE, trends.findViewById(R.id.trendsOtherUserButton).getVisibility());
		trends.findViewById(R.id.trendsOtherUserButton).performClick();
		assertEquals(UserProfileActivity.class.getName(),
				shadowOf(trends).getNextStartedActivity().getComponent().getClassName());
	}
}
