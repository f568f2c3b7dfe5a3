package com.brinenia.tocoboxcommon.utils;

/**
 * Thrown when a string is not valid web-safe Base64.
 */
public class Base64DecoderException extends Exception {

	public Base64DecoderException(String message, Throwable cause) {
		super(message, cause);
	}
}
