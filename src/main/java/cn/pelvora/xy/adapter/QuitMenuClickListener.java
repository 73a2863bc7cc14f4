/*
 * Handles the item picked from a non-owner's long-press menu. Position 0 opens MucChattingActivity
 * for adapter.selectedRoom, passing its mucid and name. Position 1 quits the room: it checks the
 * network and shows a progress dialog. It then submits an ExitMucTask to XmppManager and sends the
 * quitMucroom HTTP request with mucid and userid. QuitMucHandler receives that reply along with
 * the progress dialog.
 */
package cn.pelvora.xy.adapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import cn.pelvora.chat.MucChattingActivity;
import cn.pelvora.chat.R;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.ExitMucTask;

import com.loopj.android.http.RequestParams;

final class QuitMenuClickListener implements DialogInterface.OnClickListener {
  final MyMucListAdapter adapter;
  
  QuitMenuClickListener(MyMucListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(DialogInterface dialog, int position) {
    Logger.logDebug("MyMucSortListAdapter", "which="+position);
    switch (position){
      case 0://chat with muc
        // With no selected room it returns before either dismiss call runs.
        if(null==adapter.selectedRoom){
          return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(adapter.activity, MucChattingActivity.class);
        intent.putExtra("mucid", adapter.selectedRoom.getMucid());
        intent.putExtra("name", adapter.selectedRoom.getName());
        
        dialog.dismiss();
        adapter.activity.startActivity(intent);
        adapter.activity.overridePendingTransition(R.anim.fade, R.anim.hold);
        break;
      case 1://quit muc
        if(null==adapter.selectedRoom){
          return;
        }
        // The menu is closed first, so the progress dialog or the toast replaces it.
        dialog.dismiss(); 
        // Without a network it shows a toast and breaks, so nothing is sent and the final dismiss
        // still runs.
        if(false== adapter.userSession.isNetworkAvailable()){
          Toast.makeText(adapter.activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
          break;
        }
        final ProgressDialog progressDialog = ProgressDialog.show(adapter.activity, "", "请稍后...", true, true);
        progressDialog.show();
        
        XmppManager xmppManager = XmppManager.getInstance();
        ExitMucTask task = new ExitMucTask(adapter.selectedRoom.getMucid());
        // The XMPP exit is submitted before the HTTP request, and it does not wait for that
        // request's result.
        xmppManager.submitCallback(task);
        
        RequestParams params = new RequestParams();
        params.put("mucid", adapter.selectedRoom.getMucid());
        params.put("userid", adapter.userSession.getUserId());
        
        UserApi.quitMucroom(params, new QuitMucHandler(adapter, progressDialog));
        
        break;
      default:
        break;
    }
    // Cases 0 and 1 have already dismissed the dialog; this call covers the default case.
    dialog.dismiss();
  }
}
