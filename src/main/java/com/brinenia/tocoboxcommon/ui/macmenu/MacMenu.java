/*
 * Provides the base for a pop-up menu shown as its own translucent, non-focusable window.
 * Subclasses add items through addItem and run finishInit once before showing. finishInit attaches
 * the view to the window manager at the top-left corner with the given size and leaves it
 * invisible. A finger release is offered to each item in list order, and a release that no item
 * claims closes the menu through Hide.
 */
package com.brinenia.tocoboxcommon.ui.macmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.sound.ISoundManager;

import java.util.ArrayList;

public abstract class MacMenu extends FrameLayout {

	private static final String LOG_TAG = "MacMenu";
	/**
	 * Items in insertion order; touch handling and subclass animations index into it.
	 */
	protected ArrayList<MenuItem> mMenu = new ArrayList<MenuItem>();
	/**
	 * Direction values are single bits, combined with OR and tested by mask, e.g. DIRECTION_UP |
	 * DIRECTION_RIGHT is 9.
	 */
	public static final int DIRECTION_UP = 1;
	public static final int DIRECTION_DOWN = 2;
	public static final int DIRECTION_LEFT = 4;
	public static final int DIRECTION_RIGHT = 8;
	public static final int DIRECTION_VERTICAL_CENTER = 16;
	public static final int DIRECTION_PIXICLE = 32;
	protected ISoundManager mSoundManager;
	protected IMenuResources mMenuResources;
	/**
	 * Set by finishInit so the view is attached to the window manager only once.
	 */
	protected boolean mIsInitFinished = false;

	protected final int mWidth;
	protected final int mHeight;
	/**
	 * Handed back to each click listener as its view argument.
	 */
	protected final View mClickedView;
	
	protected MacMenu(Context context, View clicked, ISoundManager soundManager, IMenuResources menuResources, int width, int height) {
		super(context);
		mSoundManager = soundManager;
		mMenuResources = menuResources;
		mWidth = width;
		mHeight = height;
		mClickedView = clicked;
	}

	public interface OnClickListener {
		public void onClick(View view, int posX, int posY);
	}
	
	public final void addItem(Context context, int iconResId, int nameResId, OnClickListener onClick) {
		addItem(context, iconResId, nameResId, onClick, false);
	}
	
	
	public abstract void addItem(Context context, int iconResId, int nameResId, OnClickListener onClick, boolean runImmediately) ;

	//override it but call super in the end
	@SuppressLint("NewApi")
	protected void finishInit() {
	    WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
	    layout.gravity = Gravity.TOP | Gravity.LEFT;
        layout.width = mWidth;
        layout.height = mHeight;
        layout.x = 0;
        layout.y = 0;
        // Not focusable, so key input stays with the window beneath.
        layout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layout.format = PixelFormat.TRANSLUCENT;
        
        layout.windowAnimations = 0;
      
		if (TheApp.isKitkatOrLater()) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
        WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(this, layout);
        setVisibility(View.INVISIBLE);
        mIsInitFinished = true;
	}
	
	public abstract void ShowOrHide();
	
	protected abstract void Hide(Runnable run);

	protected abstract void QuickHide();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The first item to claim the release ends the loop; otherwise the menu closes with no
		// action, and false is still returned.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (MenuItem item : mMenu) {
				if (item.onTouchEvent(event)) {
					return true;
				}
			}
			
			Hide(null);
		}
		return false;
	}

}
