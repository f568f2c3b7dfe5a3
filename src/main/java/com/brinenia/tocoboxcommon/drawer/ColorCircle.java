/*
 * Paints one colour as a filled, anti-aliased circle centred in the padded area; setColor swaps
 * the paint colour and invalidates, so onDraw repaints.
 */
package com.brinenia.tocoboxcommon.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A palette swatch: a filled circle of one colour, as large as the view allows.
 */
public class ColorCircle extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void setColor(int argb) {
		mPaint.setColor(argb);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// With 100 by 60 pixels left after padding, the radius is 30 and the circle touches the
		// top and bottom.
		float radius = Math.min(w, h) / 2f;
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius, mPaint);
	}
}
