/*
 * Supplies the app's colours and drawable ids to the hooks of AbstractAttachmentView. Audio and
 * video play icons are picked by ImgType, generic file icons by filename extension, and the
 * loading and corner images come from resources.
 */
package com.brinenia.tocomailforgmail.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.ui.AbstractAttachmentView;
import com.brinenia.tocoboxcommon.utils.LogUtils;

public class AttachmentView extends AbstractAttachmentView {

    private static final String LOG_TAG = "AttachmentView";

    public AttachmentView(Context context) {
        super(context, null);
    }

    public AttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // Creates the green and white paints from the app colour resources into the inherited
        // paint fields.
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.brinenia_green));

        mPaintWhite = new Paint();
        mPaintWhite.setColor(context.getResources().getColor(R.color.brinenia_white));
    }

    @Override
    protected int getAudioAttachmentPlayResId(ImgType imgType) {
        // A null type falls back to the orange audio icon.
        if (imgType==null || imgType==ImgType.ORANGE)
            return R.drawable.audio_attachment_play_orange;
        else
            return R.drawable.audio_attachment_play_green;
    }

    @Override
    protected int getAudioAttachmentStopResId(ImgType imgType) {
        return R.drawable.audio_attachment_stop;
    }

    @Override
    protected int getVideoAttachmentPlayResId(ImgType imgType) {
        // Unlike audio, a null type falls back to the green video icon.
        if (imgType==null || imgType==ImgType.GREEN)
            return R.drawable.video_attachment_play_green;
        else
            return R.drawable.video_attachment_play_orange;
    }

    @Override
    protected int getFreeAttachmentPlayResId(String filename) {
        String[] splitted = null;
        int resId;
        try {
            // The extension is the text after the last dot, matched without case: "report.PDF"
            // gives "PDF", so the pdf icon; "a.tar.gz" gives "gz", so the archive icon; "README"
            // has no dot, so the whole name is the extension and the default icon is used.
            splitted = filename.split("\\.", 0);
            LogUtils.e(LOG_TAG, "getFreeAttachmentPlayResId filename="+filename+" splitted.length="+splitted.length);
            String ext = splitted[splitted.length-1];

            if (ext.equalsIgnoreCase("txt"))
                resId = R.drawable.free_attachment_text;
            else if (ext.equalsIgnoreCase("pdf"))
                resId = R.drawable.free_attachment_pdf;
            else if (ext.equalsIgnoreCase("rar") || ext.equalsIgnoreCase("zip") || ext.equalsIgnoreCase("gz"))
                resId = R.drawable.free_attachment_arc;
            else
                resId = R.drawable.free_attachment;
        } catch (Exception e) {
            // Reached when filename is null, or when it is "." (splitting with limit 0 drops the
            // trailing empty strings and leaves an empty array); both cases get the default icon.
            e.printStackTrace();
            resId = R.drawable.free_attachment;
        }

        return resId;
    }

    @Override
    protected int getImageLoadingResId() {
        return TheApp.getResourceManager().get_drawable_image_loading();
    }

    @Override
    protected int getCorverMoreResId() {
        return R.drawable.corner_more;
    }

}
