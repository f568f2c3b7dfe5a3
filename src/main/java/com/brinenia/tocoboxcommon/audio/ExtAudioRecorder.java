package com.brinenia.tocoboxcommon.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone as uncompressed 16-bit PCM (mono, 44100 Hz) into a WAV file. A worker
 * thread copies what AudioRecord.read delivers into the file; stop() waits for it and writes the
 * final RIFF sizes into the header.
 * Use: getInstanse(false), setOutputFile, prepare, start, stop, release.
 */
public class ExtAudioRecorder {
	private static final String LOG_TAG = "ExtAudioRecorder";

	private static final int SAMPLE_RATE = 44100;
	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	private static final short CHANNELS = 1;
	private static final short BITS_PER_SAMPLE = 16;
	private static final int HEADER_SIZE = 44;

	private AudioRecord mAudioRecord;
	private int mBufferSize;
	private String mFilePath;
	private RandomAccessFile mFile;
	private int mPayloadSize;
	private Thread mRecordThread;
	private volatile boolean mIsRecording = false;

	/**
	 * Only uncompressed recording is provided; the app asks for nothing else (false).
	 */
	public static ExtAudioRecorder getInstanse(boolean recordingCompressed) {
		return new ExtAudioRecorder();
	}

	private ExtAudioRecorder() {
	}

	public void setOutputFile(String filePath) {
		mFilePath = filePath;
	}

	/**
	 * Opens the microphone and the output file and writes a WAV header whose sizes stop() fills
	 * in. Throws IOException when either cannot be opened.
	 */
	public void prepare() throws IOException {
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
		if (minSize <= 0)
			throw new IOException("AudioRecord does not support " + SAMPLE_RATE + " Hz 16-bit mono");
		// Room for about 100 ms of sound per read, at least the platform minimum.
		mBufferSize = Math.max(minSize, SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8 / 10);
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, mBufferSize);
		if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			release();
			throw new IOException("AudioRecord could not be initialized");
		}
		mFile = new RandomAccessFile(mFilePath, "rw");
		mFile.setLength(0);
		mPayloadSize = 0;
		writeHeader();
	}

	public void start() {
		mAudioRecord.startRecording();
		mIsRecording = true;
		mRecordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[mBufferSize];
				while (mIsRecording) {
					int count = mAudioRecord.read(buffer, 0, buffer.length);
					if (count < 0) {
						LogUtils.e(LOG_TAG, "AudioRecord.read error " + count);
						break;
					}
					// Fewer bytes (also none) just mean less sound was ready.
					if (count > 0) {
						try {
							mFile.write(buffer, 0, count);
							mPayloadSize += count;
						} catch (IOException e) {
							LogUtils.e(LOG_TAG, "write failed: " + e.getMessage());
							break;
						}
					}
				}
			}
		}, "ExtAudioRecorder");
		mRecordThread.start();
	}

	/**
	 * Ends the recording. When it returns, the WAV file is complete and closed.
	 */
	public void stop() {
		mIsRecording = false;
		if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
			mAudioRecord.stop();
		if (mRecordThread != null) {
			try {
				mRecordThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mRecordThread = null;
		}
		if (mFile != null) {
			try {
				writeHeader();
				mFile.close();
			} catch (IOException e) {
				LogUtils.e(LOG_TAG, "closing WAV failed: " + e.getMessage());
			}
			mFile = null;
		}
	}

	public void release() {
		if (mIsRecording)
			stop();
		if (mAudioRecord != null) {
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}

	/**
	 * Canonical 44-byte PCM WAV header (little endian) for the bytes recorded so far.
	 */
	private void writeHeader() throws IOException {
		int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
		mFile.seek(0);
		mFile.writeBytes("RIFF");
		mFile.writeInt(Integer.reverseBytes(HEADER_SIZE - 8 + mPayloadSize));
		mFile.writeBytes("WAVE");
		mFile.writeBytes("fmt ");
		mFile.writeInt(Integer.reverseBytes(16));
		mFile.writeShort(Short.reverseBytes((short) 1)); // PCM
		mFile.writeShort(Short.reverseBytes(CHANNELS));
		mFile.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		mFile.writeInt(Integer.reverseBytes(byteRate));
		mFile.writeShort(Short.reverseBytes((short) (CHANNELS * BITS_PER_SAMPLE / 8)));
		mFile.writeShort(Short.reverseBytes(BITS_PER_SAMPLE));
		mFile.writeBytes("data");
		mFile.writeInt(Integer.reverseBytes(mPayloadSize));
		mFile.seek(HEADER_SIZE + mPayloadSize);
	}
}
