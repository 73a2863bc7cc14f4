/*
 * Handles the item picked from the owner's long-press menu. Position 0 opens MucChattingActivity
 * for adapter.selectedRoom, passing its mucid and name. Position 1 opens a second dialog with a
 * reason field, and its OK button runs DissolveConfirmListener.
 */
package cn.pelvora.xy.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import cn.pelvora.chat.MucChattingActivity;
import cn.pelvora.chat.R;
import cn.pelvora.xy.util.Logger;

final class DissolveMenuClickListener implements DialogInterface.OnClickListener{
  final MyMucListAdapter adapter;
  
  DissolveMenuClickListener(MyMucListAdapter adapter) {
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
      case 1://dissolve muc
        if(null==adapter.selectedRoom){
          return;
        }
        // The menu is closed before the reason dialog is built, so only the new dialog is on
        // screen.
        dialog.dismiss();       
        final EditText reasonInput = new EditText(adapter.activity);
        reasonInput.setFocusable(true);
        reasonInput.setHint("说点什么吧~~");
        reasonInput.setMaxLines(2);
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setView(reasonInput)
          .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DissolveConfirmListener(adapter, reasonInput));
        builder.show();
        
        break;
      default:
        break;
    }
    // Cases 0 and 1 have already dismissed the dialog; this call covers the default case.
    dialog.dismiss();
  }
}
