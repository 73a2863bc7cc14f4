/*
 * Receives the invite list reply for InviteListFragment. Every callback first stops both the
 * refresh and the load-more indicators. A successful reply gets the current time stamped into it
 * and is passed to handleListResponse. Failures, null replies, unsuccessful replies and exceptions
 * end with no further change.
 */
package cn.pelvora.xy.fragment;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Date;

import org.json.JSONObject;

import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.ParseUtil;

final class InviteListHandler extends JsonHttpResponseHandler {
    final InviteListFragment fragment;

    InviteListHandler(InviteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Throwable error, String response) {
        // The same handler serves refresh and load-more, so both indicators are stopped whichever
        // one started the request.
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
        Logger.logDebug("InviteListFragment", "onFailure exception="
            + error + " result=" + response);
    }

    @Override
    public void onFailure(Throwable error, JSONObject errorResponse) {
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
    }

    @Override
    public void onSuccess(JSONObject jresult) {
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
        Logger.logDebug("InviteListFragment", "jresult=" + jresult);
        // A null reply leaves the list as it was; only the indicators were stopped.
        if (jresult == null) {
            return;
        }
        try {
            // A reply whose "success" is missing or false is dropped without any message to the
            // user.
            if (jresult.has("success")
                    && jresult
                            .getBoolean("success")) {
                // Adds the local time, formatted as "yyyy-MM-dd HH:mm:ss", under "lastRefreshTime"
                // before handing the reply on.
                jresult.put("lastRefreshTime", ParseUtil.formatDate(
                    new Date(), "", "yyyy-MM-dd HH:mm:ss"));
                InviteListFragment.handleListResponse(fragment, jresult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
