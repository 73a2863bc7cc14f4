package cn.pelvora.chat;

import android.view.View;

final class MucInputModeClickListener implements View.OnClickListener {
   final MucChattingActivity activity;

   MucInputModeClickListener(MucChattingActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.hideSoftinput(view);
      this.activity.recordView.setVisibility(0);
      this.activity.expressionPanel.setVisibility(4);
      this.activity.expressionGrid.setVisibility(0);
      this.activity.scrollToBottom();
   }
}
