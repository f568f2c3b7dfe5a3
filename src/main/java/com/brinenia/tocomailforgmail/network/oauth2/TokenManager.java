/*
 * Holds the OAuth2 access token, refresh token, auth code and user login, cached in fields and
 * persisted in a private SharedPreferences file, and lines up work that needs a valid token.
 * Callers wrap work in a ProcessRunnable and pass it to checkToken, or to tokenIsInvalid after a
 * rejected token. Runnables queue in mProcesses, and the first one queued while no token is held
 * starts a refresh; on success runAllProcesses runs the queue in order. A refresh POSTs the stored
 * refresh token and client credentials to the token endpoint and saves the returned access token;
 * on failure the queue is discarded. Logout wipes tokens, local store and cookies and resets the
 * store factory.
 */
package com.brinenia.tocomailforgmail.network.oauth2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.brinenia.tocoboxcommon.localstore.StoreUtils;
import com.brinenia.tocoboxcommon.network.PersistentCookieStore;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.DebugMonitor;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.NameValuePair;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.network.BrineniaQuery;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager
{
	@SuppressWarnings("unused")
	private static final String			LOG_TAG					= "TokenManager";
	private static final String			PREFS_FILENAME			= "brinenia_oauth_v2.cfg";
	private static final String			PREFKEY_USERLOGIN		= "userLogin";
	private static final String			DEFAULT_USERLOGIN		= null;
	private static final String			PREFKEY_AUTHCODE		= "authCode";
	private static final String			PREFKEY_AUTHTOKEN		= "accessToken";
	private static final String			PREFKEY_REFRESHTOKEN	= "refreshToken";
	private static final String			DEFAULT_AUTHCODE		= null;
	private static final String			DEFAULT_AUTHTOKEN		= null;
	private static final String			DEFAULT_REFRESHTOKEN	= null;
	private static TokenManager			instance				= null;
	private String						mUserLogin				= null;
	private String						mToken					= null;
	private String						mRefreshToken			= null;
	private String						mAuthCode				= null;
	/**
	 * Pending work, and also the lock guarding it; a size of exactly 1 right after adding means no
	 * refresh is already in flight, so the caller must start one.
	 */
	private ArrayList<ProcessRunnable>	mProcesses				= new ArrayList<ProcessRunnable>();

	/**
	 * The four values are read from preferences only here, once, when getInstance first creates
	 * the instance; afterwards the fields are the source of truth and the setters write through.
	 */
	private TokenManager()
	{
		LogUtils.e(LOG_TAG, "TokenManager() init");
		//load only from local memory
		SharedPreferences mPrefs = TFGMainApp.getStaticApplicationContext()
				.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
		mUserLogin = mPrefs.getString(PREFKEY_USERLOGIN, DEFAULT_USERLOGIN);
		mToken = mPrefs.getString(PREFKEY_AUTHTOKEN, DEFAULT_AUTHTOKEN);
		mRefreshToken = mPrefs.getString(PREFKEY_REFRESHTOKEN, DEFAULT_REFRESHTOKEN);
		mAuthCode = mPrefs.getString(PREFKEY_AUTHCODE, DEFAULT_AUTHCODE);
		LogUtils.e(LOG_TAG, "mUserLogin=" + mUserLogin);
		LogUtils.e(LOG_TAG, "mToken=" + (mToken != null ? "***" : null));
		LogUtils.e(LOG_TAG, "mRefreshToken=" + (mRefreshToken != null ? "***" : null));
		LogUtils.e(LOG_TAG, "mAuthCode=" + (mAuthCode != null ? "***" : null));
	}

	public static TokenManager getInstance()
	{
		if (instance == null)
		{
			instance = new TokenManager();
		}
		return instance;
	}

	private void saveAuthToken(String token)
	{
		mToken = token;
		SharedPreferences prefs = TFGMainApp.getStaticApplicationContext()
				.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
		// commit() writes synchronously, so the stored value matches mToken as soon as this
		// returns.
		prefs.edit().putString(PREFKEY_AUTHTOKEN, token).commit();
	}

	public void saveUserLogin(String userLogin)
	{
		mUserLogin = userLogin;
		SharedPreferences prefs = TFGMainApp.getStaticApplicationContext()
				.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
		prefs.edit().putString(PREFKEY_USERLOGIN, userLogin).commit();
	}

	public boolean hasRefreshToken()
	{
		// The access token is not required, since it can be obtained again from the refresh token.
		return (mRefreshToken != null) && (mUserLogin != null);
	}

	public void setAccessAndRefreshToken(String accessToken, String refreshToken, String authCode)
	{
		mRefreshToken = refreshToken;
		mToken = accessToken;
		mAuthCode = authCode;
		SharedPreferences prefs = TFGMainApp.getStaticApplicationContext()
				.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
		prefs.edit().putString(PREFKEY_AUTHTOKEN, accessToken).commit();
		prefs.edit().putString(PREFKEY_REFRESHTOKEN, refreshToken).commit();
		prefs.edit().putString(PREFKEY_AUTHCODE, authCode).commit();
	}

	private void clearAll()
	{
		mRefreshToken = null;
		mToken = null;
		mAuthCode = null;
		mUserLogin = null;
		SharedPreferences prefs = TFGMainApp.getStaticApplicationContext()
				.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
		// clear() removes every key in this preferences file, the login included.
		prefs.edit().clear().commit();
	}


	public String getAuthToken()
	{
		return mToken;
	}

	public String getRefreshToken()
	{
		return mRefreshToken;
	}

	public String getUserLogin()
	{
		return mUserLogin;
	}


	/**
	 * run() calls Process() on whichever thread runs it, then posts PostProcess() to the UI thread
	 * of the stored activity; when no activity is stored, PostProcess() is skipped.
	 */
	public static abstract class ProcessRunnable implements Runnable
	{
		public abstract void Process();

		// Runs on the UI thread after Process(), so the GUI may be refreshed here
		public void PostProcess()
		{
		}

		public abstract String getProcessName();

		public void run()
		{
			Process();
			if (TFGMainApp.getStorredContext() != null)
			{
				TFGMainApp.getStorredContext().runOnUiThread(new Runnable()
				{
					public void run()
					{
						PostProcess();
					}
				});
			}
		}
	}

	/**
	 * Example: with no token and an empty queue, the first call makes the size 1 and starts an
	 * async refresh, and a second call before it ends makes the size 2 and only waits; a
	 * successful refresh then runs both. With a token present, the queue runs on the caller's
	 * thread while this lock is held.
	 */
	public void checkToken(ProcessRunnable process)
	{
		synchronized (mProcesses)
		{
			mProcesses.add(process);
			LogUtils.d(LOG_TAG, "checkToken mToken=" + (mToken != null ? "***" : null));
			if (mToken == null)
			{
				LogUtils.d(LOG_TAG, "checkToken mProcesses.size()=" + mProcesses.size());
				DebugMonitor.setValue(DebugMonitor.DebugType.TOKEN, "checkToken - token==null");
				if (mProcesses.size() == 1)
				{
					requestTokenAsync();
				}
			}
			else
			{
				DebugMonitor.setValue(DebugMonitor.DebugType.TOKEN, "checkToken - success");
				runAllProcesses();
			}
		}
	}

	/**
	 * Unlike checkToken, the refresh here runs synchronously on the calling thread, holding the
	 * lock for the whole network round trip, so other callers of checkToken or tokenIsInvalid
	 * block until it ends.
	 */
	public void tokenIsInvalid(ProcessRunnable process)
	{
		synchronized (mProcesses)
		{
			saveAuthToken(null);
			mProcesses.add(process);
			LogUtils.e(LOG_TAG, "tokenIsInvalid mProcesses.size()=" + mProcesses.size());
			if (mProcesses.size() == 1)
			{
				requestToken();
			}
			else
			{
				// was already requested
			}
		}
	}

	/**
	 * Returns true only for HTTP 200 with a JSON body holding access_token; 401, any other code
	 * and every caught exception return false after recording the reason in DebugMonitor.
	 */
	private boolean requestAuthToken()
	{
		DebugMonitor.setValue(DebugMonitor.DebugType.TOKEN, "requestAuthToken...");
		LogUtils.d(LOG_TAG, "requestAuthToken()");
		try
		{
			URL url = new URL("https://accounts.google.com/o/oauth2/token");
			HttpURLConnection con;
			con = (HttpURLConnection) url.openConnection();

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

			List<NameValuePair> pars = new ArrayList<NameValuePair>();

			pars.add(new NameValuePair("refresh_token", getRefreshToken()));
			pars.add(new NameValuePair("client_id", TFGMainApp.RM().getGMailClientId()));
			pars.add(new NameValuePair("client_secret", TFGMainApp.RM().getGMailClientSecret()));
			pars.add(new NameValuePair("grant_type", "refresh_token"));

			OutputStream os = con.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			// The body is form-encoded by BrineniaQuery.getQuery and fully written before the
			// response code is read.
			writer.write(BrineniaQuery.getQuery(pars));
			writer.flush();
			writer.close();
			os.close();

			DebugMonitor.setValue(DebugMonitor.DebugType.TOKEN, "requestAuthToken... connecting");
			con.connect();
			DebugMonitor.setValue(DebugMonitor.DebugType.TOKEN, "requestAuthToken... get data");

			int serverCode = con.getResponseCode();
			LogUtils.i(LOG_TAG, "updateToken serverCode=" + serverCode);

			if (serverCode == HttpURLConnection.HTTP_OK)
			{
				// Read the server response and attempt to parse it as JSON
				String response = BrineniaQuery.readResponse(con.getInputStream());
				LogUtils.e(LOG_TAG, "Response received");
				JSONObject jObj = new JSONObject(response);

				// getString throws JSONException when access_token is absent, which lands in the
				// catch below and returns false.
				String access_token = jObj.getString("access_token");
				LogUtils.i(LOG_TAG, "updateTokenaccess_token=" + (access_token != null ? "***" : null));

				saveAuthToken(access_token);

				DebugMonitor.setValue(DebugMonitor.DebugType.TOKEN, "requestAuthToken... success");
				return true;
			}
			else if (serverCode == HttpURLConnection.HTTP_UNAUTHORIZED)
			{
				DebugMonitor.setValue(DebugMonitor.DebugType.TOKEN, "requestAuthToken - fail (serverCode == "
						+ HttpURLConnection.HTTP_UNAUTHORIZED + ")");
				LogUtils.e(LOG_TAG, "Server auth error: " + BrineniaQuery.readResponse(con.getErrorStream()));
				return false;
			}
			else
			{
				String msg = BrineniaQuery.readResponse(con.getErrorStream());
				LogUtils.e(LOG_TAG, "Server returned the following error code: " + serverCode + " Response: " + msg);
				DebugMonitor.setValue(DebugMonitor.DebugType.TOKEN, "requestAuthToken - fail (serverCode == " + serverCode + ": "
						+ msg + ")");
				return false;
			}

		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			DebugMonitor.setValue(DebugMonitor.DebugType.TOKEN, "requestAuthToken - fail (IllegalArgumentException)", e);
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			DebugMonitor.setValue(DebugMonitor.DebugType.TOKEN, "requestAuthToken - fail (IllegalStateException)", e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			DebugMonitor.setValue(DebugMonitor.DebugType.TOKEN, "requestAuthToken - fail (IOException)", e);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			DebugMonitor.setValue(DebugMonitor.DebugType.TOKEN, "requestAuthToken - fail (JSONException)", e);
		}
		return false;
	}

	/**
	 * On success the queue runs on this same thread; on failure the queued processes are dropped
	 * without running and without notice to their callers.
	 */
	private void requestToken()
	{
		LogUtils.d(LOG_TAG, "requestToken()");
		if (requestAuthToken())
		{
			runAllProcesses();
		}
		else
		{
			synchronized (mProcesses)
			{
				// if updating token fails - clear all processes to avoid recursion
				mProcesses.clear();
			}
		}
	}


	/**
	 * Runs requestToken on a background task, so the queued processes' Process() also runs on that
	 * background thread.
	 */
	private void requestTokenAsync()
	{
		LogUtils.d(LOG_TAG, "requestTokenAsync begin");
		new AsyncBrineniaTask<Void, Void, Void>()
		{

			protected Void doInBackground(Void... arg0)
			{
				LogUtils.d(LOG_TAG, "requestTokenAsync doInBackground");
				requestToken();
				return null;
			}
		}.BackgroundQuickExecute();
	}

	/**
	 * Always reports the result as not handled.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
	
	/**
	 * Processes are taken first-in, first-out with remove(0), and null entries are skipped;
	 * holding the lock throughout makes other threads wait until the queue is empty.
	 */
	private void runAllProcesses()
	{
		synchronized (mProcesses)
		{
			LogUtils.e(LOG_TAG, "runAllProcesses() mProcesses.size()=" + mProcesses.size());
			while (!mProcesses.isEmpty())
			{
				ProcessRunnable p = mProcesses.remove(0);
				if (p != null)
				{
					LogUtils.e(LOG_TAG, "runAllProcesses() RUN getProcessName()=" + p.getProcessName());
					p.run();
				}
			}
		}
	}

	/**
	 * Clears the tokens and login first, then the local store, the persistent cookie store, the
	 * store factory and finally the WebView cookies, where createInstance must precede
	 * CookieManager use.
	 */
	public void Logout(Context context)
	{
		clearAll();
		StoreUtils.DeleteAllStore(TFGMainApp.getStaticApplicationContext());
		
		PersistentCookieStore pc = new PersistentCookieStore(TFGMainApp.getStaticApplicationContext());
		pc.removeAll();
		
		MyStoreFactory.reset();
		
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}


	/**
	 * Currently identical to Logout.
	 */
	public void LogoutAndDelete(Context context)
	{
		Logout(context);
	}
	
}
