/*
 * Reacts to a tap in the long-press delete menu by sending a delete request for the row the
 * adapter recorded, with a progress dialog shown until the reply arrives.
 */
package cn.pelvora.xy.adapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import cn.pelvora.xy.util.UserApi;

import com.loopj.android.http.RequestParams;

final class DeleteDialogListener implements DialogInterface.OnClickListener {
  final TrendsAdapter adapter;

  DeleteDialogListener(TrendsAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Case 0 falls into the empty default, so every path reaches the dismiss below.
    switch (which) {
      case 0:
        // selectedPosition stays -1 until a long press records a row.
        if (adapter.selectedPosition >= 0) {
          final ProgressDialog progressDialog =
              ProgressDialog.show(adapter.activity, "", "正在删除，请稍后...", true, true);

          RequestParams params = new RequestParams();
          params.put("userid", adapter.preferences.getUserId());
          params.put("id", String.valueOf(adapter.selectedItem.getId()));
          UserApi.deleteTrend(params, new DeleteResponseHandler(this, progressDialog, dialog));
        }
      default:
        break;
    }
    dialog.dismiss();
  }
}
