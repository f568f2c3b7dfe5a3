/*
 * Draws a segmented switch of Item titles and optional icons in a fixed-height bar, with the
 * selected segment filled and the others white. A selection changes on an ACTION_UP inside a
 * segment, on toogle, which steps to the next item and wraps, or on setSelectedId. Each change
 * stores the old and new positions and starts SwitchAnimation, whose frames feed mInterpolatedTime
 * to onDraw so the filled window slides between them. onDraw computes the segment geometry that
 * onTouchEvent reuses for hit testing, and setItems must run before toogle or setSelectedId.
 */
package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;

public class SwitcherView extends TextView {

	/**
	 * border0 insets the bar on every side and drops to 0 with setNoBorder; border1 is the gap
	 * kept inside each segment edge.
	 */
	private int border0 = 15;
	private int border1 = 2;
	/**
	 * centerX, realWidth and itemWidth are refreshed by each onDraw; touches before the first draw
	 * see them as 0.
	 */
	private int centerX;
	private int realWidth;
	private int itemWidth;
	private int mCurPos = 0;
	private int mLastPos = 0;
	/**
	 * Only an ACTION_UP that follows an ACTION_DOWN seen here can select a segment.
	 */
	private boolean isDowned = false;
	private Paint paintBg;
	private Paint paintColor;
	private Paint paintTextColor;
	private Paint paintWhite;
	private Paint paintTextWhite;
	private OnSwitchListener mOnSwitchListener = null;
	private Item[] mItems;
	private boolean mIsAnimatedNow = false;
	TextPaint textPaint;
	private final Rect textBounds = new Rect();
	private float mInterpolatedTime;

	public interface OnSwitchListener {
		public void OnSwitch(int pos, Item item);
	}

	public static class Item {
		public String title;
		public int id;
		public Drawable icon;
		public Drawable icon_colored;

		public Item(int id, String title) {
			this.id = id;
			this.title = title;
		}

		public Item(int id, String title, Drawable icon, Drawable icon_colored) {
			this(id, title);
			this.icon = icon;
			this.icon_colored = icon_colored;
		}
	}

	public void setItems(Item[] items) {
		// The view is not redrawn and mCurPos is kept as it was.
		mItems = items;
	}

	public SwitcherView(Context context) {
		super(context);
		init();
	}

	public SwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitcherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Only indexes past the end wrap: with 3 items, changePos(3) gives 0, which is how toogle
	 * cycles.
	 */
	private void changePos(int newPos) {
		mLastPos = mCurPos;
		mCurPos = newPos;
		if (mCurPos >= mItems.length) {
			mCurPos = 0;
		}
	}

	/**
	 * Every item with a matching id triggers a move and an animation, so the last match wins; the
	 * OnSwitchListener is not called.
	 */
	public void setSelectedId(int id) {
		for (int i = 0; i < mItems.length; ++i) {
			if (mItems[i].id == id) {
				changePos(i);
				update();
			}
		}
	}

