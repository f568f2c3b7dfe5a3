/*
 * Signs the user in with a Google account, turns the sign-in into stored OAuth tokens and an email
 * login, then opens UserActivity. On creation, if TokenManager already holds a refresh token, the
 * activity runs checkToken and moves on when it completes; otherwise it starts Google Sign-In
 * through onAuth. The sign-in result arrives in onActivityResult. There a background task
 * exchanges the server auth code for access and refresh tokens, and getUserLogin reads the account
 * email from the userinfo endpoint and saves it. Any failure along this path finishes the activity
 * without opening UserActivity.
 */
package com.brinenia.tocomailforgmail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.NameValuePair;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.network.BrineniaQuery;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticatorActivity extends BrineniaActivity implements GoogleApiClient.OnConnectionFailedListener {

    private static final String LOG_TAG = "AuthenticatorActivity";

    /**
     * Used to identify a request that we sent to OAuth service
     */
    public static final int PARAM_OAUTH_REQUEST_ID = 1206;
    public static final String PARAM_OAUTH_RESULT = "result";

    /**
     * Built in onAuth. enableAutoManage ties its connection to this activity's lifecycle and sends
     * connection failures to onConnectionFailed.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate(Bundle icicle) {
        LogUtils.e(LOG_TAG, "onCreate()");
        super.onCreate(icicle);
        setContentView(TFGMainApp.RM().get_layout_activity_auth());
        // Logs only whether each token is present, never the token values.
        LogUtils.e(LOG_TAG, "auth_token set=" + (TokenManager.getInstance().getAuthToken() != null) + " refresh_token set=" + (TokenManager.getInstance().getRefreshToken() != null));
        // A stored refresh token skips interactive sign-in. Without one, the else branch calls
        // onAuth(null) straight away.
        if (TokenManager.getInstance().hasRefreshToken()) {
            TokenManager.getInstance().checkToken(new TokenManager.ProcessRunnable() {
                // Process has nothing to do here; only PostProcess matters, and it continues to
                // UserActivity once checkToken finishes.
                @Override
                public void Process() {
                }

                @Override
                public void PostProcess() {
                    nextStep();
                }

                @Override
                public String getProcessName() {
                    return "AuthenticatorActivity onCreate() checkToken";
                }
            });
        } else
            onAuth(null);
    }


    /**
     * Opens UserActivity for the login saved in TokenManager at the standard UI level, then
     * finishes this activity so it is not left behind it.
     */
    private void nextStep() {
        UserActivity.StartWithoutAuthing(this, true, "", TokenManager.getInstance().getUserLogin(), User.uiLevel.standard);
        finish();
    }

    /**
     * Blocking network call, so it is only invoked from the background task's doInBackground. It
     * returns true only for HTTP 200 with an "email" field, which is saved through TokenManager. A
     * 401, any other code, or an IO or JSON error is logged and gives false.
     */
    private boolean getUserLogin(String access_token) {
        try {
            URL url = new URL("https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + access_token);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            try {
                int serverCode = con.getResponseCode();
                // Only the 200 branch reads the body, so in the 401 and other branches data_text
                // is still null when it is logged.
                String data_text = null;
                if (serverCode == HttpURLConnection.HTTP_OK) {
                    LogUtils.i(LOG_TAG, "UpdateFromNetwork query ok");
                    InputStream is = con.getInputStream();
                    try {
                        data_text = TextUtils.InputStreamToString(is);
                    } finally {
                        // Closed in finally so the stream is released even if reading it throws.
                        is.close();
                    }
                    LogUtils.e(LOG_TAG, "RESPONSE>\n" + data_text);
                    JSONObject json = new JSONObject(data_text);
                    // getString throws JSONException when "email" is absent; the catch below then
                    // turns it into false.
                    String email = json.getString("email");
                    TokenManager.getInstance().saveUserLogin(email);
                    return true;
                } else if (serverCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    LogUtils.e(LOG_TAG, "Server auth error: " + data_text);
                } else {
                    LogUtils.e(LOG_TAG, "Server returned the following error code: " + serverCode + "\nbody=" + data_text);
                }
            } finally {
                // Runs on every path, including after the return true above.
                con.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Takes a View so a layout click handler can call it; onCreate passes null. It requests the
     * mail, contacts feed, profile and email scopes. It also asks for a server auth code for the
     * Gmail client id, and the true flag forces a code that can be exchanged for a refresh token.
     */
    public void onAuth(View v) {
        //noinspection ConstantConditions
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(
                        new Scope("https://mail.google.com/"),
                        new Scope("https://www.google.com/m8/feeds"),
                        new Scope("profile"),
                        new Scope("email")
                )
                .requestServerAuthCode(TFGMainApp.RM().getGMailClientId(), true)
                .requestEmail()
                .build();

        // A fresh client is built on each call and handed to the sign-in API below.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // The result comes back to onActivityResult under PARAM_OAUTH_REQUEST_ID.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, PARAM_OAUTH_REQUEST_ID);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are only passed to super.
        if (requestCode == PARAM_OAUTH_REQUEST_ID) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Authenticated user.
                GoogleSignInAccount acct = result.getSignInAccount();
                // The one-time code that the task below exchanges for tokens; it arrives there as
                // params[0].
                final String auth_code = acct.getServerAuthCode();
                // doInBackground does the network work and returns whether tokens and login were
                // stored. onPostExecute then picks the next screen from that Boolean.
                new AsyncBrineniaTask<String, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(String... params) {
                        try {
                            // Exchanges the auth code for tokens. The body is form-encoded, so the
                            // pairs go through BrineniaQuery.getQuery, and redirect_uri is sent
                            // empty.
                            URL url = new URL("https://accounts.google.com/o/oauth2/token");
                            HttpURLConnection con = (HttpURLConnection) url.openConnection();
                            con.setDoInput(true);
                            con.setDoOutput(true);
                            con.setRequestMethod("POST");
                            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                            List<NameValuePair> pars = new ArrayList<NameValuePair>();
                            pars.add(new NameValuePair("code", params[0]));
                            pars.add(new NameValuePair("client_id", TFGMainApp.RM().getGMailClientId()));
                            pars.add(new NameValuePair("client_secret", TFGMainApp.RM().getGMailClientSecret()));
                            pars.add(new NameValuePair("redirect_uri", ""));
                            pars.add(new NameValuePair("grant_type", "authorization_code"));

                            // The form body must be written and its streams closed before
                            // getResponseCode reads the reply.
                            final OutputStream os = con.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                            writer.write(BrineniaQuery.getQuery(pars));
                            writer.flush();
                            writer.close();
                            os.close();

                            con.connect();
                            int serverCode = con.getResponseCode();
                            LogUtils.i(LOG_TAG, "getRefreshToken serverCode=" + serverCode);
                            if (serverCode == HttpURLConnection.HTTP_OK) {
                                String response = BrineniaQuery.readResponse(con.getInputStream());
                                LogUtils.e(LOG_TAG, "Response received");
                                JSONObject result = new JSONObject(response);
                                String access_token = result.getString("access_token");
                                // If the response has no refresh_token, getString throws before
                                // anything is stored, and the task yields false.
                                String refresh_token = result.getString("refresh_token");
                                LogUtils.i(LOG_TAG, "getRefreshToken tokens received");
                                // Both tokens are stored together with the auth code they came
                                // from.
                                TokenManager.getInstance().setAccessAndRefreshToken(access_token, refresh_token, params[0]);
                                // The exchange counts as a success only if the login could be
                                // fetched and saved.
                                return getUserLogin(access_token);
                            } else if (serverCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                // On 401 the body is read from the error stream, since the input
                                // stream is not used for errors.
                                LogUtils.e(LOG_TAG, "Server auth error: " + BrineniaQuery.readResponse(con.getErrorStream()));
                            } else {
                                LogUtils.e(LOG_TAG, "Server returned the following error code: " + serverCode + " Response: " + BrineniaQuery.readResponse(con.getErrorStream()));
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Every non-200 code and every caught exception ends here, so the activity
                        // finishes.
                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        // true only when the tokens were saved and the email was fetched.
                        // Otherwise the activity finishes without setting a result.
                        if (result)
                            nextStep();
                        else
                            finish();
                    }
                }.NetworkQueryExecute(new String[]{auth_code});

            } else {
                // Signed out, show unauthenticated UI.
                finish();
            }
        }
    }

    /**
     * Called by the auto-managed client when the Play services connection fails. It logs the code
     * and message and closes the activity.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUtils.e(LOG_TAG, "error=" + connectionResult.getErrorCode() + " " + connectionResult.getErrorMessage());
        finish();
    }
}
