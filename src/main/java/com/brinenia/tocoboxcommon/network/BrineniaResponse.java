/*
 * Carries the outcome of a query: the raw answer and error texts, the answer parsed as a JSON
 * object or array according to the given type, an optional incoming message, a status code and an
 * error record. Setters return the instance for chaining, and isError treats both a missing error
 * and ITSOK as success.
 */
package com.brinenia.tocoboxcommon.network;

import com.brinenia.tocoboxcommon.localstore.MessageMIME;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Используется также чтоб представить входящее сообщение как ответ на запрос
public class BrineniaResponse
{

	private String strAnswer = null;
	private String strErrAnswer = null;
	private JSONObject obj = null;
	private JSONArray arr = null;
	private MessageMIME msg = null;
	private BrineniaError error;
	private int status;

	public BrineniaResponse()
	{
	}

	public BrineniaResponse(MessageMIME msg)
	{
		this.msg = msg;
	}

	/**
	 * Parses json only when it is non-null, as an object for OBJ or an array for ARR; any other
	 * type leaves both null, and malformed text makes the constructor throw JSONException.
	 */
	public BrineniaResponse(String json, String err_answer, AbstractBrineniaQuery.JSONType jsonType) throws JSONException
	{
		this.strAnswer = json;
		this.strErrAnswer = err_answer;
		if (json != null)
		{
			if (jsonType == AbstractBrineniaQuery.JSONType.OBJ)
				obj = new JSONObject(json);
			else if (jsonType == AbstractBrineniaQuery.JSONType.ARR)
				arr = new JSONArray(json);
		}
	}

	public BrineniaResponse setError(BrineniaError error)
	{
		this.error = error;
		return this;
	}

	public boolean isError()
	{
		return (error != null && error.ERROR_type != BrineniaError.ErrorType.ITSOK);
	}

	/**
	 * Reads error without a null check, so call this only after setError; isError is the guarded
	 * test.
	 */
	public String getErrorMessage()
	{
		return error.errmes;
	}

	public BrineniaError.ErrorType getErrorType()
	{
		return error.ERROR_type;
	}

	public int getStatus()
	{
		return status;
	}

	public BrineniaResponse setStatus(int status)
	{
		this.status = status;
		return this;
	}

	public JSONObject getJSONObject()
	{
		return obj;
	}

	/**
	 * Joins whichever texts are present with " :: " between them, e.g. "ok" and "timeout" give "ok
	 * :: timeout", one alone gives itself and neither gives an empty string.
	 */
	public String getAnswerAsString()
	{
		String result = "";
		if (strAnswer != null)
			result += strAnswer;
		if (strAnswer != null && strErrAnswer != null)
			result += " :: ";
		if (strErrAnswer != null)
			result += strErrAnswer;
		return result;
	}

	public JSONObject getJSONObject(String name) throws JSONException
	{
		// Works only when the answer was parsed as OBJ; otherwise obj is null.
		return obj.getJSONObject(name);
	}

	public JSONArray getJSONArray()
	{
		return arr;
	}

	
	public MessageMIME getMessage()
	{
		return this.msg;
	}

	public static class BrineniaError
	{
		public ErrorType ERROR_type;
		public String errmes;

		public BrineniaError(ErrorType e, String error)
		{
			ERROR_type = e;
			errmes = error;
		}

		public enum ErrorType {
			ITSOK,
			ClientProtocolException,
			IOException,
			OutOfMemoryError,
			Exception,
			MalformedURLException,
			XmlPullParserException,
			JSONException,
			UnsupportedEncodingException,
			NoInternetConnections
		}
	}
}
