/*
 * Focus handler for the group-chat input: when the view gains focus, the record panel is hidden if
 * it is showing; losing focus changes nothing.
 */
package cn.pelvora.chat;

import android.view.View;

final class MucInputFocusListener implements View.OnFocusChangeListener {
   final MucChattingActivity activity;

   MucInputFocusListener(MucChattingActivity activity) {
      this.activity = activity;
   }

   public final void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus) {
         if(this.activity.recordView.getVisibility() != View.GONE) {
            this.activity.recordView.setVisibility(View.GONE);
         }
      }
   }
}
