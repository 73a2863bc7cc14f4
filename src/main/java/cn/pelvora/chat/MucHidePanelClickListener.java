/*
 * Handles a click by hiding the record panel if it is showing, then scrolls the group chat to the
 * bottom whether or not anything was hidden.
 */
package cn.pelvora.chat;

import android.view.View;

final class MucHidePanelClickListener implements View.OnClickListener {
   final MucChattingActivity activity;

   MucHidePanelClickListener(MucChattingActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      if(this.activity.recordView.getVisibility() != View.GONE) {
         this.activity.recordView.setVisibility(View.GONE);
      }

      this.activity.scrollToBottom();
   }
}
