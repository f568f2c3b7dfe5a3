/*
 * Supplies text styling, margin and size values for laying out menu items.
 */
package com.brinenia.tocoboxcommon.ui.macmenu;

public interface IMenuResources {

	float getTextSize();
	int getTextColor();
	int getTextBackgroundResId();
	int getMargin();
	int getMenuHeight();
	int getMenuCenterSpace();
}
