package com.brinenia.tocoboxcommon.utils;

/**
 * Web-safe Base64 (RFC 4648 "base64url": '-' and '_' instead of '+' and '/'), on top of
 * {@link android.util.Base64}.
 */
public class Base64 {

	private Base64() {
	}

	/**
	 * Padding '=' is optional in the input; characters outside the alphabet are skipped, as
	 * android.util.Base64 does.
	 */
	public static byte[] decodeWebSafe(String s) throws Base64DecoderException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException("Bad web-safe Base64 input", e);
		}
	}

	/**
	 * One line, no line breaks; without doPadding the trailing '=' are left out.
	 */
	public static String encodeWebSafe(byte[] src, boolean doPadding) {
		int flags = android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP;
		if (!doPadding) {
			flags |= android.util.Base64.NO_PADDING;
		}
		return android.util.Base64.encodeToString(src, flags);
	}
}
