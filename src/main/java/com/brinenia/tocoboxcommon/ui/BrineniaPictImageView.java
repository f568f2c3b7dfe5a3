/*
 * Image view that draws a loading placeholder in place of a missing or recycled bitmap and can
 * overlay a corner sign drawable. onDraw first draws the image or placeholder, then draws the
 * sign. The sign is sized to a quarter of the mean side and placed by gravity bits. Sign drawables
 * are cached by resource id in a static SparseArray shared by all instances.
 */
package com.brinenia.tocoboxcommon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.ImageView;

import com.brinenia.tocoboxcommon.TheApp;

public class BrineniaPictImageView extends ImageView {

    /**
     * Every view showing the same id draws the same Drawable instance, which is why its bounds are
     * set again before each draw.
     */
    protected static SparseArray<Drawable> mConerSigns = null;
    /**
     * -1 means no sign.
     */
    protected int mConerSignResId = -1;
    protected int mConerSignGravity = Gravity.CENTER;

    public BrineniaPictImageView(Context context) {
        super(context, null);
        init(context, null);
    }

    public BrineniaPictImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    /**
     * Lets subclasses reach ImageView.onDraw without going through this class's override.
     */
    @SuppressLint("WrongCall")
    protected void callSuperOnDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bmp = bitmapDrawable.getBitmap();

            // The placeholder is stretched over the whole view.
            if (bmp == null || bmp.isRecycled()) {
                Drawable placeholder = TheApp.getDrawableResId(TheApp.getResourceManager().get_drawable_image_loading());
                placeholder.setBounds(0, 0, getWidth(), getHeight());
                placeholder.draw(canvas);
            }
            else {
                callSuperOnDraw(canvas);
            }
        }
        else {
            callSuperOnDraw(canvas);
        }

        if (mConerSignResId != -1) {
            if (mConerSigns == null) {
                mConerSigns = new SparseArray<>();
            }

            Drawable conerSign = mConerSigns.get(mConerSignResId);
            if (conerSign == null) {
                conerSign = TheApp.getDrawableResId(mConerSignResId);
                mConerSigns.put(mConerSignResId, conerSign);
            }

            // For a 200x100 view: (300 / 2) / 4 = 37, so the sign is a 37-pixel-wide band or
            // square.
            int radius = ((getWidth() + getHeight()) / 2) / 4;
            int left=0;
            int top=0;
            int right=getWidth();
            int bottom=getHeight();

            // Bounds start as the whole view. With CENTER none of the side tests below match, so
            // the sign covers the whole view. TOP | RIGHT gives a square in the top-right corner.
            // LEFT is tested after RIGHT, so LEFT wins when both bits are present.
            if ((mConerSignGravity & Gravity.RIGHT) == Gravity.RIGHT) {
                left = getWidth()-radius;
                right = getWidth();
            }

            if ((mConerSignGravity & Gravity.LEFT) == Gravity.LEFT) {
                left = 0;
                right = radius;
            }

            if ((mConerSignGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                top = getHeight()-radius;
                bottom = getHeight();
            }

            if ((mConerSignGravity & Gravity.TOP) == Gravity.TOP) {
                top = 0;
                bottom = radius;
            }

            conerSign.setBounds(left, top, right, bottom);
            conerSign.draw(canvas);
        }
    }

    /**
     * Takes effect at the next draw; the view is not invalidated here.
     */
    public void setCornerSign(int imgResId, int gravity) {
        mConerSignResId = imgResId;
        mConerSignGravity = gravity;
    }

    public void resetCornerSign() {
        mConerSignResId = -1;
        mConerSignGravity = Gravity.CENTER;
    }

}
