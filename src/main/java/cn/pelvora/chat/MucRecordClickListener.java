/*
 * Handles a click by passing the clicked view to the group-chat activity's openRecordWindow.
 */
package cn.pelvora.chat;

import android.view.View;

final class MucRecordClickListener implements View.OnClickListener {
   final MucChattingActivity activity;

   MucRecordClickListener(MucChattingActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.openRecordWindow(view);
   }
}
