/*
 * Plays a raw PCM voice message file through an AudioTrack on its own thread, then plays a short
 * receive sound and posts a what=1 message carrying the row's ImageView and direction to the
 * adapter's handler. Playback ends at end of file, when the adapter's shared audioStopped flag is
 * seen as set, or on an exception.
 */
package cn.pelvora.xy.adapter;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Message;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

import cn.pelvora.chat.R;
import cn.pelvora.xy.util.Logger;

final class ChatAudioPlayThread extends Thread {

	private String filePath;
	final ChatListAdapter adapter;
	private ImageView imageView;
	private int direction;

	public ChatAudioPlayThread(final ChatListAdapter adapter, String filePath,
			ImageView imageView, int direction) {
		this.adapter = adapter;
		this.filePath = filePath;
		this.imageView = imageView;
		this.direction = direction;
	}

	/**
	 * Posts the same what=1 message as the end of run. The read loop never checks the interrupt
	 * flag, so playback stops only through audioStopped, end of file or an exception.
	 */
	public final void interrupt() {
		Logger.logDebug("ChattingListAdapter", "AudioPlayThread interrupt");
		// 通知播放结束
		Message message = Message.obtain();
		message.what = 1;
		message.obj = this.imageView;
		message.arg1 = this.direction;
		this.adapter.handler.sendMessage(message);
		super.interrupt();
	}

	public final void run() {
		try {
			// 播放 PCM 数据
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(filePath));
			// The format is 8000 Hz, mono, 16-bit, which is 16000 bytes per second. The minimum
			// record buffer size sets both the read chunk and the track buffer.
			int minBufferSize = AudioRecord.getMinBufferSize(8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			byte[] audiodata = new byte[minBufferSize];// 每次填满

			// 播放的模式
			int streamType = AudioManager.STREAM_VOICE_CALL;

			// A stream type of 1 in the session store routes sound to STREAM_MUSIC. Any other
			// value keeps STREAM_VOICE_CALL.
			if (1 == this.adapter.sessionStore.getStreamType()) {
				streamType = AudioManager.STREAM_MUSIC; // 使用扬声器
			}
			AudioTrack audioTrack = new AudioTrack(streamType, 8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
					minBufferSize, AudioTrack.MODE_STREAM);
			// 只要不断的给它塞数据，他就会播放
			audioTrack.play();

			int readbytes = 0;
			while (true) {
				if ((readbytes = in.read(audiodata)) == -1) {
					audioTrack.stop();
					audioTrack.release();
					in.close();
					break;
				}
				// The flag is checked after each read, so a chunk read just as playback is stopped
				// is dropped, not played.
				if (this.adapter.audioStopped) {
					audioTrack.stop();
					audioTrack.release();
					in.close();
					break;
				}
				// Only readbytes are written, so a short last chunk does not replay stale bytes
				// from the previous fill.
				audioTrack.write(audiodata, 0, readbytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Logger.logDebug("ChattingListAdapter", "finally isStopAudioPlayRun="
					+ this.adapter.audioStopped);
			// The finally block runs on every exit, including an exception, so stopAudioPlay, the
			// sound and the message always follow.
			this.adapter.stopAudioPlay();
			MediaPlayer mMediaPlayer = MediaPlayer.create(this.adapter.activity,
					R.raw.message_receive);
			mMediaPlayer.setOnCompletionListener(new SoundCompletionListener());
			mMediaPlayer.start();

			Message message = Message.obtain();
			message.what = 1;
			message.obj = this.imageView;
			message.arg1 = this.direction;
			this.adapter.handler.sendMessage(message);
		}
	}
}
