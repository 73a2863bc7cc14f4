/*
 * Robolectric tests for custom views. XListView must start a refresh only once until stopRefresh
 * is called, wrap the adapter in a header and a footer, and show the text given to setRefreshTime.
 * SimpleCommentView must keep its input text and show its expression panel when the expression
 * button is clicked. A long list of screen layouts must inflate without throwing.
 */
package cn.pelvora.xy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelvora.chat.R;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	/**
	 * Counts each listener call so the test can check how many times refresh, load-more and the
	 * refresh-time update happened.
	 */
	static final class Counter implements ListLoadCallback {
		int refresh, more, time;
		@Override public void onRefresh() { refresh++; }
		@Override public void onLoadMore() { more++; }
		@Override public void updateRefreshTime() { time++; }
	}

	@Test
	public void refreshIsStartedOnceUntilStopped() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View root = LayoutInflater.from(activity).inflate(R.layout.find_user_list_layout, null);
		// The list is taken from a real layout, so it is built with the same attributes the app
		// uses.
		XListView list = (XListView) root.findViewById(R.id.find_user_list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		Counter c = new Counter();
		list.enablePullRefresh();
		list.setPullLoadEnable(true);
		list.setXListViewListener(c);
		list.startRefresh();
		// The second startRefresh comes while a refresh is still running, so it is expected to
		// trigger neither onRefresh nor updateRefreshTime again.
		list.startRefresh();
		assertEquals(1, c.refresh);
		assertEquals(1, c.time);
		list.stopRefresh();
		// Only after stopRefresh can the next startRefresh call onRefresh again, bringing the
		// count to 2.
		list.startRefresh();
		assertEquals(2, c.refresh);
		// header first, two items, footer last
		assertEquals(4, list.getAdapter().getCount());
		list.setRefreshTime("刚刚");
		// The time view belongs to the header, so findViewById on the list reaches it.
		assertEquals("刚刚", ((TextView) list.findViewById(R.id.xlistview_header_time)).getText().toString());
	}

	@Test
	public void commentViewKeepsInputAndPanel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SimpleCommentView view = new SimpleCommentView(activity, null);
		view.setInputText("@张三 ");
		assertEquals("@张三 ", view.getInputText().toString());
		// The panel starts hidden; the check only requires that it is not VISIBLE, so either GONE
		// or INVISIBLE passes.
		assertTrue(view.getPanelVisibility() != View.VISIBLE);
		view.findViewById(R.id.comment_expression).performClick();
		assertEquals(View.VISIBLE, view.getPanelVisibility());
		view.hidePanel();
		view.clearInput();
		assertEquals("", view.getInputText().toString());
	}

	@Test
	public void screenLayoutsInflate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		// inflate throws when a layout names a view class or resource that cannot be resolved, so
		// any bad layout fails the test here.
		int[] layouts = { R.layout.profile_view, R.layout.useraction_list, R.layout.useraction_item, R.layout.chat_person,
				R.layout.shake_activity, R.layout.shake_user_list_fragment, R.layout.item_user, R.layout.trends_fragment,
				R.layout.trends_header_fragment, R.layout.trends_action_popup, R.layout.timeline_item, R.layout.activity_trends,
				R.layout.activity_trends_header, R.layout.cell_trend_menu, R.layout.item_trend, R.layout.activity_trend_detail,
				R.layout.trend_detail_list_footer, R.layout.trenddetail_item, R.layout.comments_view, R.layout.item_post,
				R.layout.activity_trend_edit, R.layout.expression_page_layout, R.layout.fragment_invite_download_list,
				R.layout.media_download_item, R.layout.download_item, R.layout.download_layout, R.layout.invite_viewpager_layout,
				R.layout.resource_detail, R.layout.activity_webview };
		for (int id : layouts) {
			assertNotNull(inflater.inflate(id, null));
		}
	}
}
