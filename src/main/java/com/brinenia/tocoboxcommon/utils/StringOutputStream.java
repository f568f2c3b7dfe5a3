package com.brinenia.tocoboxcommon.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Collects everything written to it; toString() gives it back decoded as UTF-8.
 */
public class StringOutputStream extends ByteArrayOutputStream {

	@Override
	public synchronized String toString() {
		return new String(toByteArray(), Charset.forName("UTF-8"));
	}
}
