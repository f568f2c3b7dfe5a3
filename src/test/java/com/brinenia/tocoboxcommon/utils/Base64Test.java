package com.brinenia.tocoboxcommon.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Web-safe Base64 as TextUtils.encode/decode call it: encoded without padding, decoded with or
 * without it. (Tested directly: TextUtils' own round trip needs its key.)
 */
@RunWith(RobolectricTestRunner.class)
public class Base64Test {
	private static final byte[] DATA = { (byte) 0xfb, (byte) 0xff, (byte) 0xbf, 0x01 };

	@Test
	public void encodesWebSafeWithoutPaddingAndDecodesBack() throws Exception {
		String encoded = Base64.encodeWebSafe(DATA, false);
		assertEquals("-_-_AQ", encoded);
		assertArrayEquals(DATA, Base64.decodeWebSafe(encoded));
		assertArrayEquals(DATA, Base64.decodeWebSafe("-_-_AQ=="));
	}

	@Test(expected = Base64DecoderException.class)
	public void truncatedInputThrowsDecoderException() throws Exception {
		// One character left over cannot make a byte.
		Base64.decodeWebSafe("-_-_A");
	}
}
