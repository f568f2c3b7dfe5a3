package com.brinenia.tocoboxcommon.audio.lame;

import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Encodes a PCM WAV file to MP3 (constant bitrate) with the LAME port jump3r.
 * Use: initialize, setPreset, encode, cleanup.
 */
public class Encoder {
	private static final String LOG_TAG = "Encoder";

	// kbps of the LAME presets default, medium, standard, extreme and insane (0 to 4)
	private static final int[] PRESET_BITRATES = {128, 160, 192, 256, 320};

	private final File mInput;
	private final File mOutput;
	private int mBitrate = PRESET_BITRATES[0];

	public Encoder(File in, File out) {
		mInput = in;
		mOutput = out;
	}

	/**
	 * Checks that the input is a RIFF/WAVE file. Throws FileNotFoundException when it cannot be
	 * opened and IOException when it is no WAV file.
	 */
	public void initialize() throws IOException {
		FileInputStream in = new FileInputStream(mInput);
		try {
			byte[] header = new byte[12];
			int read = 0;
			while (read < header.length) {
				int n = in.read(header, read, header.length - read);
				if (n < 0)
					break;
				read += n;
			}
			if (read < header.length || !new String(header, 0, 4, "US-ASCII").equals("RIFF")
					|| !new String(header, 8, 4, "US-ASCII").equals("WAVE"))
				throw new IOException("not a WAV file: " + mInput);
		} finally {
			in.close();
		}
	}

	/**
	 * Presets 0 (default) to 4 (insane) give 128, 160, 192, 256 and 320 kbps; other values keep the
	 * default.
	 */
	public void setPreset(int preset) {
		if (preset >= 0 && preset < PRESET_BITRATES.length)
			mBitrate = PRESET_BITRATES[preset];
	}

	public void encode() throws IOException {
		int result = new de.sciss.jump3r.Main().run(new String[] { "--silent", "-b", String.valueOf(mBitrate),
				mInput.getAbsolutePath(), mOutput.getAbsolutePath() });
		LogUtils.i(LOG_TAG, "encode " + mInput + " -> " + mOutput + " result=" + result);
		if (result != 0)
			throw new IOException("MP3 encoding failed (" + result + ")");
	}

	/**
	 * Nothing stays open between the calls, so there is nothing to free.
	 */
	public void cleanup() {
	}
}
