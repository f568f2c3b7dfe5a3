/*
 * Base class for the app's HTTP queries. A subclass supplies the Host, Referer and Origin headers,
 * fills queryData, and may change connectType, jsonType and ContentType before a request is sent.
 * doConnection routes POST and PUT to doConnectionPOST and GET and DELETE to doConnectionGET. Each
 * of these returns a BrineniaResponse, and failures become error responses rather than thrown
 * exceptions. doConnectionSync runs the request on an AsyncBrineniaTask and hands the result to
 * the listener. All instances share one static CookieManager and one logout timestamp, and a
 * success response is only accepted from a query built no earlier than the last logout.
 */
package com.brinenia.tocoboxcommon.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.MessageMIME;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.Network;
import com.brinenia.tocoboxcommon.utils.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

public abstract class AbstractBrineniaQuery {
	private static final String LOG_TAG = "AbstractBrineniaQuery";

	public enum ConnectType {
		POST, GET, DELETE, PUT
	};

	public enum JSONType {
		NONE, OBJ, ARR, MIME
	};

	public static final int BRINENIA_ERROR_NOTCONFIRMED = 412;

	/**
	 * Shared by every query. The first constructor call creates it, resetCookieManager replaces
	 * it, and each doConnection method installs it as the default CookieHandler before opening a
	 * connection.
	 */
	private static CookieManager cookieManager = null;

	/**
	 * Builds a new manager backed by a PersistentCookieStore that accepts every cookie. Requests
	 * started after this call use the new manager, because each request installs the current
	 * static value when it begins.
	 */
	public static void resetCookieManager(Context context) {
		LogUtils.e(LOG_TAG, "resetCookieManager OLD cookieManager="
				+ cookieManager);
		cookieManager = new CookieManager(
				new PersistentCookieStore(context),
				CookiePolicy.ACCEPT_ALL);
		LogUtils.e(LOG_TAG, "resetCookieManager NEW cookieManager="
				+ cookieManager);
	}

	// Responses to queries created before the last logout are not treated as successful.
	private static long mLastLogoutTime = -1;
	/**
	 * When true, an HTTP 401 on a query that is not stale triggers TheApp.relogin(). When false, a
	 * 401 is handled like any other non-200 status.
	 */
	protected boolean mIsAutoHandleAuthErrorOn = true;

	/**
	 * After this call, any query whose mMyTime is earlier than now is treated as stale. For
	 * example, a query created at 1000 with logout at 1500 fails 1500 <= 1000, so even a 200 reply
	 * goes to the error branch.
	 */
	public static void setLogoutTimeNow() {
		LogUtils.e(LOG_TAG, "setLogoutTimeNow");
		mLastLogoutTime = System.currentTimeMillis();
	}

	/**
	 * Taken at construction, not at send time. A query built before a logout and sent afterwards
	 * still counts as stale, and equal times count as fresh because the check uses <=.
	 */
	protected final long mMyTime = System.currentTimeMillis();

	/**
	 * Must be set by the subclass before a connection is made. GET reads the URL with parameters
	 * from it, and POST reads the URL, params, MIME message and file.
	 */
	protected BrineniaQueryData queryData;

	protected ConnectType connectType = ConnectType.POST;
	protected JSONType jsonType = JSONType.OBJ;

	protected String ContentType = "application/json";

	public static void setOffline() {
	}

	/**
	 * Checked in doInBackground before any connection is opened. It is true whenever Network
	 * reports no connection.
	 */
	public static boolean isOffline() {
		return !Network.isNetworkConnected();
	}

	protected abstract String getREFERER();

	protected abstract String getHOST();

	protected abstract String getORIGIN();

	private OnGetDataFinishListener getDataFinishListener;

