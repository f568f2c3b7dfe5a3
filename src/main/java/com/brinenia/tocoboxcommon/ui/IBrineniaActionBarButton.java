/*
 * Defines the calls shared by action bar buttons: check state, check listener, visibility, and a
 * radio-or-check type.
 */
package com.brinenia.tocoboxcommon.ui;

import android.widget.CompoundButton;

public interface IBrineniaActionBarButton {
	public void setChecked(boolean state);
	public void setCheckedSafe(boolean state);
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener);
	public void setVisibility(int visibility);
	
	enum ButtonType {RADIO, CHECK};
}