	private void init() {
		setSingleLine();

		paintBg = new Paint();
		paintBg.setAntiAlias(true);
		paintBg.setColor(TheApp.getColorResId(TheApp.getResourceManager()
				.get_color_brinenia_blue()));

		paintColor = new Paint();
		paintColor.setAntiAlias(true);
		paintColor.setColor(TheApp.getColorResId(TheApp.getResourceManager()
				.get_color_brinenia_blue()));

		paintWhite = new Paint();
		paintWhite.setAntiAlias(true);
		paintWhite.setColor(getContext().getResources().getColor(
				android.R.color.white));

		paintTextColor = new Paint();
		paintTextColor.setAntiAlias(true);
		paintTextColor.setColor(TheApp.getColorResId(TheApp
				.getResourceManager().get_color_brinenia_blue()));
		// Text size is a sixth of avatar_height, a third of the view height: for 96 px it is 16 px
		// in a 48 px bar.
		paintTextColor.setTextSize(getContext().getResources().getDimension(
				R.dimen.avatar_height)
				/ 3f / 2f);

		paintTextWhite = new Paint();
		paintTextWhite.setAntiAlias(true);
		paintTextWhite.setColor(TheApp
				.getColorResId(android.R.color.white));
		paintTextWhite.setTextSize(getContext().getResources().getDimension(
				R.dimen.avatar_height)
				/ 3f / 2f);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(getContext().getResources().getDimension(
				R.dimen.avatar_height)
				/ 3f / 2f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The height ignores heightMeasureSpec and is always half of avatar_height.
		int h = (int) getContext().getResources().getDimension(
				R.dimen.avatar_height) / 2;
		setMeasuredDimension(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN && mItems != null) {
			// The down event is consumed without reaching TextView once items exist.
			isDowned = true;
		} else {
			if (isDowned && event.getAction() == MotionEvent.ACTION_UP
					&& mItems != null) {
				isDowned = false;
				for (int i = 0; i < mItems.length; ++i) {
					// Segment i covers left + border1 + itemWidth*i to left - border1 +
					// itemWidth*(i+1), with left = centerX - realWidth/2. With a 330 px view,
					// border0 15 and 3 items, left is 15 and segment 1 spans 117..213, so a tap in
					// the gap between segments selects nothing and falls to TextView.
					if (centerX - realWidth / 2 + border1 + itemWidth * i <= event
							.getX()
							&& event.getX() <= centerX - realWidth / 2 - border1
									+ itemWidth * (i + 1)) {
						changePos(i);
						if (mOnSwitchListener != null) {
							mOnSwitchListener.OnSwitch(mCurPos, mItems[mCurPos]);
						}
						update();
						return true;
					}
				}
			}
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	public void setOnSwitchListener(OnSwitchListener v) {
		mOnSwitchListener = v;
	}

	private void update() {
		startAnimation(new SwitchAnimation());
	}

	/**
	 * Needs items; the listener is told the new position before the animation starts.
	 */
	public void toogle() {
		changePos(mCurPos + 1);
		if (mOnSwitchListener != null) {
			mOnSwitchListener.OnSwitch(mCurPos, mItems[mCurPos]);
		}
		update();
	}

	/**
	 * Subtracting the bounds centre puts the middle of the glyphs, not the baseline, at (cx, cy).
	 */
	private void drawTextCentred(Canvas canvas, String text, float cx, float cy,
			Paint paint) {
		paint.getTextBounds(text, 0, text.length(), textBounds);
		canvas.drawText(text, cx - textBounds.exactCenterX(), cy
				- textBounds.exactCenterY(), paint);
	}

	public void setNoBorder() {
		border0 = 0;
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth() - border0 * 2;
		int height = getHeight() - border0 * 2;
		if (mItems != null) {
			// Integer division can leave realWidth short of width, and the bar is recentred on
			// centerX; setItems must supply at least one item, since its length is a divisor here.
			itemWidth = width / mItems.length;
			centerX = getWidth() / 2;
			realWidth = itemWidth * mItems.length;
			// API 21 and later fill a round-cornered clip of radius 10; older versions get a plain
			// rectangle.
			if (TheApp.isAPI21OrLater()) {
				canvas.save();

				final Path clip = new Path();
				clip.addRoundRect(
						new RectF(centerX - realWidth / 2, border0, centerX
								+ realWidth / 2, getHeight() - border0), 10, 10,
						Path.Direction.CW);
				canvas.clipPath(clip);

				canvas.drawPaint(paintBg);
				canvas.restore();
			} else {
				canvas.drawRect(centerX - realWidth / 2, border0, centerX
						+ realWidth / 2, getHeight() - border0, paintBg);
			}
			// Every segment is first painted white and given coloured text; then the clip is
			// replaced by a window one segment wide at curx, which is filled and given white text,
			// so text under the window turns white. From segment 0 to 2 with left 15 and itemWidth
			// 100, curx goes from 17 to 217 and is 117 at progress 0.5.
			if (mIsAnimatedNow) {
				canvas.save();
				final int s = itemWidth;

				final int curx0 = centerX - realWidth / 2 + border1 + s
						* (mLastPos);
				final int curx1 = centerX - realWidth / 2 + border1 + s
						* (mCurPos);
				final int curx = (int) (curx0 + (curx1 - curx0) * mInterpolatedTime);

				for (int i = 0; i < mItems.length; ++i) {
					// REPLACE discards the previous clip, so each pass limits the full-width fill
					// to segment i alone.
					canvas.clipRect(centerX - realWidth / 2 + border1 + s * i,
							0, centerX - realWidth / 2 - border1 + s * (i + 1),
							getHeight(), Region.Op.REPLACE);
					drawFullRect(canvas, paintWhite, border0);
				}
				canvas.restore();

				for (int i = 0; i < mItems.length; ++i) {
					drawColoredText(canvas, i, border0, height);
				}

				canvas.clipRect(curx, 0, s + curx, getHeight(), Region.Op.REPLACE);
				drawFullRect(canvas, paintBg, border0);
				for (int i = 0; i < mItems.length; ++i) {
					drawWhiteText(canvas, i, border0, height);
				}
			} else {
				canvas.save();
				// The current segment is left unpainted so the background fill shows through as
				// the selection.
				for (int i = 0; i < mItems.length; ++i) {
					if (i != mCurPos) {
						canvas.clipRect(
								centerX - realWidth / 2 + border1 + itemWidth
										* i, 0,
								centerX - realWidth / 2 - border1 + itemWidth
										* (i + 1), getHeight(), Region.Op.REPLACE);
						drawFullRect(canvas, paintWhite, border0);
					}
				}
				canvas.restore();

				for (int i = 0; i < mItems.length; ++i) {
					if (i == mCurPos) {
						drawWhiteText(canvas, i, border0, height);
					} else {
						drawColoredText(canvas, i, border0, height);
					}
				}
			}

		}
	}

	/**
	 * Spans the whole bar; callers clip it to one segment or the sliding window.
	 */
	private void drawFullRect(Canvas canvas, Paint p, int border0) {
		if (TheApp.isAPI21OrLater()) {
			canvas.drawRoundRect(
					centerX - realWidth / 2 + border1,
					border1 + border0,
					centerX + realWidth / 2 - border1,
					getHeight() - border0 - border1,
					10,
					10, p);
		} else {
			canvas.drawRect(
					centerX - realWidth / 2 + border1,
					border1 + border0,
					centerX + realWidth / 2 - border1,
					getHeight() - border0 - border1, p);
		}
	}

	private void drawWhiteText(Canvas canvas, int i, int border0, int height) {
		if (mItems[i].icon != null) {
			// The icon is half the inner height tall, widened by its intrinsic ratio, and ends one
			// icon width left of the text: with height 40, a square icon and 60 px text it spans
			// cx-70..cx-50.
			final int icon_h = height / 2;
			final int icon_w = icon_h * mItems[i].icon.getIntrinsicWidth()
					/ mItems[i].icon.getIntrinsicHeight();
			final int textWidth = (int) textPaint
					.measureText(mItems[i].title);
			final int cx = (centerX - realWidth / 2 + border1 + itemWidth * i
					+ itemWidth / 2);
			final Rect rect = new Rect(cx - textWidth / 2 - icon_w * 2, height
					/ 2
					+ border0 - icon_h / 2, cx - textWidth / 2 - icon_w,
					height / 2 + border0 + icon_h / 2);
			mItems[i].icon.setBounds(rect);
			mItems[i].icon.draw(canvas);

			drawTextCentred(canvas, mItems[i].title,
                    cx,
					getHeight() / 2, paintTextWhite);
		} else {
			drawTextCentred(canvas, mItems[i].title,
					centerX - realWidth / 2 + border1 + itemWidth * i
							+ itemWidth / 2, getHeight() / 2, paintTextWhite);
		}
	}

	private void drawColoredText(Canvas canvas, int i, int border0, int height) {
		// Same layout as drawWhiteText, using icon_colored and the coloured text paint.
		if (mItems[i].icon_colored != null) {
			final int icon_h = height / 2;
			final int icon_w = icon_h
					* mItems[i].icon_colored.getIntrinsicWidth()
					/ mItems[i].icon_colored.getIntrinsicHeight();
			final int textWidth = (int) textPaint
					.measureText(mItems[i].title);
			final int cx = (centerX - realWidth / 2 + border1 + itemWidth * i
					+ itemWidth / 2);
			final Rect rect = new Rect(cx - textWidth / 2 - icon_w * 2, height
					/ 2
					+ border0 - icon_h / 2, cx - textWidth / 2 - icon_w,
					height / 2 + border0 + icon_h / 2);
			mItems[i].icon_colored.setBounds(rect);
			mItems[i].icon_colored.draw(canvas);

			drawTextCentred(canvas, mItems[i].title, centerX - realWidth / 2
					+ border1 + itemWidth * i + itemWidth / 2, getHeight() / 2,
					paintTextColor);
		} else {
			drawTextCentred(canvas, mItems[i].title, centerX - realWidth / 2
					+ border1 + itemWidth * i + itemWidth / 2, getHeight() / 2,
					paintTextColor);
		}
	}

	private class SwitchAnimation extends Animation {
		/**
		 * Setting the flag in the constructor means the sliding path is drawn from the first
		 * frame, starting at the old position.
		 */
		public SwitchAnimation() {
			mIsAnimatedNow = true;
			mInterpolatedTime = 0f;
			setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(final Animation animation) {
					mIsAnimatedNow = true;
				}

				@Override
				public void onAnimationEnd(final Animation animation) {
					// Clearing the flag returns onDraw to the static layout.
					mIsAnimatedNow = false;
				}

				@Override
				public void onAnimationRepeat(final Animation animation) {
				}
			});
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// Each run lasts 500 ms, eases in and out, and keeps its final state.
			setDuration(500);
			setFillAfter(true);
			setInterpolator(new AccelerateDecelerateInterpolator());
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// The transformation is left untouched, so the view does not move; only the progress
			// value and the redraw change.
			mInterpolatedTime = interpolatedTime;
			invalidate();
		}
	}
}