	/**
	 * The application context is used for the cookie store. The null check means only the first
	 * construction, or a construction after the manager has been cleared, builds a new manager.
	 */
	public AbstractBrineniaQuery(OnGetDataFinishListener getDataFinishListener) {
		if (cookieManager == null) {
			resetCookieManager(TheApp.getStaticApplicationContext());
		}
		this.getDataFinishListener = getDataFinishListener;
	}

	/**
	 * Builds a query-string-style value such as
	 * app=A&platform=android&ver=1.2&device=Maker_Model&branch=B. Spaces are removed from the
	 * device part. If the package lookup fails, ver is set to the text NameNotFoundException
	 * instead of a version.
	 */
	private String getUserAgentString() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = TheApp.getStaticApplicationContext()
					.getPackageManager()
					.getPackageInfo(
							TheApp.getStaticApplicationContext()
									.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String userAgent = "app="
				+ TheApp.getInstance().getUserAgentApp()
				+ "&platform=android&ver="
				+ (packageInfo == null ? "NameNotFoundException"
						: packageInfo.versionName) + "&device="
				+ TextUtils.removeSpaces(Build.MANUFACTURER + "_" + Build.MODEL)
				+ "&branch=" + TheApp.getInstance().getUserAgentBranch();
		return userAgent;
	}

