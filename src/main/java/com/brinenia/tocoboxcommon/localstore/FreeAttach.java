/*
 * Attachment whose type is always FREE. It is built either from stored JSON through the static
 * factory, which logs the JSON first, or from an original filename or an external file together
 * with sender, recipient, subject, date and message id. All state handling is left to the
 * Attachment base class.
 */
package com.brinenia.tocoboxcommon.localstore;

import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.mail.MessagingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeAttach extends Attachment {
	private static final String LOG_TAG = "FreeAttach";

	private FreeAttach(JSONObject json) {
		super(json);
	}

	@Override
	public AttachmentType getType() {
		return AttachmentType.FREE;
	}

	public static FreeAttach loadFromJSONObject(JSONObject json)
			throws UnsupportedEncodingException, MessagingException,
			JSONException {
		LogUtils.i(LOG_TAG, "loadFromJSONObject(" + json.toString() + ")");
		return new FreeAttach(json);
	}

	public FreeAttach(String origFilename, String from, String to, String subj,
			Date date, String msgId) throws JSONException {
		super(origFilename, from, to, subj, date, msgId);
	}

	public FreeAttach(File externalFile, String from, String to, String subj,
			Date date, String msgId) throws JSONException {
		super(externalFile, from, to, subj, date, msgId);
	}
}
