/*
 * Error callback for group text sends: prints the stack trace of the Exception it receives and
 * changes no state.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.ResultCallback;

final class MucSendErrorCallback implements ResultCallback {

    final MucChattingActivity activity;

    MucSendErrorCallback(MucChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object arg) {
        ((Exception) arg).printStackTrace();
    }
}
