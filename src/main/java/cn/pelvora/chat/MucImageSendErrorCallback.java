/*
 * Error callback for group image sends: casts the result to Exception and prints its stack trace,
 * changing no other state.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.ResultCallback;

final class MucImageSendErrorCallback implements ResultCallback {
    final MucChattingActivity activity;

    MucImageSendErrorCallback(MucChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object arg) {
        ((Exception) arg).printStackTrace();
    }
}
