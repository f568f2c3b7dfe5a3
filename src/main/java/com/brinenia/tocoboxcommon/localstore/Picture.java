/*
 * Image attachment that keeps a PNG thumbnail file beside the image file, builds it from a full
 * decode on first need, and deletes or moves it along with the attachment. Two asynchronous paths
 * read the thumbnail. showPictWithRecycle lets several ImageViews wait on one load, and a static
 * path-keyed map lets a reused view be pulled off another picture's pending load; getPictFromDisk
 * lets several callbacks wait on one load. Each path empties its waiter list once it delivers, so
 * a later request starts a fresh load. The class also persists an isEditAsStamp flag in its JSON
 * and matches image MIME types and file suffixes.
 */
package com.brinenia.tocoboxcommon.localstore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.ImageUtils;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.mail.MessagingException;
import javax.mail.Part;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Picture extends Attachment {
    
    private static final String LOG_TAG="Picture";
    /**
     * Checked by isContentType through Part.isMimeType.
     */
    public static final String[] ContentType = {"image/png", "image/jpg", "image/jpeg"};
    /**
     * Checked by isFileType against the lowercased path.
     */
    public static final String[] FileType = {".png", ".jpg", ".gif"};
    /**
     * Maps an absolute path to the Picture whose showPictWithRecycle load is in flight; the entry
     * is added when the load starts and dropped in its onPostExecute.
     */
    private static HashMap<String,Picture> sLoadingPictures = new HashMap<String,Picture>();
    
    private boolean mIsEditAsStamp = false;
    /**
     * Null means no showPictWithRecycle load is pending; otherwise it holds the views waiting for
     * that load.
     */
    private ArrayList<ImageView> mImageViewsForUpdate = null;
    /**
     * Callbacks waiting on getPictFromDisk; emptied as they are called.
     */
    private ArrayList<OnImageLoadedListener> mOnImageLoadedListeners = new ArrayList<OnImageLoadedListener>();


    public Picture(File externalFile, String from, String to,
            String subj, Date date, String replyUUID) throws JSONException {
        super(externalFile, from, to, subj, date, replyUUID);
    }

    protected Picture(String path, String from, String to, String subj,
            Date date, String replyUUID) throws JSONException {
        super(path, from, to, subj, date, replyUUID);
    }

    /**
     * Construct from JSONObject
     */
    private Picture(JSONObject obj) throws JSONException {
        super(obj);
        // The key is optional, so JSON without it leaves the flag false.
        if (obj.has("isEditAsStamp")) {
            mIsEditAsStamp = obj.getBoolean("isEditAsStamp");
        }
    }
    
    public void setEditAsStamp(boolean state) {
        mIsEditAsStamp = state;
    }
    
    public boolean isEditAsStamp() {
        return mIsEditAsStamp;
    }
    
    public String getThumbAbsolutePath() {
        // No separator is added, so for "/a/b.jpg" the thumbnail is the sibling file
        // "/a/b.jpgminithumb.png".
        return this.getFile().getAbsolutePath() + "minithumb.png";
    }

    
    // TODO: делать дополнительный ресайз что бы выводить на экран нормальные размеры при просмотре фото
    public Bitmap getBitmap() {
        LogUtils.e(LOG_TAG, "getBitmap getFile().getAbsolutePath()=" + this.getFile().getAbsolutePath() + " exists=" + this.getFile().exists());
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Full-size decode; BitmapFactory returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(getAbsolutePath(), option);
    }

    
    
    public Bitmap getBitmapThumbnail() {
        Bitmap bitmap = null;
        // A cached thumbnail file is decoded directly; otherwise the full image is decoded, shrunk
        // and written out by SaveThumb, and that scaled bitmap is returned.
        if (new File(getThumbAbsolutePath()).exists()) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(getThumbAbsolutePath(), option);
        } else {
            bitmap = SaveThumb(getBitmap());
        }
        return bitmap;
    }

    public Bitmap getBitmapThumbnail(int width, int height) {
        Bitmap full = getBitmapThumbnail();
        Bitmap bitmap = null;
        if (full != null) {
            // scaleBitmapToFit may hand back its input, so the intermediate is recycled only when
            // a new bitmap came back; the result is null whenever the thumbnail could not be made.
            bitmap = ImageUtils.scaleBitmapToFit(full, width, height);
            if (full != bitmap) {
                full.recycle();
            }
        }
        return bitmap;
    }

    
    public void forceUpdateThumb() {
        File file = new File(getThumbAbsolutePath());
        // Deleting the file makes the next getBitmapThumbnail or isValid build it again from the
        // full image.
        file.delete();
    }
    
    // Уменьшаем и сохраняем битмап
    protected Bitmap SaveThumb(Bitmap fullbitmap) {
        Bitmap newBitmap = null;
        // A null or zero-sized source writes nothing and returns null.
        if (fullbitmap != null && fullbitmap.getWidth() > 0 && fullbitmap.getHeight() > 0) {
            newBitmap = ImageUtils.scaleBitmapToFit(fullbitmap, DinamicDimensions.THUMB_WIDTH, DinamicDimensions.THUMB_HEIGHT);
            if (newBitmap != fullbitmap) {
                // The caller's bitmap is recycled here when a scaled copy was made, so the caller
                // must not draw it afterwards.
                fullbitmap.recycle();
            }
            try {
                FileOutputStream out = new FileOutputStream(getThumbAbsolutePath());
                // PNG is lossless, so Android ignores the quality value 50; write failures are
                // only printed and the scaled bitmap is still returned.
                newBitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return newBitmap;
    }

    @Override
    public void deleteFromDisk() {
        super.deleteFromDisk();
        // Removes the cached thumbnail too, so no orphaned PNG stays beside a deleted image.
        new File(getThumbAbsolutePath()).delete();
    }

    @Override
    protected void updateMsgId(String newMsgId) throws JSONException {
        String curId = getMsgId();
        // The old thumbnail path is taken before super.updateMsgId, because the path is derived
        // from the attachment file and may differ once the id changes.
        File thumbOld = new File(getThumbAbsolutePath());
        super.updateMsgId(newMsgId);
        if (thumbOld.exists()) {
            // The move happens only when the old thumbnail exists and the id really changed; a
            // failed move is just printed.
            if(!newMsgId.equals(curId)){
                try {
                    FileUtils.moveFile(thumbOld, new File(getThumbAbsolutePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    
    public interface OnImageLoadedListener{
        public void OnImageLoaded(Bitmap image);
    }
    
    /**
     * Shared load step: it reads the thumbnail, building it if needed, and each subclass decides
     * in onPostExecute how to deliver the result.
     */
    private abstract class ImageFileLoader extends AsyncBrineniaTask<Void, Void, Bitmap> {
        @Override
        protected abstract void onPostExecute(Bitmap result);

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap img = null;
            try {
                img = getBitmapThumbnail();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return img;
        }
    }
    
    private static void RemoveDownloadFromImageView(ImageView v){
        // Walks every pending load so that a reused ImageView, such as a recycled list row, gets
        // only the picture asked for last.
        for (Picture av : sLoadingPictures.values()) {
            av.RemoveImageView(v);
        }
    }
    
    private void RemoveImageView(ImageView v){
        if(mImageViewsForUpdate!=null){
            for (Iterator<ImageView> iter = mImageViewsForUpdate.iterator(); iter.hasNext();) {
                ImageView tmp = iter.next();
                if (tmp == v) {
                    iter.remove(); // Removes the 'current' item
                }
            }
        }
    }
    
    public void showPictWithRecycle(ImageView imgview){
        // The view is first pulled off any other picture's pending load and its tagged old bitmap
        // is recycled, so an earlier load cannot overwrite it later.
        RemoveDownloadFromImageView(imgview);
        BrineniaCommonActivity.recycleTagedImagesFromView(imgview);
        // Marked false while waiting; onPostExecute sets the final tag.
        imgview.setTag(R.id.NEED_RECYCLE, false);
        boolean isNeedToStart = false;
        // Only the first requester creates the list, registers in sLoadingPictures and starts a
        // load; requests made meanwhile just join the list. For example, two views asking before
        // the load ends both get one bitmap, tagged false because it is shared.
        if(mImageViewsForUpdate==null){
            mImageViewsForUpdate = new ArrayList<ImageView>();
            sLoadingPictures.put(getAbsolutePath(), this);
            isNeedToStart = true;
        }
        mImageViewsForUpdate.add(imgview);
        if(isNeedToStart){
            new ImageFileLoader() {
                @Override
                protected void onPostExecute(Bitmap img) {
                    //Set Bitmap
                    ArrayList<ImageView> tmp = mImageViewsForUpdate;
                    // The list is cleared before the views are filled, so a request after this
                    // point starts a new load. All views share one bitmap, which is tagged for
                    // recycling only when a single view holds it.
                    mImageViewsForUpdate = null;
                    // The entry is removed only if it still points at this instance, since another
                    // Picture with the same path may have replaced it.
                    if (sLoadingPictures.get(Picture.this.getAbsolutePath()) == Picture.this) {
                        sLoadingPictures.remove(Picture.this.getAbsolutePath());
                    }
                    // The list may be empty because RemoveDownloadFromImageView moved every view
                    // elsewhere; the loaded bitmap is then set on no view.
                    if(tmp!=null&&tmp.size()>0){
                        boolean isShared = tmp.size() > 1;
                        for (Iterator<ImageView> iter = tmp.iterator(); iter.hasNext();) {
                            ImageView tmp2 = iter.next();
                            tmp2.setImageBitmap(img);
                            tmp2.setTag(R.id.NEED_RECYCLE, !isShared);
                            iter.remove();
                        }
                    }
                }
            }.FileworkExecute();
        }   
    }
    
    private boolean addOnAttachmentReadyListener(OnImageLoadedListener l){
        if(l!=null){
            mOnImageLoadedListeners.add(l);
        }
        // Returns true only when the list now holds exactly one listener, marking the caller that
        // must start the load; a null listener on an empty list gives false and starts nothing.
        return mOnImageLoadedListeners.size()==1;
    }

    private void runAllOnMessageLoadedListener(Bitmap img){
        // Each listener is removed right after its call, so the list ends empty and the next
        // getPictFromDisk starts a new load.
        for (Iterator<OnImageLoadedListener> iter = mOnImageLoadedListeners.iterator(); iter.hasNext();) {
            OnImageLoadedListener tmp3 = iter.next();
            tmp3.OnImageLoaded(img);
            iter.remove();
        }
    }
    
    public void getPictFromDisk(OnImageLoadedListener l) {
        // Callbacks that arrive while a load is pending are served by that load and do not start
        // another.
        boolean isNeedStart = addOnAttachmentReadyListener(l);
        if (isNeedStart) {
            new ImageFileLoader() {
                @Override
                protected void onPostExecute(Bitmap img) {
                    runAllOnMessageLoadedListener(img);
                }
            }.FileworkExecute();
        }
    }

    public static Picture loadFromJSONObject(JSONObject obj) throws UnsupportedEncodingException,
            MessagingException, JSONException {
        // Logs the whole JSON object at info level.
        LogUtils.i(LOG_TAG, "loadFromJSONObject("+obj.toString()+")");
        return new Picture(obj);
    }
    

    /**
     * @return StoreElement as JSONObject to save on disk
     */
    @Override
    public JSONObject saveToJSONObject() throws JSONException, IOException, MessagingException {
        JSONObject jsonObj = super.saveToJSONObject();
        // Read back by the JSON constructor.
        jsonObj.put("isEditAsStamp", mIsEditAsStamp);
        return jsonObj;
    }

    @Override
    public boolean isValid() {
        // check for file exist
        if (!new File(getAbsolutePath()).exists())
            return false;
        // Builds the thumbnail file as a side effect; the result stays true even if that fails,
        // because only the main file decides validity.
        if (!new File(getThumbAbsolutePath()).exists())
            getBitmapThumbnail();
        
        return true;
    }
    
    @Override
    public AttachmentType getType(){
        return AttachmentType.PICT;
    }
    
    @Override
    public Picture asPicture(){
        return this;
    }
    
    public static boolean isContentType(Part part) throws MessagingException {
        boolean is = false;
        for (String type : Picture.ContentType) {
            // Returns on the first matching type; a MessagingException from the part reaches the
            // caller.
            if (part.isMimeType(type)) {
                is = true;
                break;
            }
        }
        return is;
    }

    public static boolean isFileType(String path) {
        boolean is = false;
        if (path != null) {
            // Lowercasing makes "A.GIF" match ".gif", while "a.jpeg" gives false because ".jpeg"
            // is not listed.
            String path2 = path.toLowerCase();
            for (String type : Picture.FileType) {
                if (path2.endsWith(type)) {
                    is = true;
                    break;
                }
            }
        }
        return is;
    }
}
