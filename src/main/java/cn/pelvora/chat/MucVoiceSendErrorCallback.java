/*
 * Error callback for a voice send: it treats the result as an Exception and prints its stack
 * trace, changing nothing on screen.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.ResultCallback;

final class MucVoiceSendErrorCallback implements ResultCallback {
   final MucChattingActivity activity;

   MucVoiceSendErrorCallback(MucChattingActivity activity) {
      this.activity = activity;
   }

   public final void onResult(Object result) {
      ((Exception)result).printStackTrace();
   }
}
