/*
 * Resolves an avatar image for a web reference through three tiers: an in-memory bitmap, a PNG
 * file in the avatars store directory named from the reference's hash, and a network download done
 * by the subclass. showAvatar drives the path: it detaches the view from earlier downloads, then
 * tries memory, then the file via Load, then queues the view and starts a download. Two static
 * maps are shared by all instances. sLoadingAvatars picks one owner per web reference so that
 * duplicate references share one download, and mImageViewsForUpdate holds the views waiting on
 * each owner. The download callback fills or resets the waiting views, then writes the bitmap to
 * the file for later Load calls.
 */
package com.brinenia.tocoboxcommon.localstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.network.ImageLoader;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AvatarRef {
	private static final String	LOG_TAG			= "AvatarRef";
	/**
	 * Source reference for the avatar. Its String hashCode names the cached file, and equals
	 * compares only this value. Null means there is no file path and no download.
	 */
	private String				mWebRef			= null;
	/**
	 * Bitmap kept after AvatarPreProcess. Non-null means isLoaded, and views receive it through
	 * AvatarPostProcess.
	 */
	protected Bitmap			img				= null;
	/**
	 * Maps each waiting view to the identity hashCode() of the AvatarRef that will fill it. A
	 * view that is no longer waiting is removed. Created on the first startDownload.
	 */
	protected static HashMap<ImageView, Integer> mImageViewsForUpdate = null;
	/**
	 * Keyed by web reference. The first instance to show or force-download a reference becomes its
	 * owner, and later instances with the same reference hand their views to that owner, so one
	 * download serves them all.
	 */
	private static HashMap<String, AvatarRef> sLoadingAvatars = new HashMap<String, AvatarRef>();

	public AvatarRef(String webRef) {
		mWebRef = webRef;
	}

	public JSONObject saveToJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("webRef", mWebRef);
		return json;
	}

	/**
	 * Builds through the store factory rather than a constructor, so the subclass chosen there is
	 * used. A missing webRef key throws JSONException.
	 */
	public static AvatarRef loadFromJSONObject(JSONObject json, String login) throws JSONException {
		String webRef = json.getString("webRef");
		LogUtils.i(LOG_TAG, "loadFromJSONObject webRef=" + webRef);
		return TheApp.getInstance().getStoreFactory().createAvatarRef(webRef, login);
	}

	/**
	 * Decodes the cached file, if it exists and is non-empty, into img via AvatarPreProcess, and
	 * frees the decoded bitmap when preprocessing returned a different one. The result comes from
	 * isDownloaded, which checks the same file again. A missing file leaves img untouched and
	 * returns false.
	 */
	protected boolean Load(Context context) {
		boolean result = false;
		String absoluteFilename = getAbsolutePath();
		if (absoluteFilename != null) {
			File file_test = new File(absoluteFilename);
			LogUtils.e(LOG_TAG, "absoluteFilename=" + absoluteFilename);
			if (file_test.exists() && file_test.length() > 0) {
				Bitmap bmp = BitmapFactory.decodeFile(absoluteFilename);
				img = AvatarPreProcess(bmp);
				if (img != bmp)
					bmp.recycle();
				result = isDownloaded();
			}
		}
		return result;
	}

	/**
	 * Applied to every decoded or downloaded bitmap before it is kept in img. When it returns a
	 * different object, the caller recycles the input.
	 */
	protected abstract Bitmap AvatarPreProcess(Bitmap bmp);

	protected abstract int getDefaultAvatarResId();

	/**
	 * Writes bmp as PNG only when it has positive size and no file exists yet at absoluteFilename,
	 * so an existing cache file is never overwritten here. out is nulled after a successful close,
	 * so the cleanup path deletes only a file whose write failed while the stream was open.
	 */
	public void Save(Context context, String absoluteFilename, Bitmap bmp) {
		if (bmp == null || bmp.getWidth() <= 0 || bmp.getHeight() <= 0) return;
		LogUtils.i(LOG_TAG, "Saving avatar to " + GenFilename().replaceAll("@", "_"));
		if (new File(absoluteFilename).exists()) {
			LogUtils.i(LOG_TAG, "File exists " + GenFilename().replaceAll("@", "_"));
		} else {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(absoluteFilename);
				bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.close();
				out = null;
				LogUtils.d(LOG_TAG, "Save absoluteFilename=" + absoluteFilename);
			} catch (Exception e) {
				e.printStackTrace();
				if (out != null) {
					try {
						out.close();
					} catch (Exception ignored) {
					}
					new File(absoluteFilename).delete();
				}
			}
		}
	}

	@Override
	public boolean equals(Object av) {
		if (av == null || !(av instanceof AvatarRef)) return false;
		AvatarRef avatar = (AvatarRef) av;
		// Equal when both web references are null or the strings match; the bitmap and file state
		// are not compared.
		if (avatar.mWebRef == null && mWebRef == null || avatar.mWebRef != null && avatar.mWebRef.equals(mWebRef)) return true;
		return false;
	}

	/**
	 * The callback treats a null bitmap passed to the listener as failure and any other bitmap as
	 * success.
	 */
	protected abstract void downloadAvatar(String webRef, ImageLoader.OnFinishDownloadListener listener);

	protected boolean isLoaded() {
		return img != null;
	}

	/**
	 * True only when a path can be built and the file there has at least one byte, so an empty
	 * file counts as not downloaded.
	 */
	public boolean isDownloaded() {
		String absoluteFilename = getAbsolutePath();
		boolean result = false;
		if (absoluteFilename != null) {
			File file_test = new File(absoluteFilename);
			if (file_test.exists() && file_test.length() > 0) result = true;
			LogUtils.e(LOG_TAG, "isDownloaded(" + absoluteFilename + ")=" + result);
		}
		return result;
	}

	public String getWebRef() {
		return mWebRef;
	}

	/**
	 * Example: a web reference whose String.hashCode() is -42 gives "-42.png". References with
	 * equal hashes map to the same file.
	 */
	protected String GenFilename() {
		if (getWebRef() == null) return null;
		return getWebRef().hashCode() + ".png";
	}

	public static String getFilestoreDir() {
		return StoreUtils.getDir(TheApp.getContext(), StoreUtils.SubDirs.avatars.name());
	}
	
	/**
	 * Only the file name has '@' replaced by '_'. A null name stays null, so getAbsolutePath is
	 * null when there is no web reference.
	 */
	protected String GenAbsoluteFilename(String filename) {
		if (filename == null) return null;
		return getFilestoreDir() + filename.replaceAll("@", "_");
	}

	private void startDownload(ImageView imgview) {
		startDownload(imgview, false);
	}

	/**
	 * Needs the shared map that startDownload creates first. The map is keyed by view, so queuing
	 * a view again replaces the owner it waited on; a null view queues nothing.
	 */
	protected void addImageViewToQueue(ImageView imgview) {
		if (imgview != null) mImageViewsForUpdate.put(imgview, hashCode());
	}

	/**
	 * Starts a download when forced, when the shared map is created on this call, or when no view
	 * waits on this owner yet. Otherwise the download is taken as pending and the view only joins
	 * the queue. The check must run before the view is queued, or the new entry would always look
	 * like a pending download.
	 */
	private void startDownload(ImageView imgview, boolean forceDownload) {
		boolean isNeedToStart = forceDownload;
		if (mImageViewsForUpdate == null) {
			mImageViewsForUpdate = new HashMap<ImageView, Integer>();
			isNeedToStart = true;
		}
		if (!isNeedToStart) {
			if (!mImageViewsForUpdate.values().contains(hashCode())) isNeedToStart = true;
			else isNeedToStart = false;
		}
		addImageViewToQueue(imgview);
		if (isNeedToStart) downloadAvatar(getWebRef(), new ImageLoader.OnFinishDownloadListener() {
			@Override
			public void onFinishDownload(Bitmap bmp) {
				// On failure, this owner's waiting views get the default drawable and leave the
				// queue. Save then receives a null bitmap and returns at once, so no file is
				// written.
				if (bmp == null) {
					LogUtils.e(LOG_TAG, "Downloading avatar from " + getWebRef() + " - fail");
					img = null;
					if (mImageViewsForUpdate == null || mImageViewsForUpdate.size() <= 0) return;
					Iterator<Map.Entry<ImageView, Integer>> iter = mImageViewsForUpdate.entrySet().iterator();
					Map.Entry<ImageView, Integer> v;
					while (iter.hasNext()) {
						v = iter.next();
						// Removing through the iterator is allowed while iterating.
						if (v.getValue() == AvatarRef.this.hashCode()) {
							ImageView imageView = v.getKey();
							imageView.setImageResource(getDefaultAvatarResId());
							iter.remove();
						}
					}
					Save(TheApp.getContext(), getAbsolutePath(),bmp);
				} else {
					LogUtils.i(LOG_TAG, "Downloading avatar from " + getWebRef() + " - success");
					// Sets img only on this owner. Other instances with the same reference reload
					// from the file on their next showAvatar.
					img = AvatarPreProcess(bmp);
					if (mImageViewsForUpdate != null && mImageViewsForUpdate.size() > 0) {
						Iterator<Map.Entry<ImageView, Integer>> iter = mImageViewsForUpdate.entrySet().iterator();
						Map.Entry<ImageView, Integer> v;
						while (iter.hasNext()) {
							v = iter.next();
							LogUtils.e(LOG_TAG, "showAvatar startDownload");
							if (v.getValue() == AvatarRef.this.hashCode()) {
								ImageView imageView = v.getKey();
								imageView.setImageBitmap(AvatarPostProcess(imageView,img));
								iter.remove();
							}
						}
					}
					// The raw downloaded bitmap is saved, not the preprocessed one. Save must run
					// before the recycle below because it compresses bmp.
					Save(TheApp.getContext(), getAbsolutePath(), bmp);
					if (img != bmp) bmp.recycle();
				}
			}
		});
	}

	/**
	 * Drops the view whichever owner it waited on, so a later download leaves that view unchanged.
	 */
	public static void removeImageView(ImageView imageView) {
		if (mImageViewsForUpdate != null) mImageViewsForUpdate.remove(imageView);
	}

	/**
	 * Per-view hook run just before a bitmap is set on a view; the default returns the bitmap as
	 * is.
	 */
	protected Bitmap AvatarPostProcess(ImageView img, Bitmap bmp) {
		return bmp;
	}

	/**
	 * If the file is missing, img stays null and the next showAvatar downloads.
	 */
	public void ReloadLocal() {
		img = null;
		Load(TheApp.getContext());
	}

	/**
	 * Deleting the file first makes ReloadLocal find nothing, so img ends null and the next
	 * showAvatar fetches from the network.
	 */
	public void forceUpdate() {
		String filename = getAbsolutePath(); 
		LogUtils.w(LOG_TAG, "forceUpdate getAbsolutePath()="+filename);
		if (filename != null)
			new File(filename).delete();
		ReloadLocal();
	}

	/**
	 * Forces a download on the reference's owner with no view queued. A showAvatar that reaches
	 * the download step while this download is still running therefore starts another one. Does
	 * nothing without a web reference.
	 */
	public void forceDownload(Context context) {
		if (getWebRef() != null) {
			AvatarRef av = sLoadingAvatars.get(getWebRef());
			if(av == null){
				av = this;
				sLoadingAvatars.put(getWebRef(), this);
			}
			av.startDownload(null, true);
		}
	}

	public void showAvatar(ImageView imgview) {
		if (imgview == null) return;
		// Detaches the view from any pending download first, so a view reused for another avatar
		// is not later overwritten by the old one.
		RemoveDownloadFromImageView(imgview);
		if (isLoaded()) {
			imgview.setImageBitmap(AvatarPostProcess(imgview, img));
		} else {
			LogUtils.i(LOG_TAG, "Loading from store");
			if (Load(imgview.getContext())) {
				LogUtils.i(LOG_TAG, "Loading from store - success");
				imgview.setImageBitmap(AvatarPostProcess(imgview, img));
			} else {
				LogUtils.w(LOG_TAG, "Loading from store - fail");
				if (getWebRef() != null) {
					LogUtils.i(LOG_TAG, "Downloading avatar from " + getWebRef());
					imgview.setImageResource(TheApp.getResourceManager().get_drawable_avatar_loading());
					// Queues the view on the reference's owner, which may be another instance, so
					// that owner's callback fills this view.
					AvatarRef av = sLoadingAvatars.get(getWebRef());
					if(av == null){
						av = this;
						sLoadingAvatars.put(getWebRef(), this);
					}
					av.startDownload(imgview);
				} else {
					LogUtils.e(LOG_TAG, "We do not have webRef");
					imgview.setImageResource(getDefaultAvatarResId());
				}
			}
		}
	}

	/**
	 * Visits every owner, because the view may be waiting on any of them.
	 */
	private static void RemoveDownloadFromImageView(ImageView v) {
		for(AvatarRef av : sLoadingAvatars.values()){
			av.RemoveImageView(v);
		}
	}
	
	private void RemoveImageView(ImageView v){
		if (mImageViewsForUpdate != null) {
			Iterator<Map.Entry<ImageView, Integer>> iter = mImageViewsForUpdate.entrySet().iterator();
			Map.Entry<ImageView, Integer> view;
			while (iter.hasNext()) {
				view = iter.next();
				// The key is compared by identity and the value by owner hash, so only this
				// owner's entry for the view is removed.
				if (view.getValue() == hashCode() && view.getKey() == v) {
					iter.remove();
				}
			}
		}
	}

	public String getAbsolutePath() {
		return GenAbsoluteFilename(GenFilename());
	}
}
