/*
 * Back button of the group chat screen: stops any audio the chat adapter is playing, then finishes
 * the screen with the right-slide transition.
 */
package cn.pelvora.chat;

import android.view.View;

final class MucChattingBackListener implements android.view.View.OnClickListener {
    final MucChattingActivity activity;

    MucChattingBackListener(MucChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.chatAdapter.stopAudioPlay();
        this.activity.activity.finish();
        this.activity.activity.overridePendingTransition(
                R.anim.push_right_in, R.anim.push_right_out);
    }
}
