/*
 * Turns the shake user list reply into NearbyUser items for the activity's adapter, building each
 * one with the latest saved latitude and longitude. Any exception while parsing is printed and
 * stops the filling.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.model.NearbyUser;
import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShakeUserListResponseHandler extends JsonHttpResponseHandler {
	final ShakeUserListActivity activity;
	ShakeUserListResponseHandler(ShakeUserListActivity activity) {
		this.activity = activity;
	}
	
	public final void onSuccess(JSONObject jresult) {
		try {
			if (jresult != null && jresult.getBoolean("success")) {
				// Page 1 starts from an empty list. When users are present, the check below
				// empties the adapter again, so a non-empty reply replaces the shown items on any
				// page rather than adding to them.
				if (activity.page == 1 && !activity.adapter.isEmpty()) {
					activity.adapter.clear();
				}
				
				// getJSONArray throws when users is missing; that lands in the catch, with the
				// adapter possibly already cleared for page 1.
				JSONArray users = jresult.getJSONArray("users");
				if (users != null && users.length() > 0) {
					JSONObject jUser = null;
					List<NearbyUser> userList = new ArrayList<NearbyUser>();
					for (int i = 0; i < users.length(); i++) {
						jUser = users.getJSONObject(i);
						userList.add(new NearbyUser(jUser, activity.prefs.getLatestLat(), activity.prefs.getLatestLon()));
					}
					if (!activity.adapter.isEmpty() && userList.size() > 0) {
						activity.adapter.clear();
					}
					if (userList.size() > 0) {
						activity.adapter.addItems(userList);
						activity.adapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public final void onFailure(Throwable exception, String result) {
		Logger.logDebug("ShakeUserListActivity", "onFailure exception="+exception+" result="+result);
	}
	/**
	 * A failure that carries a JSON body is ignored here.
	 */
	public final void onFailure(Throwable exception, JSONObject jresult) {
	}
}
