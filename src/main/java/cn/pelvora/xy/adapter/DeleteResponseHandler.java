/*
 * Receives the reply to the delete request: on a reported success it removes the recorded row from
 * the adapter's list and refreshes the list, otherwise it shows a toast. Each overridden callback
 * and each branch closes both the progress dialog and the menu dialog.
 */
package cn.pelvora.xy.adapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class DeleteResponseHandler extends JsonHttpResponseHandler {
  /**
   * Holds the menu listener, through which adapter.adapter reaches the list adapter and its
   * selection.
   */
  final DeleteDialogListener adapter;
  private final ProgressDialog progressDialog;
  private final DialogInterface dialogInterface;

  DeleteResponseHandler(
      DeleteDialogListener adapter, ProgressDialog progressDialog, DialogInterface dialogInterface) {
    this.adapter = adapter;
    this.progressDialog = progressDialog;
    this.dialogInterface = dialogInterface;
  }

  @Override
  public final void onFailure(Throwable error, String content) {
    Toast.makeText(adapter.adapter.activity, "删除失败~~~", Toast.LENGTH_SHORT).show();
    progressDialog.dismiss();
    dialogInterface.dismiss();
  }

  @Override
  public final void onFailure(Throwable e, JSONObject errorResponse) {
    Toast.makeText(adapter.adapter.activity, "删除失败~~~", Toast.LENGTH_SHORT).show();
    progressDialog.dismiss();
    dialogInterface.dismiss();
  }

  @Override
  public final void onSuccess(JSONObject jresult) {
    try {
      Logger.logDebug("TrendsListAdapter", "jresult=" + jresult);
      if (jresult == null) {
        Toast.makeText(adapter.adapter.activity, "删除失败~~~", Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        dialogInterface.dismiss();
      } else if (jresult.has("success") && jresult.getBoolean("success")) {
        // selectedPosition is an int, so this removes by index, not by object.
        adapter.adapter.items.remove(adapter.adapter.selectedPosition);
        progressDialog.dismiss();
        dialogInterface.dismiss();
        adapter.adapter.notifyDataSetChanged();
      } else {
        Toast.makeText(adapter.adapter.activity, jresult.getString("message"), Toast.LENGTH_SHORT)
            .show();
        progressDialog.dismiss();
        dialogInterface.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(adapter.adapter.activity, "删除失败~~~", Toast.LENGTH_SHORT).show();
      progressDialog.dismiss();
      dialogInterface.dismiss();
    }
  }
}
