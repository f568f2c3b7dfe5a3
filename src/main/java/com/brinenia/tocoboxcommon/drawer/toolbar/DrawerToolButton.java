/*
 * A checkable TextView tool button whose background layers its own copy of the shared button
 * background under the tool's icon, optionally tinting one icon layer. A click checks it (RADIO),
 * toggles it (CHECK) or leaves it as it is, then passes its info and state to the
 * IOnToolSelectedListener. Every check change goes through setChecked, which notifies the owning
 * toolbar and refreshes the drawable state so state_checked selectors update. The measured size is
 * a square one eighth of the narrowest screen side minus margins.
 */
package com.brinenia.tocoboxcommon.drawer.toolbar;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.BrineniaCommonPrefs;
import com.brinenia.tocoboxcommon.drawer.DrawCanvas;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.ImageUtils;

import java.lang.ref.WeakReference;

public class DrawerToolButton extends TextView {
	
	private static final String LOG_TAG = "DrawerToolButton";
	
	/**
	 * Only the ratio of these two values is used; being equal, they make the button square.
	 */
	private static final int ACTIONBARBOTTOM_BUTTON_WIDTH = 54 * 3;
	private static final int ACTIONBARBOTTOM_BUTTON_HEIGHT = 54 * 3;
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	/**
	 * A single static Drawable, loaded at class init; each button layers its own copy of it.
	 */
	private static final Drawable sButtonBackground = 
			TheApp.getDrawableResId(TheApp.getResourceManager().get_drawable_button_background());
	
	public DrawerToolButtonInfo mInfo;
	private WeakReference<IDrawerToolbarComboGroup> mGroup;
	
	/**
	 * Backs isChecked and onCreateDrawableState; change it only through setChecked so the toolbar
	 * and the drawable state follow.
	 */
	public boolean mIsChecked = false;
	
	public DrawerToolButton(ADrawerToolbar parent, DrawerToolButtonInfo info, int color) {
		super(parent.getContext());
	
		init(parent, info, color);
	}
	
	/**
	 * The constructor calls this before setDrawerToolbarComboGroup, so the setChecked below
	 * reaches no group.
	 */
	protected void init(ADrawerToolbar parent, DrawerToolButtonInfo info, int color) {
		mInfo = info;
		
		setColor(color);
		
		if(info.mTool == DrawCanvas.Tool.mode) {
			// The mode button starts checked for every rect mode except ROUND.
			setChecked(BrineniaCommonPrefs.getInstance().getRectMode() != DrawCanvas.RectMode.ROUND, false);
		}
	}
	
	public void setDrawerToolbarComboGroup(IDrawerToolbarComboGroup group) {
		mGroup = new WeakReference<IDrawerToolbarComboGroup>(group);
	}
	
	public void setOnToolSelectedListener(final IOnToolSelectedListener listener) {
		setClickable(true);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// BUTTON, ACTION_NOW and GROUP keep their check state and still notify the
				// listener.
				if(mInfo.mButtonType == DrawerToolButtonInfo.ButtonType.RADIO) {
					setChecked(true, true);
				} else if(mInfo.mButtonType == DrawerToolButtonInfo.ButtonType.CHECK) {
					setChecked(!isChecked(), true);
				}
				
				// The state is read after setChecked, so a CHECK button reports its new value.
				listener.OnToolSelected(mInfo, isChecked());
			}
		});
		
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
	public void setColor(int color) {
		Drawable dr = TheApp.getDrawableResId(mInfo.mDrawableResId);

		
		// When a colour layer id is set, mDrawableResId must resolve to a LayerDrawable that holds
		// the colour layer id, or the cast fails.
		if(mInfo.mColorDrawableResId != -1) {
			Bitmap replace = ImageUtils.getColoredBitmap(mInfo.mColorDrawableResId, color);
			((LayerDrawable) dr).setDrawableByLayerId(TheApp.getResourceManager().get_id_color_layer(), new BitmapDrawable(getContext().getResources(), replace));
		}
		
		// A fresh mutated copy per button, so state changes on one button's background do not
		// reach the shared drawable or other buttons.
		Drawable background = sButtonBackground.getConstantState().newDrawable().mutate();
		Drawable dr2 = new LayerDrawable(new Drawable[] {background, dr});
		
		if(TheApp.isJellyBeanOrLater()) {
			setBackground(dr2);
		} else {
			setBackgroundDrawable(dr2);
		}
		

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int min_width = (int) getContext().getResources().getDimension(TheApp.getResourceManager().get_dimen_drawer_actionbar_button_width());
		
		int scr_w = (int) (DinamicDimensions.getDisplayMinWidth() 
				- getContext().getResources().getDimension(R.dimen.border_margin) * 2);
		 
		// The measured height from super is replaced. Example: a 720 px narrowest side with 16 px
		// margins gives width (720 - 32) / 8 = 86 and height 86 * 162 / 162 = 86.
		int width = scr_w / 8;
		int heiht = getMeasuredHeight();
		
		heiht = width * ACTIONBARBOTTOM_BUTTON_HEIGHT / ACTIONBARBOTTOM_BUTTON_WIDTH;
		
		setMeasuredDimension(width, heiht);
	}

	protected void setChecked(boolean checked, boolean callMyBuddy) {
		mIsChecked = checked;
		
		// The toolbar uses this to enforce radio exclusivity and to mirror the check onto sibling
		// toolbars.
		if(mGroup != null && mGroup.get() != null)
			mGroup.get().updateComboChecked(this, callMyBuddy);
		
	    refreshDrawableState();
	}

	public boolean isChecked() {
		return mIsChecked;
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
       // The one extra slot leaves room for state_checked, merged in below.
       final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
       if (isChecked()) {
           mergeDrawableStates(drawableState, CHECKED_STATE_SET);
       }
       return drawableState;
   }
	
}
