/*
 * Splits the buttons across two horizontal rows inside one horizontal scroll view, with the first
 * half on the top row. scrollToStart does nothing in this layout.
 */
package com.brinenia.tocoboxcommon.drawer.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.drawer.DrawCanvas;

public class DrawerToolbarTwoLines extends ADrawerToolbar{

	private LinearLayout mContainer1;
	private LinearLayout mContainer2;
	
	public DrawerToolbarTwoLines(Context context) {
		super(context);
	}
	
	public DrawerToolbarTwoLines(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void init() {
		super.init();
		
		setOrientation(LinearLayout.HORIZONTAL);
	
		HorizontalScrollView sc = new HorizontalScrollView(getContext());
		sc.setVerticalScrollBarEnabled(false);
		sc.setHorizontalScrollBarEnabled(false);
		LinearLayout l = new LinearLayout(getContext()); 
		l.setOrientation(LinearLayout.VERTICAL);
		

		mContainer1 = new LinearLayout(getContext());
		mContainer1.setOrientation(LinearLayout.HORIZONTAL);
		l.addView(mContainer1);
		
		mContainer2 = new LinearLayout(getContext());
		mContainer2.setOrientation(LinearLayout.HORIZONTAL);
		l.addView(mContainer2);

		sc.addView(l);
		addView(sc);
	}

	public void removeAllButtons() {
		mButtons.clear();
		if(mContainer1 != null)
			mContainer1.removeAllViews();
		if(mContainer2 != null)
			mContainer2.removeAllViews();
	}
	
	public void updateButtons(IOnToolSelectedListener listener, DrawerToolButtonInfo[] infos, int color, DrawCanvas.Tool currentTool) {
		
		// Math.round(n / 2f) gives the top row the extra button when the count is odd: 7 buttons
		// give 4, so indexes 0-3 go on top and 4-6 below.
		int len_2 = Math.round(infos.length / 2f);
		for(int i = 0; i < infos.length; i++) {
			DrawerToolButtonInfo info = infos[i];
			
			// The split uses indexes into infos, so a skipped camera button still counts toward
			// len_2 and toward the length test.
			if((info.mTool != DrawCanvas.Tool.camera && info.mToolAction != DrawerToolButtonInfo.ToolAction.PAPER_CAMERA) || TheApp.checkCameraHardware(getContext())) {

				DrawerToolButton button = new DrawerToolButton(this, info, color);
				mButtons.add(button);
				
				// fewer than 6 buttons fit into a single line
				if(i < len_2 || infos.length < 6) {
					mContainer1.addView(button);
				} else {
					mContainer2.addView(button);
				}
				
				button.setDrawerToolbarComboGroup(this);
				button.setOnToolSelectedListener(listener);
				
				if(info.mTool == currentTool) {
					button.setChecked(true, false);
				}
			}
			
		}
		
	}

	public void scrollToStart() {
		
	}
}
