package com.brinenia.tocoboxcommon.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.TheApp;

/**
 * The app's faces, named by the resource manager (getFontRegular/getFontBold) and read from
 * assets/fonts/&lt;name&gt;.ttf. Each face is loaded once.
 */
public class FontManager {
	private static Typeface sFont = null;
	private static Typeface sFontBold = null;

	private FontManager() {
	}

	private static Typeface load(String name) {
		return Typeface.createFromAsset(TheApp.getStaticApplicationContext().getAssets(), "fonts/" + name + ".ttf");
	}

	public static synchronized Typeface getFont() {
		if (sFont == null) {
			sFont = load(TheApp.getResourceManager().getFontRegular());
		}
		return sFont;
	}

	public static synchronized Typeface getFontBold() {
		if (sFontBold == null) {
			sFontBold = load(TheApp.getResourceManager().getFontBold());
		}
		return sFontBold;
	}

	/**
	 * Sets the app face on root and on every TextView (buttons included) below it. A view that is
	 * bold keeps a bold face.
	 */
	public static void fontToAllTextView(View root) {
		if (root instanceof TextView) {
			TextView tv = (TextView) root;
			boolean bold = tv.getTypeface() != null && tv.getTypeface().isBold();
			tv.setTypeface(bold ? getFontBold() : getFont());
		} else if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				fontToAllTextView(group.getChildAt(i));
			}
		}
	}
}
