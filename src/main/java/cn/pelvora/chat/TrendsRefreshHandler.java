/*
 * Handles the response to a trends fetch for UserTrendsActivity. Every callback first stops both
 * the refresh and load-more indicators. A successful response is stamped with lastRefreshTime,
 * passed to handleAndCacheTrends, and then the adapter is told to redraw.
 */
package cn.pelvora.chat;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Date;

import org.json.JSONObject;

import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.ParseUtil;

final class TrendsRefreshHandler extends JsonHttpResponseHandler {
	final UserTrendsActivity activity;

	TrendsRefreshHandler(UserTrendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable error, String response) {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		Logger.logDebug("UserTrendsActivity", "onFailure exception="
				+ error + " result=" + response);
	}

	@Override
	public void onFailure(Throwable error, JSONObject errorResponse) {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}

	@Override
	public void onSuccess(JSONObject jresult) {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		// The indicators are stopped before this check, so a null body still ends the spinners.
		if (jresult == null) {
			return;
		}
		try {
			if (jresult.has("success") && jresult.getBoolean("success")) {
				// The current time is written into the response object itself as a yyyy-MM-dd
				// HH:mm:ss string before the object is handed on.
				jresult.put("lastRefreshTime", ParseUtil.formatDate(
						new Date(), "", "yyyy-MM-dd HH:mm:ss"));
				UserTrendsActivity.handleAndCacheTrends(activity, jresult);
				activity.adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
