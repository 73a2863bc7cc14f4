/*
 * Starts playback of a voice message when its bubble is tapped. The owning adapter holds the
 * single current audio task: an unfinished one is cancelled first. The bubble background then
 * switches to a direction-specific animation, ChatListAdapter.resetAudioStopped is called, and a
 * ChatAudioPlayThread is submitted to the application's uiExecutor. The returned task is stored
 * back on the adapter so the next tap can cancel it.
 */
package cn.pelvora.xy.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.chat.R;
import cn.pelvora.xy.util.Logger;

final class ChatVoicePlayClickListener implements View.OnClickListener {
    private final int seconds;
    private final int mode;
    private final ImageView voiceView;
    private final String voiceUrl;

    final ChatListAdapter owner;

    ChatVoicePlayClickListener(ChatListAdapter owner, int second, int imageMode, ImageView view, String url) {
        this.owner = owner;
        seconds = second;
        mode = imageMode;
        voiceView = view;
        voiceUrl = url;
    }

    @Override
    public void onClick(View v) {
        Logger.logDebug("ChattingListAdapter", "second=" + seconds);
        // Cancelling with interruption keeps two clips from playing at once.
        if (owner.audioTask != null && !owner.audioTask.isDone()) {
            owner.audioTask.cancel(true);
        }
        // Mode 2 picks the right-side animation; every other mode value uses the left-side one.
        if (mode == 2) {
            voiceView.setBackgroundResource(R.anim.play_record_from_right);
        } else {
            voiceView.setBackgroundResource(R.anim.play_record_from_left);
        }
        // Play the animation
        AnimationDrawable voiceAnimation = (AnimationDrawable) voiceView.getBackground();
        voiceAnimation.start();
        ChatListAdapter.resetAudioStopped(owner);
        owner.audioTask = MainApplication.getInstance().uiExecutor.submit(new ChatAudioPlayThread(owner, voiceUrl, voiceView, mode));
    }
}
