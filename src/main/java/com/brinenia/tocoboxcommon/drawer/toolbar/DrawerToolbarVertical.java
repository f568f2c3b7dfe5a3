/*
 * Lays the buttons out in four vertical columns. Two sit in a vertical scroll view at the left,
 * two in another at the right, and a weighted empty view between them pushes the pairs apart.
 * Fewer than six buttons all go into the first column; otherwise the columns take consecutive
 * quarters of the infos array. scrollToStart does nothing in this layout.
 */
package com.brinenia.tocoboxcommon.drawer.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.drawer.DrawCanvas;

public class DrawerToolbarVertical  extends ADrawerToolbar{
	/**
	 * Columns of the left scroll view.
	 */
	private LinearLayout mContainer_1_1;
	private LinearLayout mContainer_1_2;
	
	/**
	 * Columns of the right scroll view.
	 */
	private LinearLayout mContainer_2_1;
	private LinearLayout mContainer_2_2;
	
	public DrawerToolbarVertical(Context context) {
		super(context);
	}

	public DrawerToolbarVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void init() {
		super.init();
		
		setOrientation(LinearLayout.HORIZONTAL);
	
		LinearLayout l = new LinearLayout(getContext()); 
		l.setOrientation(LinearLayout.HORIZONTAL);
		
		ScrollView sc1 = new ScrollView(getContext());
		sc1.setVerticalScrollBarEnabled(false);
		sc1.setHorizontalScrollBarEnabled(false);
		LinearLayout l1 = new LinearLayout(getContext()); 
		l1.setOrientation(LinearLayout.HORIZONTAL);
		sc1.addView(l1);
		
		mContainer_1_1 = new LinearLayout(getContext());
		mContainer_1_1.setOrientation(LinearLayout.VERTICAL);
		l1.addView(mContainer_1_1);

		mContainer_1_2 = new LinearLayout(getContext());
		mContainer_1_2.setOrientation(LinearLayout.VERTICAL);
		l1.addView(mContainer_1_2);
		
		l.addView(sc1);

		View v = new View(getContext());
		// Width 0 with weight 1 makes the spacer take all the leftover width, so the second scroll
		// view sits at the right edge.
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		v.setLayoutParams(lp);
		l.addView(v);
		
		ScrollView sc2 = new ScrollView(getContext());
		sc2.setVerticalScrollBarEnabled(false);
		sc2.setHorizontalScrollBarEnabled(false);
		LinearLayout l2 = new LinearLayout(getContext()); 
		l2.setOrientation(LinearLayout.HORIZONTAL);
		sc2.addView(l2);
		
		mContainer_2_1 = new LinearLayout(getContext());
		mContainer_2_1.setOrientation(LinearLayout.VERTICAL);
		l2.addView(mContainer_2_1);

		mContainer_2_2 = new LinearLayout(getContext());
		mContainer_2_2.setOrientation(LinearLayout.VERTICAL);
		l2.addView(mContainer_2_2);
		
		l.addView(sc2);

		addView(l);
	}

	public void removeAllButtons() {
		mButtons.clear();
		if(mContainer_1_1 != null)
			mContainer_1_1.removeAllViews();
		if(mContainer_1_2 != null)
			mContainer_1_2.removeAllViews();
		if(mContainer_2_1 != null)
			mContainer_2_1.removeAllViews();
		if(mContainer_2_2 != null)
			mContainer_2_2.removeAllViews();
	}
	
	public void updateButtons(IOnToolSelectedListener listener, DrawerToolButtonInfo[] infos, int color, DrawCanvas.Tool currentTool) {
		
		// Math.round(n / 4f) sets the column length. 10 buttons give round(2.5) = 3, so indexes
		// 0-2, 3-5, 6-8 and 9. 6 buttons give round(1.5) = 2, which fills three columns and leaves
		// the last one empty.
		int len_4 = Math.round(infos.length / 4f);
		for(int i = 0; i < infos.length; i++) {
			DrawerToolButtonInfo info = infos[i];
			
			// Placement uses indexes into infos, so a skipped camera button still takes up a slot
			// in its column range.
			if((info.mTool != DrawCanvas.Tool.camera && info.mToolAction != DrawerToolButtonInfo.ToolAction.PAPER_CAMERA) || TheApp.checkCameraHardware(getContext())) {

				DrawerToolButton button = new DrawerToolButton(this, info, color);
				mButtons.add(button);
				
				// fewer than 6 buttons go into a single column
				if(infos.length < 6) {
					mContainer_1_1.addView(button);
				} else {
					if(i < len_4) {
						mContainer_1_1.addView(button);
					} else if( i < len_4 * 2) {
						mContainer_1_2.addView(button);
					} else if( i < len_4 * 3) {
						mContainer_2_1.addView(button);
					} else {
						// The last column takes every remaining index, so it can be longer than
						// len_4: 13 buttons give len_4 = 3 and indexes 9-12 here.
						mContainer_2_2.addView(button);
					}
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
