/*
 * A single shared in-memory store of attachments for one account, persisted by LocalStore through
 * saveToJSONObject and loadFromJSONObject. getInstance(context, account) creates and loads the
 * store, and rebuilds it when the account changes. The add methods construct an Attachment, write
 * its file, register it through addAttachment (which drops duplicates by path) and mark the store
 * edited; some of them also flush straight away. Pictures are also kept in a separate list and can
 * become the "last touched" picture. Lookups match on absolute file path or on message id.
 */
package com.brinenia.tocoboxcommon.localstore;

import android.content.Context;
import android.graphics.Bitmap;

import com.markupartist.android.widget.IOnRefreshCompleteListener;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.FileUtils;
import com.brinenia.tocoboxcommon.utils.ImageUtils;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.activation.DataHandler;
import javax.mail.MessagingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// local store of message attachments (files and their metadata)
public class AttachmentStore extends LocalStore {
	private static final String LOG_TAG = "AttachmentStore";
	/**
	 * Shared instance; the no-argument getInstance returns it as is, which is null until the
	 * context overload has run.
	 */
	protected static AttachmentStore instance = null;
	/**
	 * Every attachment of every type, in insertion order; lookups scan it linearly.
	 */
	private ArrayList<Attachment> mAttachments = new ArrayList<Attachment>();		
	/**
	 * The PICT-typed entries, kept alongside mAttachments by loading, addPicture and
	 * clearAttachments.
	 */
	private ArrayList<Picture> mPictures = new ArrayList<Picture>();		
	/**
	 * Set by addPicture, touchPictureByFilename and getAttachmentByFilename; read by
	 * getLastPicture.
	 */
	private Picture mLastTouchedPicture;

	
	protected AttachmentStore(final String acc_mail) {
		super(acc_mail, false);
	}

	public void clearLastPicture() {
		mLastTouchedPicture = null;
	}
	public static AttachmentStore getInstance() {
		return instance;
	}

	public static AttachmentStore getInstance(final Context context, final String acc_mail) {
		LogUtils.i(LOG_TAG, "getInstance account="+acc_mail);
		if(instance==null) {
			instance = new AttachmentStore(acc_mail);
			instance.LoadLocaly(context, acc_mail);
		} else 
		if(instance.mDefaultAccount == null || !instance.mDefaultAccount.equals(acc_mail)) {
			instance.flush(context);
			instance = null;
			return getInstance(context, acc_mail);
		}
		return instance;
	}

	
	@Override
	protected JSONObject saveToJSONObject() throws JSONException, IOException, MessagingException {
		LogUtils.i(LOG_TAG, "saveToJSONObject begin");
		JSONObject result = new JSONObject();
        result.put("defaultAccount", mDefaultAccount);
		final JSONArray cnts = new JSONArray();		// content elements
		// Attachments of all types go under the "Pictures" key, and null entries are skipped.
		for (Attachment pict : mAttachments) {
			if(pict != null) {
				cnts.put(pict.saveToJSONObject());
			}
		}
		result.put("Pictures", cnts);
		LogUtils.i(LOG_TAG, "saveToJSONObject end");
		return result;
	}

	@Override
	protected void loadFromJSONObject(final Context context, final JSONObject json) throws JSONException, UnsupportedEncodingException, MessagingException {
		LogUtils.i(LOG_TAG, "loadFromJSONObject begin");
		LogUtils.i(LOG_TAG, "loading: "+ json.toString());
		// Clearing first makes loading replace the current contents instead of merging into them.
		clear();
		mDefaultAccount = json.getString("defaultAccount");

		final JSONArray picts = json.getJSONArray("Pictures");
		for (int i=0; i<picts.length(); ++i) {
			Attachment pict = Attachment.loadFromJSONObject(picts.getJSONObject(i));
			// Duplicates by path collapse here, but each PICT entry is still added to mPictures.
			addAttachment(pict);
			if(pict.getType() == Attachment.AttachmentType.PICT) {
				mPictures.add((Picture) pict);
			}
		}
		LogUtils.i(LOG_TAG, "loadFromJSONObject end");
	}

	@Override
	protected void clear() {
		mAttachments.clear();
		mPictures.clear();
		setEdited();
	}
		
	@Override
	public void UpdateFromNetwork(final IOnRefreshCompleteListener refreshThis) {
		// Nothing is fetched; the listener is simply told at once that the refresh has finished.
		if(refreshThis != null)
			refreshThis.onRefreshComplete();
	}
	
	/**
	 * Returns the already stored attachment when one with the same path exists, so callers should
	 * use the returned object rather than their argument.
	 */
	private Attachment addAttachment(final Attachment att) {
		// check if contains
		for(final Attachment a: mAttachments) {
			if(a.equals(att)) {
				return a;
			}
		}
		mAttachments.add(att);
		return att;
	}

