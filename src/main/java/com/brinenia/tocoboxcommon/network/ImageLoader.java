/*
 * Only urls[0] is used: doInBackground opens it, treats any status but 200 as failure, and
 * disconnects in finally whenever a connection was opened, so no connection outlives the run.
 */
package com.brinenia.tocoboxcommon.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture and decodes it in the background; the listener gets the Bitmap on the UI
 * thread, or null when the download or the decoding failed. Started with
 * NetworkDownloadExecute(url).
 */
public class ImageLoader extends AsyncBrineniaTask<String, Void, Bitmap> {
	private static final String LOG_TAG = "ImageLoader";
	/**
	 * Applied to both connecting and reading, so a stalled server fails the load after 30 s in
	 * either phase.
	 */
	private static final int TIMEOUT_MS = 30000;

	public interface OnFinishDownloadListener {
		void onFinishDownload(Bitmap bmp);
	}

	private final OnFinishDownloadListener mListener;

	public ImageLoader(OnFinishDownloadListener listener) {
		mListener = listener;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// Any other status, redirects and partial content included, returns null without
			// reading the body.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				LogUtils.e(LOG_TAG, "download " + urls[0] + " status=" + status);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				// decodeStream returns null when the bytes are no picture, which reaches the
				// listener like a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtils.e(LOG_TAG, "download " + urls[0] + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		if (mListener != null) {
			mListener.onFinishDownload(bmp);
		}
	}
}
