/*
 * Radio button whose check changes fan out to every listener added through
 * setOnCheckedChangeListener, which appends instead of replacing. Its single real listener,
 * installed on the superclass in init, walks that list. setCheckedSafe changes the state while
 * silencing all listeners except those of the MultiRowsRadioGroup.MultiRowsOnCheckedChangeListener
 * type.
 */
package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;

public class BrineniaActionBarButton extends RadioButton implements IBrineniaActionBarButton {

	public BrineniaActionBarButton(Context context) {
		super(context);
		init();
	}

	public BrineniaActionBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BrineniaActionBarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Going through super installs the dispatcher as the platform listener; the overridden
		// method would only add it to the list.
		super.setOnCheckedChangeListener(mListener);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	private CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Iterates over a copy so a listener that adds another during dispatch does not
			// disturb the loop.
			ArrayList<OnCheckedChangeListener> ls = new ArrayList<OnCheckedChangeListener>();
			ls.addAll(mListeners);
			for (OnCheckedChangeListener l : ls) {
				if (isListenersActive || l instanceof MultiRowsRadioGroup.MultiRowsOnCheckedChangeListener) {
					l.onCheckedChanged(buttonView, isChecked);
				}
			}
		}
	};

	private boolean isListenersActive = true;

	private ArrayList<OnCheckedChangeListener> mListeners = new ArrayList<OnCheckedChangeListener>();

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// Null is ignored; adding the same listener twice makes it run twice, and none can be
		// removed.
		if (listener != null) {
			mListeners.add(listener);
		}
	}

	@Override
	public synchronized void setCheckedSafe(boolean isChecked) {
		isListenersActive = false;
		setChecked(isChecked);
		isListenersActive = true;
	}
}
