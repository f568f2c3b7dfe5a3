package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button. Callers play the tap sound themselves.
 */
public class BrineniaButton extends Button {

	public BrineniaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
