package cn.pelvora.chat;

import cn.pelvora.xy.util.ResultCallback;

final class MucSendErrorCallback2 implements ResultCallback {
   final MucChattingActivity activity;

   MucSendErrorCallback2(MucChattingActivity activity) {
      this.activity = activity;
   }

   public final void onResult(Object result) {
      ((Exception)result).printStackTrace();
   }
}
