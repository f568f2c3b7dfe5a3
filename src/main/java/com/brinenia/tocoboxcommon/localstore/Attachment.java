/*
 * Abstract base for a message attachment: a file kept under a per-message directory, plus metadata
 * mirrored into the JSON object held by StoreElement (mJsonObj). One constructor builds that JSON
 * from the given fields. The other reads the fields back out of stored JSON, falling back to null
 * or the current time where keys are missing. The file's location comes from getDir(), which
 * depends on the message id, joined with the base name of the original filename; an explicit
 * "file" key overrides this. The static loadFromJSONObject and create pick the concrete subclass,
 * from the stored type name or from the file extension.
 */
package com.brinenia.tocoboxcommon.localstore;

import com.brinenia.tocoboxcommon.utils.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Attachment extends StoreElement {
	private static final String LOG_TAG = "Attachment";
	private String mOrigFilename;
	private String mFrom;
	private String mTo;
	private String mSubject;
	private Date mDate;
	private String mMsgId;
	private File mFile;

	protected Attachment(final String origFilename, final String from, final String to, final String subj, final Date date, final String msgId) throws JSONException {
		// The date is stored in whole seconds, so milliseconds are lost: 1234567 ms is saved as
		// 1234 and reloaded as 1234000 ms.
		super(new JSONObject()
			.put("origFilename", origFilename)
			.put("from", from)
			.put("to", to)
			.put("subject", subj)
			.put("date", date.getTime() / 1000)
			.put("msgId", msgId)
			);
		mOrigFilename = origFilename;
		mFrom = from;
		mTo = to;
		mSubject = subj;
		mDate = date;
		mMsgId = msgId;		
		// Must come after mMsgId is set, because getDir() resolves the directory from getMsgId().
		mFile = fileInDir(getDir(), mOrigFilename);				
	}

	private static File fileInDir(final File dir, final String filename) {
		// Keeps only the last path segment, so "a/b/c.png" becomes dir/c.png and the file always
		// lands directly in dir.
		return new File(dir, new File(filename).getName());
	}
		
	protected Attachment(final File externalFile, final String from, final String to, final String subj, final Date date, final String msgId) throws JSONException {
		this(externalFile.getName(), from, to, subj, date, msgId);
		// Copies the external file into the attachment directory; if the copy fails, the record
		// points at the external file instead.
		try {
			FileUtils.copyFile(externalFile, mFile);
		} catch (IOException e) {
			e.printStackTrace();
			mFile = externalFile;		// use origin file
		}
	}
	
	protected File getDir() {
		return StoreUtils.getAttachmentDir(getMsgId());
	}
		
	protected Attachment(JSONObject json) {
		super(json);
		if(json.has("origFilename")) {
			try {
				mOrigFilename = json.getString("origFilename");
			} catch (JSONException e) {
				mOrigFilename = null;
			}
		}
		try {
			mFrom = json.getString("from");
		} catch (JSONException e) {
			mFrom = null;
		}
		try {
			mTo = json.getString("to");
		} catch (JSONException e) {
			mTo = null;
		}
		try {
			mSubject = json.getString("subject");
		} catch (JSONException e) {
			mSubject = null;
		}
		try {
			// Undoes the seconds-to-milliseconds scaling used when saving; a missing or unreadable
			// date becomes the current time.
			mDate = new Date(mJsonObj.getLong("date") * 1000);
		} catch (JSONException e) {
			mDate = new Date();
		}
		try {
			mMsgId = json.getString("msgId");
		} catch (JSONException e) {
			mMsgId = null;
		}
		// An explicit "file" path wins over the path derived from the message id, and its name
		// fills in a missing origFilename.
		if(json.has("file")) {
			try {
				mFile = new File(json.getString("file"));
			} catch (JSONException e) {
				mFile = null;
			}
			if(mOrigFilename == null && mFile != null) {
				mOrigFilename = mFile .getName();
			}
		} else {
			// Relies on mMsgId having been read above, because getDir() depends on it.
			mFile = fileInDir(getDir(), mOrigFilename);
		}
	}

	@Override
	public boolean equals(final Object o) {
		if(o instanceof Attachment) {
			// Two attachments are equal when their files resolve to the same absolute path,
			// whatever their metadata; AttachmentStore uses this to avoid duplicates.
			return getAbsolutePath().equals(((Attachment) o).getAbsolutePath());
		}
		return false;
	}
	
	public enum AttachmentType {
		PICT, AUDIO, VIDEO, FREE
	}

	public File getFile() {
		return mFile;
	}
	
	public String getAbsolutePath() {
		return getFile() != null ? getFile().getAbsolutePath() : null;
	}
	
	public void deleteFromDisk() {
		getFile().delete();
	}
	
	/**
	 * Overwrites sender, recipients, date and subject of this attachment.
	 * @throws JSONException 
	 */
	protected void updateFromTo(final String from, final String to, final Date date, final String subj) throws JSONException {
		mFrom = from;
		mTo = to;
		mDate = date;
		mSubject = subj;
		// Each field is written to the JSON too, so the change survives saveToJSONObject; the date
		// again goes in seconds.
		mJsonObj.put("from", mFrom);
		mJsonObj.put("to", mTo);
		mJsonObj.put("subject", mSubject);
		mJsonObj.put("date", mDate.getTime()/1000);
	}
	
	/**
	 * Sets a new message id and moves the file into the directory of that message.
	 * @param msgId
	 */
	protected void updateMsgId(final String msgId) throws JSONException {
		final String oldMsgId = mMsgId;
		final File oldFile = mFile;
		mMsgId = msgId;
		mJsonObj.put("msgId", mMsgId);
		mFile = fileInDir(getDir(), mOrigFilename);
		// The file is moved only if it exists and the id really changed; otherwise only the
		// metadata and the computed path change.
		if(oldFile.exists() && !mMsgId.equals(oldMsgId)) {
			try {
				FileUtils.moveFile(oldFile, mFile);
			} catch (IOException e) {
				e.printStackTrace();
				mFile = oldFile;		// keep using the file where it still is
				// Recording the old location under "file" makes the JSON constructor reuse it on
				// reload instead of rebuilding a path in the new message directory, where the file
				// is absent.
				mJsonObj.put("file", mFile.getAbsolutePath());
			}
		}		
	}
	
	public String getFrom() {
		// Returns the address parsed from the raw sender, while getFromName returns the raw string
		// unchanged.
		return TextUtils.parseEmail(mFrom);
	}

	public String getFromName() {
		return mFrom;
	}
	
	public List<String> getTo() {
		ArrayList<String> result = new ArrayList<String>();
		// Splits the raw recipient string into entries, then reduces each entry to its parsed
		// address.
		final ArrayList<String> to = getToName();
		for(final String s: to) {
			result.add(TextUtils.parseEmail(s));
		}
		return result;
	}
	
	public ArrayList<String> getToName() {
		return TextUtils.splitEmails(mTo);
	}
	
	public Date getDate() {
		return mDate;
	}
	
	public String getMsgId() {
		return mMsgId;
	}

	public String getSubject() throws JSONException {
		// Reads the subject from the JSON rather than from mSubject, and throws if the key is
		// missing.
		return mJsonObj.getString("subject");
	}

	public String getPreview() throws JSONException {
		return MessageThumbnail.getPreview(mJsonObj);
	}


	public boolean isValid() {
        final File file = new File(getAbsolutePath());
        return file.exists();
	}

	public Picture asPicture() {
		return null;
	}

	public AudioAttach asAudioAttach() {
		return null;
	}

	public VideoAttach asVideoAttach() {
		return null;
	}

	public static Attachment loadFromJSONObject(final JSONObject jObj) throws UnsupportedEncodingException
			, MessagingException, JSONException 
	{
		// The type is stored under the enum's simple name, "AttachmentType"; a missing key or PICT
		// yields a Picture, and an unknown name makes valueOf throw IllegalArgumentException.
		if(jObj.has(AttachmentType.class.getSimpleName())) {
			final AttachmentType cl = AttachmentType.valueOf(jObj.getString(AttachmentType.class.getSimpleName()));
			if(cl == AttachmentType.AUDIO) {
				return AudioAttach.loadFromJSONObject(jObj);
			} else if(cl == AttachmentType.VIDEO) {
				return VideoAttach.loadFromJSONObject(jObj);
			} else  if(cl == AttachmentType.FREE) {
				return FreeAttach.loadFromJSONObject(jObj);
			} else {
				return Picture.loadFromJSONObject(jObj);
			}
		} else {
			// JSONObject has no field AttachmentType
			return Picture.loadFromJSONObject(jObj);
		}
	}

	@Override
	public JSONObject saveToJSONObject() throws JSONException, IOException, MessagingException {
		// Adds the type key to this object's own JSON and returns that same object, so
		// loadFromJSONObject can dispatch on it later.
		return mJsonObj.put(AttachmentType.class.getSimpleName(), getType().name());
	}
	
	public abstract AttachmentType getType();

	public static Attachment create(File file, String from, String to, String subj, Date date, String msgId) throws JSONException {
		final String filename = file.getName();
		// Extensions are tested in order: picture, audio, video; anything unmatched becomes a
		// FreeAttach.
		return Picture.isFileType(filename) ? new Picture(file, from, to, subj, date, msgId) : 
			AudioAttach.isFileType(filename) ? new AudioAttach(file, from, to, subj, date, msgId) :
			VideoAttach.isFileType(filename) ? new VideoAttach(file, from, to, subj, date, msgId) :
			new FreeAttach(file, from, to, subj, date, msgId);
	}
}
