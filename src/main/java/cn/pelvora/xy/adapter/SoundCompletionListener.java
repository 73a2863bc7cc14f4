/*
 * Releases a MediaPlayer when its playback completes, which frees its resources.
 */
package cn.pelvora.xy.adapter;

import android.media.MediaPlayer;

final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 提示音播放完毕才释放播放器
        mp.release();
    }
}
