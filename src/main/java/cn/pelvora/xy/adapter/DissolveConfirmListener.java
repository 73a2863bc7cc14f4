/*
 * Handles the OK button of the dissolve-reason dialog. It reads the reason and checks the network,
 * then shows a progress dialog. It submits a DissolveMucTask to XmppManager and sends the
 * deleteMucroom HTTP request. DissolveResponseHandler receives that reply and closes the progress
 * dialog.
 */
package cn.pelvora.xy.adapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.DissolveMucTask;

import com.loopj.android.http.RequestParams;

final class DissolveConfirmListener implements DialogInterface.OnClickListener {
  private final EditText reasonInput;
  final MyMucListAdapter adapter;

  DissolveConfirmListener(MyMucListAdapter adapter, EditText reasonInput) {
    this.adapter = adapter;
    this.reasonInput = reasonInput;
  }

  @Override
  public void onClick(DialogInterface dialog, int position) {
    String reasonStr = reasonInput.getText().toString();
    
    // Without a network it shows a toast and returns, so neither the XMPP task nor the HTTP
    // request is sent.
    if(false== adapter.userSession.isNetworkAvailable()){
      Toast.makeText(adapter.activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
      return;
    }
    final ProgressDialog progressDialog = ProgressDialog.show(adapter.activity, "", "正在解散，请稍后...", true, true);
    progressDialog.show();
    
    XmppManager xmppManager = XmppManager.getInstance();
    // Reads adapter.selectedRoom, which RoomLongClickListener set; there is no null check here.
    DissolveMucTask task = new DissolveMucTask(adapter.selectedRoom.getMucid(), adapter.selectedRoom.getName(), reasonStr);
    // The XMPP task and the HTTP request are sent independently. The progress dialog waits only
    // for the HTTP reply.
    xmppManager.submitCallback(task);
    
    RequestParams params = new RequestParams();
    params.put("mucid", adapter.selectedRoom.getMucid());
    params.put("userid", adapter.userSession.getUserId());
    
    UserApi.deleteMucroom(params, new DissolveResponseHandler(adapter, progressDialog));
  }
}
