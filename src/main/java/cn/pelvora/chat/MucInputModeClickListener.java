/*
 * Switches the group chat to panel input: it hides the soft keyboard, shows the record panel and
 * expression grid, makes the expression panel invisible, then scrolls to the bottom.
 */
package cn.pelvora.chat;

import android.view.View;

final class MucInputModeClickListener implements View.OnClickListener {
   final MucChattingActivity activity;

   MucInputModeClickListener(MucChattingActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.hideSoftinput(view);
      this.activity.recordView.setVisibility(View.VISIBLE);
      this.activity.expressionPanel.setVisibility(View.INVISIBLE);
      this.activity.expressionGrid.setVisibility(View.VISIBLE);
      this.activity.scrollToBottom();
   }
}
