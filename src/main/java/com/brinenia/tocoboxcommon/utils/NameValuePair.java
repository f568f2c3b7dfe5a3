package com.brinenia.tocoboxcommon.utils;

/**
 * One name/value pair of an x-www-form-urlencoded body. The value may be null or empty.
 */
public class NameValuePair {
	private final String mName;
	private final String mValue;

	public NameValuePair(String name, String value) {
		mName = name;
		mValue = value;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}
}
