package com.brinenia.tocoboxcommon.ui.animation;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brinenia.tocoboxcommon.utils.DinamicDimensions;

@TargetApi(12)
public class SlidePageTransformer implements ViewPager.PageTransformer {
	/**
	 * This is static, so one orientation is shared by every instance until setCurOrient changes
	 * it.
	 */
	public static int sCurOrient = Configuration.ORIENTATION_PORTRAIT;

	public static void setCurOrient(int curOrient) {
		sCurOrient = curOrient;
	}

	private float getCardSideVisible () {
		// This is the fraction of the width used to pull pages to the right back toward the
		// current page, chosen by orientation.
		return (sCurOrient == Configuration.ORIENTATION_PORTRAIT ? DinamicDimensions.CARD_SIDE_VISIBLE_VERT : DinamicDimensions.CARD_SIDE_VISIBLE_HOR);
	}

	/*
	 * View.setAlpha(float alpha) sets the opacity of the View (i.e.,
	 * transparency) from 0 (complete transparency) to 1 (complete opacity).
	 * View.setTranslationX(float value) position of the left edge of the widget
	 * relative to the left edge of the parent (ViewGroup) it's contained in
	 * View.setScaleX(float value) scales the widget in the x-direction about
	 * the pivot point View.setScaleY(float value) scales the widget in the
	 * y-direction about the pivot point View.setRotationY(float rotationY)
	 * rotates the widget by rotationY degrees around the length (vertical
	 * dimension) of the screen
	 */
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();

		if (position <= -1.0f) {
			// Pages at -1 or further left are fully transparent.
			view.setAlpha(0);
			view.setTranslationX(position);
		} else if (position <= 0) {
			view.setAlpha(1);
			// The page leaving to the left is held in place while the next page slides over it.
			view.setTranslationX(pageWidth * -position);
		} else if (position <= 1) { // (0,1]
			view.setAlpha(1);
			// Pages to the right are pulled back by a fraction of their width, e.g. width 1000,
			// position 1 and factor 0.2 give -200.
			view.setTranslationX(pageWidth * -position * getCardSideVisible());
		} else {
			// Pages beyond 1 stay opaque and use the same formula, so at position 2 they are
			// pulled back twice as far.
			view.setAlpha(1);
			view.setTranslationX(pageWidth * -position * getCardSideVisible()); 
		}
	}
}
