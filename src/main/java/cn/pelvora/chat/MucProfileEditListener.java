package cn.pelvora.chat;

import android.content.DialogInterface;
import android.widget.EditText;

final class MucProfileEditListener implements DialogInterface.OnClickListener {
   final MucProfileActivity activity;
   private final EditText input;

   MucProfileEditListener(MucProfileActivity activity, EditText input) {
      this.activity = activity;
      this.input = input;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.activity.sendJoinRequest(this.input.getText().toString());
   }
}
