/*
 * Result callback that casts the received object to Exception and only prints its stack trace.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.ResultCallback;

final class SendErrorCallback implements ResultCallback {
    final ChattingActivity activity;

    SendErrorCallback(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object throwable) {
        Exception e = (Exception) throwable;
        e.printStackTrace();
    }
}
