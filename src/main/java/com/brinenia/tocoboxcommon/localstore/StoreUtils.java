/*
 * Resolves the app's storage directories, using app-specific external storage while it is mounted
 * and the internal files directory otherwise, and creates each directory on request. Every
 * directory path it returns ends in "/". It also writes bitmaps as PNG into public picture albums
 * and broadcasts them to the media scanner, and wipes the store by stopping store instances before
 * recursively deleting each SubDirs folder.
 */
package com.brinenia.tocoboxcommon.localstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StoreUtils {
    private static final String LOG_TAG = "StoreUtils";
    /**
     * Because this is constant true, external storage is chosen whenever it is mounted; set to
     * false, getDir always uses internal storage.
     */
    private static final boolean isExternal = true;
    
    private StoreUtils() {
        // nothing to do here
    }
    
    // Checks if a volume containing external storage is available for read and write.
    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount falls back to internal storage.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when storage is not writable; otherwise it creates the folder under
     * getExternalFilesDir(null) and returns its path with a trailing slash.
     */
    private static String getExternalDir(Context c, String dir) {
        String resDir = null;
        if (isExternalStorageWritable()) {
            File reply = new File(c.getExternalFilesDir(null), dir);
            reply.mkdirs();
            resDir = reply.getAbsolutePath()+"/";
        } 
        LogUtils.i(LOG_TAG, "getExternalDir=" + resDir);
        return resDir;
    }

    public static String getExternalCacheDir(Context c, String dir) {
        // Same as getExternalDir but under the external cache directory, which the system may
        // clear; null when storage is not mounted.
        String resDir = null;
        if (isExternalStorageWritable()) {
            File reply = new File(c.getExternalCacheDir(), dir);
            reply.mkdirs();
            resDir = reply.getAbsolutePath()+"/";
        } 
        LogUtils.i(LOG_TAG, "getExternalCacheDir=" + resDir);
        return resDir;
    }
    
    public static String getDir(Context c, String parent, String dir) {
        File reply; 
        // For example, ("store", "x") yields <external files>/store/x/ when mounted; otherwise the
        // two-argument overload builds <files dir>/store and x is created beneath it.
        if (isExternal && isExternalStorageWritable()) {
            reply = new File(getExternalDir(c, parent), dir);
        } else {
            reply = new File(getDir(c, parent), dir);
        }
        // Logs only the parent name, not the resolved path.
        LogUtils.i(LOG_TAG, "getDir=" + parent);
        reply.mkdirs();
        return reply.getAbsolutePath()+"/";
    }

    public static String getDir(Context c, String dir) {
        File reply = null; 
        if (isExternal && isExternalStorageWritable()) {
            // getExternalDir has already created the folder and returned a slash-terminated path,
            // which File normalizes.
            reply = new File(getExternalDir(c, dir));
        } else {
            reply = new File(c.getFilesDir(), dir);
        }
        reply.mkdirs();
        LogUtils.i(LOG_TAG, "getDir=" + reply.getAbsolutePath()+"/");
        return reply.getAbsolutePath()+"/";
    }
    
    
    public static File getTempFile(){
        // The name is fixed, so all callers share one temp file and each write replaces the last.
        return new File(
                StoreUtils.getDir(
                        TheApp.getStaticApplicationContext(), 
                        StoreUtils.SubDirs.attachments.name()), 
                "temp.tmp");
    }
    
    public static String getAttachmentDir(){
        return StoreUtils.getDir(
                TheApp.getStaticApplicationContext(), 
                StoreUtils.SubDirs.attachments.name()); 
    }
    
    public static String savePhotoToPictures(Bitmap imageBitmap, String imageSavePath){
        // Saves into the shared public Pictures folder.
        return savePhoto(imageBitmap, imageSavePath, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }
    
    public static String savePhotoToDCIM(Bitmap imageBitmap, String imageSavePath){
        // Saves into the shared public DCIM folder.
        return savePhoto(imageBitmap, imageSavePath, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
    }
    
    public static String savePhoto(Bitmap imageBitmap, String imageSavePath, File albumPathX) {
        File albumPath = albumPathX;
        // The album folder is created even when an explicit imageSavePath puts the file somewhere
        // else.
        albumPath.mkdirs();
        File imageFileName = null;
        if (imageSavePath != null) {
            imageFileName = new File(imageSavePath);
        } else {
            // The name has millisecond precision, so separate saves get separate names.
            SimpleDateFormat sdf  = new SimpleDateFormat("dd.MM.yyyy H:mm:ss.SSS", Locale.getDefault());
            String dateTime = sdf.format(new Date());        
            // The name follows day.month.year hour:minute:second.millis and keeps the colons.
            imageFileName = new File(albumPath, dateTime.toString() + ".png");
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFileName);
            // Quality 100 is ignored because PNG is lossless.
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The scan runs only after the file has been written and closed without error.
            scanPhoto(imageFileName.toString());
        }
        catch (Exception e) {
            // Errors are only printed, and the target path is returned even when nothing was
            // written.
            e.printStackTrace();
        }
        finally {
            if (out != null) {
                try {
                    // Closes the stream on the error path; on success the stream is already closed
                    // and a second close has no effect.
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return imageFileName.toString();
    }
    
    private static String fromInt(int d) {
        return String.valueOf(d);
    }
    
    private static void scanPhoto(String imageFileName) {
        // Asks the media scanner to index the new file so gallery apps can list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imageFileName);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        TheApp.getContext().sendBroadcast(mediaScanIntent);
    }

    /**
     * Names are used verbatim as folder names, and DeleteAllStore wipes all six.
     */
    public enum SubDirs {
        avatars,
        pictures,
        audio,
        video,
        attachments,
        store
    }

    public static final String PERMANENT_STORE = "permanent_";

    public static void DeleteAllStore(Context c) {
        LogUtils.e(LOG_TAG, "DeleteAllStore");
        // Store instances are stopped before their files are removed.
        TheApp.getInstance().killAllStoreInstances();
        for (SubDirs d : SubDirs.values()) {
            // getDir creates each folder if it is missing, and DeleteRecursively then removes it
            // along with its contents.
            StoreUtils.DeleteRecursively(new File(getDir(c, d.name())));
        }
    }
    
    
    
    public static void DeleteRecursively(File path) {
        // Children are deleted before their directory because File.delete does not remove a
        // non-empty directory; failed deletes are ignored.
        if (path.isDirectory()) {
            for (String child : path.list()) {
                DeleteRecursively(new File(path, child));
            }
            path.delete();
        } else {
            path.delete();
        }
    }

    public static File getAttachmentDir(String msgId) {
        if (msgId == null) {
            // A null id maps to the folder "tmp".
            msgId = "tmp";
        }
        File result = null;
        // Semicolons and colons become dots, slashes become underscores, and the listed
        // punctuation is dropped; for example "<a/b:c@d>" becomes "a_b.cd".
        String dirname = msgId.replaceAll("[;:]", ".").replaceAll("[\\/]", "_");
        dirname = dirname.replaceAll("[!@#$%^&*()|?<\">+\\[\\]']", "");
        result = new File(getAttachmentDir(), dirname);
        // The folder is created under the attachments directory before it is returned.
        result.mkdirs();
        LogUtils.d(LOG_TAG, "Attach dir " + result.getAbsolutePath());
        return result;
    }
}
