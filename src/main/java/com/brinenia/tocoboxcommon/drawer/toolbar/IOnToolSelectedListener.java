/*
 * Callback receiving a clicked button's info and its post-click check state.
 */
package com.brinenia.tocoboxcommon.drawer.toolbar;

public interface IOnToolSelectedListener {
	public void OnToolSelected(DrawerToolButtonInfo info, boolean checked);
}
