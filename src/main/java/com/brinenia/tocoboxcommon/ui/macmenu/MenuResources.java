/*
 * Supplies menu dimensions, text colour, text size and the label background by reading them from
 * the application's resources through a static application context, so each getter reads the
 * resource again on every call.
 */
package com.brinenia.tocoboxcommon.ui.macmenu;

import com.brinenia.tfgmain.R;
import com.brinenia.tocomailforgmail.TFGMainApp;

public class MenuResources implements IMenuResources {
	@Override
	public int getMenuHeight() {
		return (int) TFGMainApp.getStaticApplicationContext().getResources()
				.getDimension(R.dimen.mac_menu_height);
	}

	@Override
	public int getMargin() {
		return (int) TFGMainApp.getStaticApplicationContext().getResources()
				.getDimension(R.dimen.half_border_margin);
	}

	@Override
	public int getTextColor() {
		return TFGMainApp.getStaticApplicationContext().getResources()
				.getColor(R.color.brinenia_blue);
	}

	@Override
	public float getTextSize() {
		return TFGMainApp.getStaticApplicationContext().getResources()
				.getDimension(R.dimen.textsize_medium);
	}

	@Override
	public int getTextBackgroundResId() {
		return R.drawable.menu_text_background;
	}

	@Override
	public int getMenuCenterSpace() {
		// The cast to int happens before the division by 2, for example a 75.5px height becomes 75
		// and gives a centre space of 37.
		return (int) TFGMainApp.getStaticApplicationContext().getResources()
				.getDimension(R.dimen.mac_menu_height)
				/ 2;
	}
}
