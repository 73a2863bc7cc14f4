/*
 * Keeps the send button's clickability tied to the input text. Only onTextChanged acts: the button
 * becomes clickable while the text is non-empty and unclickable once the text is cleared, so an
 * empty input cannot be sent by tapping.
 */
package cn.pelvora.chat;

import android.text.Editable;
import android.text.TextWatcher;

final class MucInputTextWatcher implements TextWatcher {
   final MucChattingActivity activity;

   MucInputTextWatcher(MucChattingActivity activity) {
      this.activity = activity;
   }

   public final void afterTextChanged(Editable editable) {
   }

   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      if(text.length() > 0) {
         this.activity.sendButton.setClickable(true);
      } else {
         this.activity.sendButton.setClickable(false);
      }
   }
}
