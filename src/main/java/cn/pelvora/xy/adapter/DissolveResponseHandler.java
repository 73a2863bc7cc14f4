/*
 * Receives the JSON reply to the deleteMucroom request, and every path dismisses the progress
 * dialog. When success is true it deletes the selected room from ChatRepository and reloads the
 * list through activity.loadMucs. A failure callback, a null body, a false or missing success
 * flag, or an exception each show the failure toast instead.
 */
package cn.pelvora.xy.adapter;

import android.app.ProgressDialog;
import android.widget.Toast;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class DissolveResponseHandler extends JsonHttpResponseHandler {
  final MyMucListAdapter adapter;
  private final ProgressDialog progressDialog;

  DissolveResponseHandler(MyMucListAdapter adapter, ProgressDialog progressDialog) {
    this.adapter = adapter;
    this.progressDialog = progressDialog;
  }

  /**
   * Called for a non-JSON failure body. It also logs the error and the raw text.
   */
  @Override
  public void onFailure(Throwable error, String response) {
    progressDialog.dismiss();
    Toast.makeText(adapter.activity, "解散失败~~", Toast.LENGTH_SHORT).show();
    Logger.logDebug("MyMucSortListAdapter", "onFailure exception="+error+" result="+response);
  }
  
  @Override
  public void onFailure(Throwable error, JSONObject errorResponse) {
    progressDialog.dismiss();
    Toast.makeText(adapter.activity, "解散失败~~", Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onSuccess(JSONObject jresult) {
    try {
      if (null == jresult) {
        Toast.makeText(adapter.activity, "解散失败~~", Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        return;
      }
      Logger.logDebug("MyMucSortListAdapter", "jresult="+jresult);
      // A missing key counts as failure, so both {} and {"success":false} lead to the toast. A
      // non-boolean value makes getBoolean throw, and the catch below handles that.
      boolean success = jresult.has("success") && jresult.getBoolean("success") ? true
            : false;
      if(success){
        //delete one which selected
        ChatRepository.deleteUserMucRoom(adapter.selectedRoom.getMucid());
        //reset data to refresh
        adapter.activity.loadMucs();
        
      }else{
        Toast.makeText(adapter.activity, "解散失败~~", Toast.LENGTH_SHORT).show();
      }
      progressDialog.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(adapter.activity, "解散失败~~", Toast.LENGTH_SHORT).show();
      progressDialog.dismiss();
    }
  }
}
