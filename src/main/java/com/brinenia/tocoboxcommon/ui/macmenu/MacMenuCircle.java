/*
 * Builds a pop-up menu whose items fan out on an arc around a start point inside a parent
 * rectangle. Each item is a full-width row holding an icon and a label, and all rows sit in one
 * shared FrameLayout. Showing the menu scales that layout up from the start point while each row
 * rotates from its start angle to its own angle; hiding plays both in reverse. Direction bits
 * choose which side of the start point the rows sit on and how wide the arc is. A tap is matched
 * to an item by its distance and angle from the start point, and ShowOrHide runs finishInit before
 * the first show because finishInit builds the scale animations and attaches the layout.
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

public class MacMenuCircle extends MacMenu {

	private static final String LOG_TAG = "MacMenuCircle";
	/**
	 * Start point of the fan, relative to the parent rectangle; it is the scale pivot, the
	 * rotation centre and the origin for tap tests.
	 */
	final private int mStartX;
	final private int mStartY;
	/**
	 * Bit mask: with bit 8 the label comes before the icon and rows sit to the right of the start
	 * point; bits 0x10 and 0x20 and the exact values 5, 6 and 9 pick the arc in calcDegreeses.
	 */
	final private int mMenuDirection;
	private FrameLayout mRoot;
	private Rect mParentRect;

	private static final int DURATION = 400;

	private ScaleAnimation mShowAnimation;
	private ScaleAnimation mHideAnimation;

	protected MacMenuCircle(Context context, View clickedView, ISoundManager sndMng, IMenuResources res, int x, int y, Rect parentRect, int direction) {
		super(context, clickedView, sndMng, res, parentRect.width(), parentRect.height());
		mStartX = x;
		mStartY = y;
		mMenuDirection = direction;
		mParentRect = parentRect;
		LogUtils.e(LOG_TAG, "x=" + x + " y=" + y + " parentRect=" + parentRect.toString());
		LogUtils.e(LOG_TAG, "mStartX=" + mStartX + " mStartY=" + mStartY + " mParentRect=" + mParentRect.toString());
		mRoot = new FrameLayout(getContext());
	}

	@Override
	public void addItem(Context context, int iconResId, int nameResId, MacMenu.OnClickListener onClick, boolean runImmediately) {
		MyMenuItem menu = new MyMenuItem(context, this, iconResId, nameResId, onClick, runImmediately);
		// Each row is both a child of the shared layout and an entry in mMenu, and its position in
		// mMenu gives its index and therefore its angle.
		mRoot.addView(menu);
		mMenu.add(menu);
	}

	private void Show() {

		// Acts only when hidden, so a second call while shown does not restart the animations;
		// each row gets its list index to find its angle.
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
			// view turns invisible at the end of the animation. When the menu is already hidden,
			// nothing happens and run is never called.
			mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					MacMenuCircle.this.setVisibility(INVISIBLE);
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
		addView(mRoot);
		// The pivot is a fraction because RELATIVE_TO_SELF takes fractions of the view's size: a
		// start point of 300,200 in a 600x400 rectangle gives 0.5,0.5.
		float x = (float) mStartX / mParentRect.width();
		float y = (float) mStartY / mParentRect.height();
		mShowAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, y);
		mHideAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, y);
		mShowAnimation.setDuration(DURATION);
		// The overshoot on show and the anticipate on hide make the scale bounce past its end
		// values; the show listener sets VISIBLE again when the animation starts.
		mShowAnimation.setInterpolator(new OvershootInterpolator(2.f));
		mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				MacMenuCircle.this.setVisibility(VISIBLE);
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

		/**
		 * Float.MAX_VALUE in mToDegrees marks angles not yet computed; mFromDegrees stays 0 unless
		 * calcDegreeses moves it.
		 */
		private float mFromDegrees = 0.f;
		private float mToDegrees = Float.MAX_VALUE;

		private MyMenuItem(Context context, MacMenu menu, int iconResId, int nameResId, MacMenu.OnClickListener onClick, boolean runImmediately) {
			super(context, menu, iconResId, nameResId, onClick, runImmediately);
			setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mParentRect.width(), ViewGroup.LayoutParams.WRAP_CONTENT);
			setLayoutParams(lp);
			FontManager.fontToAllTextView(this);
			if ((mMenuDirection & 8) == 8) {
				setGravity(Gravity.CENTER_VERTICAL);
			} else {
				setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			}
			ImageView imageview = createImage(context);
			TextView textview = createTextView(context);

			if ((mMenuDirection & 8) == 8) {
				addView(textview);
				addView(imageview);
			} else {
				addView(imageview);
				addView(textview);
			}
		}

		/**
		 * Angles are computed once and cached, so the item count at the first show fixes every
		 * angle. With fewer than five items the arc is split into size+1 gaps so that no item sits
		 * on an end: three items on the default 78 degree arc with offset 6 land at 25.5, 45 and
		 * 64.5. With five or more items they span the whole arc, so five give 6, 25.5, 45, 64.5
		 * and 84.
		 */
		private void calcDegreeses(int index) {
			if (mToDegrees == Float.MAX_VALUE) {
				float fullAng = 0, offsetAng = 0;
				// определяем итоговую ферму в которой будут лежать пунткты меню
				// в зависимости от размера сетки и верхний/нижний левый/правый
				if ((mMenuDirection & 0x10) == 0x10) {
					// With bit 0x10 the arc is a quarter turn whose sign is set by bit 4, and the
					// rows start from 0 degrees.
					if ((mMenuDirection & 4) == 4) {
						fullAng = -90;
						offsetAng = 15;
					} else {
						fullAng = 90;
						offsetAng = -15;
					}
				} else if ((mMenuDirection & 0x20) == 0x20) {
					fullAng = -130;
					offsetAng = 20;
				} else if (mMenuDirection == 9 || mMenuDirection == 6) {
					fullAng = -78;
					offsetAng = -6;
					mFromDegrees = offsetAng;
				} else if (mMenuDirection == 5) {
					fullAng = 110;
					offsetAng = -15;
					mFromDegrees = offsetAng;
				} else {
					fullAng = 78;
					offsetAng = 6;
					mFromDegrees = offsetAng;
				}

				if (mMenu.size() < 5) {
					mToDegrees = ((index + 1) * fullAng / (mMenu.size() - 1 + 2) + offsetAng);
				} else {
					mToDegrees = (index * fullAng / (mMenu.size() - 1) + offsetAng);
				}
			}
		}

		private void ShowAnimate(int index) {
			calcDegreeses(index);
			MenuItemAnimation r = new MenuItemAnimation(mFromDegrees, mToDegrees);
			r.setInterpolator(new OvershootInterpolator(2.f));
			startAnimation(r);
		}

		private void HideAnimate(int index) {
			calcDegreeses(index);
			MenuItemAnimation r = new MenuItemAnimation(mToDegrees, mFromDegrees);
			r.setInterpolator(new AnticipateInterpolator(2.f));
			startAnimation(r);
		}

		@Override
		public boolean onTouchEvent(final MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_UP) {
				// Offset of the release point from the start point; only a release in the ring
				// between two and six menu heights from the start point counts.
				float x = e.getX() - mStartX;
				float y = e.getY() - mStartY;
				int r = (int) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
				LogUtils.e(LOG_TAG, "r=" + r + " sMenuHeight*2=" + mMenuResources.getMenuHeight() * 2 + " sMenuHeight*6=" + mMenuResources.getMenuHeight() * 6);
				if (r <= mMenuResources.getMenuHeight() * 6 && r >= mMenuResources.getMenuHeight() * 2) {
					float degrees = (float) Math.toDegrees(Math.atan2(y, x));
					LogUtils.e(LOG_TAG, "degrees=" + degrees);
					// Folds the atan2 angle into [-90, 90), so a point on the opposite side maps
					// to the same angle: 150 gives 240 % 180 - 90 = -30, and -150 gives -60 - 90 =
					// -150, which the next step turns into 30.
					degrees = (90f + degrees) % 180 - 90;
					if (degrees < -90)
						degrees += 180;
					LogUtils.e(LOG_TAG, "degrees180=" + degrees);

					// Half-width of the accepted angle window: with three items it is 90 / 3 / 2 =
					// 15, so an item at 45 degrees accepts taps from 30 to 60.
					float oneStepDegree = 90f / mMenu.size() / 2f;

					LogUtils.e(LOG_TAG, (mToDegrees - oneStepDegree) + "<=" + degrees + " && " + degrees + "<=" + (mToDegrees + oneStepDegree));

					if ((mToDegrees - oneStepDegree <= degrees) && (degrees <= mToDegrees + oneStepDegree)) {
						if (mSoundManager != null) {
							mSoundManager.playSound();
						}

						// With runImmediately set, the listener runs at once while the hide
						// animation plays. Otherwise the coordinates are copied and the listener
						// runs from the end callback of the hide animation.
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
			return false;
		}
	}

	private class MenuItemAnimation extends Animation {

		private float mFromDegrees, mToDegrees;
		private int mPreTranslateX, mPostTranslateX;

		public MenuItemAnimation(float fromDegrees, float toDegrees) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			setDuration(DURATION);
			// Fill-after keeps the final angle applied after the animation ends, so shown rows
			// stay fanned out.
			setFillAfter(true);
			// Before rotation the row is shifted so its content sits beside the pivot. With bit 8
			// it moves 2.5 menu heights to the right. Otherwise it moves a whole parent width plus
			// 0.8 menu heights to the left, so the right-aligned content ends just left of the
			// pivot.
			if((mMenuDirection & 8) == 8){
				mPreTranslateX = (int) (2.5f * mMenuResources.getMenuHeight());
			} else {
				mPreTranslateX = (int) (-.8f * mMenuResources.getMenuHeight());
				mPreTranslateX += -mParentRect.width(); 
			}
			
			// After rotation the origin is moved to the start point, offset by the left edge of
			// the parent rectangle.
			mPostTranslateX = mParentRect.left + mStartX;
			
			LogUtils.e(LOG_TAG, "mPreTranslateX=" + mPreTranslateX + " mPostTranslateX=" + mPostTranslateX);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final Matrix matrix = t.getMatrix();

			// Order matters: the pre-translate shifts the row and centres it on half a menu
			// height, the rotation turns it around the origin, and the post-translate moves that
			// origin to the start point. Rotating after the final move would swing the rows around
			// the view's corner instead.
			matrix.preTranslate(mPreTranslateX - mMenuResources.getMenuHeight() / 2, -mMenuResources.getMenuHeight() / 2);
			// Linear blend of the two angles by the interpolated time, which the overshoot and
			// anticipate interpolators push outside 0..1.
			float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
			matrix.postRotate(degrees);
			matrix.postTranslate(mPostTranslateX, mStartY);
		}
	}

}
