/*
 * Holds one blacklist entry as raw JSON, saved wrapped under "contactBlack", with its login read
 * from the top-level srvType and srvId keys.
 */
package com.brinenia.tocoboxcommon.localstore;

import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.mail.MessagingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactBlack extends StoreElement {
	private static final String LOG_TAG = "ContactBlack";

	public ContactBlack(JSONObject _json) {
		super(_json);
	}

	@Override
	public JSONObject saveToJSONObject() throws JSONException, IOException, MessagingException {
		// Wraps the fields under "contactBlack". loadFromJSONObject unwraps them, and also
		// accepts the fields directly.
		JSONObject result = new JSONObject();
		result.put("contactBlack", mJsonObj);
		return result;
	}

	public static ContactBlack loadFromJSONObject(JSONObject _json) throws UnsupportedEncodingException, MessagingException, JSONException {
		LogUtils.i(LOG_TAG, "loadFromJSONObject(" + _json.toString() + ")");
		// optJSONObject gives null for a missing or non-object key, so the stored form is
		// unwrapped and any other object is used as the fields.
		JSONObject fields = _json.optJSONObject("contactBlack");
		ContactBlack contactBlack = new ContactBlack(fields != null ? fields : _json);
		return contactBlack;
	}

	/**
	 * Gives srvId only when the top-level srvType is "T"; otherwise, or when either key is
	 * missing, the result is null.
	 */
	public String getLogin() {
		String login = null;
		try {
			if (mJsonObj.get("srvType").equals("T")) {
				login = mJsonObj.getString("srvId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return login;
	}

}
