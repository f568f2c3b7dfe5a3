/*
 * Lays menu items out along a circular arc that fans out from a touch point, and animates them
 * into place one after another. The constructor cuts the parent area down to the quadrant between
 * the start point and the chosen direction. finishInit runs on the first ShowOrHide and derives
 * the pivot, radius, start angle and per-item step from that quadrant and the item count. Each
 * item animation rotates a row from the start angle to its slot and records the slot rectangle for
 * hit testing. Showing chains from the first item forward and hiding from the last one back,
 * ending by hiding the menu and running any pending click.
 */
package com.brinenia.tocoboxcommon.ui.macmenu;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.sound.ISoundManager;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;

public class MacMenuArc extends MacMenu {

	private static final String LOG_TAG = "MacMenuArc";
	
	/**
	 * Each item's step gets DURATION divided by the item count, so 4 items take 50 ms each.
	 */
	private static final int DURATION = 200; // ms
	private static final float SPACING = 1.6f;
	private float mPivotX;
	private float mPivotY;
	/**
	 * Replaced in finishInit by the window height-to-width ratio, which sets how far beyond the
	 * quadrant the pivot sits.
	 */
	private float mRadius = 1.8f;
	private float mStartDegrees = -1;
	private float mStepDegrees;
	/**
	 * Arc radius: the length of the pivot-to-start vector (dX, dY) from finishInit.
	 */
	private float mR;
	private int mOffsetX = 0;
	private final int mStartX;
	private final int mStartY;
	private final int mMenuDirection;
	/**
	 * Parent area clipped to the quadrant the menu opens into; rows and arc geometry are measured
	 * from it.
	 */
	private Rect mParentRect; 
	
	protected MacMenuArc(Context context, View clicked, ISoundManager soundManager, IMenuResources menuResources,
			int startX, int startY, Rect parentRect, int menuDirection) {
		// The window keeps the full, unclipped parent size.
		super(context, clicked, soundManager, menuResources, parentRect.width(), parentRect.height());
		mStartX = startX;
		mStartY = startY;
		mMenuDirection = menuDirection;
		
		int left = parentRect.left;
		int top = parentRect.top;
		int right = parentRect.right;
		int bottom = parentRect.bottom;
		
		// clip the parent rect so that it starts at the start point
		if ((mMenuDirection & MacMenu.DIRECTION_LEFT) == MacMenu.DIRECTION_LEFT) {
			right = mStartX;
		} else {
			left = mStartX;
		}
		
		if ((mMenuDirection & MacMenu.DIRECTION_UP) == MacMenu.DIRECTION_UP) {
			bottom = mStartY;
		} else {
			top = mStartY;
		}
		// Example: parent (0,0,1000,800), start (300,500) and UP | RIGHT give the quadrant
		// (300,0,1000,500), with the start point as one corner.
		mParentRect = new Rect (left, top, right, bottom);

		LogUtils.e(LOG_TAG, "x=" + startX + " y=" + startY + " parentRect=" + parentRect.toString());
		LogUtils.e(LOG_TAG, "mStartX=" + mStartX + " mStartY=" + mStartY + " mParentRect=" + mParentRect.toString());
	}

	private enum ShowHide {
		SHOW, HIDE;
	}

	private class MyMenuItem extends MenuItem {

		protected Rect mRect;
		private MyMenuItem(Context context, MacMenu menu, int iconResId, int nameResId, MacMenu.OnClickListener onClick, boolean runImmediately) {
			super(context, menu, iconResId, nameResId, onClick, runImmediately);

			setOrientation(HORIZONTAL);
			LayoutParams lp = new LayoutParams(mParentRect.width(), LayoutParams.WRAP_CONTENT);
			setLayoutParams(lp);
			FontManager.fontToAllTextView(this);
			
			
			// Opening right puts the icon first and aligns the row left; otherwise text comes
			// first and the row aligns right, so the icon sits on the side nearer the start point.
			if((mMenuDirection & MacMenu.DIRECTION_RIGHT) == MacMenu.DIRECTION_RIGHT) {
				setGravity(Gravity.CENTER_VERTICAL);
			} else {
				setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
			
			ImageView image = createImage(context);
			TextView text = createTextView(context);
			if((mMenuDirection & MacMenu.DIRECTION_RIGHT) == MacMenu.DIRECTION_RIGHT) {
				addView(image);
				addView(text);
			} else {
				addView(text);
				addView(image);
			}
		}
		
		private void generateShowAnimation (final int index) {
			int duration = DURATION / mMenu.size();
			ShowHide showhide = ShowHide.SHOW;
			MenuItemAnimation myRotAn = new MenuItemAnimation(showhide, index, mMenu.size(), mParentRect);
			myRotAn.setDuration(duration);
			final MyMenuItem nextItem_;
			// Each next item starts only when this one ends, so items appear in index order.
			if (index + 1 < mMenu.size()) {
				nextItem_ = (MyMenuItem)mMenu.get(index + 1);
			} else {
				nextItem_ = null;
			}
			final MyMenuItem nextItem = nextItem_;
			Animation.AnimationListener myAnListener = new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (nextItem != null) {
						nextItem.generateShowAnimation(index + 1);
					}
				}
			};
			myRotAn.setAnimationListener(myAnListener);

