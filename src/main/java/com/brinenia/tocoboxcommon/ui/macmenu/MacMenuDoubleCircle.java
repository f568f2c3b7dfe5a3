/*
 * Builds a pop-up menu whose items fan out in two columns, one on each side of a start point
 * inside a parent rectangle. Items are added to the left and right sides in turn, and setup pads
 * an odd-sized list so that every row has a partner. Showing the menu scales the shared
 * FrameLayout up from the start point while each row rotates from its side's start angle to its
 * own angle; hiding reverses both. A tap is matched by its distance, its angle and which side of
 * the start point it falls on. ShowOrHide runs finishInit before the first show because finishInit
 * builds the animations.
 */
package com.brinenia.tocoboxcommon.ui.macmenu;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.sound.ISoundManager;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;

public class MacMenuDoubleCircle extends MacMenu {
	
	private static final String LOG_TAG = "MacMenuDoubleCircle";
	final private int mStartX;
	final private int mStartY;
	private FrameLayout mRoot;
	private Rect mParentRect;
	/**
	 * Side for the next added item: true gives direction 4 (left) and false gives 8 (right). It
	 * flips after every add, so even indices go left and odd indices go right.
	 */
	private boolean isLeftNow = true;
	private static final int DURATION = 400;

	private ScaleAnimation mShowAnimation;
	private ScaleAnimation mHideAnimation;

	protected MacMenuDoubleCircle(Context context, View clickedView, ISoundManager sndMng, IMenuResources res, int x, int y, Rect parentRect) {
		super(context, clickedView, sndMng, res, parentRect.width(), parentRect.height());
		mStartX = x;
		mStartY = y;
		mParentRect = parentRect;
		LogUtils.e(LOG_TAG, "parentRect=" + parentRect.toString());
		LogUtils.e(LOG_TAG, "mStartX=" + mStartX + " mStartY=" + mStartY + " mParentRect=" + mParentRect.toString());
		mRoot = new FrameLayout(getContext());
	}
	
	@Override
	public void addItem(Context context, int iconResId, int nameResId, MacMenu.OnClickListener onClick, boolean runImmediately) {
		// Both branches add the row to the layout and to mMenu; only the direction differs.
		if(isLeftNow){
			MyMenuItem menu = new MyMenuItem(context, this, iconResId, nameResId, onClick, runImmediately, 4);
			mRoot.addView(menu);
			mMenu.add(menu);
		} else {
			MyMenuItem menu = new MyMenuItem(context, this, iconResId, nameResId, onClick, runImmediately, 8);
			mRoot.addView(menu);
			mMenu.add(menu);
		}
		isLeftNow = !isLeftNow;
	}
	
