package com.brinenia.tocomailforgmail.localstore;

import android.graphics.Bitmap;

import com.brinenia.tocoboxcommon.localstore.AvatarRef;
import com.brinenia.tocoboxcommon.network.ImageLoader;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;

/**
 * Avatar of a Google contact (its photo link from the contacts feed) or of the profile (its image
 * URL). The picture is fetched with the access token, as every Google call of the app is. Without a
 * web reference there is no file.
 */
public class MyAvatarRef extends AvatarRef {
	private static final String LOG_TAG = "MyAvatarRef";

	public MyAvatarRef(String webRef) {
		super(webRef);
	}

	@Override
	protected Bitmap AvatarPreProcess(Bitmap bmp) {
		// Circle and rect masks are drawn by the image view.
		return bmp;
	}

	@Override
	protected int getDefaultAvatarResId() {
		return com.brinenia.tfgmain.R.drawable.avatar_m_empty;
	}

	@Override
	protected String GenAbsoluteFilename(String filename) {
		if (filename == null)
			return null;
		return super.GenAbsoluteFilename(filename);
	}

	/**
	 * Waits for a valid token, then downloads with it. A profile image URL already carries a
	 * query (?sz=512), so the token is joined with '&' there.
	 */
	@Override
	protected void downloadAvatar(final String webRef, final ImageLoader.OnFinishDownloadListener listener) {
		TokenManager.getInstance().checkToken(new TokenManager.ProcessRunnable() {
			@Override
			public String getProcessName() {
				return "MyAvatarRef downloadAvatar()";
			}

			@Override
			public void Process() {
				String url = webRef + (webRef.contains("?") ? "&" : "?") + "access_token="
						+ TokenManager.getInstance().getAuthToken();
				LogUtils.i(LOG_TAG, "downloadAvatar " + webRef);
				new ImageLoader(listener).NetworkDownloadExecute(url);
			}
		});
	}
}
