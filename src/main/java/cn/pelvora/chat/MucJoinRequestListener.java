/*
 * Dialog button handler that reads the text in the dialog's input field at click time and passes
 * it to the profile activity's sendJoinRequest, whatever button was pressed.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;
import android.widget.EditText;

final class MucJoinRequestListener implements DialogInterface.OnClickListener {
   final MucProfileActivity activity;
   private final EditText input;

   MucJoinRequestListener(MucProfileActivity activity, EditText input) {
      this.activity = activity;
      this.input = input;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.activity.sendJoinRequest(this.input.getText().toString());
   }
}
