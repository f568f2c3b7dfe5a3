/*
 * Lets a button report a check change to the owner enforcing combo rules.
 */
package com.brinenia.tocoboxcommon.drawer.toolbar;

public interface IDrawerToolbarComboGroup {
	
	void updateComboChecked(DrawerToolButton selected, boolean callMyBuddy);

}
