/*
 * Reacts to a connectivity broadcast only when NetworkManager reports a connection, and ignores
 * the intent's contents. It fetches the auth token on a background thread, then hands
 * TokenManager.checkToken a callback. In that callback's PostProcess step, if a token exists, it
 * reconnects the IMAP idle connector and asks the message store to refresh from the network. A
 * broadcast received while disconnected does nothing.
 */
package com.brinenia.tocomailforgmail.network.websockets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocomailforgmail.localstore.IMAPIdleConnector;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.network.NetworkManager;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;

/**
 * This class receives the network change intents.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "NetworkChangeReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // ignore intent parameters
        if (NetworkManager.isNetworkConnected()) {

            // getAuthToken runs in doInBackground, off the main thread; its result is only used
            // for the log in onPostExecute.
            new AsyncTask<Void, Void, String>()
            {
                @Override
                protected String doInBackground(Void... params) {
                    return TokenManager.getInstance().getAuthToken();
                }

                @Override
                protected void onPostExecute(String authToken) {
                    LogUtils.e(LOG_TAG, LOG_TAG+" onPostExecute() hasAuthToken="+(authToken != null));

                    // Process is empty, so all the reconnect work sits in PostProcess, which runs
                    // whenever checkToken calls it.
                    TokenManager.getInstance().checkToken(new TokenManager.ProcessRunnable() {
                        /**
                         * Long network access process to run in background
                         */
                        @Override
                        public void Process() {
                        }
                        @Override
                        public void PostProcess() {
                            // This reads the token from TokenManager again rather than using the
                            // authToken argument fetched above.
                            if (TokenManager.getInstance().getAuthToken() != null) {
                                final IMAPIdleConnector idle = IMAPIdleConnector.getInstance();
                                if (idle != null) {
                                    // connect() is called before the store refresh, and the
                                    // refresh runs only when an idle connector exists; a null
                                    // store skips only the refresh.
                                    idle.connect();

                                    final MessageStore messageStore = MyStoreFactory.getInstance()
                                            .getMessageStoreInstance();
                                    if (messageStore != null) {
                                        messageStore.UpdateFromNetwork(null);
                                    }
                                }
                            }
                        }

                        @Override
                        public String getProcessName() {
                            return LOG_TAG;
                        }

                    });
                }
            }.execute();

            // This is logged as soon as the task is queued, before the token fetch or the
            // reconnect has run.
            LogUtils.d("WebSocket", "NetworkChangeReceiver network available");

        }
    }
}
