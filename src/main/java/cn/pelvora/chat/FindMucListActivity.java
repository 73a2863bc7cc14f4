/*
 * Shows public group chat rooms in a paged list with pull-to-refresh. requestMucList sends the
 * current page number through UserApi.listMucrooms to a MucListResponseHandler. loadMucList turns
 * a JSON reply into ChatRoom objects, replacing the rows on page 1 and appending them on later
 * pages. The field page is the shared cursor: resetPage sets it back to 1, and loadMucList
 * advances it after a full page. Tapping a room opens UserMucDetailActivity with the room's id.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import cn.pelvora.xy.adapter.MucListAdapter;
import cn.pelvora.xy.model.ChatRoom;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.ParseUtil;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.view.XListView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找群组：公开的群组列表
 */
public class FindMucListActivity extends Activity implements AdapterView.OnItemClickListener {
	FindMucListActivity activity;
	AppPreferences settings;
	private Button backButton;
	XListView listView;
	MucListAdapter adapter;
	Date lastRefreshTime;
	/**
	 * A reply holding this many rooms is treated as a full page, meaning more may follow.
	 */
	private final int pageSize = 20;
	int page = 1;

	/**
	 * Setting page to 1 makes the next requestMucList fetch the first page and makes loadMucList
	 * clear the adapter before it adds rows.
	 */
	static void resetPage(FindMucListActivity activity) {
		activity.page = 1;
	}

	/**
	 * 请求第page页的群组
	 */
	void requestMucList() {
		// Without a network connection, both the refresh and load-more indicators are stopped so
		// the list does not keep spinning.
		if (!settings.isNetworkAvailable()) {
			Toast.makeText(activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
			listView.stopRefresh();
			listView.stopLoadMore();
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", settings.getUserId());
			params.put("page", String.valueOf(page));
			UserApi.listMucrooms(params, new MucListResponseHandler(this));
		}
	}

	void loadMucList(JSONObject jresult) throws JSONException {
		// getString throws JSONException if "lastRefreshTime" is missing, and the throws clause
		// passes it to the caller before any rows change.
		lastRefreshTime = ParseUtil.parseDate(jresult.getString("lastRefreshTime"), "yyyy-MM-dd HH:mm:ss");
		List<ChatRoom> rooms = new ArrayList<ChatRoom>();
		// A null or missing "mucrooms" gives an empty list, which still clears page 1 and turns
		// load-more off.
		if (!jresult.isNull("mucrooms")) {
			JSONArray jarray = jresult.getJSONArray("mucrooms");
			for (int i = 0; i < jarray.length(); i++) {
				rooms.add(new ChatRoom(jarray.getJSONObject(i)));
			}
		}
		// Clearing only on page 1 means a refresh replaces the rows while a load-more appends to
		// them.
		if (page == 1) {
			adapter.clear();
		}
		adapter.addItems(rooms);
		adapter.notifyDataSetChanged();
		// Example: 20 rooms on page 1 set page to 2 and turn load-more on, while 7 rooms leave
		// page at 1 and turn it off. page is advanced only here, so a request always asks for the
		// page after the last full one.
		if (rooms.size() >= pageSize) {
			++page;
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
	}

	@Override
	public void onBackPressed() {
		activity.finish();
		activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.muc_list_layout);
		activity = this;
		settings = AppPreferences.getInstance(this);
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new MucListButtonListener(this));
		listView = (XListView) findViewById(R.id.muc_list);
		adapter = new MucListAdapter(this);
		listView.setAdapter(adapter);
		// Load-more stays off until a full page arrives.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new MucListRefreshListener(this));
		listView.setOnItemClickListener(this);
		ActivityTracker.addActivity(this);
		// The first request, for page 1, is sent as soon as the views are wired.
		requestMucList();
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}

	/* 打开群组资料 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The instanceof check skips any row whose item is not a ChatRoom, including null.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof ChatRoom) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(activity, UserMucDetailActivity.class);
			// The room id is sent as a String extra under "mucid".
			intent.putExtra("mucid", String.valueOf(((ChatRoom) item).getMucId()));
			startActivity(intent);
			overridePendingTransition(R.anim.zoomshow, R.anim.zoom_hide_exit);
		}
	}
}
