/*
 * Plays a raw 16-bit mono PCM file at 8000 Hz through an AudioTrack on its own thread, reading and
 * writing one buffer at a time. The loop ends at end of file, or early when the adapter's
 * audioStopped flag is set. Whether playback ends, stops early or throws, the finally block calls
 * adapter.stopAudioPlay, plays the notice sound and posts a what=1 message carrying the image view
 * and direction to adapter.imageHandler. interrupt posts the same message before interrupting, and
 * it shares audioStopped, userManager, imageHandler and activity with MucChatListAdapter.
 */
package cn.pelvora.xy.adapter;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Message;
import android.widget.ImageView;

import cn.pelvora.chat.R;
import cn.pelvora.xy.util.Logger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

final class AudioPlayThread extends Thread {
  private ImageView imageView;
  private String filePath;
  private int direction;

  final MucChatListAdapter adapter;
  
  public AudioPlayThread(MucChatListAdapter adapter, String filePath, ImageView imageView, int direction) {
    this.adapter = adapter;
    this.filePath = filePath;
    this.imageView = imageView;
    this.direction = direction;
  }

  @Override
  public void interrupt() {
    Logger.logDebug("MucChattingListAdapter", "AudioPlayThread interrupt");
    Message msg = Message.obtain();
    // Builds the same what=1 message that run's finally block sends, so imageHandler can update
    // the view at once. The read loop checks only adapter.audioStopped and not the interrupt flag,
    // so when run ends the message is sent a second time.
    msg.what = 1;
    msg.obj = imageView;
    msg.arg1 = direction;
    adapter.imageHandler.sendMessage(msg);
    super.interrupt();
  }

  @Override
  public void run() {
    try {
      BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePath));
      int frequency = 8000;
      int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
      int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
      // The minimum recording buffer size for the same rate and format is used both as the read
      // chunk and as the AudioTrack buffer size.
      int bufferSize = AudioRecord.getMinBufferSize(frequency,
            channelConfiguration, audioEncoding);
      byte[] buffer = new byte[bufferSize];
      int streamType;
      // A stream type of 1 from userManager selects the music stream; any other value selects the
      // voice-call stream.
      if(1 == adapter.userManager.getStreamType()){
        streamType = AudioManager.STREAM_MUSIC;
      }else{
        streamType = AudioManager.STREAM_VOICE_CALL;
      }
      AudioTrack at = new AudioTrack(streamType, frequency,
          channelConfiguration, audioEncoding, bufferSize,
          AudioTrack.MODE_STREAM);
      at.play();
      while (true) {
        // The last read can return fewer bytes than the buffer holds, so only i bytes are written
        // below.
        int i = bis.read(buffer);
        if (i == -1) {
          break;
        }
        // The flag is checked after each read and before writing, so a stop takes effect within
        // one buffer.
        if (adapter.audioStopped) {
          at.stop();
          at.release();
          bis.close();
          return;
        }
        at.write(buffer, 0, i);
      }
      at.stop();
      at.release();
      bis.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally{
      Logger.logDebug("MucChattingListAdapter", "finally isStopAudioPlayRun="+adapter.audioStopped);
      // Runs on every exit path: end of file, the early return and any exception.
      adapter.stopAudioPlay();
      
      MediaPlayer mp = MediaPlayer.create(adapter.activity, R.raw.notice);
      mp.setOnCompletionListener(new SoundCompletionListener());
      mp.start();
      
      Message msg = Message.obtain();
      msg.what = 1;
      msg.obj = imageView;
      msg.arg1 = direction;
      adapter.imageHandler.sendMessage(msg);
    }
  }
}
