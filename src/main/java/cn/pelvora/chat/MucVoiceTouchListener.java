/*
 * Implements press-and-hold voice recording on the record button. Pressing plays a sound and
 * vibrates; if external storage is mounted, it opens a time-stamped .pcm file, shows a dialog and
 * starts a MucAudioRecorderThread that writes into the file. Releasing stops the thread and then
 * either discards a recording under one second or passes the file and its length to
 * sendVoiceMessage. A cancelled gesture stops the thread and deletes the file. storageReady tells
 * the up or cancel event whether the down event started a recording.
 */
package cn.pelvora.chat;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import cn.pelvora.xy.util.Logger;

final class MucVoiceTouchListener implements View.OnTouchListener {
    private MediaRecorder recorder;

    final MucChattingActivity activity;
    private File audioFile;
    private BufferedOutputStream outputStream;
    private long startTime;
    private static final String TAG = "MucChattingActivity";

    MucVoiceTouchListener(MucChattingActivity activity) {
        super();
        this.activity = activity;
        this.audioFile = null;
        this.outputStream = null;
        // Starts true; each down event sets it to whether recording actually began.
        this.storageReady = true;
        this.recorderThread = null;
    }

    private boolean storageReady;
    private MediaPlayer player;
    private MucAudioRecorderThread recorderThread;
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            switch(event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                    Logger.logDebug(TAG, "ACTION_CANCEL");
                    this.activity.recordButton.setText(R.string.press_to_record);
                    this.activity.recordButton.setBackgroundResource(R.drawable.blue_button1);
                    this.player.release();
                    this.player = null;
                    // The recorder is torn down only when the down event started one; otherwise
                    // only the button and the sound were set up.
                    if(this.storageReady) {
                        this.activity.imageDialog.dismiss();
                        this.recorderThread.stopRecording();
                        if(this.audioFile != null) {
                            this.audioFile.delete();
                        }

                        this.activity.vibrator.cancel();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    Logger.logDebug(TAG, "ACTION_DOWN");
                    this.activity.recordButton.setText(R.string.release_to_send);
                    this.activity.recordButton.setBackgroundResource(R.drawable.blue_button_pressed);
                    this.player = MediaPlayer.create(this.activity, R.raw.qq_code_rcv);
                    this.player.start();
                    this.activity.vibrator.vibrate(new long[]{100L, 50L}, -1);
                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // The name is the current time in milliseconds, an underscore, the user id
                        // and .pcm, so each press gets a time-stamped file.
                        this.audioFile = new File(MainApplication.getInstance().storageDirs.getAudioPath(), System.currentTimeMillis() + "_" + this.activity.settings.getUserId() + ".pcm");
                        this.outputStream = new BufferedOutputStream(new FileOutputStream(this.audioFile));

                        try {
                            // Waits 500 ms before showing the dialog and starting to record; the
                            // sound started above plays during this wait.
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        this.activity.imageDialog.show();
                        this.recorderThread = new MucAudioRecorderThread(this.activity, this.outputStream);
                        this.recorderThread.start();
                        // Timing starts after the recorder thread is launched, so the measured
                        // length leaves out the 500 ms wait.
                        this.startTime = System.currentTimeMillis();
                        this.storageReady = true;
                    } else {
                        Toast.makeText(this.activity, R.string.no_externalstorage, Toast.LENGTH_SHORT).show();
                        // Records that there is no recording, so the up or cancel event skips the
                        // recorder teardown.
                        this.storageReady = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    Logger.logDebug(TAG, "ACTION_MOVE");
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    Logger.logDebug(TAG, "ACTION_OUTSIDE");
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.logDebug(TAG, "ACTION_UP");
                    this.activity.recordButton.setText(R.string.press_to_record);
                    this.activity.recordButton.setBackgroundResource(R.drawable.blue_button1);
                    this.player.release();
                    this.player = null;
                    if(this.storageReady) {
                        this.activity.imageDialog.dismiss();
                        this.recorderThread.stopRecording();
                        long recordTime = System.currentTimeMillis() - this.startTime;
                        Logger.logDebug(TAG, "recordTime=" + recordTime);
                        // Example: a 700 ms press sends handler code 11 and deletes the file; a
                        // 1500 ms press is sent as a voice message of that length.
                        if(recordTime < 1000L) {
                            this.activity.handler.sendEmptyMessage(11);
                            this.audioFile.delete();
                        } else {
                            this.activity.sendVoiceMessage(this.audioFile, recordTime);
                        }

                        this.activity.vibrator.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
        catch(Exception e) {
            // Any exception, including a failed file open, turns off the up and cancel teardown
            // and deletes the file and releases the recorder and player where they exist.
            e.printStackTrace();
            this.storageReady = false;
            if(this.audioFile != null) {
                this.audioFile.delete();
            }

            if(this.recorder != null) {
                this.recorder.release();
            }

            if(this.player != null) {
                this.player.release();
            }
        }

        // Returning true consumes every event, so the button goes on receiving the rest of the
        // gesture after the down event.
        return true;
    }
}
