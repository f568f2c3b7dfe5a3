/*
 * Audio subtype of Attachment: it reports AUDIO as its type, returns itself from asAudioAttach,
 * and adds static tables of MIME types and file extensions. isContentType matches a mail part
 * against the MIME list, and isFileType matches a filename against the extension list;
 * Attachment.create uses isFileType once the picture test has failed.
 */
package com.brinenia.tocoboxcommon.localstore;

import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.mail.MessagingException;
import javax.mail.Part;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAttach extends Attachment {
	private static final String LOG_TAG = "AudioAttach";

	private AudioAttach(final JSONObject json) {
		super(json);
	}
	
	protected AudioAttach(final String origFilename, final String from, final String to, 
			final String subj, final Date date, final String msgId) throws JSONException {
		super(origFilename, from, to, subj, date, msgId);
	}
	
	public AudioAttach(final File externalFile, final String from, final String to, 
			final String subj, final Date date, final String msgId) throws JSONException {
		super(externalFile, from, to, subj, date, msgId);
	}

	@Override
	public AttachmentType getType() {
		return AttachmentType.AUDIO;
	}

	
	@Override
	public AudioAttach asAudioAttach() {
		return this;
	}
	
	public static AudioAttach loadFromJSONObject(final JSONObject json) throws UnsupportedEncodingException, MessagingException, JSONException {
		LogUtils.i(LOG_TAG, "loadFromJSONObject("+ json.toString() +")");
		return new AudioAttach(json);
	}


	/**
	 * "video/3gpp" is included, so a part with that MIME type is also treated as audio.
	 */
	public static final String[] ContentType = {
		"audio/mpeg",	// idealni .mp3
		"audio/mp3", 
		"audio/3gpp", "video/3gpp",	// idealni .3gpp
		"audio/mp4"
	};
	public static final String[] FileType = {
		".mp3"
	};

	public static boolean isContentType(final Part bp) throws MessagingException {		
		for(final String s: ContentType) {
			if(bp.isMimeType(s)) {
				return true;		
			}
		}
		return false;
	}

	public static boolean isFileType(final String filename) {
		if(filename != null) {
			// The comparison ignores case, so "Song.MP3" matches; a null name yields false.
			final String lstr = filename.toLowerCase();
			for(final String s: FileType) {
				if(lstr.endsWith(s)) {
					return true;		
				}			
			}
		} 
		return false;
	}
}
