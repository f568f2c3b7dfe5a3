/*
 * Builds popup menus anchored at a point, taking the sound manager and menu resources from the
 * application singleton so callers pass only the geometry. create and createFromCornerSign build
 * the same circle menu, which takes a direction. createDoubleCircle builds the double-circle
 * variant, which takes no direction.
 */
package com.brinenia.tocoboxcommon.ui.macmenu;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.brinenia.tocoboxcommon.TheApp;

public class MacMenuFactory {
	public static MacMenu create(Context context, View clickedView, int x, int y, Rect parentRect, int direction) {
		return new MacMenuCircle(context, clickedView, TheApp.getInstance().getSoundManager(), TheApp.getInstance()
				.getMenuResources(), x, y, parentRect, direction);
	}

	public static MacMenu createFromCornerSign(Context context, View view, int x, int y, Rect parentRect, int direction) {
		return new MacMenuCircle(context, view, TheApp.getInstance().getSoundManager(), TheApp.getInstance()
				.getMenuResources(), x, y, parentRect, direction);
	}

	public static MacMenu createDoubleCircle(Context context, View clickedView, int x, int y, Rect parentRect) {
		return new MacMenuDoubleCircle(context, clickedView, TheApp.getInstance().getSoundManager(), TheApp
				.getInstance().getMenuResources(), x, y, parentRect);
	}

}
