/*
 * Handles the back button on the chat screen: it stops any audio the chat adapter is playing, then
 * finishes the activity with the back slide animation.
 */
package cn.pelvora.chat;

import android.view.View;

final class ChattingBackListener implements View.OnClickListener {
   final ChattingActivity activity;

   ChattingBackListener(ChattingActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.chatAdapter.stopAudioPlay();
      this.activity.activity.finish();
      this.activity.activity.overridePendingTransition(R.anim.back_in, R.anim.back_out);
   }
}
