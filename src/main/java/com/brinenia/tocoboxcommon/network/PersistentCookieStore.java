/*
 * Keeps HTTP cookies in a map in memory and mirrors them to SharedPreferences, storing a
 * comma-joined list of names under "names" and each cookie's JSON encoding under "cookie_" plus
 * its name. The constructor rebuilds the map from that list and drops expired entries. add, remove
 * and removeAll change the map and the stored entries together and commit each change. get hands
 * back cookies whose domain matches the request host, and add, get and remove ignore any URI whose
 * text contains the graph host tested below.
 */
package com.brinenia.tocoboxcommon.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersistentCookieStore implements CookieStore
{

	private static final String LOG_TAG = "PersistentCookieStore";

	/**
	 * Turns on the per-call and per-cookie info logging.
	 */
	private final static boolean isDebug = true;

	private static final String COOKIE_PREFS = "CookieStore";

	private static final String COOKIE_NAME_STORE = "names";

	private static final String COOKIE_NAME_PREFIX = "cookie_";

	/**
	 * Keyed by cookie name; being a ConcurrentHashMap lets clearExpired and remove take entries
	 * out while iterating its views without a ConcurrentModificationException.
	 */
	private ConcurrentHashMap<String, HttpCookie> cookies;
	private final SharedPreferences cookiePrefs;

	public PersistentCookieStore(Context context)
	{
		LogUtils.i(LOG_TAG, "new PersistentCookieStore(...)...");

		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, 0);
		cookies = new ConcurrentHashMap<String, HttpCookie>();

		// The names list indexes the stored cookies; without it nothing loads, and entries that
		// are missing or fail to decode are skipped.
		String storedCookieNames = cookiePrefs.getString(COOKIE_NAME_STORE, null);
		if (storedCookieNames != null)
		{
			String[] cookieNames = TextUtils.split(storedCookieNames, ",");
			for (String name : cookieNames)
			{
				String encodedCookie = cookiePrefs.getString(COOKIE_NAME_PREFIX + name, null);
				if (encodedCookie != null)
				{
					HttpCookie decodedCookie = decodeCookie(encodedCookie);
					if (decodedCookie != null)
					{
						cookies.put(name, decodedCookie);
						if (isDebug)
							LogUtils.i(LOG_TAG, "...cookie=" + decodedCookie.getName());
					}
				}
			}

			// Drops expired cookies that were loaded from disk from both the map and the stored
			// entries.
			clearExpired();
		}
	}

	protected boolean clearExpired()
	{
		boolean clearedAny = false;
		SharedPreferences.Editor prefsWriter = cookiePrefs.edit();

		for (ConcurrentHashMap.Entry<String, HttpCookie> entry : cookies.entrySet())
		{
			String name = entry.getKey();
			HttpCookie cookie = entry.getValue();

			if (cookie.hasExpired())
			{
				cookies.remove(name);
				prefsWriter.remove(COOKIE_NAME_PREFIX + name);
				clearedAny = true;
			}
		}

		// The names list is rewritten only when something was removed, though commit runs either
		// way.
		if (clearedAny)
		{
			prefsWriter.putString(COOKIE_NAME_STORE, TextUtils.join(",", cookies.keySet()));
		}

		prefsWriter.commit();

		return clearedAny;
	}

	public String getCookiesString()
	{
		LogUtils.i(LOG_TAG, "getCookiesString();");

		// формируем список кукисов в строку вида:
		// name1=value1; name2=value2; ..
		String result = "";
		// No separator follows the last cookie, since "; " is added only while another one
		// remains.
		for (Iterator<HttpCookie> iter = cookies.values().iterator(); iter.hasNext();)
		{
			HttpCookie c = iter.next();
			result += c.toString();
			if (iter.hasNext())
				result += "; ";
		}

		return result;
	}

	protected String encodeCookie(HttpCookie cookie)
	{
		// The cookie's toString form is stored as the value, with the domain stored beside it, so
		// decodeCookie can restore a domain the parsed value lacks.
		JSONObject json = new JSONObject();
		try
		{
			json.put("name", cookie.getName());
			json.put("value", cookie.toString());
			if (cookie.getDomain() != null)
				json.put("domain", cookie.getDomain());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	protected HttpCookie decodeCookie(String cookieStr)
	{
		List<HttpCookie> cookies = null;
		JSONObject json = null;
		try
		{
			json = new JSONObject(cookieStr);

			cookies = HttpCookie.parse(json.getString("value"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		HttpCookie cookie = null;
		// Any outcome other than exactly one parsed cookie is logged and yields null, including a
		// JSON error that leaves cookies null; the constructor skips such entries.
		if (cookies == null)
			LogUtils.e(LOG_TAG, "decodeCookie cookies==null json=" + (json == null ? "null" : json.toString()));
		else if (cookies.size() == 0)
			LogUtils.e(LOG_TAG, "decodeCookie cookies.size()==0 json=" + (json == null ? "null" : json.toString()));
		else if (cookies.size() != 1)
			LogUtils.e(LOG_TAG, "decodeCookie cookies.size()!=1 json=" + (json == null ? "null" : json.toString()));
		else
		{
			cookie = cookies.get(0);
			if (json != null && cookie.getDomain() == null && json.has("domain"))
				cookie.setDomain(json.optString("domain"));
		}

		return cookie;
	}

	/**
	 * Case-insensitive suffix match after dropping a leading dot: ".example.com" matches host
	 * "api.Example.com" and "example.com" but not "badexample.com", and a null domain or host
	 * never matches.
	 */
	private static boolean domainMatches(String domain, String host)
	{
		if (domain == null || host == null)
			return false;
		String d = (domain.startsWith(".") ? domain.substring(1) : domain).toLowerCase(Locale.US);
		String h = host.toLowerCase(Locale.US);
		return h.equals(d) || h.endsWith("." + d);
	}

	private String generateName(HttpCookie cookie)
	{
		// The key is the cookie name alone, so cookies of the same name from different domains
		// share one slot and a later one replaces the earlier.
		return cookie.getName();
	}

	/*
	 * (non-Javadoc)
	 * @see java.net.CookieStore#add(java.net.URI, java.net.HttpCookie)
	 */
	@Override
	public void add(URI uri, HttpCookie cookie)
	{
		if (isDebug)
			LogUtils.i(LOG_TAG, "add(uri=" + uri.toString() + ", cookie=" + cookie.getName() + ");");

		// Facebook Graph API requests are not handled by this store
		if (!uri.toString().contains("graph.facebook.com"))
		{
			// Defaulting the domain to the request host lets get match this cookie later, since
			// domainMatches rejects a null domain.
			if (cookie.getDomain() == null && uri.getHost() != null)
				cookie.setDomain(uri.getHost());
			String name = generateName(cookie);
			if (!cookie.hasExpired())
			{
				cookies.put(name, cookie);
			} else
			{
				cookies.remove(name);
			}

			// Each add rewrites the names list from the map and writes this cookie's encoding
			// under its key, then commits.
			SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
			prefsWriter.putString(COOKIE_NAME_STORE, TextUtils.join(",", cookies.keySet()));
			prefsWriter.putString(COOKIE_NAME_PREFIX + name, encodeCookie(cookie));
			prefsWriter.commit();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.net.CookieStore#get(java.net.URI)
	 */
	@Override
	public List<HttpCookie> get(URI uri)
	{
		if (isDebug)
			LogUtils.i(LOG_TAG, "get(uri=" + uri.toString() + ")...");

		ArrayList<HttpCookie> result = new ArrayList<HttpCookie>();

		// Facebook Graph API requests are not handled by this store
		if (!uri.toString().contains("graph.facebook.com"))
			for (HttpCookie c : cookies.values())
			{
				// Expired cookies are left out of the result but stay in the map.
				if (!domainMatches(c.getDomain(), uri.getHost()) || c.hasExpired())
					continue;
				result.add(c);
				if (isDebug)
					LogUtils.i(LOG_TAG, "...cookie=" + c.getName());
			}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.net.CookieStore#getCookies()
	 */
	@Override
	public List<HttpCookie> getCookies()
	{
		if (isDebug)
			LogUtils.i(LOG_TAG, "getCookies();");

		// Returns a new list, so callers can change it without touching the store.
		return new ArrayList<HttpCookie>(cookies.values());
	}

	/*
	 * (non-Javadoc)
	 * @see java.net.CookieStore#getURIs()
	 */
	@Override
	public List<URI> getURIs()
	{
		if (isDebug)
			LogUtils.i(LOG_TAG, "getURIs()...");

		ArrayList<URI> result = new ArrayList<URI>();

		for (HttpCookie c : cookies.values())
		{
			String s = c.getDomain();
			if (s != null)
				try
				{
					// Each domain becomes an http URI with no path and the leading dot dropped;
					// URI equality folds ".a.com" and "a.com" into one, and a domain the
					// constructor rejects is logged and skipped.
					URI uri = new URI("http", s.startsWith(".") ? s.substring(1) : s, null, null);
					if (!result.contains(uri))
						result.add(uri);
					if (isDebug)
						LogUtils.i(LOG_TAG, "uri=" + uri);
				} catch (URISyntaxException e)
				{
					e.printStackTrace();
				}
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.net.CookieStore#remove(java.net.URI, java.net.HttpCookie)
	 */
	@Override
	public boolean remove(URI uri, HttpCookie cookie)
	{
		if (isDebug)
			LogUtils.i(LOG_TAG, "remove(uri=" + uri.toString() + ", cookie=" + cookie.getName() + ")...");

		boolean clearedAny = false;

		// Facebook Graph API requests are not handled by this store
		if (!uri.toString().contains("graph.facebook.com"))
		{
			SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
			// Matches by name only, so the uri serves just for the host skip above; prefs are
			// committed only when something was removed.
			for (HttpCookie c : cookies.values())
				if (c.getName().equals(cookie.getName()))
				{
					cookies.remove(generateName(c));
					prefsWriter.remove(COOKIE_NAME_PREFIX + generateName(c));
					clearedAny = true;
				}
			if (clearedAny)
			{
				prefsWriter.putString(COOKIE_NAME_STORE, TextUtils.join(",", cookies.keySet()));
				prefsWriter.commit();
			}
			if (isDebug)
				LogUtils.i(LOG_TAG, "...clearedAny=" + clearedAny);
		}

		return clearedAny;
	}

	/*
	 * (non-Javadoc)
	 * @see java.net.CookieStore#removeAll()
	 */
	@Override
	public boolean removeAll()
	{
		if (isDebug)
			LogUtils.i(LOG_TAG, "removeAll();");

		SharedPreferences.Editor prefsWriter = cookiePrefs.edit();

		// Walks the map before clearing it so every stored entry key is known; the method always
		// returns true.
		for (String name : cookies.keySet())
			prefsWriter.remove(COOKIE_NAME_PREFIX + name);

		prefsWriter.remove(COOKIE_NAME_STORE);
		prefsWriter.commit();
		cookies.clear();
		return true;
	}
}
