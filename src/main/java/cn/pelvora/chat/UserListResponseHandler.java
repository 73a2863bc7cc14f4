/*
 * Handles JSON replies for FindUserActivity's user list, paging by the activity's page field. A
 * first-page reply clears the adapter and is cached as JSON in a ComponentCacheInfo keyed by list
 * type. Each entry becomes a NearbyUser built with the latest saved coordinates. A page of fewer
 * than 20 users turns load-more off. Every non-null reply, and every exception, ends by stopping
 * both list indicators.
 */
package cn.pelvora.chat;

import android.view.View;

import cn.pelvora.chat.model.BaseBiz;
import cn.pelvora.xy.dao.base.ComponentCacheInfo;
import cn.pelvora.xy.model.NearbyUser;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.ParseUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class UserListResponseHandler extends JsonHttpResponseHandler {

	@Override
	public void onFailure(Throwable e, String response) {
		activity.listView.stopLoadMore();
		activity.listView.stopRefresh();
		Logger.logDebug("FindUserActivity", "onFailure exception=" + e + " result=" + response);
	}

	final FindUserActivity activity;

	UserListResponseHandler(FindUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) {
		activity.listView.stopLoadMore();
		activity.listView.stopRefresh();
	}

	@Override
	public void onSuccess(JSONObject jresult) {
		try {
			if (jresult == null) {
				this.activity.listView.stopRefresh();
				this.activity.listView.stopLoadMore();
			} else {
				// getBoolean throws when success is missing, and the catch then stops the
				// indicators. A false value goes straight to the stop calls at the end.
				if (jresult.getBoolean("success")) {
					if (activity.page == 1 && !activity.adapter.isEmpty()) {
						activity.adapter.clear();
					}
					JSONArray jarray = jresult.getJSONArray("users");					
					if (jarray != null && jarray.length() > 0) {
						if (activity.page == 1) {
							activity.lastRefreshTime = new Date();
							// The cache row is looked up by key user_list_<type> with cache type 1
							// and is created on a miss. For example, type 4 uses the key
							// user_list_4.
							ComponentCacheInfo cache = BaseBiz.findComponentCacheInfo("user_list_" + this.activity.type, (short) 1);
							if (cache == null) {
								cache = new ComponentCacheInfo();
								cache.setType((short) 1);
								cache.setKey("user_list_" + this.activity.type);
							}
							// lastRefreshTime is added to the JSON before it is stored, so the
							// cached copy records when it was fetched.
							jresult.put("lastRefreshTime", ParseUtil.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
							cache.setValue(jresult.toString());
							cache.setUpdateTime(new Date());
							BaseBiz.saveComponentCacheInfo(cache);
						}
						List<NearbyUser> users = new ArrayList<NearbyUser>();
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject item = jarray.getJSONObject(i);
							NearbyUser user = new NearbyUser(item, activity.prefs.getLatestLat(), activity.prefs.getLatestLon());
							// Only list type 4 overrides the distance with the server value plus
							// "km", so "3.2" becomes "3.2km". A null distance gives an empty
							// string.
							if (this.activity.type == 4) {
								if (!item.isNull("distance")) {
									user.setDistance(String.format("%skm", item.getString("distance")));
								} else {
									user.setDistance("");
								}
							}
							users.add(user);
						}
						if (activity.page == 1) {
							// Fewer than 20 users switches load-more off, while exactly 20 keeps
							// it on. For example, a first page of 12 users disables pull-to-load.
							if (users.size() < 20) {
								this.activity.listView.setPullLoadEnable(false);
							} else {
								this.activity.listView.setPullLoadEnable(true);
							}
							// users holds as many entries as jarray, which is non-empty here, so
							// the loading view ends up hidden in either branch.
							if (!activity.adapter.isEmpty()) {
								if (users.size() > 0) {
									activity.adapter.clear();
								}
								activity.loadingView.setVisibility(View.INVISIBLE);
							} else {
								if (users.size() <= 0) {
									activity.loadingView.setVisibility(View.VISIBLE);
								} else {
									activity.loadingView.setVisibility(View.INVISIBLE);
								}
							}
						} else {
							if (users.size() < 20) {
								this.activity.listView.setPullLoadEnable(false);
							} else {
								this.activity.listView.setPullLoadEnable(true);
							}
							activity.loadingView.setVisibility(View.INVISIBLE);
						}
						if (users.size() > 0) {
							// page advances only when users were added, so an empty or failed
							// reply leaves the same page to be requested on the next load-more.
							activity.page++;
							activity.adapter.addItems(users);
							activity.adapter.notifyDataSetChanged();
						}
					} else {
						// 没有（更多）结果：第一页时显示空提示
						this.activity.listView.setPullLoadEnable(false);
						if (activity.page == 1) {
							activity.loadingView.setVisibility(View.VISIBLE);
							activity.adapter.notifyDataSetChanged();
						}
					}
				}
				// Reached on both the success and the success-false paths, so the indicators
				// always stop for a non-null reply.
				this.activity.listView.stopLoadMore();
				this.activity.listView.stopRefresh();
			}
		} catch(Exception e) {
			e.printStackTrace();
			this.activity.listView.stopLoadMore();
			this.activity.listView.stopRefresh();
		}
	}
}
