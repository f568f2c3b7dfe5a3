package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.brinenia.tocoboxcommon.IResourceManager;
import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;

/**
 * List whose rows can be swiped sideways. A row follows the finger; behind it the side-swipe
 * overlay (IResourceManager.getSideSwipeLayout) shows the icon of the side being uncovered, which
 * turns into its "ok" variant once the row has moved past a third of its width. Released there,
 * the swipe is reported to the OnSideSwipeListener; released earlier, the row just goes back.
 * Only rows tagged R.id.IS_SIDESWIPABLE = true can be swiped.
 */
public class SideSwipeListView extends LoadMoreListView {
	/**
	 * A swipe counts once the row has moved by more than its width divided by this.
	 */
	private static final int SWIPE_THRESHOLD_PART = 3;

	public enum SwipeState {
		/** The row was swiped to the left. */
		SWIPED_LEFT,
		/** The row was swiped to the right. */
		SWIPED_RIGHT
	}

	public interface OnSideSwipeListener {
		/**
		 * @param position the row's list position
		 * @param id the adapter's item id of the row
		 */
		void onSideSwipe(int position, long id, SwipeState state);
	}

	private OnSideSwipeListener mOnSideSwipeListener;
	private boolean mSwipeLeft = true;
	private boolean mSwipeRight = true;
	private final int mTouchSlop;

	private float mDownX;
	private float mDownY;
	private int mDownPosition = INVALID_POSITION;
	/** False once the gesture has turned out vertical. */
	private boolean mIsTracking = false;
	private boolean mIsSwiping = false;
	private View mSwipedView;
	private float mOffset;

	private View mOverlay;
	private View mOverlayAnimationLayout;
	private ImageView mOverlayImgLeft;
	private ImageView mOverlayImgRight;

	public SideSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Which directions may be swiped (both by default).
	 */
	public void setSideSwipes(boolean left, boolean right) {
		mSwipeLeft = left;
		mSwipeRight = right;
	}

	public void setOnSideSwipeListener(OnSideSwipeListener listener) {
		mOnSideSwipeListener = listener;
	}

	private boolean isRowSwipeable(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		return row != null && Boolean.TRUE.equals(row.getTag(R.id.IS_SIDESWIPABLE));
	}

	/**
	 * dx is the finger's move: negative to the left.
	 */
	private boolean isDirectionEnabled(float dx) {
		return dx < 0 ? mSwipeLeft : mSwipeRight;
	}

	/**
	 * Claims horizontal scrolling over a swipeable row, so that a parent such as a ViewPager
	 * leaves the gesture to the row.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (mDownPosition != INVALID_POSITION && direction != 0
				&& isDirectionEnabled(-direction) && isRowSwipeable(mDownPosition)) {
			return true;
		}
		return super.canScrollHorizontally(direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (trackSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (trackSwipe(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * @return true when the event belongs to a side swipe
	 */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (mIsSwiping) {
					resetAllDraging();
				}
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
				mIsTracking = mDownPosition != INVALID_POSITION;
				return false;

			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				if (mIsSwiping) {
					moveRow(dx);
					return true;
				}
				if (!mIsTracking) {
					return false;
				}
				float dy = ev.getY() - mDownY;
				if (Math.abs(dx) > mTouchSlop && Math.abs(dy) < mTouchSlop
						&& isDirectionEnabled(dx) && isRowSwipeable(mDownPosition)) {
					startSwipe(ev);
					moveRow(dx);
					return true;
				}
				if (Math.abs(dy) > mTouchSlop) {
					mIsTracking = false;
				}
				return false;

			case MotionEvent.ACTION_UP:
				if (mIsSwiping) {
					finishSwipe();
					return true;
				}
				mIsTracking = false;
				return false;

			case MotionEvent.ACTION_CANCEL:
				mIsTracking = false;
				if (mIsSwiping) {
					resetAllDraging();
					return true;
				}
				return false;
		}
		return false;
	}

	private void startSwipe(MotionEvent ev) {
		mIsSwiping = true;
		mSwipedView = getChildAt(mDownPosition - getFirstVisiblePosition());
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The list forgets the touch, so it neither scrolls nor clicks the row.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();

		if (mOverlay == null) {
			IResourceManager rm = TheApp.getResourceManager();
			mOverlay = inflate(getContext(), rm.getSideSwipeLayout(), null);
			mOverlayAnimationLayout = mOverlay.findViewById(rm.getSideSwipeLayout_animation_layout());
			mOverlayImgLeft = (ImageView) mOverlay.findViewById(rm.getSideSwipeLayout_img_left());
			mOverlayImgRight = (ImageView) mOverlay.findViewById(rm.getSideSwipeLayout_img_right());
		}
	}

	private int getSwipeThreshold() {
		return mSwipedView.getWidth() / SWIPE_THRESHOLD_PART;
	}

	private void moveRow(float dx) {
		if (!mSwipeLeft && dx < 0 || !mSwipeRight && dx > 0) {
			dx = 0;
		}
		mOffset = dx;
		mSwipedView.setTranslationX(dx);

		IResourceManager rm = TheApp.getResourceManager();
		boolean passed = Math.abs(dx) > getSwipeThreshold();
		// The row moving left uncovers the right side, and the other way round.
		mOverlayImgRight.setVisibility(dx < 0 ? View.VISIBLE : View.INVISIBLE);
		mOverlayImgLeft.setVisibility(dx > 0 ? View.VISIBLE : View.INVISIBLE);
		mOverlayImgRight.setImageResource(passed ? rm.getSideSwipeLayout_drawable_right_ok() : rm.getSideSwipeLayout_drawable_right());
		mOverlayImgLeft.setImageResource(passed ? rm.getSideSwipeLayout_drawable_left_ok() : rm.getSideSwipeLayout_drawable_left());
		// Fades in while the row approaches the threshold.
		mOverlayAnimationLayout.setAlpha(Math.min(1f, Math.abs(dx) / Math.max(1, getSwipeThreshold())));
		invalidate();
	}

	private void finishSwipe() {
		int position = mDownPosition;
		boolean passed = Math.abs(mOffset) > getSwipeThreshold();
		SwipeState state = mOffset < 0 ? SwipeState.SWIPED_LEFT : SwipeState.SWIPED_RIGHT;
		long id = getItemIdAtPosition(position);
		resetAllDraging();
		if (passed && mOnSideSwipeListener != null) {
			mOnSideSwipeListener.onSideSwipe(position, id, state);
		}
	}

	/**
	 * Puts a swiped row back in place.
	 */
	@Override
	protected void resetAllDraging() {
		super.resetAllDraging();
		if (mSwipedView != null) {
			mSwipedView.setTranslationX(0);
		}
		mSwipedView = null;
		mIsSwiping = false;
		mIsTracking = false;
		mOffset = 0;
		invalidate();
	}

	/**
	 * Draws the overlay into the strip the swiped row has uncovered, below the rows.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mIsSwiping && mSwipedView != null && mOverlay != null && mOffset != 0) {
			int w = mSwipedView.getWidth();
			int h = mSwipedView.getHeight();
			mOverlay.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			mOverlay.layout(0, 0, w, h);
			canvas.save();
			canvas.translate(mSwipedView.getLeft(), mSwipedView.getTop());
			if (mOffset < 0) {
				canvas.clipRect(w + mOffset, 0, w, h);
			} else {
				canvas.clipRect(0, 0, mOffset, h);
			}
			mOverlay.draw(canvas);
			canvas.restore();
		}
		super.dispatchDraw(canvas);
	}
}
