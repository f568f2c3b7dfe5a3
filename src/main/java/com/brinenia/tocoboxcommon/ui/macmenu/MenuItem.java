/*
 * Base view for one entry of a popup menu. It keeps the owning menu, the icon and label resource
 * ids, the click listener and the run-immediately flag. It also offers builders for the entry's
 * icon and label. Both builders take every size, margin, colour and background from the parent
 * menu's mMenuResources, and hide their view completely when its resource id is -1.
 */
package com.brinenia.tocoboxcommon.ui.macmenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.ui.AntiAliasImageView;
import com.brinenia.tocoboxcommon.utils.FontManager;

/**
 * это элемент меню
 */
abstract class MenuItem extends LinearLayout {
	/**
	 * Owning menu; the builders read their dimensions and styling only through its mMenuResources.
	 */
	protected final MacMenu mParentMenu;
	/**
	 * -1 = нет названия
	 */
	private int mNameResId;
	/**
	 * -1 = нет иконки
	 */
	private int mIconResId;
	protected MacMenu.OnClickListener mOnClick;
	protected boolean mRunImmediately;

	/**
	 * Null attributes mean the layout is configured only in code; passing -1 for either resource
	 * id later hides the matching view.
	 */
	protected MenuItem(Context context, MacMenu parentMenu, int iconResId, int nameResId, MacMenu.OnClickListener onClick, boolean runImmediately) {
		super(context, null);

		mParentMenu = parentMenu;
		mNameResId = nameResId;
		mIconResId = iconResId;
		mOnClick = onClick;
		mRunImmediately = runImmediately;
	}

	/**
	 * создаем аккуратное изображение
	 */
	protected ImageView createImage(Context context) {
		ImageView imageview = new AntiAliasImageView(context);
		if (mIconResId != -1) {
			imageview.setImageResource(mIconResId);
		} else
			imageview.setVisibility(View.GONE);

		// The icon is a square whose side equals the menu height, with the resource margin applied
		// on the left and right only.
		LinearLayout.LayoutParams im_lp = new LinearLayout.LayoutParams(
				mParentMenu.mMenuResources.getMenuHeight(), mParentMenu.mMenuResources.getMenuHeight());

		im_lp.setMargins(mParentMenu.mMenuResources.getMargin(), 0, mParentMenu.mMenuResources.getMargin(), 0);
		imageview.setLayoutParams(im_lp);
		return imageview;
	}

	protected TextView createTextView(Context context) {
		TextView textview = new TextView(context);
		FontManager.fontToAllTextView(textview);
		// Width comes from a fixed dimension so that labels of different lengths take the same
		// space; height wraps the text.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) context
				.getResources().getDimension(R.dimen.menu_textview_width),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textview.setLayoutParams(lp);
		// The resource text size is already in pixels, so COMPLEX_UNIT_PX keeps it from being
		// scaled a second time for density.
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mParentMenu.mMenuResources.getTextSize());
		if (mNameResId != -1) {
			textview.setText(mNameResId);
		} else
			textview.setVisibility(View.GONE);

		textview.setBackgroundResource(mParentMenu.mMenuResources.getTextBackgroundResId());
		textview.setTextColor(mParentMenu.mMenuResources.getTextColor());
		textview.setGravity(Gravity.CENTER);
		return textview;
	}

}
