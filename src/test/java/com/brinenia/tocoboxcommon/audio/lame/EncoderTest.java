/*
 * Records half a second of a generated 440 Hz tone through ExtAudioRecorder, then checks the size
 * fields of the WAV header. It then passes the WAV to Encoder and checks that the result starts
 * with an ID3 tag or an MP3 frame sync. The recorder reads from the ShadowAudioRecord source set
 * in the test, and clearSource() removes that source after each test.
 */
package com.brinenia.tocoboxcommon.audio.lame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinenia.tocoboxcommon.audio.ExtAudioRecorder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * A voice note as AudioRecorder makes it: ExtAudioRecorder writes the WAV, Encoder turns it into
 * an MP3.
 */
@RunWith(RobolectricTestRunner.class)
public class EncoderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * 44100 * 2 / 2 = 44100 bytes, which is 22050 two-byte samples.
	 */
	private static final int PCM_BYTES = 44100 * 2 / 2; // half a second, 16-bit mono

	@After
	public void clearSource() {
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void recordedWavBecomesMp3() throws Exception {
		// the microphone: a 440 Hz tone, then nothing more
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private int served = 0;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Clearing the low bit keeps n to whole two-byte samples; once served reaches
				// PCM_BYTES, n is 0, so the recorder gets no more sound.
				int n = Math.min(size, PCM_BYTES - served) & ~1;
				for (int i = 0; i < n; i += 2) {
					// (served + i) / 2 is the sample index, which keeps the sine wave continuous
					// across reads; each sample is written low byte first.
					int sample = (int) (8000 * Math.sin(2 * Math.PI * 440 * ((served + i) / 2) / 44100.0));
					data[offset + i] = (byte) sample;
					data[offset + i + 1] = (byte) (sample >> 8);
				}
				served += n;
				return n;
			}
		});
		File wav = new File(tmp.getRoot(), "note.wav");
		File mp3 = new File(tmp.getRoot(), "note.mp3");

		ExtAudioRecorder recorder = ExtAudioRecorder.getInstanse(false);
		recorder.setOutputFile(wav.getAbsolutePath());
		recorder.prepare();
		recorder.start();
		long end = System.currentTimeMillis() + 5000;
		// Polls until the WAV holds its 44-byte header plus every PCM byte, or until five seconds
		// pass.
		while (wav.length() < 44 + PCM_BYTES && System.currentTimeMillis() < end)
			Thread.sleep(10);
		recorder.stop();
		recorder.release();

		byte[] w = Files.readAllBytes(wav.toPath());
		ByteBuffer header = ByteBuffer.wrap(w).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(44 + PCM_BYTES, w.length);
		assertEquals("RIFF", new String(w, 0, 4, "US-ASCII"));
		// The RIFF size counts everything after its first 8 bytes: 44 + PCM_BYTES - 8 = 36 +
		// PCM_BYTES.
		assertEquals(36 + PCM_BYTES, header.getInt(4));
		assertEquals(PCM_BYTES, header.getInt(40));

		Encoder lame = new Encoder(wav, mp3);
		lame.initialize();
		lame.setPreset(3);
		lame.encode();
		lame.cleanup();

		byte[] m = Files.readAllBytes(mp3.toPath());
		assertTrue("mp3 too short: " + m.length, m.length > 1000);
		boolean id3 = m[0] == 'I' && m[1] == 'D' && m[2] == '3';
		// An MP3 frame header starts with 11 set bits: all of the first byte and the top three
		// bits of the second.
		boolean frameSync = (m[0] & 0xFF) == 0xFF && (m[1] & 0xE0) == 0xE0;
		assertTrue("no MP3 frame sync or ID3 tag", id3 || frameSync);
	}
}
