/*
 * Records a voice message while the record button is held down. Pressing plays a start sound,
 * vibrates, creates a .pcm file in the app's audio directory and starts a VoiceRecordThread
 * writing into it. Releasing stops the thread, then either discards a recording shorter than one
 * second or hands the file and its length to the activity to send. A cancelled gesture stops and
 * deletes the recording, and recordingOk tells the release and cancel branches whether recording
 * actually began.
 */
package cn.pelvora.chat;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.pelvora.xy.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

final class VoiceTouchListener implements View.OnTouchListener {
    private BufferedOutputStream fileStream;
    private long startTime;
    final ChattingActivity activity;
    private MediaPlayer player;
    /**
     * Starts true; set false when storage is unavailable or any step throws, so the UP and CANCEL
     * branches skip the recording cleanup.
     */
    private boolean recordingOk;
    private MediaRecorder recorder;
    private File recordFile;

    private VoiceRecordThread recordingThread;

    VoiceTouchListener(ChattingActivity activity)
    {
        this.activity = activity;

        this.recordFile = null;
        this.fileStream = null;
        this.recordingOk = true;

        this.recordingThread = null;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        try{
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.logDebug("ChattingActivity", "ACTION_DOWN");
                    activity.recordButton.setText(R.string.chat_record_voice_up);
                    activity.recordButton.setBackgroundResource(R.drawable.ic_chat_bottombar_sound_input_press);
                    player = MediaPlayer.create(activity, R.raw.start_recording);
                    player.start();
                    activity.vibrator.vibrate(new long[]{100,50}, -1);
                    // Recording needs external storage in the "mounted" state; otherwise only the
                    // toast is shown, and no file or thread is created.
                    if (!Environment.getExternalStorageState().equals("mounted")) {
                        Toast.makeText(activity, R.string.chat_record_voice_error, Toast.LENGTH_SHORT).show();
                        recordingOk = false;
                    } else {
                        // The file name is the current time in milliseconds, an underscore, the
                        // user's uid and ".pcm".
                        recordFile = new File(MainApplication.getInstance().storageDirs.getAudioPath(),
                                System.currentTimeMillis() + "_" + activity.settings.getUid() + ".pcm");
                        fileStream = new BufferedOutputStream(new FileOutputStream(recordFile));

                        // The handler waits half a second before the dialog appears and the thread
                        // starts; startTime is taken after both, so the measured length excludes
                        // the wait.
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        activity.recordingDialog.show();

                        recordingThread = new VoiceRecordThread(activity, fileStream);
                        recordingThread.start();

                        startTime = System.currentTimeMillis();
                        recordingOk = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    Logger.logDebug("ChattingActivity", "ACTION_UP");
                    activity.recordButton.setText(R.string.chat_record_voice_down);
                    activity.recordButton.setBackgroundResource(R.drawable.ic_chat_bottombar_sound_input);
                    player.release();
                    player = null;

                    if (recordingOk) {
                        activity.recordingDialog.dismiss();
                        recordingThread.stopRecording();
                        // Holding for 800 ms after startTime gives recordTime 800, so code 11 goes
                        // to the handler and the file is deleted; 1500 ms would send the file.
                        long recordTime = System.currentTimeMillis() - startTime;
                        Logger.logDebug("ChattingActivity", "recordTime=" + recordTime);
                        if (recordTime < 1000) {
                            activity.handler.sendEmptyMessage(11);
                            recordFile.delete();
                        } else {
                            activity.sendVoiceMessage(recordFile, recordTime);
                        }
                        activity.vibrator.cancel();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    Logger.logDebug("ChattingActivity", "ACTION_MOVE");
                    break;
                case MotionEvent.ACTION_CANCEL:
                    Logger.logDebug("ChattingActivity", "ACTION_CANCEL");
                    activity.recordButton.setText(R.string.chat_record_voice_down);
                    activity.recordButton.setBackgroundResource(R.drawable.ic_chat_bottombar_sound_input);
                    player.release();
                    player = null;
                    if(recordingOk) {
                        activity.recordingDialog.dismiss();
                        recordingThread.stopRecording();
                        // A cancelled gesture never sends; the partial file is removed.
                        if(recordFile != null) {
                            recordFile.delete();
                        }
                        activity.vibrator.cancel();
                    }
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    Logger.logDebug("ChattingActivity", "ACTION_OUTSIDE");
                    break;
            }
        }catch(Exception e){
            // On any failure the partial file is deleted and the media objects are released; with
            // recordingOk false, a later UP or CANCEL does not touch the recording thread.
            e.printStackTrace();
            recordingOk = false;
            if(recordFile != null) {
                recordFile.delete();
            }
            if(this.recorder != null){
                recorder.release();
            }
            if(player != null){
                player.release();
            }
        }
        // Returning true consumes every event, including ACTION_DOWN, which Android requires for
        // the view to receive the rest of the gesture.
        return true;
    }
}