			// Set before the animation runs, so a release can pick the item while it is still
			// moving into place.
			mRect = myRotAn.getFinalRect();
			startAnimation(myRotAn);			
		}

		private void generateHideAnimation (final int index, final boolean isFast, final Runnable run) {
			int duration = isFast == true ? 0 : DURATION / mMenu.size();
			ShowHide showhide = ShowHide.HIDE;
			MenuItemAnimation myRotAn = new MenuItemAnimation(showhide, index, mMenu.size(), mParentRect);
			myRotAn.setDuration(duration);
			final MyMenuItem nextItem_;
			// Hiding walks backward, so the last-added item leaves first and index 0 leaves last.
			if (index - 1 >= 0) {
				nextItem_ = (MyMenuItem)mMenu.get(index - 1);
			} else {
				nextItem_ = null;
			}
			final MyMenuItem nextItem = nextItem_;
			Animation.AnimationListener myAnListener = new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Hide animations keep no transform afterward, so the row is hidden rather
					// than left at its resting position.
					setVisibility(View.INVISIBLE);
									
					if (nextItem != null) {
						nextItem.generateHideAnimation(index - 1, isFast, run);
					}

					// Only the final step runs the pending action and then hides the whole menu
					// view.
					if (index == 0)	{
						if (run != null) {
							run.run();
						}
						MacMenuArc.this.setVisibility(View.INVISIBLE);
					}
				}
			};
			myRotAn.setAnimationListener(myAnListener);

			// Cleared at once so a leaving item cannot be picked.
			mRect = null;
			startAnimation(myRotAn);			
		}

		@Override
		public boolean onTouchEvent(final MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (mRect != null && mRect.contains((int) event.getX(), (int) event.getY())) {
					mSoundManager.playSound();
					// Immediate items fire the listener right away while the menu starts closing;
					// others defer it until the hide chain reaches index 0.
					if (mRunImmediately) {
						mParentMenu.Hide(null);
						if (mOnClick != null) {
							mOnClick.onClick(mClickedView, (int) event.getX(), (int) event.getY());
						}
					} else {
						final int x = (int) event.getX();
						final int y = (int) event.getY();
						mParentMenu.Hide(new Runnable() {
							@Override
							public void run() {
								if (mOnClick != null) {
									mOnClick.onClick(mClickedView, x, y);
								}
							}
						});
					}
					return true;
				}
			}

			return false;
		}

	}
	
	@Override
	public void addItem(Context context, int iconResId, int nameResId, OnClickListener onClick, boolean runImmediately) {
		// Rows start hidden; their order in mMenu fixes their slot index and their place in the
		// animation chain.
		MyMenuItem menu = new MyMenuItem(context, this, iconResId, nameResId, onClick, runImmediately);
		menu.setVisibility(View.INVISIBLE);
		addView(menu);
		mMenu.add(menu);
	}

	/**
	 * Rotates one row about the arc pivot between two angles and computes where it settles.
	 */
	private class MenuItemAnimation extends Animation {
		private float mFromDegrees;
		private float mToDegrees;
		protected Rect mParentRect;  
		private Rect mFinalRect;

		public MenuItemAnimation(ShowHide showhide, int index, int length, Rect parentRect) {
			mFromDegrees = getFromDegrees(showhide, index, length);
			mToDegrees = getToDegrees(showhide, index, length);

			mParentRect = parentRect;
			setFillAfter(showhide == ShowHide.SHOW);
			
			LogUtils.e(LOG_TAG, "mFinalRect index=" + index + " mPivotX=" + mPivotX +
					" mOffsetX=" + mOffsetX + 
					" mFromDegrees=" + mFromDegrees + " mToDegrees=" + mToDegrees +
					" cos=" + Math.cos(Math.toRadians(mToDegrees)) + " sin=" + Math.sin(Math.toRadians(mToDegrees)));
			int dim = mMenuResources.getMenuHeight();
			int left;
			int top;
			int r = dim / 2;
			// The slot point lies at angle mToDegrees on the circle of radius mR about the pivot;
			// cos and sin are negated when the menu does not open right.
			if ((mMenuDirection & MacMenu.DIRECTION_RIGHT) == MacMenu.DIRECTION_RIGHT) {
				left = (int) (Math.cos(Math.toRadians(mToDegrees)) * mR + parentRect.left + mPivotX); // left is relative to parent inner area
			} else {
				left = (int) (-Math.cos(Math.toRadians(mToDegrees)) * mR + parentRect.left + mPivotX); // left is relative to parent inner area
			}

			if ((mMenuDirection & MacMenu.DIRECTION_RIGHT) == MacMenu.DIRECTION_RIGHT) {
				if ((mMenuDirection & MacMenu.DIRECTION_UP) == MacMenu.DIRECTION_UP) {
					top = (int) (Math.sin(Math.toRadians(mToDegrees)) * mR + parentRect.top - mPivotY + (mParentRect.height()/2)); // top is relative to parent inner area
				} else {
					top = (int) (Math.sin(Math.toRadians(mToDegrees)) * mR + parentRect.top - mPivotY + (mParentRect.height()/2)); // top is relative to parent inner area
				}
			} else if ((mMenuDirection & MacMenu.DIRECTION_UP) == MacMenu.DIRECTION_UP) {
				top = (int) (-Math.sin(Math.toRadians(mToDegrees)) * mR + parentRect.top - mPivotY + (mParentRect.height()/2)); // top is relative to parent inner area
			} else {
				top = (int) (-Math.sin(Math.toRadians(mToDegrees)) * mR + parentRect.top - mPivotY + (mParentRect.height()/2)); // top is relative to parent inner area
			}
				
			if ((mMenuDirection & MacMenu.DIRECTION_RIGHT) == MacMenu.DIRECTION_RIGHT) {
				// r is half the menu height, so the rectangle is one menu height tall and 2.5
				// heights wide, reaching half a height behind the slot point and two heights
				// toward the text.
				mFinalRect = new Rect(left - (1 * r), top - r, left + (4 * r), top + r);
			} else {
				mFinalRect = new Rect(left - (4 * r), top - r, left + (1 * r), top + r);
			}
		}

		protected Rect getFinalRect() {
			return mFinalRect;
		}


		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final Matrix matrix = t.getMatrix();

			// Rotation is about the matrix origin, so the row is shifted by half the menu height
			// and by the pivot offset, rotated, then shifted back.
			matrix.preTranslate(-mMenuResources.getMenuHeight()/2, -mMenuResources.getMenuHeight()/2);
			float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);

			matrix.preTranslate(-(mPivotX - mOffsetX), mPivotY);
			matrix.postRotate(degrees);
			matrix.postTranslate(mPivotX - mOffsetX, -mPivotY);
			// move the item to the vertical middle of the parent rect
			matrix.postTranslate(mOffsetX + mParentRect.left  , mParentRect.top + (mParentRect.height() / 2));
		}

	}
	
	private void Show() {
		if (!isVisible()) {
			LogUtils.e(LOG_TAG, "Show");
			setVisibility(View.VISIBLE);
			// Needs at least one item, since the chain starts at index 0.
			MyMenuItem item = (MyMenuItem) mMenu.get(0);
			item.generateShowAnimation(0);
		}
	}

	private boolean isVisible() {
		return (this.getVisibility() == View.VISIBLE);
	}

	@Override
	protected void Hide(Runnable run) {
		if (isVisible()) {
			LogUtils.e(LOG_TAG, "Hide");
			MyMenuItem item = (MyMenuItem) mMenu.get(mMenu.size() - 1);
			// The runnable fires once item 0 has finished hiding.
			item.generateHideAnimation(mMenu.size() - 1, false, run);
		}
	}

	@Override
	protected void QuickHide() {
		// This gives every item a zero duration.
		if (isVisible()) {
			MyMenuItem item = (MyMenuItem) mMenu.get(mMenu.size() - 1);
			item.generateHideAnimation(mMenu.size() - 1, true, null);
		}
	}

	@Override
	public void ShowOrHide() {
		// Synchronized so two callers cannot both run finishInit and attach the window.
		synchronized (this) {
			// The step clamp uses the item count as it stands at this first call.
			if (!mIsInitFinished) {
				this.finishInit();
			}

			if (isVisible()) {
				Hide(null);
			} else {
				Show();
			}
		}
	}

	@Override
	protected void finishInit() {
		// Example: a 1000 by 800 window gives 0.8, so the pivot lies 0.8 quadrant-widths outside
		// the quadrant.
		mRadius = ((float) (mHeight)) / ((float)mWidth);
		
		float dY,dX;
		// The pivot point lies outside the parent rect, on the side opposite to the menu direction
		if ((mMenuDirection & MacMenu.DIRECTION_RIGHT) == MacMenu.DIRECTION_RIGHT) {
			// Opening right puts the pivot left of the quadrant: a 700 by 500 quadrant gives
			// mPivotX -560 and dX 560; otherwise it is mirrored, giving 1260 and dX -560.
			mPivotX = -(mParentRect.width() * mRadius);
			dX = 0 - mPivotX;
		} else {
			mPivotX = mParentRect.width() + (mParentRect.width() * mRadius);
			dX = mParentRect.width() - mPivotX;
		}
		
		// The pivot sits at y 0 either way; only the sign of dY changes, 250 for UP and -250
		// otherwise.
		if ((mMenuDirection & MacMenu.DIRECTION_UP) == MacMenu.DIRECTION_UP) {
			mPivotY = 0;
			dY = (mParentRect.height() / 2) - mPivotY;
		} else {
			mPivotY = 0;
			dY = (-mParentRect.height() / 2) - mPivotY;
		}

		// Example: atan(250/560) is about 24.06 degrees and mR about 613.3.
		mStartDegrees = (float) Math.toDegrees(Math.atan(dY / dX));
		LogUtils.e(LOG_TAG, "mStartDegrees=" + mStartDegrees + " dY=" + dY + " dX=" + dX);
		mR = ((float) Math.sqrt(Math.pow(dX, 2) + Math.pow(dY, 2)));
		float length = (float) (2 * mR * Math.PI);
		if (((mMenuDirection & MacMenu.DIRECTION_UP) == MacMenu.DIRECTION_UP) && ((mMenuDirection & MacMenu.DIRECTION_RIGHT) == MacMenu.DIRECTION_RIGHT)) {
			// One step spans SPACING menu heights along the arc: with menu height 100 and
			// circumference 3853.4 that is about 14.95 degrees, negated for UP | RIGHT and DOWN |
			// LEFT so those turn the other way.
			mStepDegrees = ((-(float) mMenuResources.getMenuHeight()) * SPACING / length) * 360.f;
		} else if (((mMenuDirection & MacMenu.DIRECTION_DOWN) == MacMenu.DIRECTION_DOWN) && ((mMenuDirection & MacMenu.DIRECTION_LEFT) == MacMenu.DIRECTION_LEFT)) { 
			mStepDegrees = ((-(float) mMenuResources.getMenuHeight()) * SPACING / length) * 360.f;
		} else {
			mStepDegrees = (((float) mMenuResources.getMenuHeight()) * SPACING / length) * 360.f;
		}
		LogUtils.e(LOG_TAG, "mStepDegrees=" + mStepDegrees);

		// To make sure that degrees to draw on startDegrees+i*deltaDegrees is not bigger than startDegrees*2 and not less than
		// -startDegrees*2
		int length_ = mMenu.size();
		float fullAngle = mStepDegrees * length_;

		// Caps the sweep at twice the start angle: 3 example items sweep 44.9 degrees, under 48.1,
		// so nothing changes; 4 items would sweep 59.8 and the step would become about 12.0,
		// keeping its sign.
		if (Math.abs(fullAngle) > Math.abs(mStartDegrees * 2)) {
			mStepDegrees = (Math.abs(mStartDegrees) * 2 / length_) * Math.signum(mStepDegrees);
		}
		LogUtils.e(LOG_TAG, "mStepDegrees=" + mStepDegrees);
		// cos(mStartDegrees)*mR equals |dX|, so this is mR minus |dX|, 613.3 - 560 = 53 in the
		// example; opening left subtracts one menu height more.
		mOffsetX = (int) (mR - Math.cos(Math.toRadians(mStartDegrees)) * mR);
		if ((mMenuDirection & MacMenu.DIRECTION_LEFT) == MacMenu.DIRECTION_LEFT) { // if direction is left
			mOffsetX -= mMenuResources.getMenuHeight();
		}
		// Runs last so the view is attached only after the geometry exists.
		super.finishInit();
	}

	private float getFromDegrees(final ShowHide showhide, final int index, final int length) {
		// Show turns from the start angle to the slot and hide does the reverse; with 3 items,
		// indices 0, 1 and 2 rest at 3, 2 and 1 steps past the start.
		return showhide == ShowHide.SHOW ? mStartDegrees : mStartDegrees + ((length - index) * mStepDegrees);
	}
	
	private float getToDegrees(final ShowHide showhide, final int index, final int length) {
		return showhide == ShowHide.SHOW ? mStartDegrees + ((length - index) * mStepDegrees) : mStartDegrees;
	}
}
