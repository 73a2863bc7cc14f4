/*
 * Records 8 kHz mono 16-bit PCM from the microphone on its own thread, writing raw bytes to the
 * stream it was given. run reads buffer-sized chunks until stopRecording clears the running flag
 * and averages absolute byte values per read. Whenever a window's average passes the threshold, it
 * posts message code 12 with that average to ChattingActivity's handler. When the loop ends, the
 * recorder is stopped and released and the stream is closed.
 */
package cn.pelvora.chat;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import cn.pelvora.xy.util.Logger;

import java.io.BufferedOutputStream;
import java.io.IOException;

public final class VoiceRecordThread extends Thread {

	private int bufferSize = 100;
	private AudioRecord audioRecord;
	private BufferedOutputStream output;
	final ChattingActivity chattingActivity;

	/**
	 * Volatile so the read loop sees a stop request made from another thread. It also gates start,
	 * so a thread stopped before starting never runs.
	 */
	private volatile boolean running = true;

	/**
	 * Window averages at or below this value are not reported.
	 */
	private int threshold = 10;

	public VoiceRecordThread(ChattingActivity chattingActivity, BufferedOutputStream output) {
		super();
		this.chattingActivity = chattingActivity;
		this.output = output;
		// The buffer size is the platform minimum for this format. If constructing the AudioRecord
		// throws, audioRecord stays null, and run checks for that.
		this.bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the flag so the loop ends after its current read and closes the output stream; run
	 * closes the stream again in its finally block.
	 */
	public void stopRecording() {
		running = false;
		try {
			this.output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("finally")
	@Override
	public void run() {
		// Without an initialized recorder, run returns at once and records nothing.
		if(audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			Logger.logError("ChattingActivity", "audioRecord=" + audioRecord);
			return;
		}
		audioRecord.startRecording();
		byte[] data = new byte[bufferSize];
		long t1 = 0;
		int count = 0;
		int sum = 0;
		try {
			while (running) {
				count++;
				long start = System.currentTimeMillis();
				int read = audioRecord.read(data, 0, bufferSize);
				int v = 0;
				for (int i = 0; i < data.length; i++) {
					v += Math.abs(data[i]);
				}
				output.write(data, 0, read);
				// The per-read level is the sum of absolute byte values over the whole buffer
				// divided by the number of bytes read. For example, a sum of 3200 over 320 bytes
				// adds 10.
				sum += Integer.valueOf(v / read);
				t1 += System.currentTimeMillis() - start;
				// report the average level after 200 ms or more than three reads
				if (t1 >= 200 || count > 3) {
					// avg is the mean of the per-read levels in the window. For example, four
					// reads of 8, 12, 14 and 10 sum to 44 and give 11, which is above the
					// threshold of 10 and is posted. The counters then reset, so each report
					// covers only its own reads.
					int avg = sum / count;
					count = 0;
					t1 = 0;
					sum = 0;
					if(avg > this.threshold) {
						Message msg = this.chattingActivity.handler.obtainMessage();
						msg.obj = avg;
						msg.what = 12;
						this.chattingActivity.handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				audioRecord.stop();
				audioRecord.release();
				this.output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void start() {
		// Starting is skipped once stopRecording has run.
		if (running) {
			super.start();
		}
	}
}
