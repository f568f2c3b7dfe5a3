// Stand-in for Google Play services' sign-in screen, com.google.android.gms.auth.api.signin.internal.SignInHubActivity
// (play-services-auth, pre-AndroidX). It asks the authorization endpoint of the stand-in Google server
// (standin.GoogleServer) for a server auth code for the one account it serves, shows that account, and answers
// the caller with the code (RESULT_OK), or with RESULT_CANCELED when the server can't be reached or refuses.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInHubActivity extends Activity {
	private static final String LOG_TAG = "SignInHubActivity";

	public static final String EXTRA_CLIENT_ID = "serverClientId";
	public static final String EXTRA_SCOPES = "scopes";
	public static final String EXTRA_FORCE_CODE = "forceCodeForRefreshToken";
	public static final String EXTRA_SERVER_AUTH_CODE = "serverAuthCode";

	private TextView mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView title = new TextView(this);
		title.setText("Sign in with Google");
		title.setTextSize(22);
		mStatus = new TextView(this);
		mStatus.setText("Choosing an account\u2026");
		layout.addView(title);
		layout.addView(mStatus);
		setContentView(layout);

		final Intent request = getIntent();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject answer = requestCode(request);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (answer == null) {
							setResult(RESULT_CANCELED);
						} else {
							mStatus.setText("Signed in as " + answer.optString("email"));
							setResult(RESULT_OK, new Intent().putExtra(EXTRA_SERVER_AUTH_CODE, answer.optString("code")));
						}
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * GET of the authorization endpoint for the scopes and client id of the request; the stand-in
	 * answers with JSON {"code": ..., "email": ...}. Returns null on any failure.
	 */
	private static JSONObject requestCode(Intent request) {
		try {
			String query = "response_type=code"
					+ "&client_id=" + URLEncoder.encode(String.valueOf(request.getStringExtra(EXTRA_CLIENT_ID)), "UTF-8")
					+ "&scope=" + URLEncoder.encode(String.valueOf(request.getStringExtra(EXTRA_SCOPES)), "UTF-8")
					+ (request.getBooleanExtra(EXTRA_FORCE_CODE, false) ? "&prompt=consent" : "");
			HttpURLConnection con = (HttpURLConnection) new URL("https://accounts.google.com/o/oauth2/auth?" + query).openConnection();
			int serverCode = con.getResponseCode();
			if (serverCode != HttpURLConnection.HTTP_OK) {
				Log.e(LOG_TAG, "authorization endpoint answered " + serverCode);
				return null;
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int len; (len = is.read(buffer)) != -1; )
				body.write(buffer, 0, len);
			is.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException e) {
			Log.e(LOG_TAG, "sign-in failed", e);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "sign-in failed", e);
		}
		return null;
	}
}