	/**
	 * Used for both GET and DELETE. It sends no body: parameters travel in the URL from
	 * getURLWithParam, and the HTTP method is taken from connectType's name.
	 */
	private BrineniaResponse doConnectionGET() {
		LogUtils.i(LOG_TAG, "doConnectionGET HttpURLConnection");
		// Installing the manager as the process-wide default makes HttpURLConnection attach stored
		// cookies and save any Set-Cookie headers through it.
		CookieHandler.setDefault(cookieManager);
		InputStream is = null;
		HttpURLConnection connection = null;
		int status = 0;
		BrineniaResponse result = null;
		BrineniaParser parser = null;
		try {
			URL url = new URL(queryData.getURLWithParam());
			// Both branches end with a plain HttpURLConnection. The HTTPS cast only confirms the
			// scheme-specific type.
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url
						.openConnection();
				connection = https;
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}

			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setRequestMethod(connectType.name());

			LogUtils.i(LOG_TAG + connection.getRequestMethod(), "url("
					+ connectType.name() + ")=" + queryData.getURLWithParam());

			LogUtils.i(LOG_TAG + connection.getRequestMethod(), "1");
			LogUtils.i(LOG_TAG + connection.getRequestMethod(), "2");

			LogUtils.i(LOG_TAG + connection.getRequestMethod(), "3");

			connection.setRequestProperty("Host", getHOST());
			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
			connection.setRequestProperty("User-Agent", getUserAgentString());
			connection.setRequestProperty("Content-Type", ContentType);
			connection.setRequestProperty("Referer", getREFERER());
			connection.setRequestProperty("Accept-Encoding",
					"gzip,deflate,sdch");
			connection.setRequestProperty("Accept-Language",
					"ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4");

			LogUtils.i(LOG_TAG + connection.getRequestMethod(), "connect");
			connection.connect();
			LogUtils.i(LOG_TAG + connection.getRequestMethod(), "connect end");
			status = connection.getResponseCode();
			LogUtils.i(LOG_TAG + connection.getRequestMethod(),
					"connect ResponseCode=" + status);
			LogUtils.e(LOG_TAG, "Response: "
					+ connection.getResponseMessage());

			LogUtils.i(LOG_TAG + connection.getRequestMethod(),
					"connect mLastLogoutTime=" + mLastLogoutTime + " mMyTime="
							+ mMyTime);

			// On an error status getInputStream may throw FileNotFoundException. Catching it here
			// leaves is null, so the status checks below still run and the error branch can read
			// the error stream.
			try {
				is = (InputStream) connection.getInputStream();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// Only exactly 200 from a non-stale query is parsed as a success. Other 2xx codes, and
			// any reply to a query made before the last logout, fall through to the branches
			// below.
			if (status == HttpURLConnection.HTTP_OK && mLastLogoutTime <= mMyTime) {
				LogUtils.i(LOG_TAG + connection.getRequestMethod(),
						"getInputStream");
				LogUtils.i(LOG_TAG + connection.getRequestMethod(), "4");// 200
				// Only gzip is unwrapped. A body with any other Content-Encoding is passed to the
				// reader as received.
				String encoding = connection.getHeaderField("Content-Encoding");
				if (encoding != null
						&& encoding.equalsIgnoreCase("gzip")) {
					LogUtils.i(LOG_TAG+connection.getRequestMethod(), "gzip");
					is = new GZIPInputStream(is);
					LogUtils.i(LOG_TAG + connection.getRequestMethod(), "gziped");
				}

				// In MIME mode the body is read as a MessageMIME message. Every other jsonType is
				// parsed as JSON by BrineniaParser according to that type.
				if (jsonType == JSONType.MIME) {
					result = new BrineniaResponse(MessageMIME.readFrom(is));
					LogUtils.i(LOG_TAG + connection.getRequestMethod(),
							"5 read MSG");
				} else {
					parser = new BrineniaParser(is);
					LogUtils.i(LOG_TAG + connection.getRequestMethod(), "5");
					result = parser.parse(jsonType);
				}
				LogUtils.i(LOG_TAG + connection.getRequestMethod(), "6");
				result.setStatus(status);
				LogUtils.i(LOG_TAG + connection.getRequestMethod(), "7");
				// These loops only log cookie names, which is the text before the first '='.
				// Storing cookies is done by the CookieManager installed at the start.
				List<String> cookieHeaders = connection.getHeaderFields().get(
						"Cookie");
				if (cookieHeaders != null) {
					for (String cookieTemp : cookieHeaders) {
						LogUtils.i(LOG_TAG + connection.getRequestMethod(),
								"Was send cookie: " + cookieTemp.split("=", 2)[0]);
					}
				} else {
					LogUtils.i(LOG_TAG, "Cookie = null");
				}
				cookieHeaders = connection.getHeaderFields()
						.get("Set-Cookie");

				LogUtils.i(LOG_TAG + connection.getRequestMethod(), "8");
				if (cookieHeaders != null) {
					for (String cookieTemp : cookieHeaders) {
						LogUtils.i(LOG_TAG + connection.getRequestMethod(),
								"saving cookie: " + cookieTemp.split("=", 2)[0]);
					}
				} else {
					LogUtils.i(LOG_TAG, "Set-Cookie = null");
				}
				LogUtils.i(LOG_TAG + connection.getRequestMethod(), "9");
			} else if (status == HttpURLConnection.HTTP_UNAUTHORIZED
					&& mIsAutoHandleAuthErrorOn
							&& mLastLogoutTime <= mMyTime) {
				// In this branch the response is a bare BrineniaResponse with no status set, and
				// the body is not read.
				TheApp.getInstance().relogin();
				result = new BrineniaResponse();
			} else {
				// Stale 200 replies and all other statuses are parsed from both the input stream
				// and the error stream, always as a JSON object whatever jsonType is. The HTTP
				// status is then copied onto the result.
				parser = new BrineniaParser(is, connection.getErrorStream());
				result = parser.parse(JSONType.OBJ);
				result.setStatus(status);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Every catch turns the failure into an error response. The raw response text is
			// appended when a parser has already been created. Here the status is kept, but the
			// GET catches below leave it unset.
			result = new BrineniaResponse().setError(new BrineniaResponse.BrineniaError(
					BrineniaResponse.BrineniaError.ErrorType.JSONException,
					e.getMessage()
							+ "\nresponse="
							+ (parser != null ? parser.response : "")))
					.setStatus(status);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = new BrineniaResponse().setError(new BrineniaResponse.BrineniaError(
					BrineniaResponse.BrineniaError.ErrorType.MalformedURLException,
					e.getMessage()
							+ "\nresponse="
							+ (parser != null ? parser.response : "")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = new BrineniaResponse().setError(new BrineniaResponse.BrineniaError(
					BrineniaResponse.BrineniaError.ErrorType.UnsupportedEncodingException,
					e.getMessage()
							+ "\nresponse="
							+ (parser != null ? parser.response : "")));
		} catch (IOException e) {
			e.printStackTrace();
			// Logs the server's error body before building the IOException error response.
			LogUtils.e(LOG_TAG,
					"connection.getErrorStream()="
							+ TextUtils.InputStreamToString(connection.getErrorStream()));
			result = new BrineniaResponse()
					.setError(new BrineniaResponse.BrineniaError(
							BrineniaResponse.BrineniaError.ErrorType.IOException,
							e.getMessage()
									+ "\nresponse="
									+ (parser != null ? parser.response : "")));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// In the GET path an OutOfMemoryError is reported with the general Exception error
			// type.
			result = new BrineniaResponse().setError(new BrineniaResponse.BrineniaError(
					BrineniaResponse.BrineniaError.ErrorType.Exception,
					e.getMessage()
							+ "\nresponse="
							+ (parser != null ? parser.response : "")));
		} catch (Exception e) {
			e.printStackTrace();
			result = new BrineniaResponse().setError(new BrineniaResponse.BrineniaError(
					BrineniaResponse.BrineniaError.ErrorType.Exception,
					e.getMessage()
							+ "\nresponse="
							+ (parser != null ? parser.response : "")));
		} finally {
			// Runs on every path. If closing the stream or disconnecting throws IOException, the
			// result built so far, including a successful one, is replaced by an IOException
			// error.
			try {
				if (is != null) {
					is.close();
				}
				if (connection != null) {
					connection.disconnect();
					LogUtils.i(LOG_TAG, "disconnect");
				}
			} catch (IOException e) {
				result = new BrineniaResponse()
						.setError(new BrineniaResponse.BrineniaError(
								BrineniaResponse.BrineniaError.ErrorType.IOException,
								e.getMessage()
										+ "\nresponse="
										+ (parser != null ? parser.response
												: "")));
			}
		}

		return result;
	}

	/**
	 * Used for both POST and PUT. The body is built from up to three parts written one after
	 * another: the JSON params, then the MIME message, then the raw file bytes.
	 */
	private BrineniaResponse doConnectionPOST() {
		LogUtils.i(LOG_TAG, "doConnectionPOST HttpURLConnection");
		CookieHandler.setDefault(cookieManager);
		InputStream is = null;
		HttpURLConnection connection = null;
		int status = 0;
		BrineniaResponse result = null;
		BrineniaParser parser = null;
		try {
			URL url = new URL(queryData.getURL());
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url
						.openConnection();
				connection = https;
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}

			LogUtils.i(LOG_TAG, "POST url=" + queryData.getURL());

			connection.setUseCaches(false);
			connection.setDoInput(true);

			connection.setDoOutput(true);

			connection.setRequestMethod(connectType.name());

			connection.setRequestProperty("Host", getHOST());

			MessageMIME msg = queryData.getMessage();

			File file = queryData.getFile();
			// Content-Length is set only when the file is the whole body. With params or a MIME
			// message the length is left to the connection.
			if (file != null && msg == null && queryData.getParamsCount() == 0) {

				long size = file.length();
				LogUtils.i(LOG_TAG + connection.getRequestMethod(),
						"Content-Length:" + size);
				// Set only when the file is the whole body. With params or a MIME message the
				// length is left to the connection.
				connection.setRequestProperty("Content-Length", size + "");
			}

			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("Origin", getORIGIN());
			LogUtils.i(LOG_TAG + connection.getRequestMethod(),
					"X-Requested-With:XMLHttpRequest");
			connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");

			connection.setRequestProperty("User-Agent", getUserAgentString());

			connection.setRequestProperty("Content-Type", ContentType);
			LogUtils.i(LOG_TAG + connection.getRequestMethod(), "Content-Type=" + ContentType);

			connection.setRequestProperty("Referer", getREFERER());
			connection.setRequestProperty("Accept-Encoding",
					"gzip,deflate,sdch");
			connection.setRequestProperty("Accept-Language",
					"ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4");

			// A body is written only if there are params, a MIME message or a file. With none of
			// these the request is sent without a body.
			if (queryData.getParamsCount() > 0 || msg != null || file != null) {

				// Encoded with the platform default charset, which is UTF-8 on Android. The bytes
				// are computed in every case but are written only when there is at least one
				// param.
				byte[] outputBytes = queryData.getJSONObjectParams()
							.toString().getBytes();

				// Getting the output stream opens the connection, so all request properties must
				// be set before this point.
				OutputStream os = (OutputStream) connection.getOutputStream();
				if (queryData.getParamsCount() > 0) {
					LogUtils.i(LOG_TAG + connection.getRequestMethod(), "params="
							+ queryData.getJSONObjectParams().toString());
					os.write(outputBytes);
				}

				if (msg != null) {
					LogUtils.i(LOG_TAG + connection.getRequestMethod(),
							"mime!=null");
					msg.writeTo(os);
				}

				// Appended straight after any params or MIME bytes with no separator. For example,
				// params {"a":1} followed by a file give the JSON text immediately followed by the
				// file contents.
				if (file != null) {
					InputStream fs = new FileInputStream(file);

					try {
						// Copies the file in 4096-byte chunks. The file stream is closed in
						// finally even if a write fails.
						byte[] buffer = new byte[4096];
						int len;
						while ((len = fs.read(buffer)) != -1) {
							os.write(buffer, 0, len);
						}
					} finally {
						fs.close();
					}
				}
				// Closing the output stream completes the request body before the response code is
				// read.
				os.close();
			}
			LogUtils.i(LOG_TAG + connection.getRequestMethod(), "connect");
			// The connection is already open from getOutputStream, so connect() adds nothing here.
			connection.connect();
			status = connection.getResponseCode();
			LogUtils.i(LOG_TAG + connection.getRequestMethod(),
					"ResponseCode=" + status);
			LogUtils.e(LOG_TAG, "Response: "
					+ connection.getResponseMessage());

			try {
				is = (InputStream) connection.getInputStream();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			if (status == HttpURLConnection.HTTP_OK
					&& mLastLogoutTime <= mMyTime) {
				LogUtils.i(LOG_TAG + connection.getRequestMethod(),
						"connect ResponseCode=" + status);
				LogUtils.i(LOG_TAG + connection.getRequestMethod(),
						"getInputStream");
				LogUtils.i(LOG_TAG + connection.getRequestMethod(), "4");// 200
				String encoding = connection.getHeaderField("Content-Encoding");
				if (encoding != null
						&& encoding.equalsIgnoreCase("gzip")) {
					LogUtils.i(LOG_TAG+connection.getRequestMethod(), "gzip");
					is = new GZIPInputStream(is);
					LogUtils.i(LOG_TAG + connection.getRequestMethod(), "gziped");
				}

				// Unlike the GET path, the success path always parses the body with
				// BrineniaParser, even when jsonType is MIME.
				parser = new BrineniaParser(is);
				LogUtils.i(LOG_TAG + connection.getRequestMethod(), "5");
				result = parser.parse(jsonType);
				LogUtils.i(LOG_TAG + connection.getRequestMethod(), "6");
				result.setStatus(status);
				LogUtils.i(LOG_TAG + connection.getRequestMethod(), "7");
				List<String> cookieHeaders = connection.getHeaderFields().get(
						"Cookie");
				if (cookieHeaders != null) {
					for (String cookieTemp : cookieHeaders) {
						LogUtils.i(LOG_TAG + connection.getRequestMethod(),
								"Was send cookie: " + cookieTemp.split("=", 2)[0]);
					}
				} else {
					LogUtils.e(LOG_TAG + connection.getRequestMethod(), "Cookie = null");
				}
				cookieHeaders = connection.getHeaderFields()
						.get("Set-Cookie");

				LogUtils.i(LOG_TAG + connection.getRequestMethod(), "8");
				if (cookieHeaders != null) {
					for (String cookieTemp : cookieHeaders) {
						LogUtils.i(LOG_TAG + connection.getRequestMethod(),
								"saving cookie: " + cookieTemp.split("=", 2)[0]);
					}
				} else {
					LogUtils.e(LOG_TAG + connection.getRequestMethod(), "Set-Cookie = null");
				}
				LogUtils.i(LOG_TAG + connection.getRequestMethod(), "9");
			} else if (status == HttpURLConnection.HTTP_UNAUTHORIZED
					&& mIsAutoHandleAuthErrorOn
							&& mLastLogoutTime <= mMyTime) {
				// After a relogin the result is built from the body text and the error-stream
				// text, but no status is set. In the next branch the status is set.
				TheApp.getInstance().relogin();
				result = new BrineniaResponse(TextUtils.InputStreamToString(is),
						TextUtils.InputStreamToString(connection.getErrorStream()),
						jsonType);
			} else {
				result = new BrineniaResponse(TextUtils.InputStreamToString(is),
						TextUtils.InputStreamToString(connection.getErrorStream()),
						jsonType);
				result.setStatus(status);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The POST catches keep the status on every error response, so a caller can see which
			// HTTP code, if any, came before the failure. It stays 0 if no response was read.
			result = new BrineniaResponse().setError(new BrineniaResponse.BrineniaError(
					BrineniaResponse.BrineniaError.ErrorType.JSONException,
					e.getMessage()
							+ "\nresponse="
							+ (parser != null ? parser.response : "")))
					.setStatus(status);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = new BrineniaResponse().setError(new BrineniaResponse.BrineniaError(
					BrineniaResponse.BrineniaError.ErrorType.MalformedURLException,
					e.getMessage()
							+ "\nresponse="
							+ (parser != null ? parser.response : "")))
					.setStatus(status);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = new BrineniaResponse().setError(new BrineniaResponse.BrineniaError(
					BrineniaResponse.BrineniaError.ErrorType.UnsupportedEncodingException,
					e.getMessage()
							+ "\nresponse="
							+ (parser != null ? parser.response : "")))
					.setStatus(status);
		} catch (IOException e) {
			e.printStackTrace();
			result = new BrineniaResponse()
					.setError(new BrineniaResponse.BrineniaError(
							BrineniaResponse.BrineniaError.ErrorType.IOException,
							e.getMessage()
									+ "\nresponse="
									+ (parser != null ? parser.response : "")))
					.setStatus(status);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// In the POST path an OutOfMemoryError gets its own OutOfMemoryError error type.
			result = new BrineniaResponse()
					.setError(new BrineniaResponse.BrineniaError(
							BrineniaResponse.BrineniaError.ErrorType.OutOfMemoryError,
							e.getMessage()
									+ "\nresponse="
									+ (parser != null ? parser.response : "")))
					.setStatus(status);
		} catch (Exception e) {
			e.printStackTrace();
			result = new BrineniaResponse()
					.setError(new BrineniaResponse.BrineniaError(
							BrineniaResponse.BrineniaError.ErrorType.Exception,
							e.getMessage()
									+ "\nresponse="
									+ (parser != null ? parser.response : "")))
					.setStatus(status);
		} finally {
			// As in the GET path, a failure to close or disconnect replaces the result with an
			// IOException error.
			try {
				if (is != null) {
					is.close();
				}
				if (connection != null) {
					connection.disconnect();
					LogUtils.i(LOG_TAG + connection.getRequestMethod(), "disconnect");
				}
			} catch (IOException e) {
				result = new BrineniaResponse()
						.setError(new BrineniaResponse.BrineniaError(
								BrineniaResponse.BrineniaError.ErrorType.IOException,
								e.getMessage()
										+ "\nresponse="
										+ (parser != null ? parser.response
												: "")));
			}
		}

		return result;
	}

	/**
	 * Returns null only when connectType matches none of the four values, which in practice means
	 * it is null.
	 */
	public BrineniaResponse doConnection() {

		if (connectType == ConnectType.POST) {
			return doConnectionPOST();
		} else if (connectType == ConnectType.GET) {
			return doConnectionGET();
		} else if (connectType == ConnectType.DELETE) {
			return doConnectionGET();
		} else if (connectType == ConnectType.PUT) {
			return doConnectionPOST();
		}
		return null;
	}

	/**
	 * Chooses which AsyncBrineniaTask execute method doConnectionSync calls.
	 */
	private enum ThreadName {
		NORMAL, BACKGROUNG_LONG, BACKGROUNG_QUICK
	};

	public void doConnectionSyncBackgroundLong() {
		doConnectionSync(ThreadName.BACKGROUNG_LONG);
	}

	public void doConnectionSyncBackgroundQuick() {
		doConnectionSync(ThreadName.BACKGROUNG_QUICK);
	}

	public void doConnectionSync() {
		doConnectionSync(ThreadName.NORMAL);
	}

	/**
	 * doInBackground checks connectivity and performs the request, then onPostExecute passes the
	 * result to the listener given to the constructor.
	 */
	private void doConnectionSync(final ThreadName threadName) {
		AsyncBrineniaTask<Void, Void, BrineniaResponse> t = new AsyncBrineniaTask<Void, Void, BrineniaResponse>() {

			@Override
			protected BrineniaResponse doInBackground(Void... urls) {
				// When offline, no connection is attempted. The result is a NoInternetConnections
				// error with status 404.
				if (isOffline()) {
					return new BrineniaResponse()
							.setError(
									new BrineniaResponse.BrineniaError(
											BrineniaResponse.BrineniaError.ErrorType.NoInternetConnections,
											"NoInternetConnections"))
							.setStatus(404);
				}

				return doConnection();
			}

			@Override
			protected void onPostExecute(BrineniaResponse result) {
				// With no listener the result is dropped. Otherwise error responses go to onError
				// and all others go to onGetDataFinish.
				if (getDataFinishListener != null) {
					if (result.isError()) {
						getDataFinishListener.onError(result);
					} else {
						getDataFinishListener.onGetDataFinish(result);
					}
				}

			}

		};

		// NORMAL, the default, uses NetworkQueryExecute. The two background variants use their
		// matching execute methods.
		if (threadName == ThreadName.BACKGROUNG_LONG) {
			t.BackgroundLongExecute();
		} else if (threadName == ThreadName.BACKGROUNG_QUICK) {
			t.BackgroundQuickExecute();
		} else {
			t.NetworkQueryExecute();
		}
	}

	/**
	 * Callers must implement onGetDataFinish. onError has a default that logs the error type,
	 * status and message.
	 */
	public abstract static class OnGetDataFinishListener {
		public abstract void onGetDataFinish(BrineniaResponse result);

		public void onError(BrineniaResponse result) {
			LogUtils.e(LOG_TAG, "onError");
			if (result.isError()) {
				LogUtils.e(LOG_TAG,
						"ErrorType=" + result.getErrorType().name());
				LogUtils.e(LOG_TAG, "status=" + result.getStatus()
						+ " msg=" + result.getErrorMessage());
				// setOffline is called for every error type except NoInternetConnections.
				if (result.getErrorType() != BrineniaResponse.BrineniaError.ErrorType.NoInternetConnections) {
					setOffline();
				}
			}
		}
	}

}
