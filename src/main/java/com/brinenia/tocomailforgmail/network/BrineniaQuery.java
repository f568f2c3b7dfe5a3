package com.brinenia.tocomailforgmail.network;

import com.brinenia.tocoboxcommon.utils.NameValuePair;
import com.brinenia.tocoboxcommon.utils.TextUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Helpers for the plain form POSTs of the OAuth2 token exchange.
 */
public final class BrineniaQuery {

	private BrineniaQuery() {
	}

	/**
	 * An application/x-www-form-urlencoded body, "name1=value1&name2=value2", in list order with
	 * names and values encoded as UTF-8. A null value is sent as an empty one.
	 */
	public static String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		for (NameValuePair pair : params) {
			if (result.length() > 0) {
				result.append('&');
			}
			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append('=');
			if (pair.getValue() != null) {
				result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return result.toString();
	}

	/**
	 * The whole stream as a String; null for a null stream (such as a missing error stream).
	 */
	public static String readResponse(InputStream is) {
		return TextUtils.InputStreamToString(is);
	}
}
