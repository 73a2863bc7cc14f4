/*
 * Receives the trends list reply for TrendsFragment. Each callback stops both list indicators and
 * sets fragment.loading back to false, and so does the exception path. A successful reply gets the
 * current time stamped into it and is rendered with renderTrends(jresult, true).
 */
package cn.pelvora.xy.fragment;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Date;

import org.json.JSONObject;

import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.ParseUtil;

final class TrendsLoadHandler extends JsonHttpResponseHandler {
    final TrendsFragment fragment;

    TrendsLoadHandler(TrendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Throwable error, String response) {
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
        // Resetting loading here, as on every other path, keeps the flag from staying true after a
        // failed request.
        fragment.loading = false;
        Logger.logDebug("TrendsFragment", "onFailure exception="
            + error + " result=" + response);
    }

    @Override
    public void onFailure(Throwable error, JSONObject errorResponse) {
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
        fragment.loading = false;
    }

    @Override
    public void onSuccess(JSONObject jresult) {
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
        // A null reply only resets the flag; the list is left as it was.
        if (jresult == null) {
            fragment.loading = false;
            return;
        }
        try {
            if (jresult.has("success")
                    && jresult
                        .getBoolean("success")) {
                // Adds the local time, formatted as "yyyy-MM-dd HH:mm:ss", under "lastRefreshTime"
                // before rendering.
                jresult.put("lastRefreshTime", ParseUtil.formatDate(
                    new Date(), "", "yyyy-MM-dd HH:mm:ss"));
                fragment.renderTrends(jresult, true);
                // Cleared only after rendering finishes. If renderTrends throws, the catch below
                // clears it instead.
                fragment.loading = false;
            } else {
                // A missing or false "success" flag is dropped silently, apart from resetting the
                // flag.
                fragment.loading = false;
            }
        } catch (Exception e) {
            // The flag is reset before logging, so any exception still frees the fragment for the
            // next load.
            fragment.loading = false;
            e.printStackTrace();
        }
    }
}
