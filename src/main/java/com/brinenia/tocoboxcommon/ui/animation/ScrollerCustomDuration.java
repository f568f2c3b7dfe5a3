package com.brinenia.tocoboxcommon.ui.animation;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scroll durations are multiplied by a factor (1.0 keeps them).
 */
public class ScrollerCustomDuration extends Scroller {
	private double mScrollFactor = 1;

	public ScrollerCustomDuration(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setScrollDurationFactor(double scrollFactor) {
		mScrollFactor = scrollFactor;
	}

	/**
	 * The four-argument startScroll also ends here, with the default duration.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
	}
}
