/*
 * Implements IContactStoreUpdater for the contact store: it hands out ContactAdapter instances
 * over the store and uploads a contact's avatar image. setStore has to be called first, since the
 * three factories that build adapters use mStore. The avatar upload runs in three stages:
 * TokenManager.checkToken calls the ProcessRunnable's Process, which starts a background task
 * doing the HTTP PUT, and onPostExecute passes the boolean outcome to the caller's listener.
 */
package com.brinenia.tocomailforgmail.localstore;

import android.content.Context;

import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.localstore.IContactStoreUpdater;
import com.brinenia.tocoboxcommon.localstore.LocalStore;
import com.brinenia.tocoboxcommon.localstore.BrineniaAdapter;
import com.brinenia.tocoboxcommon.localstore.BrineniaListAdapter;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class ContactStoreUpdater implements IContactStoreUpdater {
    private static final String LOG_TAG = "ContactStoreUpdater";

    /**
     * Set by setStore; until then it is null and the adapter factories below dereference it.
     */
    protected ContactStore mStore;

    @Override
    public void setStore(LocalStore store){
        mStore = (ContactStore)store;
    }

    @Override
    public BrineniaAdapter getContactAdapter(Context context, String myAccount) {
        // Every adapter built here is passed to mStore.addAdapter before being returned. This one
        // uses no check type with the last two flags true and false; the select variant takes
        // check type and invite flag from the caller, and the compact one passes false and true.
        ContactAdapter adapter  = new ContactAdapter(context,mStore, myAccount, BrineniaListAdapter.CheckType.None, true, false);
        mStore.addAdapter(adapter);
        return adapter;
    }

    @Override
    public BrineniaAdapter getFamilyContactAdapter(Context context) {
        // No family list here: returns null instead of an adapter.
        return null;
    }

    @Override
    public BrineniaAdapter getContactSelectAdapter(Context context, String myAccount, BrineniaListAdapter.CheckType checkType, boolean isWithInvite) {
        ContactAdapter adapter  = new ContactAdapter(context,mStore, myAccount, checkType, isWithInvite, false);
        mStore.addAdapter(adapter);
        return adapter;
    }

    @Override
    public BrineniaAdapter getContactCompactAdapter(Context context, String myAccount){
        ContactAdapter adapter  = new ContactAdapter(context,mStore, myAccount, BrineniaListAdapter.CheckType.None, false, true);
        mStore.addAdapter(adapter);
        return adapter;
    }

    /**
     * Joins the lines of the stream into one string with line terminators dropped, e.g. lines "a"
     * and "b" give "ab"; on an IOException the lines read so far are returned.
     */
    protected String readResponse(InputStream is) {
        //TODO how UTF-8 is properly handled here?
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        StringBuilder total = new StringBuilder();
        String line;
        try {
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return total.toString();
    }

    @Override
    public void UploadAvatar(final Contact.ContactData contactData, final ContactStore.OnContactRequestListener listener) {
        // The cast means the caller must pass a ContactUserData; any other ContactData subclass
        // throws ClassCastException here, before the token check.
        final ContactUserData contactUserData = (ContactUserData) contactData;
        TokenManager.getInstance().checkToken(new TokenManager.ProcessRunnable() {
            @Override
            public String getProcessName() {
                return "ContactStoreUpdater";
            }

            @Override
            public void Process() {
                // Kept because inside the anonymous task below, this names the task, while
                // tokenIsInvalid needs this ProcessRunnable.
                final TokenManager.ProcessRunnable processRunnable = this;
                new AsyncBrineniaTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // With no token at this point nothing is sent, and the listener receives
                        // false.
                        if(TokenManager.getInstance().getAuthToken()==null){
                            return false;
                        }

                        try {
                            //contact id for picture have special formating
                            String[] s = contactData.mContactId.split("/");
                            // Only the last path segment is kept, e.g. ".../base/abc123" yields
                            // "abc123"; an id without "/" is used whole.
                            String id = s[s.length-1];
                            //upload avatar to google
                            URL urlOutput = new URL("https://www.google.com/m8/feeds/photos/media/default/"+id+"?access_token=" + TokenManager.getInstance().getAuthToken());
                            HttpURLConnection conOutput = (HttpURLConnection) urlOutput.openConnection();
                            // The token goes in the access_token query parameter; If-Match * makes
                            // the PUT replace the photo whatever version the server currently
                            // holds.
                            conOutput.setDoOutput(true);
                            conOutput.setRequestMethod("PUT");
                            conOutput.setRequestProperty("GData-Version", "3.0");
                            conOutput.setRequestProperty("Content-Type", "image/*");
                            conOutput.setRequestProperty("If-Match", "*");
                            OutputStream os = conOutput.getOutputStream();
                            InputStream is = new FileInputStream(contactUserData.mAvatarFilename);
                            int len;
                            // The file is copied in 4096-byte chunks; the input is closed in
                            // finally even if a write fails, and that IOException then reaches the
                            // catch below.
                            byte[] buffer = new byte[4096];
                            try {
                                while ((len = is.read(buffer)) != -1 ) {
                                    os.write(buffer, 0, len);
                                }
                            } finally {
                                is.close();
                            }
                            // getResponseCode completes the request: only 200 counts as success, a
                            // 401 marks the token invalid and hands this ProcessRunnable to
                            // TokenManager, and any other code is logged and gives false.
                            int serverCode = conOutput.getResponseCode();
                            if(serverCode == HttpURLConnection.HTTP_OK) {
                                LogUtils.i(LOG_TAG + ".UploadAvatar upload", "query ok");
                                return true;
                            }else if(serverCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                TokenManager.getInstance().tokenIsInvalid(processRunnable);
                                LogUtils.e(LOG_TAG + ".UploadAvatar upload", "Server auth error: " + readResponse(conOutput.getErrorStream()));
                                return false;
                            } else {
                                LogUtils.e(LOG_TAG + ".UploadAvatar upload", "Server returned the following error code: " + serverCode);
                                return false;
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            return false;
                        } catch(IOException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        // Every outcome goes out through OnContactCreated, including false for a
                        // missing token, a rejected upload or an exception.
                        listener.OnContactCreated(result);
                    }
                }.NetworkQueryExecute();
            }
        });
    }
}