	private void Show() {

		// Acts only when hidden; each row gets its list index, from which its pair and angle
		// follow.
		if (!isVisible()) {
			LogUtils.e(LOG_TAG, "Show");
			setVisibility(VISIBLE);
			mRoot.startAnimation(mShowAnimation);
			for (int i = 0; i < mMenu.size(); i++) {
				MyMenuItem mi = (MyMenuItem) mMenu.get(i);
				mi.ShowAnimate(i);
			}
		}
	}

	
	private boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	protected void Hide(final Runnable run) {
		if (isVisible()) {
			LogUtils.e(LOG_TAG, "Hide");
			// The listener is replaced on every hide, so only the latest callback runs, after the
			// view turns invisible. When the menu is already hidden, run is never called.
			mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					MacMenuDoubleCircle.this.setVisibility(INVISIBLE);
					if (run != null) {
						run.run();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			mRoot.startAnimation(mHideAnimation);
			for (int i = 0; i < mMenu.size(); i++) {
				MyMenuItem mi = (MyMenuItem) mMenu.get(i);
				mi.HideAnimate(i);
			}
		}
	}
	
	@Override 
	protected void QuickHide() {
		Hide(null);
	}

	public void ShowOrHide() {
		// Setup runs on the first call, before any animation field is used, and then the call
		// toggles visibility.
		synchronized (this) {
			if (!mIsInitFinished) {
				finishInit();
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
		// if odd, add an empty item
		if(mMenu.size() % 2 == 1)
		addItem(getContext(), -1, -1, null);
		// Because the side flips after every add, an odd list ends on a left row and the padding
		// item goes to the right to pair with it. Padding happens before any angle is computed,
		// since the angles depend on the item count.
		addView(mRoot);
		// RELATIVE_TO_SELF takes fractions, so the start point is scaled by the parent size:
		// 150,100 in a 600x400 rectangle gives 0.25,0.25.
		float x = (float) mStartX / mParentRect.width();
		float y = (float) mStartY / mParentRect.height();
		mShowAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, y);
		mHideAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, y);
		mShowAnimation.setDuration(DURATION);
		mShowAnimation.setInterpolator(new OvershootInterpolator(2.f));
		mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				MacMenuDoubleCircle.this.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		mHideAnimation.setDuration(DURATION);
		mHideAnimation.setInterpolator(new AnticipateInterpolator(2.f));
		super.finishInit();
	}
	
	private class MyMenuItem extends MenuItem {

		private float mFromDegrees = 0.f;
		private float mToDegrees = Float.MAX_VALUE;
		/**
		 * 4 places the row left of the start point, right-aligned with the icon first; 8 places it
		 * to the right with the label first.
		 */
		private final int mDirection;

		private MyMenuItem(Context context, MacMenu menu, int iconResId, int nameResId, MacMenu.OnClickListener onClick, boolean runImmediately, int direction) {
			super(context, menu, iconResId, nameResId, onClick, runImmediately);
			setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mParentRect.width(), ViewGroup.LayoutParams.WRAP_CONTENT);
			setLayoutParams(lp);
			mDirection = direction;
			FontManager.fontToAllTextView(this);
			if ((mDirection & 8) == 8) {
				setGravity(Gravity.CENTER_VERTICAL);
			} else {
				setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			}
			ImageView imageview = createImage(context);
			TextView textview = createTextView(context);

			if ((mDirection & 8) == 8) {
				addView(textview);
				addView(imageview);
			} else {
				addView(imageview);
				addView(textview);
			}
		}

		/**
		 * Angles are computed once, using Float.MAX_VALUE as the not-yet-computed marker. Both
		 * members of a pair share ind, so they take mirrored angles: with six items the divisor is
		 * 4, right items 1, 3 and 5 get -30, 0 and 30, and left items 0, 2 and 4 get 30, 0 and
		 * -30.
		 */
		private void calcDegreeses(int index) {
			if (mToDegrees == Float.MAX_VALUE) {
				float fullAng = 0, offsetAng = 0;
				
				if(mDirection != 4){
					fullAng = 60;
					offsetAng = -30;
					mFromDegrees = offsetAng;
				} else {
					fullAng = -60;
					offsetAng = 30;
					mFromDegrees = offsetAng;
				}
				
				int ind = index / 2 * 2; //для четного и не четного размера меню найдет правую точку 
				// The max keeps a two-item menu from a zero divisor; both items then sit at their
				// offset angle.
				mToDegrees = (ind * fullAng / Math.max(1, mMenu.size() - 2) + offsetAng);
			}
		}

		private void ShowAnimate(int index) {
			calcDegreeses(index);
			MenuItemAnimation r = new MenuItemAnimation(mFromDegrees, mToDegrees, mDirection);
			r.setInterpolator(new OvershootInterpolator(2.f));
			startAnimation(r);
		}

		private void HideAnimate(int index) {
			calcDegreeses(index);
			MenuItemAnimation r = new MenuItemAnimation(mToDegrees, mFromDegrees, mDirection);
			r.setInterpolator(new AnticipateInterpolator(2.f));
			startAnimation(r);
		}

		@Override
		public boolean onTouchEvent(final MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_UP) {
				// Offset of the release point from the start point; a release counts only in the
				// ring between two and six menu heights from it.
				float x = e.getX() - mStartX;
				float y = e.getY() - mStartY;
				int r = (int) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
				LogUtils.e(LOG_TAG, "r=" + r + " sMenuHeight*2=" + mMenuResources.getMenuHeight() * 2 + " sMenuHeight*6=" + mMenuResources.getMenuHeight() * 6);
				if (r <= mMenuResources.getMenuHeight() * 6 && r >= mMenuResources.getMenuHeight() * 2) {
					float degrees = (float) Math.toDegrees(Math.atan2(y, x));
					LogUtils.e(LOG_TAG, "degrees=" + degrees);
					// Folds the angle into [-90, 90), which loses the side that was tapped; the x
					// sign test below brings it back.
					degrees = (90f + degrees) % 180 - 90;
					if (degrees < -90)
						degrees += 180;
					LogUtils.e(LOG_TAG, "degrees180=" + degrees);
					
					// With six items the window is 90 / 6 / 2 = 7.5 degrees on each side of the
					// row's angle.
					float oneStepDegree = 90f / mMenu.size() / 2f;

					
					LogUtils.e(LOG_TAG, (mToDegrees - oneStepDegree) + "<=" + degrees + " && " + degrees + "<=" + (mToDegrees + oneStepDegree));

					if ((mToDegrees - oneStepDegree <= degrees) && (degrees <= mToDegrees + oneStepDegree)) {
						// Right rows accept only taps right of the start point and left rows only
						// taps left of it, since the folded angle alone matches both sides.
						if( (mDirection == 8 && x > 0) || (mDirection == 4 && x <0)){
							mSoundManager.playSound();

							// With runImmediately set, the listener runs at once while the hide
							// plays; otherwise it runs from the end callback of the hide animation
							// with the copied coordinates.
							if (mRunImmediately) {
								mParentMenu.Hide(null);
								if(mOnClick != null)
									mOnClick.onClick(mClickedView, (int) e.getX(), (int) e.getY());
							} else {
								final int clickX = (int) e.getX();
								final int clickY = (int) e.getY();
								mParentMenu.Hide(new Runnable() {
									@Override
									public void run() {
										if(mOnClick != null)
											mOnClick.onClick(mClickedView, clickX, clickY);
									}
								});
							}
							return true;
						}
					}
				}
			}
			return false;
		}
	}

	
	private class MenuItemAnimation extends Animation {

		private float mFromDegrees, mToDegrees;
		private int mPostTranslateX, mPreTranslateX;

		public MenuItemAnimation(float fromDegrees, float toDegrees, int direction) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			setDuration(DURATION);
			// Fill-after keeps the final angle applied, so shown rows stay fanned out after the
			// animation.
			setFillAfter(true);
			// The rows keep a gap of centerSpace around the start point: unrotated, a right row
			// starts centerSpace/2 to the right of the start point, and a left row, shifted a full
			// parent width left, ends centerSpace/2 to its left. Each side rotates around a pivot
			// moved half the gap toward the other side.
			final int centerSpace = mMenuResources.getMenuCenterSpace();
			mPostTranslateX = mParentRect.left + mStartX;
			if ((direction & 8) == 8) {
				mPreTranslateX = centerSpace;
				 mPostTranslateX += -centerSpace/2;
			} else {
				mPreTranslateX = -centerSpace;
				mPreTranslateX += -mParentRect.width(); 
				mPostTranslateX += centerSpace/2;
			}
			LogUtils.e(LOG_TAG, "mPreTranslateX=" + mPreTranslateX + " mPostTranslateX=" + mPostTranslateX);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final Matrix matrix = t.getMatrix();
			
			// Only y is centred on half a menu height; x uses the side shifts set in the
			// constructor. Next comes rotation about the origin, then the move to the pivot.
			matrix.preTranslate(mPreTranslateX, -mMenuResources.getMenuHeight() / 2);
			// Linear blend of the angles by the interpolated time, which the overshoot and
			// anticipate interpolators push past 0 and 1.
			float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
			matrix.postRotate(degrees);
			matrix.postTranslate(mPostTranslateX, mStartY);
		}
	}
}
