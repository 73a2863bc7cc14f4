/*
 * Shows a paged, pull-to-refresh list of downloadable resources fetched from the server, and opens
 * a detail or web screen when one is tapped. onCreate builds the adapter, reads the list type from
 * the arguments and registers a receiver for the download-complete broadcast, which onDestroy
 * unregisters. The first onResume wires the XListView and requests page 1 through requestList.
 * handleListResponse parses a server page into ProfileSummary objects and appends them, while
 * refreshList restarts from page 1. pageIndex and lastRefreshTime are the paging state these
 * methods share.
 */
package cn.pelvora.xy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import cn.pelvora.chat.R;
import cn.pelvora.chat.ResourceDetailActivity;
import cn.pelvora.chat.WebViewActivity;
import cn.pelvora.xy.adapter.MediaDownloadAdapter;
import cn.pelvora.xy.view.XListView;
import cn.pelvora.xy.model.ProfileSummary;
import cn.pelvora.xy.util.UserApi;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteListFragment extends Fragment implements
		OnItemClickListener, OnItemLongClickListener {
	protected Activity activity;
	protected View rootView;
	protected XListView listView;
	protected MediaDownloadAdapter adapter;
	private boolean loaded = false;
	private int listType = 0;

	private InviteDownloadReceiver updateReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this.getActivity();
		adapter = new MediaDownloadAdapter(activity);

		Bundle args = this.getArguments();
		if (args != null) {
			// listType stays 0 when there are no arguments, and becomes 10 when arguments exist
			// but carry no "type" key.
			listType = args.getInt("type", 10);
		}

		updateReceiver = new InviteDownloadReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.pelvora.xy.download_complete");
		// The receiver is registered on the activity, so onDestroy unregisters it through that
		// same activity reference.
		activity.registerReceiver(updateReceiver, intentFilter);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		if (this.rootView == null) {
			this.rootView = inflater.inflate(
					R.layout.fragment_invite_download_list, container, false);
			listView = (XListView) rootView.findViewById(R.id.list);
		}
		return this.rootView;
	}

	@Override
	public void onDestroy() {
		this.rootView = null;
		activity.unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// List setup and the first request happen only on the first resume; later resumes keep the
		// loaded items.
		if (!loaded) {
			listView.setAdapter(adapter);
			listView.enablePullRefresh();
			listView.setPullLoadEnable(true);
			 // 长按菜单
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);

			// 回调
			listView.setXListViewListener(new InviteListCallbacks(this));
			listView.setRefreshTime(cn.pelvora.xy.util.DateUtil.formatTimeAgo(lastRefreshTime));
			// 加载列表
			requestList();

			loaded = true;
		}
	}

	// 上次刷新时间
	Date lastRefreshTime = new Date();
	/**
	 * Next page to request. It starts at 1 and advances only when a response brings items.
	 */
	int pageIndex = 1;

	final void requestList() {
		RequestParams params = new RequestParams();
		// Page number and list type are sent as strings.
		params.put("page", "" + pageIndex);
		params.put("type", "" + listType);
		UserApi.queryResources(params, new InviteListHandler(this));
	}

	// 从第一页重新加载
	static void refreshList(InviteListFragment fragment) {
		fragment.pageIndex = 1;
		fragment.requestList();
	}

	// 解析服务端返回的资源列表并追加到列表中
	static void handleListResponse(InviteListFragment fragment,
			JSONObject object) throws JSONException {
		// getJSONArray throws JSONException when "data" is absent or not an array, and so do the
		// typed getters below for missing fields. The exception goes to the caller.
		JSONArray jsonArray = object.getJSONArray("data");
		if (jsonArray != null) {
			List list = new ArrayList();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ProfileSummary profile = new ProfileSummary();
				profile.setId(Long.valueOf(jsonObject.getLong("uuid")));
				// Resource fields are stored in ProfileSummary slots named for other things: name
				// becomes nickname, info signature, iconurl avatar, resurl location, opentype
				// level, linkurl city and type gender. onItemClick reads level and city back under
				// these names. String.format("%s", …) turns any JSON value, including JSON null,
				// into text.
				profile.setNickname(String.format("%s", jsonObject.get("name")));
				profile.setSignature(String.format("%s", jsonObject.get("info")));
				profile.setAvatar(jsonObject.getString("iconurl"));
				profile.setLocation(jsonObject.getString("resurl"));
				profile.setLevel(jsonObject.getInt("opentype"));
				profile.setCity(jsonObject.getString("linkurl"));
				profile.setGender(jsonObject.getInt("type"));
				list.add(profile);
			}
			// On page 1, fewer than 18 items turns off load-more. Existing items are cleared only
			// when the new page is non-empty, so an empty refresh keeps what was shown. For
			// example, 18 items on page 1 keep load-more on and move pageIndex to 2.
			if (fragment.pageIndex == 1) {
				fragment.lastRefreshTime = new Date();
				if (list.size() < 18) {
					fragment.listView.setPullLoadEnable(false);
				}
				if (!fragment.adapter.isEmpty() && list.size() > 0) {
					fragment.adapter.clear();
				}
			}
			if (list.size() > 0) {
				fragment.pageIndex++;
				fragment.adapter.addItems(list);
				fragment.adapter.notifyDataSetChanged();
			}
			// Both indicators are stopped whether this response answered a refresh or a load-more.
			fragment.listView.stopRefresh();
			fragment.listView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is the position minus one, since list row 0 is not an adapter item.
		ProfileSummary profile = (ProfileSummary) adapter
				.getItem(position - 1);
		// Level 1 opens the resource detail by uuid. Level 2 opens the link URL kept in city in a
		// web view with flag 2. Any other level does nothing.
		if (1 == profile.getLevel()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(activity,
					ResourceDetailActivity.class);
			intent.putExtra("title", profile.getNickname());
			intent.putExtra("uuid", profile.getId());
			startActivity(intent);
		} else if (2 == profile.getLevel()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(activity, WebViewActivity.class);
			intent.putExtra("url", profile.getCity());
			intent.putExtra("uuid", profile.getId());
			intent.putExtra("flag", 2);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
