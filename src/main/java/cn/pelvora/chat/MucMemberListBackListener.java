/*
 * Handles the back button on the member list: it finishes the activity with the back slide
 * animation, without the audio stop that the chat back handler does.
 */
package cn.pelvora.chat;

import android.view.View;

final class MucMemberListBackListener implements View.OnClickListener {
   final MucMemberListActivity activity;

   MucMemberListBackListener(MucMemberListActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.activity.finish();
      this.activity.activity.overridePendingTransition(R.anim.back_in, R.anim.back_out);
   }
}
