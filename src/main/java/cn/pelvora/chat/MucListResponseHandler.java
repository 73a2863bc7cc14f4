/*
 * Handles JSON replies for the group list request from FindMucListActivity. Each outcome stops
 * both the load-more and the refresh indicators, and the text-failure overload also logs the
 * error. Only a reply carrying success true is passed on to loadMucList; other replies and
 * exceptions change nothing else.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.ParseUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Date;

import org.json.JSONObject;

final class MucListResponseHandler extends JsonHttpResponseHandler {
	
	@Override
	public void onFailure(Throwable e, String response) {
		activity.listView.stopLoadMore();
		activity.listView.stopRefresh();
		Logger.logDebug("FindMucListActivity", "onFailure exception=" + e + " result=" + response);
	}

	final FindMucListActivity activity;
	
	MucListResponseHandler(FindMucListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) {
		activity.listView.stopLoadMore();
		activity.listView.stopRefresh();
	}

	@Override
	public void onSuccess(JSONObject jresult) {
		this.activity.listView.stopLoadMore();
		this.activity.listView.stopRefresh();
		Logger.logDebug("FindMucListActivity", "jresult=" + jresult);
		try {
			if (jresult != null) {
				if (jresult.has("success") && jresult.getBoolean("success")) {
					// The current time is written into the reply as lastRefreshTime, in yyyy-MM-dd
					// HH:mm:ss form, before loadMucList receives it.
					jresult.put("lastRefreshTime", ParseUtil.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
					this.activity.loadMucList(jresult);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
