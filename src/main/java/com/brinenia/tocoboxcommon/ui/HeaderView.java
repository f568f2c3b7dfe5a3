/*
 * Implements a header bar with a title and a left and right control. Each control is either a text
 * button or an image, and both are taken from the resource-ID attributes in the layout XML. init
 * inflates the header layout, reads those attributes and shows the matching views. showHideButtons
 * then balances the layout when only one side has a control. Callers attach click listeners per
 * side and can ask for the center point of either control relative to the header's parent.
 */
package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.LogUtils;

public class HeaderView extends LinearLayout {
	private TextView headerTitle = null;

	private BrineniaButton headerButtonLeft;
	private BrineniaButton headerButtonRight;
	private ImageView headerImageLeft;
	private ImageView headerImageRight;

	private Drawable drawableLeft = null;
	private Drawable drawableRight = null;

	public HeaderView(Context context) {
		super(context, null);
		init(context, null);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * In the layout editor, init stops right after inflating, so the view fields stay null and
	 * setTitle does nothing there.
	 */
	private void init(Context context, AttributeSet attrs) {
		inflate(getContext(), TheApp.getResourceManager().getHeaderLayout(), this);
		if (isInEditMode())
			return;

		String title = null;
		String text_left = null;
		String text_right = null;
		// The density is only logged.
		float scale = context.getResources().getDisplayMetrics().density;
		LogUtils.i("HeaderView", "scale="+scale);
		if (attrs != null) {
			// Only resource references are read: an attribute given as a plain literal yields -1
			// and is ignored.
			int resId = attrs.getAttributeResourceValue("http://com.brinenia.tocoboxcommon/schema", "button_left_text", -1);
			if (resId != -1) {
				text_left = context.getString(resId);
			}
			resId = attrs.getAttributeResourceValue("http://com.brinenia.tocoboxcommon/schema", "button_right_text", -1);
			if (resId != -1) {
				text_right = context.getString(resId);
			}
			resId = attrs.getAttributeResourceValue("http://com.brinenia.tocoboxcommon/schema", "title_text", -1);
			if (resId != -1) {
				title = context.getString(resId);
			}
			resId = attrs.getAttributeResourceValue("http://com.brinenia.tocoboxcommon/schema", "left_icon", -1);
			if (resId != -1) {
				drawableLeft = TheApp.getDrawableResId(resId);
			}
			resId = attrs.getAttributeResourceValue("http://com.brinenia.tocoboxcommon/schema", "right_icon", -1);
			if (resId != -1) {
				drawableRight = TheApp.getDrawableResId(resId);
			}
		}

		headerButtonLeft = (BrineniaButton) findViewById(TheApp.getResourceManager().getHeaderLayout_headerButtonLeft());
		headerButtonRight = (BrineniaButton) findViewById(TheApp.getResourceManager().getHeaderLayout_headerButtonRight());
		headerImageLeft = (ImageView) findViewById(TheApp.getResourceManager().getHeaderLayout_headerImageLeft());
		headerImageRight = (ImageView) findViewById(TheApp.getResourceManager().getHeaderLayout_headerImageRight());
		headerTitle = (TextView)findViewById(TheApp.getResourceManager().getHeaderLayout_headerTitle());
		headerTitle.setText(title);

		// Text takes priority for each side. Text with a drawable gives a text button with that
		// drawable as background, and a drawable alone gives the image view.
		if ((text_left != null && text_left.length() > 0) || drawableLeft != null) {
			if (text_left != null && text_left.length() > 0) {
				headerButtonLeft.setText(text_left);
				headerButtonLeft.setVisibility(View.VISIBLE);
				if (drawableLeft != null) {
					headerButtonLeft.setBackgroundDrawable(drawableLeft);
					headerButtonLeft.setVisibility(View.VISIBLE);
				}
			} else {
				if (drawableLeft != null) {
					headerImageLeft.setImageDrawable(drawableLeft);
					headerImageLeft.setVisibility(View.VISIBLE);
				}
			}
		}

		if ((text_right != null && text_right.length() > 0) || drawableRight != null) {
			if (text_right != null && text_right.length() > 0) {
				headerButtonRight.setText(text_right);
				headerButtonRight.setVisibility(View.VISIBLE);
				if (drawableRight != null) {
					headerButtonRight.setBackgroundDrawable(drawableRight);
					headerButtonRight.setVisibility(View.VISIBLE);
				}
			} else {
				if (drawableRight != null) {
					headerImageRight.setImageDrawable(drawableRight);
					headerImageRight.setVisibility(View.VISIBLE);
				}
			}
		}

		showHideButtons();
	}

	/**
	 * The image flags come from the drawables, not from view visibility. So text plus a drawable
	 * on one side counts as both, and then no branch applies.
	 */
	private void showHideButtons() {
		final boolean isLeftImageButton = drawableLeft != null;
		final boolean isRightImageButton = drawableRight != null;
		final boolean isLeftTextButton = headerButtonLeft.getVisibility() == View.VISIBLE;
		final boolean isRightTextButton = headerButtonRight.getVisibility() == View.VISIBLE;

		// When only one side has a control, the other side gets an INVISIBLE copy of the same
		// drawable or text. INVISIBLE keeps its layout space, so both sides take the same width.
		if (isLeftImageButton && !isRightImageButton && !isLeftTextButton && !isRightTextButton) {
		// if one image
			headerImageRight.setVisibility(View.INVISIBLE);
			headerImageRight.setImageDrawable(drawableLeft);
			headerButtonLeft.setVisibility(View.GONE);
			headerButtonRight.setVisibility(View.GONE);

		} else if (!isLeftImageButton && isRightImageButton && !isLeftTextButton && !isRightTextButton) {
		// if one image
			headerImageLeft.setVisibility(View.INVISIBLE);
			headerImageLeft.setImageDrawable(drawableRight);
			headerButtonLeft.setVisibility(View.GONE);
			headerButtonRight.setVisibility(View.GONE);

		} else if (!isLeftImageButton && !isRightImageButton && isLeftTextButton && !isRightTextButton) {
		// if one button
			headerImageLeft.setVisibility(View.GONE);
			headerImageRight.setVisibility(View.GONE);
			headerButtonRight.setText(headerButtonLeft.getText());
			headerButtonRight.setVisibility(View.INVISIBLE);

		} else if (!isLeftImageButton && !isRightImageButton && !isLeftTextButton && isRightTextButton) {
		// if one button
			headerImageLeft.setVisibility(View.GONE);
			headerImageRight.setVisibility(View.GONE);
			headerButtonLeft.setText(headerButtonRight.getText());
			headerButtonLeft.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Both the button and the image get the listener because either one may be the visible control
	 * on that side.
	 */
	public void setOnRightClickListener(OnClickListener listener) {
		headerButtonRight.setOnClickListener(listener);
		headerImageRight.setOnClickListener(listener);
	}

	public void setOnLeftClickListener(OnClickListener listener) {
		headerButtonLeft.setOnClickListener(listener);
		headerImageLeft.setOnClickListener(listener);
	}

	/**
	 * Also makes the title visible, and does nothing when the title view was never looked up.
	 */
	public void setTitle(String title) {
		if (headerTitle != null) {
			headerTitle.setText(title);
			headerTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes the parent-relative position of the visible left control plus half its size into
	 * location[0] and location[1], or 0,0 when neither control is visible.
	 */
	public void getCenterOfLeftButton(int[] location) {
		if (headerButtonLeft.getVisibility() == View.VISIBLE) {
			BrineniaCommonActivity.getLocationInParent(headerButtonLeft, (View)getParent(), location);
			location[0] += headerButtonLeft.getWidth()/2;
			location[1] += headerButtonLeft.getHeight()/2;
		} else if (headerImageLeft.getVisibility() == View.VISIBLE) {
			BrineniaCommonActivity.getLocationInParent(headerImageLeft, (View)getParent(), location);
			location[0] += headerImageLeft.getWidth()/2;
			location[1] += headerImageLeft.getHeight()/2;
		} else {
			location[0] = 0;
			location[1] = 0;
		}
	}

	/**
	 * Uses the text button when it is visible and otherwise measures the image view, whatever the
	 * image view's visibility.
	 */
	public void getCenterOfRightButton(int[] location) {
		if (headerButtonRight.getVisibility() == View.VISIBLE) {
			BrineniaCommonActivity.getLocationInParent(headerButtonRight, (View)getParent(), location);
			location[0] += headerButtonRight.getWidth()/2;
			location[1] += headerButtonRight.getHeight()/2;
		} else {
			BrineniaCommonActivity.getLocationInParent(headerImageRight, (View)getParent(), location);
			location[0] += headerImageRight.getWidth()/2;
			location[1] += headerImageRight.getHeight()/2;
		}
	}

	public ImageView getImageLeft() {
		return headerImageLeft;
	}

	public ImageView getImageRight() {
		return headerImageRight;
	}
}
