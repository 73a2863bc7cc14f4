/*
 * Receives the result of the shake request for the shake screen. Either failure overload logs the
 * error and resets the activity's requesting state through a static helper. Success opens the
 * shaken-user list without reading the JSON body.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class ShakeJsonResponseHandler extends JsonHttpResponseHandler {
	final ShakeActivity activity;
	ShakeJsonResponseHandler(ShakeActivity activity) {
		this.activity = activity;
	}
	
	public final void onFailure(Throwable exception, String result) {
		Logger.logDebug("ShakeActivity", "onFailure exception="+exception+" result="+result);
		ShakeActivity.resetRequesting(activity);
	}
	public final void onFailure(Throwable exception, JSONObject jresult) {
		Logger.logDebug("ShakeActivity", "onFailure exception="+exception+" jresult="+jresult);
		ShakeActivity.resetRequesting(activity);
	}
	public final void onSuccess(JSONObject jresult) {
		ShakeActivity.openShakeUserList(activity);
	}

}
