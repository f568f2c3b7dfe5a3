/*
 * Lays out check-state buttons in a horizontal row on top of MultiRowsRadioGroup. A subclass wires
 * each button to this bar through setOnCheckedChangeListener(IBrineniaActionBarButton), so every
 * raw change reaches its own onCheckedChanged. It then reports position-based events through
 * notifyOnCheckedChangeListener, and maps a position to a button in setCurrentView(int, boolean).
 */
package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Horizontal bar of IBrineniaActionBarButton items. It forwards button changes to one external
 * listener.
 */
public abstract class BrineniaActionBar extends MultiRowsRadioGroup implements
		 android.widget.CompoundButton.OnCheckedChangeListener {

	private final static String LOG_TAG = "BrineniaActionBar";

	/**
	 * Holds one listener; a later set replaces the earlier one, and null turns notification off.
	 */
	private OnCheckedChangeListener externalOnCheckedChangeListener = null;

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		externalOnCheckedChangeListener = l;
	}

	protected void notifyOnCheckedChangeListener(IBrineniaActionBarButton button,
			int pos, boolean isChecked) {
		if (externalOnCheckedChangeListener != null) {
			externalOnCheckedChangeListener.onCheckedChanged(button, pos,
					isChecked);
		}
	}

	protected void setOnCheckedChangeListener(IBrineniaActionBarButton v) {
		v.setOnCheckedChangeListener(this);
	}

	/**
	 * The flag becomes the button's checked state, so passing false unchecks it.
	 */
	protected void setCurrentView(IBrineniaActionBarButton currentView, boolean performClick) {
		currentView.setChecked(performClick);
	}

	public abstract void setCurrentView(int pos, boolean performClick);

	public interface OnCheckedChangeListener {
		void onCheckedChanged(IBrineniaActionBarButton button, int pos,
				boolean isChecked);
	}

	@Override
	public abstract void onCheckedChanged(CompoundButton buttonView, boolean isChecked);

	public BrineniaActionBar(Context context) {
		// The two-argument constructor already calls init, so the orientation is set twice on this
		// path.
		this(context, null);
		init(context, null);
	}

	public BrineniaActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.HORIZONTAL);
	}

}
