package com.brasalia.qupingfang.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records raw 16-bit mono PCM at 44100 Hz from the microphone into recordFile, on its own thread.
 * The file has no header.
 */
public class AudioRecorder {

	// 获取类的实例
	private static AudioRecorder instance;
	private AudioRecord audioRecord;
	// 是否正在录制的标识
	private static volatile boolean is_recording = false;
	private RecorderTask recorderTask;
	private MediaRecorder.AudioEncoder audioEncoder;

	private static final String TAG = "AudioRecorder";

	// 采样率
	private static final int SAMPLE_RATE = 44100;

	// 音频输入-麦克风
	private final static int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;

	// 声道设置：android支持双声道立体声和单声道。MONO单声
	// 道，STEREO立体声
	private final static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	// 编码
	private final static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	// 录制文件
	public static File recordFile;
	// 获取AudioRecord

	public AudioRecord getAudioRecord() {

		if (audioRecord != null) {
			return audioRecord;
		} else {
			return null;
		}

	}

	/**
	 * recordFile is static, so creating a recorder changes the target file for every instance.
	 */
	private AudioRecorder(File _recordFile) {
		recordFile = _recordFile;
		recorderTask = new RecorderTask();
	}

	/**
	 * 
	 * 取得示例
	 */
	public static AudioRecorder getInstance(File _recordFile) {

		// Builds a new recorder on every call.
		return new AudioRecorder(_recordFile);
	}

	public void setAudioEncoder(MediaRecorder.AudioEncoder _audioEncoder) {
		audioEncoder = _audioEncoder;
	}

	/**
	 * 开始录音
	 */
	public void startAudioRecording() {
		// Set before the thread starts, so that a stop issued at once is not overwritten.
		is_recording = true;
		(new Thread(recorderTask)).start();
	}

	/**
	 * 停止录制
	 */
	public void stopAudioRecording() {
		// Only clears the flag. The recording thread finishes its current read, then closes the
		// file and releases the AudioRecord itself.
		is_recording = false;

	}

	class RecorderTask implements Runnable {

		private DataOutputStream dos;
		int bufferReadResult = 0;

		public void run() {
			// The smallest buffer the device accepts for this rate, channel and format. Each read
			// returns at most this many bytes.
			int bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE,
					CHANNEL_CONFIG, AUDIO_FORMAT);

			audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE,
					CHANNEL_CONFIG, AUDIO_FORMAT, bufferSizeInBytes);

			try {
				dos = new DataOutputStream(new BufferedOutputStream(
						new FileOutputStream(recordFile)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			audioRecord.startRecording();

			Log.v(TAG, "recordFile.getAbsolutepath---"
					+ recordFile.getAbsolutePath());
			// Without an open file (dos null) nothing is recorded.
			while (is_recording && dos != null) {
				// At 44100 Hz mono 16-bit, one second of audio is 88200 bytes.
				byte[] byteBuffer = new byte[bufferSizeInBytes];
				long startTimeNanos;
				startTimeNanos = System.nanoTime();
				bufferReadResult = audioRecord.read(byteBuffer, 0,
						byteBuffer.length);
				// A negative result is an error code, not a length: the recording ends.
				if (bufferReadResult < 0) {
					break;
				}
				try {
					// Writes only the bytes this read returned, not the whole buffer.
					dos.write(byteBuffer, 0, bufferReadResult);
					dos.flush();

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			try {
				if (dos != null) {
					dos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs only after the loop ends. Stop and release free the microphone, and nulling the
			// field makes getAudioRecord return null afterwards.
			if (audioRecord != null) {
				audioRecord.setRecordPositionUpdateListener(null);
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}

		}

	}

}