	public boolean addPicture(final DataHandler handler, final String type, final String from, final String to, 
			final String subj, final Date date, final String msgId) {
		boolean result = false;
		// The type is checked only for null; the image is decoded, downsampled to the standard
		// attachment dimensions, saved through addPicture(Bitmap, ...) and then recycled.
		if(type != null) {
			Bitmap bmp = null;
			try {
				bmp = ImageUtils.decodeSampledBitmapFromDataHandler(handler,
						DinamicDimensions.ATTACHMENT_STANDART_WIDTH, DinamicDimensions.ATTACHMENT_STANDART_HEIGHT);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(bmp != null) {
				result = addPicture(bmp, from, to, subj, date, msgId) != null;
				bmp.recycle();
			}
		}
		return result;
	}
	
	public AudioAttach addAudioAttach(final DataHandler handler, final String filename, final String from, final String to, 
			final String subj, final Date date, final String msgId) {
		AudioAttach result = null;
		try {
			// The file path is derived from the message id and filename; on any failure nothing is
			// registered and null is returned.
			result = new AudioAttach(filename, from, to, subj, date, msgId);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		final File fileOut = result.getFile();
		try {
			FileUtils.InputStreamToFile(handler.getInputStream(), fileOut);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} 
		
		if(result != null) {
			addAttachment(result);
			// Marks the store edited but does not flush it, unlike addFreeAttach.
			setEdited();
		}
		
		return result;
	}
	
	public VideoAttach addVideoAttach(final DataHandler handler, final String filename, final String from, final String to, 
			final String subj, final Date date, final String msgId) {
		VideoAttach result = null;
		try {
			result = new VideoAttach(filename, from, to, subj, date, msgId);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		final File fileOut = result.getFile();
		try {
			FileUtils.InputStreamToFile(handler.getInputStream(), fileOut);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} 
		
		if(result != null) {
			addAttachment(result);
			setEdited();
		}
		
		return result;
	}
	
	public FreeAttach addFreeAttach(final DataHandler handler, final String filename, final String from, final String to, 
			final String subj, final Date date, final String msgId) {
		FreeAttach result = null;
		try {
			result = new FreeAttach(filename, from, to, subj, date, msgId);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		final File fileOut = result.getFile();
		try {
			FileUtils.InputStreamToFile(handler.getInputStream(), fileOut);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} 
		
		if(result != null) {
			addAttachment(result);
			setEdited();
			// A free attachment is flushed to storage right away.
			flush(TheApp.getContext());
		}
		
		return result;
	}
	
	public Picture addPicture(final Bitmap bmp, final String from, final String to, final String subj, final Date date, final String msgId) {
		LogUtils.e(LOG_TAG, "addPicture from="+from+" to="+to+" date="+date+" msgId="+msgId);		

		Picture picture = null;
		try {
			// The name is the current time in milliseconds plus ".png", e.g. "123.png"; two calls
			// in the same millisecond give the same path, and addAttachment then returns the
			// earlier picture.
			picture = new Picture(String.valueOf(System.currentTimeMillis())+".png", from, to, subj, date, msgId);
			final FileOutputStream out = new FileOutputStream(picture.getFile());
		   	final boolean written = bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
		   	out.close();
		   	// compress returns false when encoding fails; turning that into an exception routes it
		   	// through the common failure path, which returns null.
		   	if(!written) {
		   		throw new IOException("picture not written");
		   	}
		   	Bitmap thumb = picture.SaveThumb(bmp);
		   	thumb.recycle();
		   	// The cast holds because an equal path means the same name, which was created here as
		   	// a Picture.
		   	picture = (Picture) addAttachment(picture);
		   	if(picture.getType() == Attachment.AttachmentType.PICT && !mPictures.contains(picture)) {
				mPictures.add(picture);
			}		   	
		} catch (JSONException e) {
			e.printStackTrace();
			picture = null;
		} catch(Exception e1) {
			e1.printStackTrace();
			picture = null;
		} finally {
			// Runs on success and failure alike, so a failed add leaves the last touched picture
			// null and still flushes the store.
			mLastTouchedPicture = picture;
			setEdited();
			flush(TheApp.getContext());
		}
		   
		return picture;
	}
	

	public AudioAttach addAudioAttach(final String from, final String to, final String subj, final Date date, final String msgId) {
		LogUtils.e(LOG_TAG, "addAudioAttach from="+from+" to="+to+" date="+date+" msgId="+msgId);		
		AudioAttach result = null;
		try {
			// Only a record with an empty ".mp3" path is created; the file itself is written later
			// by the caller.
			result = new AudioAttach(String.valueOf(System.currentTimeMillis())+".mp3", from, to, subj, date, msgId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addAttachment(result);
		setEdited();
		flush(TheApp.getContext());

		return result;
	}
	
	public VideoAttach addVideoAttach(final String from, final String to, final String subj, final Date date, final String msgId) {
		LogUtils.e(LOG_TAG, "addVideoAttach from="+from+" to="+to+" date="+date+" msgId="+msgId);		
		VideoAttach result = null;
		try {
			result = new VideoAttach(String.valueOf(System.currentTimeMillis())+".mp4", from, to, subj, date, msgId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addAttachment(result);
		setEdited();
		flush(TheApp.getContext());

		return result;
	}
	
	/*
	 * Makes the picture with this path the last touched one, if it is stored
	 */
	public boolean touchPictureByFilename(final String filename) {
		LogUtils.d(LOG_TAG, "touchPictureByFilename begin filename="+filename);
		final Attachment attachment = findAttachmentByFilename(filename);
		// A match that is not a picture leaves the last touched picture unchanged and returns
		// false.
		if(attachment != null && attachment.getType() == Attachment.AttachmentType.PICT) {
			mLastTouchedPicture = (Picture) attachment;
			LogUtils.d(LOG_TAG, "touchPictureByFilename OK");
			return true;
		}
		LogUtils.d(LOG_TAG, "touchPictureByFilename end");
		return false;
	}


	public List<Picture> getPictures() {
		// Returns the live list, so changes made by the caller affect the store directly.
		return mPictures;
	}

	public Picture getLastPicture() {
		return mLastTouchedPicture;
	}
	
	/**
	 * Overwrites sender, recipients, date and subject of the attachment with the given path.
	 * @param filename absolute path
	 * @param from string
	 * @param to string
	 */
	public void updateFromTo(final String filename, final String from, final String to, final Date date, final String subj) {
		LogUtils.e(LOG_TAG, "updateFromTo filename="+filename+" from="+from+" to="+to+" date="+date);
		for(final Attachment a: mAttachments) {
			// Only the first attachment whose absolute path matches is updated; the store is
			// marked edited but not flushed.
			if(a.getAbsolutePath().equals(filename)) {
				try {
					a.updateFromTo(from, to, date, subj);
					setEdited();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	/**
	 * Sets a new message id on the attachment with the given path.
	 * @param filename absolute path
	 * @param msgId
	 */
	public void updateMsgId(final String filename, final String msgId) {
		LogUtils.e(LOG_TAG, "updateMsgId filename="+filename+" msgId="+msgId);
		for(final Attachment a: mAttachments) {
			if(a.getAbsolutePath().equals(filename)) {
				try {
					// This may move the file into the new message directory, so lookups after it
					// must use the new path.
					a.updateMsgId(msgId);
					setEdited();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}


	public List<Attachment> findAttachmentsByMessageId(final String msgId) {
		ArrayList<Attachment> result = new ArrayList<Attachment>();
		for (Attachment pict : mAttachments) {
			if(pict != null && msgId.equals(pict.getMsgId())) {
				result.add(pict);
			}
		}
		// No match yields null rather than an empty list, so callers must check for null.
		if(result.size() == 0){
			result = null;
		}
		return result;
	}

	public List<Picture> findPicturesByMessageId(final String msgId) {
		ArrayList<Picture> result = new ArrayList<Picture>();
		for (Picture pict : mPictures) {
			if(msgId.equals(pict.getMsgId())) {			
				result.add(pict);
			}				
		}
		if(result.size() == 0){
			result = null;
		}
		return result;
	}

	public void clearAttachments(final String msgId) {
		Iterator<Attachment> iter = mAttachments.iterator();		
        while(iter.hasNext()) {
            Attachment pict= iter.next();
            if(msgId.equals(pict.getMsgId())) {
            	// Removing through the iterator avoids ConcurrentModificationException; only the
            	// records are dropped, and the files stay on disk.
            	iter.remove();
            	mPictures.remove(pict);
            }
        }
		setEdited();
		flush(TheApp.getContext());
	}

	public Attachment findAttachmentByFilename(final String filename) {
		if(filename != null) {		
			Iterator<Attachment> iterator = mAttachments.iterator();
			Attachment a;
			while(iterator.hasNext()) {
				a = iterator.next();
				if(filename.equals(a.getAbsolutePath())) {
					return a;
				}
			}		
		}
		return null;
	}
	
	/*
	 * Finds the attachment; a picture also becomes the last touched one
	 */
	public Attachment getAttachmentByFilename(final String filename) {
		// Same as findAttachmentByFilename, except that a picture found here also becomes the last
		// touched picture.
		final Attachment att = findAttachmentByFilename(filename); 
		if(att != null && att.getType() == Attachment.AttachmentType.PICT) {
			mLastTouchedPicture = (Picture) att;
		}
		return att;
	}
	
	public Picture findPictureByFilename(final String filename) {
		if(filename != null) {
			// Searches only mPictures, so a non-picture attachment with this path is not found.
			Iterator<Picture> iterator = mPictures.iterator();
			Picture p;
			while(iterator.hasNext()) {
				p = iterator.next();
				if(filename.equals(p.getAbsolutePath())) {			
					return p;
				}
			}		
		}
		return null;
	}
	
	public void clearCache() {
	}

	public Attachment get(int i) {
		// Index into the full attachment list in insertion order; an out-of-range index throws
		// IndexOutOfBoundsException.
		return mAttachments.get(i);
	}	
}
