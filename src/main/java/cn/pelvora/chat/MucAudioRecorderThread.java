/*
 * Records raw microphone audio on a background thread and writes it into an output stream that the
 * caller supplies. It also reports a running average loudness to the group-chat activity's
 * handler. The constructor sizes the buffer from the platform minimum for 8 kHz mono 16-bit PCM
 * and builds the AudioRecord. run reads and writes in a loop until stopRecording clears the
 * volatile flag from another thread. When the loop ends or throws, the recorder is stopped and
 * released and the stream is closed.
 */
package cn.pelvora.chat;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.IOException;

import cn.pelvora.xy.util.Logger;

public final class MucAudioRecorderThread extends Thread {
    private BufferedOutputStream output;
    private AudioRecord audioRecord;
    /**
     * Volatile so the loop in run sees the flag cleared by stopRecording on another thread; it
     * starts true so that start launches the thread.
     */
    private volatile boolean recording;
    final MucChattingActivity activity;
    private int bufferSize;
    private int volumeThreshold;

    public MucAudioRecorderThread(MucChattingActivity activity, BufferedOutputStream output) {
        super();
        this.bufferSize = 100;
        this.recording = true;
        this.volumeThreshold = 10;
        this.activity = activity;
        this.output = output;
        // Replaces the placeholder 100 with the platform minimum for this fixed format; the same
        // size is used for the AudioRecord and for the read buffer.
        this.bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        try {
            this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, this.bufferSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from outside the recording thread; the loop sees the cleared flag once its current
     * read returns.
     */
    public final void stopRecording() {
        this.recording = false;
        try {
            this.output.close();
        }catch(IOException e){
            e.printStackTrace();
        }
    }


    public final void run() {
        // If the AudioRecord failed to build or did not initialise, this is only logged and
        // nothing is recorded.
        if(this.audioRecord == null || this.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Logger.logError("MucChattingActivity", "audioRecord=" + this.audioRecord);
        }else {
            int readCount = 0;
            this.audioRecord.startRecording();
            byte[] buffer = new byte[this.bufferSize];
            try {
                long elapsed = 0L;
                int volumeSum = 0;
                while(this.recording) {
                    ++readCount;
                    long readStart = System.currentTimeMillis();
                    int read = this.audioRecord.read(buffer, 0, this.bufferSize);
                    int amplitude = 0;
                    int i;
                    for(i = 0; i < buffer.length; ++i) {
                        amplitude += Math.abs(buffer[i]);
                    }
                    this.output.write(buffer, 0, read);
                    // Adds the average absolute byte value of this read; for example, an amplitude
                    // sum of 32000 over 640 bytes read adds 50.
                    volumeSum += Integer.valueOf(amplitude / read).intValue();
                    elapsed += System.currentTimeMillis() - readStart;
                    // report the average volume after 200 ms or more than three reads
                    if(elapsed >= 200L || readCount > 3) {
                        int volume = volumeSum / readCount;
                        readCount = 0;
                        if(volume > this.volumeThreshold) {
                            Message msg = this.activity.handler.obtainMessage();
                            msg.obj = volume;
                            msg.what = 12;
                            this.activity.handler.sendMessage(msg);
                        }
                        elapsed = 0L;
                        volumeSum = 0;
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    this.audioRecord.stop();
                    this.audioRecord.release();
                    this.output.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the thread only while the flag is still set, so a recorder stopped before start never
     * runs.
     */
    public final void start() {
        if(this.recording) {
            super.start();
        }
    }
}
