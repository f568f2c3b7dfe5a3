/*
 * Lays every button out in one horizontally scrolling row with no scrollbars. On creation it posts
 * two steps on the creating thread's looper: a jump to the far right after 500 ms, then a smooth
 * scroll back to the start after 1000 ms.
 */
package com.brinenia.tocoboxcommon.drawer.toolbar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.drawer.DrawCanvas;

public class DrawerToolbarClassic  extends ADrawerToolbar{

	private LinearLayout mContainer;
	private HorizontalScrollView mScroll;
	
	public DrawerToolbarClassic(Context context) {
		super(context);
	}
	public DrawerToolbarClassic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init() {
		super.init();
	
		mScroll = new HorizontalScrollView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mScroll.setLayoutParams(lp);
		mScroll.setHorizontalScrollBarEnabled(false);
		mScroll.setVerticalScrollBarEnabled(false);
		
		mContainer = new LinearLayout(getContext());
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		mScroll.addView(mContainer);
		
		addView(mScroll);
		
		
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 5000 px lies past any likely content width; HorizontalScrollView clamps it to
				// the end of the row.
				mScroll.scrollTo(5000, 0);
			}
		}, 500);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mScroll.smoothScrollTo(0, 0);
			}
		}, 1000);
	}
	
	public void scrollToStart() {
		mScroll.smoothScrollTo(0, 0);
	}
	
	/**
	 * Clearing mButtons together with the views keeps the indexes used by performClick in line
	 * with what is shown.
	 */
	public void removeAllButtons() {
		mButtons.clear();
		mContainer.removeAllViews();
	}
	
	public void updateButtons(IOnToolSelectedListener listener, DrawerToolButtonInfo[] infos, int color, DrawCanvas.Tool currentTool) {
		for(int i = 0; i < infos.length; i++) {
			DrawerToolButtonInfo info = infos[i];
			
			// Camera-tool and paper-camera buttons are skipped unless checkCameraHardware reports
			// a camera.
			if((info.mTool != DrawCanvas.Tool.camera && info.mToolAction != DrawerToolButtonInfo.ToolAction.PAPER_CAMERA) || TheApp.checkCameraHardware(getContext())) {

				DrawerToolButton button = new DrawerToolButton(this, info, color);
				mButtons.add(button);
				
				mContainer.addView(button);
				
				button.setDrawerToolbarComboGroup(this);
				button.setOnToolSelectedListener(listener);
				
				// Checked with callMyBuddy false, so building the row does not mirror onto sibling
				// toolbars, though this toolbar still clears its other radio buttons.
				if(info.mTool == currentTool) {
					button.setChecked(true, false);
				}
			}
				
		}
		
	}
		
}
