/*
 * Holds a request URL, an optional message or file payload, and a JSON object of named parameters.
 * The addParam calls return the same instance, so they can be chained. getURLWithParam renders
 * those parameters as a query string appended to the URL.
 */
package com.brinenia.tocoboxcommon.network;

import com.brinenia.tocoboxcommon.localstore.MessageMIME;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrineniaQueryData
{

	private static final String LOG_TAG = "BrineniaQueryData";
	private String URL = null;
	private MessageMIME msg = null;
	private File file = null;
	/**
	 * Parameters are keyed by name, and adding a key again replaces the earlier value because
	 * JSONObject.put overwrites it.
	 */
	private JSONObject mParams = new JSONObject();

	public BrineniaQueryData(String URL)
	{
		this.URL = URL;
	}

	// конструктор для отправки сообщения
	public BrineniaQueryData(String URL, MessageMIME msg)
	{
		this(URL);
		this.msg = msg;
	}

	// конструктор для отправки файла
	public BrineniaQueryData(String URL, File file)
	{
		this(URL);
		this.file = file;
	}

	public MessageMIME getMessage()
	{
			return msg;
	}

	public File getFile()
	{
			return file;
	}

	public String getURL()
	{
			return this.URL;
	}
	/**
	 * Appends each parameter as name=value, with "?" before the first and "&" before the rest, in
	 * the order names() returns; values are URL-encoded as UTF-8 but names are not, so "h/x" with
	 * a="b c" gives "h/x?a=b+c", and a JSON or encoding error stops the loop and returns the
	 * string built so far.
	 */
	public String getURLWithParam()
	{
		String result = new String(URL);
		int i = 0;
		JSONArray names = mParams.names();

		if(names != null)
			try
			{
				for(; i< names.length(); i++){
					result += ((i == 0) ? "?":"&") + names.getString(i) + "=" + URLEncoder.encode(mParams.getString(names.getString(i)), "UTF-8");
				}

			} catch (JSONException e)
			{
				e.printStackTrace();
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

		return result;
	}

	public BrineniaQueryData addParam(String key, String value)
	{
		try
		{
			mParams.put(key, value);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return this;
	}

	public BrineniaQueryData addParam(String key, JSONArray json)
	{
		try
		{
			mParams.put(key, json);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return this;
	}

	public BrineniaQueryData addParam(String key, Boolean value)
	{
		try
		{
			mParams.put(key, value);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return this;
	}

	public JSONObject getJSONObjectParams() throws JSONException
	{
		return mParams;
	}

	public int getParamsCount()
	{
		JSONArray names = mParams.names();

		// names() is null when nothing has been added, so that case counts as zero.
		return names == null ? 0 : names.length();
	}
}
