package com.brinenia.tocoboxcommon.network;

import com.brinenia.tocoboxcommon.utils.TextUtils;

import org.json.JSONException;

import java.io.InputStream;

/**
 * Reads a reply body (and, for error replies, the error stream) and turns it into a
 * BrineniaResponse.
 */
public class BrineniaParser {
	private final InputStream mBody;
	private final InputStream mErrorStream;
	/**
	 * The body as read by parse(); null before, or when there was no body.
	 */
	String response = null;

	public BrineniaParser(InputStream body) {
		this(body, null);
	}

	/**
	 * Either stream may be null.
	 */
	public BrineniaParser(InputStream body, InputStream errorStream) {
		mBody = body;
		mErrorStream = errorStream;
	}

	public BrineniaResponse parse(AbstractBrineniaQuery.JSONType jsonType) throws JSONException {
		response = TextUtils.InputStreamToString(mBody);
		String errText = TextUtils.InputStreamToString(mErrorStream);
		return new BrineniaResponse(response, errText, jsonType);
	}
}
