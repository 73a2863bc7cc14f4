/*
 * Handles the JSON reply to a request to leave a group room for MyMucListAdapter. A true "success"
 * field deletes the stored room with the adapter's selectedRoom mucid through ChatRepository and
 * reloads the activity's room list. A null reply, a false or missing field, or an exception shows
 * a failure toast instead. Each outcome dismisses the progress dialog.
 */
package cn.pelvora.xy.adapter;

import android.app.ProgressDialog;
import android.widget.Toast;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class QuitMucHandler extends JsonHttpResponseHandler {

    private final ProgressDialog progressDialog;

    QuitMucHandler(MyMucListAdapter adapter, ProgressDialog progressdialog) {
        owner = adapter;
        progressDialog = progressdialog;
    }
    
    /**
     * content
     * <p>
     * {
     * "success":true
     * }
     */
    @Override
    public final void onSuccess(JSONObject jresult) {
	try {
	    if (jresult == null) {
		Toast.makeText(owner.activity, "退出失败~~", Toast.LENGTH_SHORT).show();
		progressDialog.dismiss();
		return;
	    }
	    Logger.logDebug("MyMucSortListAdapter", "jresult=" + jresult);
	    // has() prevents a JSONException when the key is missing; getBoolean still throws if the
	    // value is not a boolean, which lands in the catch.
	    if (jresult.has("success") && jresult.getBoolean("success")) {
		ChatRepository.deleteUserMucRoom(owner.selectedRoom.getMucid());

		// 刷新我的群组
		owner.activity.loadMucs();
	    } else {
		Toast.makeText(owner.activity, "退出失败~~", Toast.LENGTH_SHORT).show();
	    }
	    progressDialog.dismiss();
	    return;

	} catch (Exception ex) {
	    ex.printStackTrace();
	}
	Toast.makeText(owner.activity, "退出失败~~", Toast.LENGTH_SHORT).show();
	progressDialog.dismiss();
    }

    @Override
    public final void onFailure(Throwable exception, JSONObject jobject) {
	progressDialog.dismiss();
	Toast.makeText(owner.activity, "退出失败~~", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFailure(Throwable exception, String result) {
	progressDialog.dismiss();
	Toast.makeText(owner.activity, "退出失败~~", Toast.LENGTH_SHORT).show();
	Logger.logDebug("MyMucSortListAdapter", "onFailure exception=" + exception + " result=" + result);
    }

    final MyMucListAdapter owner;
}
