package com.brinenia.tocoboxcommon.ui.animation;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

@TargetApi(12)
public class CurlPageTransformer implements ViewPager.PageTransformer {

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
		int pageHeight = view.getHeight();

		// The pivot at the left edge and vertical middle makes the Y rotation swing the page
		// around its left edge, like a page turning.
		view.setPivotX(0);
		view.setPivotY(pageHeight / 2);

		// Pages off screen get every property reset, so a page coming back into view carries no
		// leftover rotation, scale or offset.
		if (position <= -1.0f) {
			// Page is not onscreen - off to the left
			view.setAlpha(0);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
			view.setRotationY(0);
		} else if (position < 0) {
			// Page is leaving the screen to the left, curling around its left edge
			float cameraDistance = 5000.0f;
			float scale = view.getContext().getResources().getDisplayMetrics().density;
			// Camera distance is in pixels, so scaling by density keeps the same perspective on
			// every screen, e.g. density 2 gives 10000.
			view.setCameraDistance(cameraDistance * scale);
			view.setAlpha(1);
			// Rotation follows the scroll: position -0.5 gives -45 degrees, and at -1 the page is
			// edge-on at -90.
			view.setRotationY(90 * position);
			// This cancels the pager's own scroll so the page stays pinned while it rotates, e.g.
			// width 1000 at -0.5 shifts by +500.
			view.setTranslationX(pageWidth * -position);
		} else if (position < 1) { // [0,1)
			//  current view on the screen
			view.setAlpha(1);
			// The incoming page is also held in place (position 0.5 shifts it by -500), so it lies
			// still under the page curling away.
			view.setTranslationX(pageWidth * -position);
			view.setScaleX(1);
			view.setScaleY(1);
			view.setRotationY(0);
		} else {
			// Page is not onscreen 
			view.setAlpha(0);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
			view.setRotationY(0);
		}
	}
}
