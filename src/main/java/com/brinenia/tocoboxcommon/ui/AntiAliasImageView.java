package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.widget.ImageView;

/**
 * ImageView that draws its picture smoothed: anti-aliased and with bitmap filtering when scaled.
 */
public class AntiAliasImageView extends ImageView {
	private static final PaintFlagsDrawFilter DRAW_FILTER =
			new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public AntiAliasImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(DRAW_FILTER);
		super.onDraw(canvas);
	}
}
