/*
 * Base LinearLayout for a strip of DrawerToolButton views: it keeps them in mButtons, recolours
 * them, clicks them by index or tool and keeps their check states consistent. Subclasses lay the
 * buttons out in updateButtons. Each button reports a check change back through
 * updateComboChecked. That method clears the other radio buttons here and, through the weakly held
 * DrawerToolbarGroup, mirrors the checked tool onto sibling toolbars.
 */
package com.brinenia.tocoboxcommon.drawer.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brinenia.tocoboxcommon.drawer.DrawCanvas;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class ADrawerToolbar  extends LinearLayout implements IDrawerToolbarComboGroup {

	private static final String LOG_TAG = "ADrawerToolbar";

	/**
	 * Buttons in the order updateButtons added them; index-based performClick and the group's
	 * isRoot rely on this order.
	 */
	protected ArrayList<DrawerToolButton> mButtons = new ArrayList<DrawerToolButton>();
	/**
	 * Set by DrawerToolbarGroup.addToolbar and held weakly, so the toolbar does not keep its group
	 * alive.
	 */
	protected WeakReference<DrawerToolbarGroup> mToolbarGroup;
	
	public ADrawerToolbar(Context context) {
		super(context);
		init();
	}
	
	public ADrawerToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	protected void setTollbarGroup(DrawerToolbarGroup group) {
		mToolbarGroup = new WeakReference<DrawerToolbarGroup>(group);
	}
	
	/**
	 * Runs from both constructors, so subclasses build their child views here before any fields of
	 * their own get initialised.
	 */
	protected void init() {
		
	}
		
	public void setColor(int color) {
		for(DrawerToolButton b : mButtons)
			b.setColor(color);
	}
	
	protected void updateChecks(DrawCanvas.Tool currentTool, boolean callMyBuddy) {
		for(int i = 0; i < mButtons.size(); i++) {
			DrawerToolButton b = mButtons.get(i);
			DrawerToolButtonInfo info = b.mInfo;
			// Only matching buttons get checked here; the radio exclusivity comes from
			// updateComboChecked.
			if(info.mTool == currentTool) {
				b.setChecked(true, callMyBuddy);
			}
		}
	}
	
	public void performClick(int index) {
		mButtons.get(index).performClick();
	}
	
	public void performClick(DrawCanvas.Tool tool) {
		for(int i = 0; i < mButtons.size(); i++) {
			DrawerToolButton b = mButtons.get(i);
			if(b.mInfo.mTool == tool) {
				b.performClick();
				return;
			}
		}
	}
	
	public abstract void scrollToStart();
	
	public abstract void removeAllButtons();
	
	protected abstract void updateButtons(IOnToolSelectedListener listener, DrawerToolButtonInfo[] infos, int color, DrawCanvas.Tool currentTool);
	
	public void updateComboChecked(DrawerToolButton selected, boolean callMyBuddy) {
		// Unchecking does nothing here, so clearing a radio button below never cascades further.
		if(selected.isChecked() ) {
			// callMyBuddy is false when the group itself calls in, which stops sibling toolbars
			// from echoing the change back.
			if(callMyBuddy && mToolbarGroup.get() != null){
				mToolbarGroup.get().setCheckOnMyBuddy(this, selected);
			}
			if(selected.mInfo.mButtonType == DrawerToolButtonInfo.ButtonType.RADIO) {
				for(DrawerToolButton b : mButtons) {
					if(b != selected && b.mInfo.mButtonType == DrawerToolButtonInfo.ButtonType.RADIO)
						b.setChecked(false, callMyBuddy);
				}
			}
		}
	}
	
}
