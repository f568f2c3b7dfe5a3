/*
 * Draws a square avatar in three layers: the bitmap picture, or a loading placeholder when its
 * bitmap is missing or recycled, then a frame, then an optional corner sign. The frame is the
 * per-view background set by setWhiteBackgroundOn if present. Otherwise it is chosen by the type
 * tag stored under R.id.TAG_AVATAR_TYPE. The typed frames are static and load lazily on the first
 * draw while the resource manager reports the avatar circle enabled, so all instances share them.
 */
package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;

public class BrineniaAvatarImageView extends BrineniaPictImageView {

    /**
     * Once set, this frame is drawn in place of every typed frame.
     */
    private Drawable mRectAvatarBG;

    public BrineniaAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BrineniaAvatarImageView(Context context) {
        super(context, null);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    /**
     * Nothing is invalidated here, so the new frame shows from the next draw.
     */
    public void setWhiteBackgroundOn() {
        mRectAvatarBG = TheApp.getDrawableResId(TheApp.getResourceManager()
                .get_drawable_empty_avatar_rect_round());
    }

    /**
     * Tags hold an ordinal of this enum as an Integer; None, Green and unknown values all draw the
     * default frame.
     */
    public enum Type {
        None,
        From,
        To,
        Admin,
        Green
    }

    private static Drawable mRectAvatar;
    private static Drawable mRectAvatarFrom;

    private static Drawable mRectAvatarTo;

    private static Drawable mRectAvatarAdmin;

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        // Everything is placed in a centred square of the smaller side: for 120x80, size is 80, rx
        // 40, and the square spans x 20..100, y 0..80.
        final int size = Math.min(getWidth(), getHeight());
        final int rx = size / 2;

        // A drawable that is not a BitmapDrawable, including none at all, draws no picture, only
        // the frame and sign.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bmp = bitmapDrawable.getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                final int canvasSave = canvas.save();

                final float additionalScale = 1f;
                // With a scale of 1 the offset is (rx - rx) / 1 = 0, so the scale and translate
                // leave the canvas unchanged.
                final float additionalScale0 = (rx - rx * additionalScale)
                                                / additionalScale;
                canvas.scale(additionalScale, additionalScale);
                canvas.translate((int) (additionalScale0), (int) (additionalScale0));

                callSuperOnDraw(canvas);
                // Restoring here keeps the picture's transform from reaching the frames drawn
                // afterwards.
                canvas.restoreToCount(canvasSave);
            } else {
                int defaultIcon = TheApp.getResourceManager()
                                    .get_drawable_avatar_loading();
                Drawable defaultDrawable = TheApp
                        .getDrawableResId(defaultIcon);
                // The placeholder is drawn in the same centred square as the frame.
                defaultDrawable.setBounds(getWidth() / 2 - rx, getHeight() / 2 - rx,
                        getWidth() / 2 - rx + size, getHeight() / 2 - rx + size);
                defaultDrawable.draw(canvas);
            }
        }

        // When the circle setting is off, the typed frames stay null and only mRectAvatarBG can be
        // drawn.
        if (TheApp.getResourceManager().isAvatarCircleEnabled() && mRectAvatar == null) {
            mRectAvatar = TheApp.getDrawableResId(TheApp
                    .getResourceManager().get_drawable_avatar_rect());
            mRectAvatarFrom = TheApp.getDrawableResId(TheApp
                    .getResourceManager().get_drawable_avatar_rect_from());
            mRectAvatarTo = TheApp.getDrawableResId(TheApp
                    .getResourceManager().get_drawable_avatar_rect_to());
            mRectAvatarAdmin = TheApp.getDrawableResId(TheApp
                    .getResourceManager().get_drawable_avatar_rect_admin());
        }

        Object typeObj = getTag(R.id.TAG_AVATAR_TYPE);

        int x = getWidth() / 2 - rx;
        int y = getHeight() / 2 - rx;

        if (mRectAvatarBG != null) {
            mRectAvatarBG.setBounds(x, y, x + size, y + size);
            mRectAvatarBG.draw(canvas);
        } else {
            if (typeObj == null && mRectAvatar != null) {
                mRectAvatar.setBounds(x, y, x + size, y + size);
                mRectAvatar.draw(canvas);
            } else if (TheApp.getResourceManager().isAvatarCircleEnabled()) {

                // The tag must hold an Integer here.
                int type = (Integer) typeObj;
                if (type == Type.From.ordinal()) {
                    mRectAvatarFrom.setBounds(x, y, x + size, y + size);
                    mRectAvatarFrom.draw(canvas);
                } else if (type == Type.To.ordinal()) {
                    mRectAvatarTo.setBounds(x, y, x + size, y + size);
                    mRectAvatarTo.draw(canvas);
                } else if (type == Type.Admin.ordinal()) {
                    mRectAvatarAdmin.setBounds(x, y, x + size, y + size);
                    mRectAvatarAdmin.draw(canvas);
                } else if (type == Type.Green.ordinal()) {
                    mRectAvatar.setBounds(x, y, x + size, y + size);
                    mRectAvatar.draw(canvas);
                } else {
                    mRectAvatar.setBounds(x, y, x + size, y + size);
                    mRectAvatar.draw(canvas);
                }
            }
        }

        // A value of -1 means no corner sign; drawables are cached per resource id in mConerSigns,
        // so each is loaded once.
        if (mConerSignResId != -1) {
            if (mConerSigns == null) {
                mConerSigns = new SparseArray<Drawable>();
            }
            Drawable conerSign = mConerSigns.get(mConerSignResId);
            if (conerSign == null) {
                conerSign = TheApp.getDrawableResId(mConerSignResId);
                mConerSigns.put(mConerSignResId, conerSign);
            }
            // k is a quarter of the mean side: 120x80 gives 25, so RIGHT|BOTTOM spans x 95..120, y
            // 55..80; a missing horizontal or vertical flag leaves that axis at the full width or
            // height.
            int k = (getWidth() + getHeight()) / 2 / 4;
            int x0 = 0;
            int y0 = 0;
            int x1 = getWidth();
            int y1 = getHeight();
            if ((mConerSignGravity & Gravity.RIGHT) == Gravity.RIGHT) {
                x0 = getWidth() - k;
                x1 = getWidth();
            }
            if ((mConerSignGravity & Gravity.LEFT) == Gravity.LEFT) {
                x0 = 0;
                x1 = k;
            }
            if ((mConerSignGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                y0 = getHeight() - k;
                y1 = getHeight();
            }
            if ((mConerSignGravity & Gravity.TOP) == Gravity.TOP) {
                y0 = 0;
                y1 = k;
            }
            conerSign.setBounds(x0, y0, x1, y1);
            conerSign.draw(canvas);
        }
    }
}
