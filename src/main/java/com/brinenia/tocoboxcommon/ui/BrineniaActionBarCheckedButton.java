/*
 * Checkbox that reports each checked change to a growing list of listeners through one dispatcher
 * registered on the superclass. During setCheckedSafe the isListenersActive flag is false, so only
 * listeners of the MultiRowsRadioGroup.MultiRowsOnCheckedChangeListener type hear the change.
 */
package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

/**
 * Checkbox counterpart of BrineniaActionBarButton, with the same listener fan-out and muting.
 */
public class BrineniaActionBarCheckedButton extends CheckBox implements IBrineniaActionBarButton {

	public BrineniaActionBarCheckedButton(Context context) {
		super(context);
		init();
	}

	public BrineniaActionBarCheckedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BrineniaActionBarCheckedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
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
			ArrayList<OnCheckedChangeListener> ls = new ArrayList<OnCheckedChangeListener>();
			ls.addAll(mListeners);
			for (OnCheckedChangeListener l : ls) {
			    // While muted, group listeners still receive the change, so they see every state
			    // change while other listeners see only changes not made through setCheckedSafe.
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
		if (listener != null) {
			mListeners.add(listener);
		}
	}

	/**
	 * The flag is cleared only around the setChecked call, which runs the dispatcher before
	 * returning; synchronized serialises concurrent calls to this method.
	 */
	@Override
	public synchronized void setCheckedSafe(boolean isChecked) {
		isListenersActive = false;
		setChecked(isChecked);
		isListenersActive = true;
	}
}
