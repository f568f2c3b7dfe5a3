/*
 * Attachment subtype for video: it reports VIDEO as its type and rebuilds itself from stored
 * metadata through loadFromJSONObject, with all constructors delegating to Attachment. Static
 * helpers recognise video mail parts by MIME type and video files by extension.
 * saveVideoFileOnActivityResult copies the video behind the content URI in an activity result into
 * a local file.
 */
package com.brinenia.tocoboxcommon.localstore;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.mail.MessagingException;
import javax.mail.Part;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAttach extends Attachment {
	
	private static final String LOG_TAG = "VideoAttach";
	
	public static final int REQUEST_VIDEO_CAPTURE = 2236; 

	private VideoAttach ( JSONObject meta) {
		super(meta);
	}

	protected VideoAttach(String filename, String from, String groupId, String subject, Date timestamp, String tempFileId) throws JSONException {
		super(filename, from, groupId, subject, timestamp, tempFileId);
	}

	public VideoAttach(File externFile, String from, String groupId, String subject, Date timestamp, String tempFileId) throws JSONException {
		super(externFile, from, groupId, subject, timestamp, tempFileId);
	}

	@Override
	public AttachmentType getType() {
		return AttachmentType.VIDEO;
	}

	@Override
	public VideoAttach asVideoAttach() {
		return this;
	}

	public static VideoAttach loadFromJSONObject(JSONObject json) throws UnsupportedEncodingException, MessagingException, JSONException {
		LogUtils.i(LOG_TAG, "loadFromJSONObject("+json.toString()+")");
		VideoAttach attach = new VideoAttach(json);
		return attach;
	}
	
	
	/**
	 * isContentType checks a part against these MIME types.
	 */
	public static final String[] ContentType = {"video/mp4","video/quicktime"}; 
	/**
	 * isFileType compares these suffixes against a lowercased file name.
	 */
	public static final String[] FileType = {".mov",".mp4"};
	
	/**
	 * Returns true at the first MIME type the part matches, and false if none matches.
	 */
	public static boolean isContentType(Part part) throws MessagingException {
		for (String t : ContentType) {
			if (part.isMimeType(t)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Matching ignores case, so "clip.MOV" is lowered to "clip.mov" and matches ".mov". A null
	 * name returns false.
	 */
	public static boolean isFileType(String fileName) {
		if (fileName != null) {
				String fName = fileName.toLowerCase(); 
				for (String t : FileType) {
					if (fName.endsWith(t)) {
						return true;
					}
				}
		}
		return false;
	}
	
	/**
	 * Copies the URI's content into destFile in 1024-byte chunks, overwriting it. Returns false if
	 * the intent has no data URI or if reading, writing or closing fails.
	 */
	public static boolean saveVideoFileOnActivityResult(Context ctx,Intent data, File destFile) {
		Uri srcUri = data.getData();
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			if (srcUri == null) {
				return false;
			}
			AssetFileDescriptor srcFd=ctx.getContentResolver().openAssetFileDescriptor(srcUri, "r");
			inputStream = srcFd.createInputStream();
			outputStream = new FileOutputStream(destFile);
			int bytesRead = 0;
			byte[] buffer = new byte[1024];
			while ((bytesRead = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	
	
}
