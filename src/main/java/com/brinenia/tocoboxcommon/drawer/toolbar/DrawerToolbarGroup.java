/*
 * Keeps several ADrawerToolbar views that show the same button set in step. It passes colour,
 * rebuild, click and check calls on to every registered toolbar. It also remembers the first
 * button set given to updateButtons as the root and restores it on back when the current set does
 * not start with a BACK button. Toolbars call setCheckOnMyBuddy when a button gets checked, so the
 * others check the same tool.
 */
package com.brinenia.tocoboxcommon.drawer.toolbar;

import android.os.Handler;

import com.brinenia.tocoboxcommon.drawer.DrawCanvas;

import java.util.ArrayList;

public class DrawerToolbarGroup {
	
	protected ArrayList<ADrawerToolbar> mToolbars = new ArrayList<ADrawerToolbar>();

	
	/**
	 * The first infos passed to updateButtons; it is never replaced afterwards.
	 */
	private DrawerToolButtonInfo[] mRootInfo = null;
	
	
	public DrawerToolbarGroup() {
		
	}

	public void addToolbar(ADrawerToolbar toolbar) {
		mToolbars.add(toolbar);
		toolbar.setTollbarGroup(this);
	}

	protected void setCheckOnMyBuddy(ADrawerToolbar bar, DrawerToolButton button) {
		for(ADrawerToolbar t : mToolbars) {
			if(t != bar) {
				// Passing false stops these toolbars from calling back into this method.
				t.updateChecks(button.mInfo.mTool, false);
			}
		}
			
	}
	
	public void setColor(int color) {
		for(ADrawerToolbar t : mToolbars) {
			t.setColor(color);
		}
	}
	
	public void updateButtons(IOnToolSelectedListener listener, DrawerToolButtonInfo[] infos, int color, DrawCanvas.Tool currentTool){  
		if(mRootInfo == null) {
			mRootInfo = infos;
		}
		
		for(ADrawerToolbar t : mToolbars) {
			t.removeAllButtons();
			t.updateButtons(listener, infos, color, currentTool);
		}
		
		scrollToStart();
	}

	public void performClick(int index){
		// Each toolbar clicks its own button, so the listener gets one OnToolSelected per toolbar.
		for(ADrawerToolbar t : mToolbars) {
			t.performClick(index);
		}
	}
	
	public void performClick(DrawCanvas.Tool tool) {
		for(ADrawerToolbar t : mToolbars) {
			t.performClick(tool);
		}
	}
	
	public void updateChecks(DrawCanvas.Tool currentTool) {
		for(ADrawerToolbar toolbar : mToolbars) {
			toolbar.updateChecks(currentTool, true);
		}
	}
	
	public void scrollToStart() {
		// Posting defers the scroll until the views just added have been processed on this
		// thread's looper.
		Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				for(ADrawerToolbar t : mToolbars) {
					t.scrollToStart();
				}
			}
		});
	}
	
	public void scrollTo(int i, int j) {
		
	}

	public void smoothScrollTo(int i, int j) {
		
	}

	/**
	 * Needs at least one toolbar holding at least one button; a set counts as root unless its
	 * first button has the BACK action.
	 */
	public boolean isRoot() {
		boolean is_root = mToolbars.get(0).mButtons.get(0).mInfo.mToolAction != DrawerToolButtonInfo.ToolAction.BACK;
		
		return is_root;
	}
	
	public boolean onBackPressed(IOnToolSelectedListener listener, int color, DrawCanvas.Tool currentTool) {
		boolean handled = false;
		if(!isRoot()) {
			// Rebuilds every toolbar from the remembered root set.
			updateButtons(listener, mRootInfo, color, currentTool);
			handled = true;
		}
		
		return handled;
	}
	
	public ADrawerToolbar getBottomToolbar() {
		return mToolbars.get(0);
	}
	
}
