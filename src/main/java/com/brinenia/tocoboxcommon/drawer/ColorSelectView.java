/*
 * A SurfaceView that draws the R.drawable.colors image scaled to a square, a ring at the picked
 * point, and a black overlay whose alpha is the darkness. The selection is made of the fractions
 * mX and mY of the bitmap size plus the darkness. These are static, so they are shared by every
 * instance and kept after the activity closes, and save and restore snapshot them. Touches move
 * the point and setDarkness changes the overlay. Both go through mixColor, which samples the pixel
 * under the point, darkens it and updates the preview paint, and then through Redraw, which paints
 * on the locked surface canvas. The bitmap only exists after surfaceChanged has run.
 */
package com.brinenia.tocoboxcommon.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.ImageUtils;
import com.brinenia.tocoboxcommon.utils.LogUtils;

public class ColorSelectView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String LOG_TAG = "ColorSelectView";
    private Bitmap mColorsBitmap;
    /**
     * This field is static and is reset in onMeasure to a tenth of the view's side.
     */
    private static int COLOR_RADIUS = 70;
    private final static int PICK_RADIUS = 15;
    private final static int PICK_StrokeWidth = 3;
    private Paint mPickPaint;
    private Paint mColorPaint = null;
    private Paint mWhitePaint;
    private Paint mBlackPaint;
    /**
     * Holds the last sampled pixel before darkening, not the mixed color.
     */
    private static int mColor = TheApp.getResourceManager().getDrawerStartColor();
    /**
     * A fraction of the bitmap width, from 0 up to but not including 1. A start value of -1 from
     * resources means there is no default point.
     */
    private static float mX = TheApp.getResourceManager().getDrawerStartColorX();
    private static float mY = TheApp.getResourceManager().getDrawerStartColorY();
    /**
     * The alpha of the black overlay: 0 means no darkening and 255 means black. It is the inverse
     * of the seek bar progress.
     */
    private static int mDarkness = TheApp.getResourceManager().getDrawerStartColorDarkness();
    /**
     * The saved copies start at the start values, so calling restore before any save returns to
     * the start state.
     */
    private static float mSavedX = mX;
    private static float mSavedY = mY;
    private static int mSavedDarkness = mDarkness;

    public ColorSelectView(Context context) {
        super(context, null);
        init(context, null);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void save() {
        mSavedX = mX;
        mSavedY = mY;
        mSavedDarkness = mDarkness;
    }

    /**
     * Only the fields are reset here. mColor and the picture update on the next mixColor or
     * Redraw.
     */
    public void restore() {
        mX = mSavedX;
        mY = mSavedY;
        mDarkness = mSavedDarkness;

    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        mOnColorSelectListener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        getHolder().addCallback(this);

        mPickPaint = new Paint();
        mPickPaint.setAntiAlias(true);
        mPickPaint.setColor(Color.DKGRAY);
        mPickPaint.setStyle(Paint.Style.STROKE);
        mPickPaint.setStrokeWidth(PICK_StrokeWidth);

        mWhitePaint = new Paint();
        mWhitePaint.setAntiAlias(true);
        mWhitePaint.setColor(Color.WHITE);

        mBlackPaint = new Paint();
        mBlackPaint.setAntiAlias(true);
        mBlackPaint.setColor(Color.BLACK);

        setZOrderOnTop(true);
    }

    private OnColorChangeListener mOnColorChangeListener;

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        mOnColorChangeListener = listener;
    }

    public interface OnColorChangeListener {
        void OnColorChanged(int newColor);
    }

    public void setDarkness(int alpha) {
        // For example, setDarkness(200) stores 55, and getDarkness then returns 255 - 55 = 200, so
        // the round trip keeps the seek bar's value.
        mDarkness = 255 - alpha;
        mixColor();
        Redraw();
    }

    public void finishDarkness() {
        mColorPaint = null;
        Redraw();
    }

    public int getDarkness() {
        return 255 - mDarkness;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The view is forced to a square using the smaller side. For example, 600×800 becomes
        // 600×600, which gives a preview radius of 60.
        int d = Math.min(width, height);
        COLOR_RADIUS = d / 10;

        setMeasuredDimension(d, d);

        LogUtils.e(LOG_TAG, "onMeasure");
        // The -1 sentinel is replaced by a fixed point a quarter of the way across and seven
        // eighths of the way down.
        if (mX == -1) {
            mX = 1f / 4f;
            mY = 7f / 8f;
            LogUtils.e(LOG_TAG, "setXY 2");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.e(LOG_TAG, "surfaceCreated");
        // Passes the view's current size to surfaceChanged, so the bitmap is also built when the
        // surface is first created.
        surfaceChanged(holder, 0, getWidth(), getHeight());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.e(LOG_TAG, "surfaceChanged");

        // The image is decoded again on every size change. The old scaled bitmap is recycled, and
        // so is the decoded source unless scaleBitmap returned that same object.
        Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.colors);
        if (mColorsBitmap != null && !mColorsBitmap.isRecycled())
            mColorsBitmap.recycle();
        mColorsBitmap = ImageUtils.scaleBitmap(bmp, width, height);
        if (bmp != mColorsBitmap)
            bmp.recycle();

        // If the current color is still the start color and resources define a start point, the
        // point snaps back to that start point.
        if (mColor == TheApp.getResourceManager().getDrawerStartColor()
                && TheApp.getResourceManager().getDrawerStartColorX() != -1) {
            LogUtils.e(LOG_TAG, "setXY 1");
            mX = TheApp.getResourceManager().getDrawerStartColorX();
            mY = TheApp.getResourceManager().getDrawerStartColorY();
        }

        Redraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.e(LOG_TAG, "surfaceDestroyed");
        // Recycling here is why mixColor checks isRecycled before sampling.
        mColorsBitmap.recycle();
    }

    public void Redraw() {
        LogUtils.e(LOG_TAG, "Redraw");
        Canvas c = null;
        try {
            SurfaceHolder surfaceHolder = getHolder();
            try {
                // If there is no canvas or no bitmap, the drawing calls throw a
                // NullPointerException, which is caught below. finally only unlocks a canvas that
                // was actually obtained.
                c = surfaceHolder.lockCanvas(null);
                synchronized (surfaceHolder) {
                    c.drawBitmap(mColorsBitmap, 0, 0, null);

                    float x = mX * mColorsBitmap.getWidth();
                    float y = mY * mColorsBitmap.getHeight();
                    c.drawCircle(x, y, PICK_RADIUS, mPickPaint);
                    // The overlay is drawn after the ring, so the ring is darkened too. It is
                    // drawn before the preview, which already uses the darkened color.
                    c.drawColor(Color.argb(mDarkness, 0, 0, 0));

                    // Magnified preview of the picked color above the pick point
                    if (mColorPaint != null) {
                        // Black, white and black rings frame the color disc. They are centred one
                        // radius above the point, so the finger does not cover them.
                        c.drawCircle(x, y - COLOR_RADIUS, COLOR_RADIUS + 4, mBlackPaint);
                        c.drawCircle(x, y - COLOR_RADIUS, COLOR_RADIUS + 3, mWhitePaint);
                        c.drawCircle(x, y - COLOR_RADIUS, COLOR_RADIUS + 1, mBlackPaint);
                        c.drawCircle(x, y - COLOR_RADIUS, COLOR_RADIUS, mColorPaint);
                    }

                }
            } finally {
                if (c != null)
                    surfaceHolder.unlockCanvasAndPost(c);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private static int mixColors(int col1, int col2) {
        int r1 = Color.red(col1);
        int g1 = Color.green(col1);
        int b1 = Color.blue(col1);
        // For example, with overlay alpha 55, s = 1 - 55/255 ≈ 0.784, and a red value of 200
        // becomes 156 after the compound assignment truncates it. The result is always opaque.
        float s = 1f - (float) Color.alpha(col2) / 255f;
        r1 *= s;
        g1 *= s;
        b1 *= s;
        return Color.rgb(r1, g1, b1);
    }

    private int mixColor() {
        int newColor;
        if (mColorsBitmap != null && !mColorsBitmap.isRecycled()) {
            int x = (int) (mX * mColorsBitmap.getWidth());
            int y = (int) (mY * mColorsBitmap.getHeight());
            // Clamping keeps getPixel inside the bitmap even when resource start values or
            // rounding give a fraction of 1 or more.
            x = Math.max(Math.min(x, mColorsBitmap.getWidth() - 1), 0);
            y = Math.max(Math.min(y, mColorsBitmap.getHeight() - 1), 0);
            mColor = mColorsBitmap.getPixel(x, y);
            newColor = mixColors(mColor, Color.argb(mDarkness, 0, 0, 0));

            if (mOnColorSelectListener != null)
                mOnColorSelectListener.OnColorSelect(newColor);
            if (mColorPaint == null) {
                mColorPaint = new Paint();
                mColorPaint.setAntiAlias(true);
            }
            mColorPaint.setColor(newColor);
        } else {
            // Without a live bitmap, the stored raw color is returned without darkening, and no
            // listener or paint is touched.
            newColor = mColor;
        }
        return newColor;
    }

    /**
     * This is not a plain getter: it samples again, notifies the select listener and re-creates
     * the preview paint, so the magnified circle comes back on the next Redraw.
     */
    public int getColor() {
        return mixColor();
    }

    /**
     * Calls mixColor only to refresh mColor from the current point, and returns that pixel without
     * darkening.
     */
    public int getOrigColor() {
        mixColor();
        return mColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        LogUtils.e(LOG_TAG, "onTouchEvent");
        if (e.getAction() == MotionEvent.ACTION_MOVE || e.getAction() == MotionEvent.ACTION_DOWN) {
            // The touch is converted to fractions of the bitmap size. Points outside the image
            // return false and leave the selection unchanged.
            float x = e.getX() / mColorsBitmap.getWidth();
            float y = e.getY() / mColorsBitmap.getHeight();

            if (x < 0 || x >= 1 || y < 0 || y >= 1) {
                return false;
            }
            mX = x;
            mY = y;

            mixColor();
            if (mOnColorChangeListener != null) {
                // The change listener gets the darkened color from getColor.
                mOnColorChangeListener.OnColorChanged(getColor());
            }
            Redraw();
        }
        if (e.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger clears the preview paint, and the redraw then shows no magnified
            // circle.
            mColorPaint = null;
            Redraw();
        }
        // Returning true for other actions keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface OnColorSelectListener {
        void OnColorSelect(int newColor);
    }

    private OnColorSelectListener mOnColorSelectListener;
}
