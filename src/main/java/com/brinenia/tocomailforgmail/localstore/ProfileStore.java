/*
 * Keeps the signed-in user's display name and avatar reference, persists them as JSON, and
 * refreshes them from the Google people API. UpdateFromNetwork runs inside a TokenManager check,
 * queries the profile in a background task, and stores the name, the default-image flag and a
 * resized image URL in fields. onPostExecute then either reports completion directly or calls
 * downloadAvatarFromGoogle, which reads those fields, fetches the bitmap and saves it. Each
 * successful path ends with UpdateComplite(updateAdapters()), the finish listener, then flush; a
 * failed query or download ends with UpdateComplite(false).
 */
package com.brinenia.tocomailforgmail.localstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.markupartist.android.widget.IOnRefreshCompleteListener;
import com.brinenia.tocoboxcommon.localstore.AvatarRef;
import com.brinenia.tocoboxcommon.localstore.LocalStore;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.network.ImageLoader;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import javax.mail.MessagingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileStore extends LocalStore {
	private final static String LOG_TAG = "ProfileStore";
	private AvatarRef mAvatar;
	private String mUserName;
	
	/**
	 * Written by the background query and read later by downloadAvatarFromGoogle; when
	 * mIsGoogleAvatarIsEmpry is true the profile image is the default one and nothing is
	 * downloaded.
	 */
	private String mGoogleAvatarWebRef;
	private boolean mIsGoogleAvatarIsEmpry;
	
	private void setUserName (String username){
		mUserName = username;
	}
	public String getUserName (){
		return mUserName;
	}

	public String getUserId (){
		return "";
	}
	public User.uiLevel getUserUiLevel() {
		return User.uiLevel.standard;
	}

	protected ProfileStore(String defaultAccount) {
		super(defaultAccount, false);
	}
	
	protected ProfileStore(String defaultAccount, OnUpdateFinishListener listener) {
		super(defaultAccount, listener, false);
	}
	
	@Override
	protected JSONObject saveToJSONObject() throws JSONException, IOException, MessagingException	{
		JSONObject o = new JSONObject();
		// The avatar key is written only when an avatar exists; loadFromJSONObject reads a missing
		// key as no avatar.
		if (mAvatar != null) {
			o.put("avatar", mAvatar.saveToJSONObject());
		}
		o.put("username", mUserName);
		return o;
	}

	@Override
	protected void loadFromJSONObject(Context context, JSONObject json)
			throws JSONException, UnsupportedEncodingException, MessagingException {
		if (json.has("avatar")) {
			mAvatar = MyStoreFactory.getInstance().createAvatarRefJSON(json.getJSONObject("avatar"),null);
		} else
			mAvatar = null;
		// A missing username key leaves the current name unchanged.
		if (json.has("username")) {
			mUserName = json.getString("username");
		}
	}
	
	@Override
	protected void clear() {
		// Only the avatar is dropped; the user name is kept.
		mAvatar = null;
	}
	
	@Override
	public void UpdateFromNetwork(final IOnRefreshCompleteListener refreshThis) {
		setEdited();
		TokenManager.getInstance().checkToken(new TokenManager.ProcessRunnable() {
			public String getProcessName () {
				return "ProfileStore UpdateFromNetwork()";
			}		
			public void Process () {
				LogUtils.i("ProfileStore.UpdateFromNetwork", "begin");
				if (isUpdatingNow(refreshThis))
					return;
				// handed to the token manager to be retried after re-authentication
				final TokenManager.ProcessRunnable process = this;
		        (new AsyncBrineniaTask<Void, Void, Boolean> () {
		            @Override
		            protected Boolean doInBackground(Void...params) {
		                HttpURLConnection con = null;
		                try{
		                    // The access token is sent as a query parameter of the request URL.
		                    URL url = new URL("https://www.googleapis.com/plus/v1/people/me?access_token="+TokenManager.getInstance().getAuthToken());
		                    con = (HttpURLConnection) url.openConnection();
		                    int serverCode = con.getResponseCode();
		                    
		                    String data_text = null;
		                    JSONObject data;
		                    
                            if(serverCode == 200){
		                    	LogUtils.i("ProfileStore.UpdateFromNetwork", "query ok");
		    					InputStream is = con.getInputStream();
		    					try {
		    						data_text = TextUtils.InputStreamToString(is);
		    					} finally {
		    						is.close();
		    					}
		    					LogUtils.e(LOG_TAG, "RESPONSE>\n" + data_text);
		                    	

		    					data = new JSONObject(data_text);

		    					// A missing image object or isDefault flag throws JSONException,
		    					// which is caught below, so the query counts as failed.
		    					JSONObject image = data.getJSONObject("image");
		    					mIsGoogleAvatarIsEmpry = image.getBoolean("isDefault");
		    					
		    					// When the image is the default one the URL is not read, so
		    					// mGoogleAvatarWebRef keeps any earlier value;
		    					// downloadAvatarFromGoogle checks the flag as well.
		    					if (!mIsGoogleAvatarIsEmpry) {
		    						mGoogleAvatarWebRef = image.getString("url");
		    					}
		    					
		    					if (mGoogleAvatarWebRef!=null) {
			    					// Sets the sz parameter to 512, e.g. ...photo.jpg?sz=50
			    					// becomes ...photo.jpg?sz=512; a URL without sz is rebuilt
			    					// with its query unchanged.
			    					mGoogleAvatarWebRef = replaceUriParameter(Uri.parse(mGoogleAvatarWebRef), "sz", "512").toString();
		    					}
		    					
		    					
		    					String name;
		    					// Uses displayName when present, else givenName and familyName
		    					// joined by a space, e.g. G and F give "G F"; a missing name
		    					// object throws JSONException and the query fails.
		    					if (data.has("displayName"))
			    					name = data.getString("displayName");
		    					else {
		    						JSONObject jsonName = data.getJSONObject("name");
			    					name=jsonName.getString("givenName")+" "+jsonName.getString("familyName");
		    					}
		    					
		    					setUserName(name);
		    					
		    					LogUtils.e(LOG_TAG, "mIsGoogleAvatarIsEmpry="+mIsGoogleAvatarIsEmpry+
		    							" mGoogleAvatarWebRef="+mGoogleAvatarWebRef+
		    							" name="+name);
		    					

		    			        return true;
		                    } else if(serverCode == 401) {
		    					
		    					// A 401 hands this runnable to TokenManager and reports failure
		    					// for this attempt.
		    					TokenManager.getInstance().tokenIsInvalid(process);
		    					LogUtils.e(LOG_TAG, "Server auth error: " + data_text);
		                        return false;
		    				} else {
		                    	// Any other status, and each exception caught below, falls through
		                    	// to return false.
		                    	LogUtils.e(LOG_TAG, "Server returned the following error code: " + serverCode+"\nbody="+data_text);
		                    }
		                }catch (MalformedURLException e) {
		                	e.printStackTrace();
		                }catch (IOException e) {
		                	e.printStackTrace();
		                } catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The connection is released on every path, including the early
							// returns.
							if (con != null)
								con.disconnect();
						}
		                return false;
		            }
		            @Override
		            protected void onPostExecute(Boolean result){
		            	if (result) {
		            		// This reference is built without a URL and compared against the
		            		// stored avatar to decide whether a new download is needed.
		            		AvatarRef newAvatar = MyStoreFactory.getInstance().createAvatarRef(null, TokenManager.getInstance().getUserLogin());
					    	
					    	LogUtils.d(LOG_TAG, "Check download Avatar: mAvatar="+String.valueOf(mAvatar)+" newAvatar="+newAvatar); 
					    	LogUtils.d(LOG_TAG, "newAvatar.isDownloaded()="+newAvatar.isDownloaded()); 
					    	if (mAvatar!=null) LogUtils.d(LOG_TAG, "mAvatar.equals(newAvatar)="+mAvatar.equals(newAvatar));
					    	
					    	// Downloads when there is no avatar, when the new reference differs,
					    	// or when its file is not yet downloaded. When none of these holds,
					    	// the current state is reported and persisted without any download.
					    	if (mAvatar == null || !mAvatar.equals(newAvatar) || !newAvatar.isDownloaded()) {
						    	LogUtils.i(LOG_TAG, "Check download Avatar: Downloading new avatar.");
					    		// mAvatar is replaced before the download;
					    		// downloadAvatarFromGoogle replaces it again with a reference
					    		// carrying the image URL when there is one to fetch.
					    		mAvatar = newAvatar;
           						downloadAvatarFromGoogle();
					    	} else {
						    	LogUtils.i(LOG_TAG, "Check download Avatar: Avatar not changed");
						    	ProfileStore.this.UpdateComplite(updateAdapters());
						    	if(mOnUpdateFinishListener != null)
						    		mOnUpdateFinishListener.OnUpdateFinish(ProfileStore.this);
						    	ProfileStore.this.flush(TFGMainApp.getStaticApplicationContext());
					    	}
		            	} else
		            		UpdateComplite(false);
		            }
		        }).NetworkQueryExecute();
			}
		});
	}
	
	/**
	 * Rebuilds the URI with the same query names, substituting newValue for key; a key that is
	 * absent is not added, and a name repeated in the query keeps only its first value.
	 */
	private static Uri replaceUriParameter(Uri uri, String key, String newValue) {
		final Set<String> params = uri.getQueryParameterNames();
		final Uri.Builder newUri = uri.buildUpon().clearQuery();
		for (final String param : params) {
			String value;
		    if (param.equals(key))
		        value = newValue;
		    else
		        value = uri.getQueryParameter(param);
		    newUri.appendQueryParameter(param, value);
		}
		return newUri.build();
	}
	
	private void downloadAvatarFromGoogle () {
		LogUtils.e(LOG_TAG, "downloadAvatarFromGoogle() mIsGoogleAvatarIsEmpry="+mIsGoogleAvatarIsEmpry);
		// With a default image or no URL, nothing is fetched and the update completes at once with
		// the current avatar.
		if (!mIsGoogleAvatarIsEmpry && mGoogleAvatarWebRef!=null) {
			LogUtils.e(LOG_TAG, "set avatar "+mGoogleAvatarWebRef);
			mAvatar = MyStoreFactory.getInstance().createAvatarRef(mGoogleAvatarWebRef,TokenManager.getInstance().getUserLogin());
			
			new ImageLoader(new ImageLoader.OnFinishDownloadListener() {
				@Override
				public void onFinishDownload(Bitmap bmp) {
					// A null bitmap means the download failed: nothing is saved, the listener is
					// not called, and the update ends with false.
					if (bmp != null) {
						LogUtils.e(LOG_TAG, "set avatar from google "+mGoogleAvatarWebRef);
						// The bitmap is saved to the avatar's own path before the adapters are
						// updated and the store is flushed.
						mAvatar.Save(TFGMainApp.getStaticApplicationContext(), mAvatar.getAbsolutePath(), bmp);
						ProfileStore.this.UpdateComplite(updateAdapters());
						if(mOnUpdateFinishListener != null)
							mOnUpdateFinishListener.OnUpdateFinish(ProfileStore.this);
						ProfileStore.this.flush(TFGMainApp.getStaticApplicationContext());
					} else
						ProfileStore.this.UpdateComplite(false);
				}
			}).NetworkDownloadExecute(mGoogleAvatarWebRef);
		} else {
			ProfileStore.this.UpdateComplite(updateAdapters());
			if(mOnUpdateFinishListener != null)
				mOnUpdateFinishListener.OnUpdateFinish(ProfileStore.this);
			ProfileStore.this.flush(TFGMainApp.getStaticApplicationContext());
		}
	}
	
	public AvatarRef getAvatar() {
		return mAvatar;
	}
}
