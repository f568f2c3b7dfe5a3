package com.brinenia.tocoboxcommon.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.StoreUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
	private static final String LOG_TAG = "FileUtils";

	private FileUtils() {
	}

	/**
	 * A new empty JPEG file for the camera to write to. A temporary file (a picture that is only
	 * loaded and then deleted) goes to the cache folder, any other to the "pictures" store folder.
	 * Both lie under the paths of the app's FileProvider (res/xml/file_paths.xml).
	 */
	public static File createImageFile(Context context, boolean temporary) throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File dir;
		if (temporary) {
			dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		} else {
			dir = new File(StoreUtils.getDir(context, StoreUtils.SubDirs.pictures.name()));
		}
		dir.mkdirs();
		return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", dir);
	}

	/**
	 * The file path behind a content: URI, read from its _data column, or null when the provider
	 * gives none.
	 */
	public static String getRealPathFromURI(Uri contentUri) {
		String result = null;
		Cursor cursor = null;
		try {
			cursor = TheApp.getStaticApplicationContext().getContentResolver().query(contentUri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					result = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			LogUtils.e(LOG_TAG, "getRealPathFromURI(" + contentUri + "): " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public static void copy(File src, File dst) throws IOException {
		InputStreamToFile(new FileInputStream(src), dst);
	}

	/**
	 * Writes the whole stream to the file and closes the stream. When reading fails, the file is
	 * deleted: a part of the stream must not pass for all of it.
	 */
	public static void InputStreamToFile(InputStream in, File file) throws IOException {
		OutputStream out = null;
		boolean whole = false;
		try {
			out = new FileOutputStream(file);
			byte[] buf = new byte[16384];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			whole = true;
		} finally {
			if (out != null) {
				out.close();
			}
			in.close();
			if (!whole) {
				file.delete();
			}
		}
	}

	/**
	 * Debug dump: in debug mode (TheApp.isDebug()) the text is written to fileName in the log
	 * folder, which the feedback mail attaches.
	 */
	public static void writeStringAsFile(String content, String fileName) {
		if (!TheApp.isDebug()) {
			return;
		}
		try {
			FileWriter out = new FileWriter(new File(DebugMonitor.getLogPath(), fileName));
			try {
				out.write(content);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtils.e(LOG_TAG, "writeStringAsFile(" + fileName + "): " + e);
		}
	}
}
