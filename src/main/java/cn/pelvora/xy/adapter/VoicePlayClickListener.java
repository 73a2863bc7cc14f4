/*
 * Starts playback of a voice message when its bubble is tapped. It cancels any playback task still
 * running and swaps the row's icon to an animation and starts it. It then submits an
 * AudioPlayThread to the application's uiExecutor and stores the returned Future in the adapter,
 * so the next tap or stopAudioPlay can cancel it.
 */
package cn.pelvora.xy.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.util.Logger;

final class VoicePlayClickListener implements View.OnClickListener {
	final MucChatListAdapter adapter;
	private final int direction;
	private final String localUri;
	private final ImageView imageView;
	private final int second;

	VoicePlayClickListener(MucChatListAdapter adapter, int second, int direction, ImageView imageView, String localUri) {
		this.adapter = adapter;
		this.second = second;
		this.direction = direction;
		this.imageView = imageView;
		this.localUri = localUri;
	}

	@Override
	public void onClick(View v) {
		//停止其他正在播放的语音，如果有的话
		Logger.logDebug("MucChattingListAdapter", "second=" + second);
		// The adapter keeps only one playback Future; the previous task is interrupted before its
		// Future is replaced.
		if (adapter.audioPlayFuture != null && !adapter.audioPlayFuture.isDone()) {
			adapter.audioPlayFuture.cancel(true);
		}
		// 切换图片
		if (direction == 2) {
			imageView.setBackgroundResource(2130968595);
		} else {
			imageView.setBackgroundResource(2130968596);
		}
		// 播放动画
		AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
		anim.start();

		// The stop flag is cleared before submitting, so an earlier stopAudioPlay does not carry
		// over to this playback.
		adapter.audioStopped = false;
		adapter.audioPlayFuture = MainApplication.getInstance().uiExecutor.submit(new AudioPlayThread(adapter, localUri, imageView, direction));

	}

}
