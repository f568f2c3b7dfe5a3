/*
 * Shows a translucent full-display overlay of help callouts, each a framed text placed at a given
 * point. Items are added invisible through addItem, and Show attaches the layer to the window
 * manager once. Show then starts a chain in which each item's grow-and-slide animation, when it
 * ends, starts the next item's, in insertion order. Hide runs the reverse chain from the last item
 * to the first, each item shrinking back toward the center, and hides the whole layer when the
 * first item finishes. A touch down that no item consumes starts that hide, and mDuration is
 * shared by every item and rewritten at each chain step.
 */
package com.brinenia.tocoboxcommon.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class HelpLayer extends FrameLayout {
	private static final String LOG_TAG = "HelpLayer";
	
    /**
     * Animation lengths in milliseconds: items grow in over 300 and shrink away over 100.
     */
    private static int DURATION_SHOW = 300;
    private static int DURATION_HIDE = 100;
	
    public enum ShowHide {
    	SHOW,
    	HIDE;
    }

	private ArrayList<Item> mItems = new ArrayList<Item>();
	private boolean mIsInitFinished = false;
	/**
	 * Duration for the next animation. Each generateShowAnimation or generateHideAnimation call
	 * writes it just before use, so it is shared by every item.
	 */
	private int mDuration  = DURATION_HIDE;
	/**
	 * Display size captured in create. It sizes the overlay window, and ItemAnimation uses it to
	 * turn item pixel positions into fractions of the parent.
	 */
	private int mDisplayWidth;
	private int mDisplayHeight;
 
	private HelpLayer(Context context) {
		super(context, null);
		// White with alpha 155 of 255, so the app shows through the overlay partly washed out.
		setBackgroundColor(Color.argb(155, 255, 255, 255));
	}
	
	/**
	 * x and y give the point where the item's innerX, innerY fraction of its own size should land.
	 * Both are first scaled by the resource manager's help modifiers, e.g. a modifier of 1.5 turns
	 * x = 200 into 300. Items start invisible and keep insertion order, which is also the show
	 * order.
	 */
	public void addItem(Context context, int resid, int stringResId, int x, int y, float innerX, float innerY) {
		int x_modified = (int)(TheApp.getResourceManager().getHelpXModifier()*x);
		int y_modified = (int)(TheApp.getResourceManager().getHelpYModifier()*y);
		Item menu = new Item(context, resid, stringResId, x_modified, y_modified, innerX, innerY);
		menu.setVisibility(View.INVISIBLE);
		addView(menu);
		mItems.add(menu);
	}

	/**
	 * Acts only while the layer is hidden, so a second Show during display does nothing. The work
	 * is posted to a new Handler, so it runs in a later message than the Show call, and it needs
	 * at least one item because it starts the chain at index 0.
	 */
	private void show() {
		if(!isVisible()) {
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					HelpLayer.this.setVisibility(View.VISIBLE);
					Item item = mItems.get(0);
					item.generateShowAnimation(0, ShowHide.SHOW);
					LogUtils.e(LOG_TAG, "mAnimationShowDown");
				}
			});

			
		}
	}	
	private boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}	

	/**
	 * Starts the hide chain at the last item rather than the first, so items leave in reverse
	 * order. It does nothing while the layer is already invisible and always uses the normal hide
	 * duration.
	 */
	public void Hide() {
		if(isVisible()) {
			Item item = mItems.get(mItems.size()-1);
			item.generateHideAnimation(mItems.size()-1, ShowHide.HIDE, false);
			LogUtils.e(LOG_TAG, "Hide");
		}

	}
	
	/**
	 * Synchronized on the layer, so two concurrent callers can't both run finishInit and attach
	 * the view twice.
	 */
	public void Show() {
		synchronized(this) {
			if(!mIsInitFinished) {
				finishInit();
			}
			show();
		}
	}
	
	/**
	 * The only way to build a layer, since the constructor is private. It records the display size
	 * for later window and animation math.
	 */
	public static HelpLayer create(Context context) {
		HelpLayer view = new HelpLayer(context);

		view.mDisplayWidth = DinamicDimensions.getCurrentDisplayWidth(context);
		view.mDisplayHeight = DinamicDimensions.getCurrentDisplayHeight(context);

		return view;
	}

	/**
	 * Attaches the layer as its own window at the display's top-left, sized to the whole display,
	 * translucent, not focusable and with no window animation. The layer is then left invisible so
	 * show can reveal it, and setting the flag first keeps the attach to once per layer.
	 */
	private void finishInit() {
		mIsInitFinished = true;
		WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;

		mWindowParams.width = mDisplayWidth;
		mWindowParams.height = mDisplayHeight;
		mWindowParams.x = 0;
		mWindowParams.y = 0;
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.windowAnimations = 0;

		WindowManager mWindowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		mWindowManager.addView(this, mWindowParams);
		mWindowManager.updateViewLayout(this, mWindowParams);
		setVisibility(View.INVISIBLE);
	}
 	
    /**
     * Moves an item between the parent's center and its target spot while scaling it from 0 to 1
     * for show, or 1 to 0 for hide. Positions are held as fractions of the parent and resolved to
     * pixels in initialize.
     */
    private class ItemAnimation extends Animation {
        private int mFromXType = ABSOLUTE;
        private int mToXType = ABSOLUTE;
        private int mFromYType = ABSOLUTE;
        private int mToYType = ABSOLUTE;

        private float mFromXValue = 0.0f;
        private float mToXValue = 0.0f;
        private float mFromYValue = 0.0f;
        private float mToYValue = 0.0f;

        private float mFromXDelta;
        private float mToXDelta;
        private float mFromYDelta;
        private float mToYDelta;
    	private static final float MAX_DEGREES = 45f;
    	private ShowHide mShowHide;

        public ItemAnimation(ShowHide showhide, int cur_index, int count, int x, int y, float innerX, float innerY, int width, int height) {
        	LogUtils.e("HelpLayer", "HELP width="+width + " height="+height);
        	float unscaleXValue = 0.5f;
        	float unscaleYValue = 0.5f;
        	// Target top-left as a fraction of the display: the anchor point minus innerX of the
        	// width. For example, x = 400, width = 200, innerX = 0.5 and a display width of 1000
        	// give (400 - 100) / 1000 = 0.3.
        	float mViewXValue = (x-width*innerX)/mDisplayWidth;
        	float mViewYValue = (y-height*innerY)/mDisplayHeight;
        	LogUtils.e("HelpLayer" , "index="+cur_index);
        	mShowHide = showhide;
        	
        	// Show runs from the center (0.5, 0.5) to the target, and hide runs the same path
        	// backward.
        	if(mShowHide == ShowHide.SHOW) {
        		mFromXValue = unscaleXValue;
        		mToXValue = mViewXValue;
        		mFromYValue = unscaleYValue;
        		mToYValue = mViewYValue;
                LogUtils.e("HelpLayer", "mFromXValue="+mFromXValue+" mToXValue="+mToXValue+" mFromYValue="+mFromYValue+" mToYValue="+mToYValue);
        	}
        	else {
        		mFromXValue = mViewXValue;
        		mToXValue = unscaleXValue;
        		mFromYValue = mViewYValue;
        		mToYValue = unscaleYValue;
        	}
            setFillAfter(true);
        	// Relative-to-parent types make resolveSize multiply each fraction by the parent size,
        	// so 0.3 of a 1000-px parent becomes 300 px.
        	mFromXType = Animation.RELATIVE_TO_PARENT;
        	mToXType = Animation.RELATIVE_TO_PARENT;
        	mFromYType = Animation.RELATIVE_TO_PARENT;
        	mToYType = Animation.RELATIVE_TO_PARENT;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
		protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
           
            float dx = mFromXDelta;
            float dy = mFromYDelta;
            // Linear interpolation between the resolved pixel offsets; when start equals end, the
            // offset stays constant.
            if (mFromXDelta != mToXDelta) {
                dx = mFromXDelta + ((mToXDelta - mFromXDelta) * interpolatedTime);
            }
            if (mFromYDelta != mToYDelta) {
                dy = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
            }
        	// Scaling is applied before the translate, so it happens around the item's own
        	// top-left, which then moves by dx, dy.
        	if(mShowHide == ShowHide.SHOW)
        		matrix.preScale(interpolatedTime, interpolatedTime);
        	else
        		matrix.preScale(1.0f-interpolatedTime, 1.0f-interpolatedTime);
            matrix.postTranslate(dx, dy);
        }


            /**
         * {@inheritDoc}
         */
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Runs before the first applyTransformation, once sizes are known, and turns the
            // fractional from/to values into pixel deltas.
            mFromXDelta = resolveSize(mFromXType, mFromXValue, width, parentWidth);
            mToXDelta = resolveSize(mToXType, mToXValue, width, parentWidth);
            mFromYDelta = resolveSize(mFromYType, mFromYValue, height, parentHeight);
            mToYDelta = resolveSize(mToYType, mToYValue, height, parentHeight);
            LogUtils.e("HelpLayer", "initialize mFromXDelta="+mFromXDelta
            		+" mToXDelta="+mToXDelta
            		+" mFromYDelta="+mFromYDelta
            		+" mToYDelta="+mToYDelta
            		);
        }    
	}  
	
	
	
	/**
	 * One help callout: a horizontal row holding a single centered text on a background cut from
	 * the icon bitmap. The bitmap's outer 1-px border carries black markers, in the style of a
	 * nine-patch, that give the insets to keep around the text.
	 */
	private class Item extends LinearLayout {
		private final int mIconResId;
		private final int mStringResId;
		private final int mX;
		private final int mY;
		
		/**
		 * Left and right insets, top and bottom insets, and the content width and height, all read
		 * from the border markers in bitmap pixels.
		 */
		private int startX_, endX_;
		private int startY_, endY_;
		private int contentW_, contentH_;		
		private float mInnerX;
		private float mInnerY;
		TextView textview;
 
		public Item(Context context, int resid, int stringResId, int x, int y, float innerX, float innerY) {
			super (context,null);
			mIconResId = resid;
			mStringResId = stringResId;
			mX = x;
			mY = y;
			mInnerX = innerX;
			mInnerY = innerY;
			init(context, null);
		}
		
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		private void init(Context context, AttributeSet attrs) {
			setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			setLayoutParams(lp);			
			setGravity(Gravity.CENTER);
			
			textview = new TextView(context);
			textview.setTextColor(TheApp.getResourceManager().getHelpLayerTextColor());
			// A shadow color of -1 means no shadow; any other value gets a shadow offset by one
			// density unit in x and y.
			if(TheApp.getResourceManager().getHelpLayerTextShadowColor() !=-1) {
				float density = TheApp.getDisplayDensity();
		        textview.setShadowLayer(1.0f, density, density, TheApp.getResourceManager().getHelpLayerTextShadowColor());
			}
			textview.setGravity(Gravity.CENTER);
			textview.setTypeface(TheApp.getResourceManager().getHelpLayerTextBoldType());
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_medium));
			// A string id of 0 leaves the text empty. Any other string is passed through
			// createMultiline with 2 before display.
			if(mStringResId != 0) {
				String str = getResources().getString(mStringResId);
				str = TextUtils.createMultiline(str, 2);
				textview.setText(str);
			}
			textview.setPadding(0, 0, 0, 0);
			LayoutParams im_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textview.setLayoutParams(im_lp);
			addView(textview);
			
			
			
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), mIconResId);
			
			int[] pixels = new int[bmp.getWidth()*bmp.getHeight()];
			bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
			
			// The black run in the bottom row marks the horizontal content area
			int startX=-1, endX=-1;
			// startX is the first black pixel and endX the first non-black pixel after it, so the
			// run covers [startX, endX). For example, black from 10 to 39 in a 50-px row gives
			// startX = 10 and endX = 40. If the run reaches the row's end, endX stays -1.
			for(int i=0; i<bmp.getWidth(); i++) {
				if(startX==-1 && pixels[bmp.getWidth()*(bmp.getHeight()-1)+i]==Color.BLACK) {
					startX = i;
				}
				if(startX!=-1 && pixels[bmp.getWidth()*(bmp.getHeight()-1)+i]!=Color.BLACK) {
					endX = i;
					break;
				}
			}
			
			// The black run in the right column marks the vertical content area
			int startY=-1, endY=-1;
			for(int i=0; i<bmp.getHeight(); i++) {
				// width * (i + 1) - 1 is the last pixel of row i, which is the right column.
				if(startY==-1 && pixels[(bmp.getWidth())*(i+1)-1]==Color.BLACK) {
					startY = i;
				}
				if(startY!=-1 && pixels[(bmp.getWidth())*(i+1)-1]!=Color.BLACK) {
					endY = i;
					break;
				}
			}
			// The background drops the 1-px marker border on every side. setBackground is used
			// from Jelly Bean on, and setBackgroundDrawable before that.
			if(TheApp.isJellyBeanOrLater())
					setBackground(new BitmapDrawable(getResources(), Bitmap.createBitmap(bmp, 1, 1, bmp.getWidth()-2, bmp.getHeight()-2)));
				else
				setBackgroundDrawable(new BitmapDrawable(getResources(), Bitmap.createBitmap(bmp, 1, 1, bmp.getWidth()-2, bmp.getHeight()-2)));

			// With the example above, startX_ = 10, contentW_ = 30 and endX_ = 50 - 40 = 10. These
			// values are measured on the full bitmap, border included.
			startX_ = startX;
			contentW_ = endX - startX;
			endX_ = bmp.getWidth()-endX;
			
			startY_ = startY;
			contentH_ = endY - startY;
			endY_ = bmp.getHeight() - endY;
		}
		

		
		/**
		 * Sizes the text's frame, animates this item in, and when it ends starts the item at index
		 * + 1, so the whole list appears one by one. index must be this item's place in mItems.
		 */
		public void generateShowAnimation(final int index, final ShowHide showhide) {
			LogUtils.e("HelpLayer", "generateShowAnimation("+index+")");
			mDuration = DURATION_SHOW;
			final Item nextItem;

			// Uses the text's current laid-out size minus its padding; before any layout this is
			// 0.
			int w = textview.getWidth() - textview.getPaddingLeft() - textview.getPaddingRight();
			int h = textview.getHeight() - textview.getPaddingTop() - textview.getPaddingBottom();
			
			int padingStartX = startX_;
			int padingEndX = endX_;
			// When the text is wider than the bitmap's content span, the insets grow by the same
			// ratio so the frame keeps its proportions. For example, contentW_ = 30 and w = 60
			// give k = 2 and a left inset of 10 * 2 = 20.
			if(w > contentW_) {
				float k = ((float)w)/contentW_;
				padingStartX = (int)(startX_*k);
				padingEndX =  (int)(endX_*k);
			}
			
			int padingStartY = startY_;
			int padingEndY = endY_;
			if(h > contentH_) {
				float k = ((float)h)/contentH_;
				padingStartY = (int)(startY_*k);
				padingEndY =  (int)(endY_*k);
			}			
			
			// The text view is sized to the text plus the insets, with the insets as padding, so
			// the cropped bitmap background frames the text.
			w+=padingStartX+padingEndX;
			h+=padingStartY+padingEndY;
			textview.setPadding(padingStartX, padingStartY, padingEndX, padingEndY);
			
			
			LayoutParams lp = new LayoutParams(w, h);
			
			textview.setLayoutParams(lp);
			
			ItemAnimation myAnimation = new ItemAnimation(showhide, index, mItems.size(), mX, mY, this.mInnerX, this.mInnerY, w, h);
			myAnimation.setDuration(mDuration);
			// The last item has no successor, which ends the chain.
			if(index+1 < mItems.size())
				nextItem = (Item) mItems.get(index+1);
			else
				nextItem = null;

			
			Animation.AnimationListener myAnimationListener = new Animation.AnimationListener() {

				public void onAnimationEnd(Animation animation) {
					if(nextItem != null)
						nextItem.generateShowAnimation(index+1, showhide);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
					// Items are added invisible, so each one appears only once its own animation
					// starts.
					setVisibility(View.VISIBLE);
				}
			};
			myAnimation.setAnimationListener(myAnimationListener);
			startAnimation(myAnimation);
			
			LogUtils.e("HelpLayer", "generateShowAnimation end index="+index);
		}
		
		
		/**
		 * Mirror of the show chain: it runs from index down to 0 and uses the item's current size.
		 * isFast gives a zero duration and is passed on to every earlier item.
		 */
		public void generateHideAnimation(final int index, final ShowHide showhide, final boolean isFast) {
			
			final Item nextItem;
			LogUtils.e("HelpLayer", "generateHideAnimation("+index+")");			
			if(isFast) 
				mDuration = 0;
			else
				mDuration = DURATION_HIDE;
			
			ItemAnimation myAnimation = new ItemAnimation(showhide, index, mItems.size(), mX, mY, this.mInnerX, this.mInnerY, 
					mItems.get(index).getWidth(), mItems.get(index).getHeight());
			myAnimation.setDuration(mDuration);
			if(index-1 >= 0)
				nextItem = (Item) mItems.get(index-1);
			else
				nextItem = null;
			
			Animation.AnimationListener myAnimationListener = new Animation.AnimationListener() {

				public void onAnimationEnd(Animation animation) {
					LogUtils.e("HelpLayer", "onAnimationEnd nextItem="+nextItem+" index="+index+" showhide="+showhide.name());
					// Each item starts the previous one, then hides itself. Reaching index 0 also
					// hides the layer, ready for the next Show.
					if(nextItem != null)
						nextItem.generateHideAnimation(index-1, showhide, isFast);
					setVisibility(View.INVISIBLE);
					if(index==0)
						HelpLayer.this.setVisibility(HelpLayer.INVISIBLE);
					
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
					LogUtils.e("HelpLayer", "onAnimationStart");
				}
			};
			myAnimation.setAnimationListener(myAnimationListener);
			startAnimation(myAnimation);
			
			
			
			LogUtils.e("HelpLayer", "generateHideAnimation end index="+index);	
		}
		
		

	
	}
	

	

/**
 * On a touch down, each item in order may consume the event, and if none does, the layer starts
 * hiding. The method returns false unless an item consumed the event.
 */
@Override
public boolean onTouchEvent(MotionEvent event) {
	LogUtils.e(LOG_TAG, "onTouchEvent isVisible="+isVisible());
	if(event.getAction() == MotionEvent.ACTION_DOWN) {
		
		for(Iterator<Item> iterator = mItems.iterator(); iterator.hasNext();) {
			Item item = iterator.next();
			if(item.onTouchEvent(event)) return true;
		}
		LogUtils.e(LOG_TAG, "onTouchEvent Hide");
    	Hide();
	}
	return false;
}

}
