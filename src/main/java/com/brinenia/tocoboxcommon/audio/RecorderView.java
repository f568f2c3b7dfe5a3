/*
 * Draws the recorder panel: the background drawable scaled to fit 60% of the display at its own
 * aspect ratio, a title near the top and the elapsed time below the middle. setTime formats whole
 * seconds and invalidates so onDraw shows them. onTouchEvent turns taps in a lower-centre area
 * into calls on the listener stored by the overridden setOnClickListener, bypassing TextView's own
 * click handling.
 */
package com.brinenia.tocoboxcommon.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;

public class RecorderView extends TextView {
	private static final String LOG_TAG = "RecorderView";

	private Paint mPaint;
	private int mTextYOffset;
	
	/**
	 * Kept here rather than passed to super, so only onTouchEvent calls it.
	 */
	private View.OnClickListener mOnClickListener = null;
	
	private String mTime;

    /* variables for TitlePaint */
    private Paint mTitlePaint;
    private int mTitleTextYOffset;
    private int mTitleTextWidth;

	public RecorderView(Context context) {
        super(context, null);
        init(context, null);
	}

	public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}
	
	private void init(Context context, AttributeSet attrs) {
        this.setBackgroundResource(TheApp.getResourceManager().get_drawable_audio_recorder_background());
        FontManager.fontToAllTextView(findViewById(R.id.rootview));
        
		mPaint = new Paint();
        mPaint.setColor(Color.rgb(255, 0, 0));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTypeface(FontManager.getFont());
        mPaint.setFakeBoldText(true);
        mPaint.setTextSkewX(-0.2f);
        mPaint.setTextSize(getResources().getDimension(R.dimen.textsize_verybig));
        
        setTextColor(Color.rgb(255, 0, 0));
        setGravity(Gravity.CENTER);
        setTypeface(FontManager.getFont());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_medium));
        
        /* Define Titels paint and its attributes */
        mTitlePaint = new Paint();
        mTitlePaint.setColor(Color.rgb(255, 0, 0));
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTypeface(FontManager.getFontBold());
        mTitlePaint.setFakeBoldText(true);
        mTitlePaint.setTextSkewX(-0.2f);
        mTitlePaint.setTextSize(getResources().getDimension(R.dimen.textsize_small));
        
        // Half the height of "00:00" at the large size, added to the time's y so the digits sit
        // roughly centred on TIME_Y; measured once, not per draw.
        String textToDraw = new String("00:00");
        Rect bounds = new Rect();
        mPaint.getTextBounds(textToDraw,0, textToDraw.length(), bounds);
        mTextYOffset = bounds.height()/2;
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable dr = getBackground();

        // The box is shrunk to the drawable's aspect ratio. For a 400x300 drawable (k 1.33) on a
        // 1000x600 display, nw 600 and nh 360 give nk 1.67; since k < nk, nw = 360 * 1.33 = 480,
        // measuring 480x360. The parent's measure specs are overridden.
        float w = dr.getIntrinsicWidth();
        float h = dr.getIntrinsicHeight();
        float nw = DinamicDimensions.getCurrentDisplayWidth(getContext()) * 0.6f;
        float nh = DinamicDimensions.getCurrentDisplayHeight(getContext()) * 0.6f;
        float k = w / h;
        float nk = nw / nh;

        if (k > nk) {
            nh = nw / k;            
        } else {
            nw = nh * k;
        }
        
        setMeasuredDimension((int) nw, (int) nh);
    }
	
	@Override
	public void onDraw(Canvas canvas) {
		Drawable drawable = this.getBackground();

		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.draw(canvas);
		
		/* Draw the Title */
        String textToDraw = this.getContext().getString(R.string.recorder_title);
        // The title size follows the view, 4% of its height, recomputed on every draw.
        mTitlePaint.setTextSize(this.getHeight() * 0.04f);
        
        Rect bounds = new Rect();
        mTitlePaint.getTextBounds(textToDraw,0, textToDraw.length(), bounds);
        mTitleTextYOffset = bounds.height()/2;
        mTitleTextWidth = bounds.width();
        // Centred horizontally, at SAY_Y (10%) of the height plus half the title's text height.
        canvas.drawText(textToDraw, this.getWidth()/2, SAY_Y * this.getHeight() + mTitleTextYOffset,  mTitlePaint);

        
		if (mTime != null) {
            canvas.drawText(mTime, this.getWidth()/2, TIME_Y * this.getHeight() + mTextYOffset,  mPaint);
		}
	}

	/**
	 * All of these are fractions of the view's width or height.
	 */
	private static final float SAY_Y = 0.1f;
	private static final float TIME_Y = 0.6f;
	private static final float CLICK_MIN_X = 0.3f;
	private static final float CLICK_MAX_X = 0.7f;
	private static final float CLICK_MIN_Y = 0.7f;
	private static final float CLICK_MAX_Y = 1.0f;
	
	public void setTime(long millis) {	
		
		// Seconds are truncated and padded to two digits behind a fixed "00:": 7500 becomes
		// "00:07" and 30000 becomes "00:30". Minutes are never computed.
		mTime = "" + millis/1000;
		if (mTime.length() == 1) {
			mTime = "00:0" + mTime;
		} else {
			mTime = "00:" + mTime;
		}
		
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		LogUtils.e(LOG_TAG, "onTouchEvent " + e.getX() + " " + e.getY());
		float x = e.getX();
		float y = e.getY();

		float minX = this.getWidth() * CLICK_MIN_X;
		float maxX = this.getWidth() * CLICK_MAX_X;
		float minY = this.getHeight() * CLICK_MIN_Y;
		float maxY = this.getHeight() * CLICK_MAX_Y;
		
		LogUtils.e(LOG_TAG, "ACTION_UP " + minX + "<" + x + " && " +  x + "<" + maxX + " && " + minY + "<" + y + " && " + y + "<" + maxY + " e.getAction()=" + e.getAction());

		// Claiming ACTION_DOWN inside the area makes the following ACTION_UP arrive here.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// Strictly inside 30%–70% of the width and 70%–100% of the height.
			if ((minX < x && x < maxX) && (minY < y && y < maxY)) {
				return true;
			} else {
				return super.onTouchEvent(e);
			}
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			if ((minX < x && x < maxX) && (minY < y && y < maxY)) {
				// A listener must have been set before a tap lands here.
				mOnClickListener.onClick(this);
			} else {
				return super.onTouchEvent(e);
			}
		} else {
			return super.onTouchEvent(e);
		}
		
		return true;
	}
}
