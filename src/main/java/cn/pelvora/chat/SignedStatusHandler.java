/*
 * Handles a reply about the application's signed status: a reply with "success" true sets the
 * "hassigned" setting to true. Failures, other replies and parse errors leave it unchanged; only
 * the string failure is logged.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class SignedStatusHandler extends JsonHttpResponseHandler {
	final MainApplication application;
	
	SignedStatusHandler(MainApplication application) {
        this.application = application;
	}
	
	@Override
	public void onFailure(Throwable exception, String result) {
		Logger.logDebug("MainApplication", "onFailure exception=" + exception + " result=" + result);
	}

	@Override
	public void onFailure(Throwable exception, JSONObject errorResponse) {
		
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			if (response!=null && response.has("success") && response.getBoolean("success")) {
				this.application.settings.put("hassigned", true);
			}
		} catch (Exception fail) {
			fail.printStackTrace();
		}
	}
}
