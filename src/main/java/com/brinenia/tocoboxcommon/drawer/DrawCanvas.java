/*
 * Implements an Android SurfaceView drawing board that records each user action as an object:
 * pencil, brush and eraser strokes, flood fills, and placed stamps, photos and letters. Actions
 * are kept in a bounded undo list (DoKeeper). Once the list is full, the oldest actions are
 * painted into the permanent bitmap mBitmap and dropped. A FULL redraw rebuilds mResultBitmap from
 * the paper background, then mBitmap, then the pending actions, then the optional filter, and
 * blits it to the surface. FAST and VERY_FAST modes draw only the newest action. Touch coordinates
 * are multiplied by mScale and shifted by mLeft/mTop, so all drawing happens in bitmap pixels. The
 * Load methods set up the two bitmaps, and getResultBitmap and SaveBitmap crop the visible area
 * out of a final FULL render.
 */
package com.brinenia.tocoboxcommon.drawer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;

import com.brinenia.tocoboxcommon.Native;
import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.BrineniaCommonPrefs;
import com.brinenia.tocoboxcommon.drawer.filters.Filter;
import com.brinenia.tocoboxcommon.drawer.toolbar.DrawerToolButtonInfo;
import com.brinenia.tocoboxcommon.localstore.AttachmentStore;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.ImageUtils;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.MemoryUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class DrawCanvas extends SurfaceView implements SurfaceHolder.Callback {

	private static final String LOG_TAG = "DrawCanvas";
	
	/**
	 * Side of the square bitmap that surfaceCreated makes for an avatar, and the smallest square
	 * side that LoadAvatar crops a picture to.
	 */
	private static final int DEFAULT_AVATAR_WIDTH = 512;

/** Color tolerance passed to the {@link Native} flood fill. */
	private static final int FILL_STRENGTH = 15;

	/**
	 * Multiplied by mScale, this gives the brush paint width and also the height of the brush
	 * texture drawn by DoBrush.drawSimpleLine.
	 */
	private static final int BRUSH_WIDTH = 65;
	/**
	 * Pencil and fill paint width before mScale; a DoPencil replay in full quality restarts from
	 * this width.
	 */
	private static final int PENCIL_WIDTH = 15;
	
/** Number of actions kept for undo. */
	private static final int UNDO_CAPACITY = 7;
	/**
	 * Both values are in dp; init converts them to pixels, and computeStrokeWidth blends between
	 * them by pen velocity.
	 */
	public static final float DEFAULT_MIN_STROKE_WIDTH = 1.5f;
	public static final float DEFAULT_MAX_STROKE_WIDTH = 5f;
	/**
	 * Used by findControlPoints: at a stroke end the control point sits 0.75/2 of the way to the
	 * neighbour; in the middle it is pulled 25% toward the anchor.
	 */
	private static final float DEFAULT_SMOOTHING_RATIO = 0.75f;
	/**
	 * Inset in pixels added to every side of the avatar frame bounds in Redraw; with 0 the frame
	 * covers the whole result bitmap.
	 */
	private static final int EMPTY_AVATAR_RECT_BORDER = 0;
	static final float FILTER_RATIO_ACCELERATION_MODIFIER = 0.1f;
	static final float FILTER_RATIO_MIN = 0.22f;
	private static final boolean IS_FLOODFILL_LOOK_TO_PAPER = true;
	static final float THRESHOLD_ACCELERATION = 3.0f;
	private static final float THRESHOLD_VELOCITY = 7.0f;
	/**
	 * Eraser widths in pixels before mScale, indexed by the button parameter minus one, so only
	 * indexes 1 to 3 are valid.
	 */
	private static final int[] sStrokeWidthEraser = {10, 30, 50};
	/**
	 * Image that DoLetters places as a stamp; it must be set before a letters tool is chosen.
	 */
	public static Bitmap sBmp = null;

	/**
	 * countScale scales small avatar pictures up so their smaller side reaches 70% of the
	 * display's minimal width.
	 */
	private static final float AVATAR_SCALE = 0.7f;
	public static final Bitmap.Config DEFAULT_BMP_QUALITY = Bitmap.Config.ARGB_8888;

	/**
	 * Size of the picture being edited, read by countScale to pick mScale.
	 */
	private int mOrigWidth;
	private int mOrigHeight;
	/**
	 * Bitmap pixels per view pixel: touch positions are multiplied by it, and Redraw scales the
	 * surface canvas by 1/mScale so both agree.
	 */
	private float mScale = 1.0f;

	/**
	 * Tools handled by setTool and onTouchEvent; setCurrentTool keeps several of them from
	 * becoming the current tool.
	 */
	public enum Tool {face, eyes, accessories, hair, clothes, eraser, color, pencil, brush, letters, filter, print, paper, fill, camera, gallery, mode, undo, none, gallery_big};

	/**
	 * VERY_FAST paints the newest stroke segment into mResultBitmap; FAST shows mResultBitmap with
	 * the newest action drawn over it on the surface only; FULL rebuilds everything;
	 * FULL_WITHOUT_LAST rebuilds without the newest action and without the selection frame.
	 */
	public enum DrawingMode {
		VERY_FAST, FAST, FULL, FULL_WITHOUT_LAST
	}

	/**
	 * Chooses which avatar frame drawable Redraw puts over the picture; the choice is stored in
	 * the preferences.
	 */
	public enum RectMode {
		ROUND, SQUARE
	}

	public enum GetMore {
		filters, stickers, postcards, smiles
	}

	/**
	 * Set by the Load methods: avatar turns on the frame and the centred layout, bitmap means an
	 * edited picture, newbitmap a blank sheet.
	 */
	private enum EditType {
		avatar, bitmap, newbitmap;
	}

	/**
	 * Tool that onTouchEvent uses to build new actions.
	 */
	private Tool mCurrentTool = Tool.none;

	/**
	 * Last drawing tool (brush, fill or pencil) that was replaced; getPrevTool can switch back to
	 * it.
	 */
	private Tool mPrevTool = Tool.none;

	private int mColor = TheApp.getResourceManager().getDrawerStartColor();

	/**
	 * Offset of the visible area inside the bitmaps, in bitmap pixels; it is negative when the
	 * view is larger than the bitmap.
	 */
	private int mLeft;
	private int mTop;
	/**
	 * Last non-zero surface size; the deferred stamp loaders wait until mWidth is no longer 0.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Cached avatar frame, loaded lazily in Redraw and cleared by setRectMode so the other shape
	 * is loaded.
	 */
	private Drawable mAvatarRect = null;
	/**
	 * Composed image that is blitted to the surface, rebuilt on every FULL redraw.
	 */
	private Canvas mResultCanvas;
	private Bitmap mResultBitmap;
	/**
	 * Permanent layer: it holds actions dropped from the undo list, eraser cuts and loaded
	 * pictures.
	 */
	private Canvas mCanvas;
	private Bitmap mBitmap;
	/**
	 * True while a flood fill runs in its task; Draw does nothing until onPostExecute clears it.
	 */
	private boolean isProcessingNow = false;
	/**
	 * File that is loaded and later overwritten by SaveBitmap; null for a new drawing or for a
	 * bitmap passed in memory.
	 */
	public String mFilename = null;
	/**
	 * Hands the bitmap of a saving FULL redraw to getResultBitmap, which clears it again.
	 */
	private Bitmap mSavedBitmap;
	private EditType mEditType = EditType.newbitmap;
	/**
	 * Touch movement, in pixels, below which a stamp gesture counts as a tap and mirrors the
	 * stamp; set in init.
	 */
	private int MINIMAL_MOVE = 0;

	private boolean mIsDrawed = false;
	public int mDrawerBackgroundColor = TheApp.getResourceManager().get_drawer_background_color();
    private boolean mIsTransparent = false;
	private OnDrawEventListener mOnDrawEventListener = null;
	private boolean isOrientLocked = false;
	private boolean mIsEditAsStamp = false;
	float maxStrokeWidth;
	float minStrokeWidth;
	private float density;

	private RectMode mRectMode = RectMode.ROUND;

	/**
	 * Undo history of pending actions, oldest first; FULL redraws draw it over mBitmap.
	 */
	private DoKeeper does = new DoKeeper();
	/**
	 * Background drawn first on every FULL redraw; it lives outside the undo list, so Undo does
	 * not remove it.
	 */
	private Do mDoPaper = null;
	/**
	 * Filter applied to the composed image on FULL redraws; only UndoFilter or a new filter
	 * removes it.
	 */
	private DoFilter mDoFilter = null;
	/**
	 * Shared tool paint; each stroke action copies it when created, so later colour or width
	 * changes do not alter recorded strokes.
	 */
	private Paint paint = new Paint();

    public DrawCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public DrawCanvas(Context context) {
		this(context, null);
		init(context);
	}

	public void setCurrentTool(Tool tool) {
		// tools that only open a menu or act once do not become the current tool
		if (tool != Tool.accessories && tool != Tool.camera && tool != Tool.color && tool != Tool.eyes
				&& tool != Tool.face && tool != Tool.gallery && tool != Tool.hair && tool != Tool.letters
				&& tool != Tool.mode && tool != Tool.undo) {
			// Only drawing tools are remembered, so getPrevTool can return to brush, fill or
			// pencil after a stamp-type tool.
			if (mCurrentTool == Tool.brush || mCurrentTool == Tool.fill || mCurrentTool == Tool.pencil) {
				mPrevTool = mCurrentTool;
			}
			mCurrentTool = tool;
		}
	}

	public Tool getCurrentTool() {
		return mCurrentTool;
	}

	/**
	 * This getter has a side effect: when the current tool is not a drawing tool and a previous
	 * one exists, the current tool is switched back before being returned.
	 */
	public Tool getPrevTool() {
		if (mPrevTool != Tool.none && mCurrentTool != Tool.brush && mCurrentTool != Tool.fill
				&& mCurrentTool != Tool.pencil) {
			mCurrentTool = mPrevTool;
		}
		return mCurrentTool;
	}

	public boolean isAvatar() {
		return mEditType == EditType.avatar;
	}

	/**
	 * Shifts the point by the change of the view offset. For example, lastLeft 420 and newLeft 0
	 * move x by -420. A null point is skipped.
	 */
	public static void movePoint(PointF point, int lastLeft, int lastTop, int newLeft, int newTop) {
		if (point != null) {
			point.x += -lastLeft + newLeft;
			point.y += -lastTop + newTop;
		}
	}

	/** Keeps the drawing history for Undo; the oldest actions are baked into the bitmap. */
	private class DoKeeper {

		/**
		 * Ordered oldest first; the last entry is the action drawn by FAST and VERY_FAST redraws.
		 */
		private ArrayList<Do> does = new ArrayList<Do>();

		/**
		 * Drops and recycles the newest action; returns false when the history is empty.
		 */
		public boolean Undo() {
			Do lastDo = removeLast();

			if (lastDo != null)
				lastDo.recycle();
			return (lastDo != null);
		}

		public void move(int lastLeft, int lastTop, int newLeft, int newTop) {
			for (Do d : does) {
				d.move(lastLeft, lastTop, newLeft, newTop);
			}
		}

		/**
		 * Draws only eraser actions, onto the canvas given (Redraw passes the permanent mCanvas).
		 * In FULL_WITHOUT_LAST mode the newest entry is skipped, which is the case where
		 * iter.hasNext() is false.
		 */
		public void DrawErasers(Canvas canvas, DrawingMode mode) {
			for (Iterator<Do> iter = does.iterator(); iter.hasNext();) {
				Do d = iter.next();
				if (d.isEraser() && !(mode == DrawingMode.FULL_WITHOUT_LAST && !iter.hasNext())) {
					d.Draw(canvas, DrawingMode.FULL);
				}
			}
			if (mCurrentDo != null && mode != DrawingMode.FULL_WITHOUT_LAST) {
				mCurrentDo.DrawSelectionRect(canvas);
			}
		}

		/**
		 * Same walk as DrawErasers but for non-eraser actions; Redraw draws these onto the result
		 * canvas over mBitmap.
		 */
		public void Draw(Canvas canvas, DrawingMode mode) {
			for (Iterator<Do> iter = does.iterator(); iter.hasNext();) {
				Do d = iter.next();
				if (!d.isEraser() && !(mode == DrawingMode.FULL_WITHOUT_LAST && !iter.hasNext())) {
					d.Draw(canvas, DrawingMode.FULL); // everything is drawn in full quality
				}
			}
			if (mCurrentDo != null && mode != DrawingMode.FULL_WITHOUT_LAST) {
				mCurrentDo.DrawSelectionRect(canvas);
			}
		}

		/**
		 * Draws just the newest action in the given mode, plus its selection frame while an action
		 * is still current.
		 */
		public void fastDrawLastChange(Canvas canvas, DrawingMode mode) {
			if (does.size() > 0) {
				Do d = does.get(does.size() - 1);
				d.Draw(canvas, mode);
				if (mCurrentDo != null) {
					d.DrawSelectionRect(canvas);
				}
			}
		}

		/**
		 * Bakes every pending action into the canvas in FAST quality and recycles it, which
		 * empties the undo history. An eraser needs this so that its cut reaches all earlier
		 * strokes in mBitmap.
		 */
		public void flushUndo(Canvas canvas) {
			while (does.size() > 0) {
				Do d = does.remove(0);
				d.Draw(canvas, DrawingMode.FAST);
				d.recycle();
			}
		}

		/** удаляет самые старые, и рисует их */
		public void DoLast(Canvas canvas) {
			// With UNDO_CAPACITY 7 and 7 pending actions, the oldest is painted into mBitmap and 6
			// remain, so the next add brings the count back to at most 7.
			while (does.size() >= UNDO_CAPACITY) {
				Do d = does.remove(0);

				// draw to bmp
				d.Draw(canvas, DrawingMode.FULL);
				d.recycle();
			}
		}

		/**
		 * Appends without a capacity check; the trimming happens in DoLast when Draw runs in FULL
		 * mode.
		 */
		public void add(Do newDo) {
			does.add(newDo);
		}

		/**
		 * Clears mCurrentDo in every case, so the next touch starts a new action instead of
		 * extending the removed one.
		 */
		public Do removeLast() {
			Do lastDo;
			mCurrentDo = null;
			if (does.size() > 0) {
				lastDo = does.remove(does.size() - 1);
				mCurrentDo = null;
			} else
				lastDo = null;
			return lastDo;
		}

		/**
		 * Recycles and removes every action through the iterator, so the list is not changed while
		 * a for-each loop walks it.
		 */
		public void clear() {
			for (Iterator<Do> iter = does.iterator(); iter.hasNext();) {
				Do d = iter.next();
				d.recycle();
				iter.remove();
			}
		}
	}

	/**
	 * One recorded user action. onTouchEvent receives points through addLine, DrawCanvas calls
	 * flash when the finger lifts, and Done calls finishPreparation. move shifts the action when
	 * the view offset changes.
	 */
	private abstract class Do {

		/**
		 * Receives the next touch point in bitmap pixels, with the event time in milliseconds.
		 */
		public abstract void addLine(PointF p, long time);

		public abstract void recycle();

		public abstract void Draw(Canvas canvas, DrawingMode mode);

		/**
		 * True means the action ends when the finger lifts; stamps return false and stay current
		 * until Done.
		 */
		public boolean isOneTouch() {
			return true;
		}

		/**
		 * Returning true makes DrawCanvas.onTouchEvent skip its stroke handling and redraw in FAST
		 * mode.
		 */
		public boolean onTouchEvent(MotionEvent e) {
			return false;
		};

		public boolean isEraser() {
			return false;
		}

		public abstract void move(int lastLeft, int lastTop, int newLeft, int newTop);

		/**
		 * Called once on ACTION_UP; subclasses use it to bake a long brush stroke or to start the
		 * flood fill.
		 */
		public void flash() {
		}

		public void DrawSelectionRect(Canvas canvas) {
		}

		/**
		 * Called by Done before the action stops being current; stamps bake their transform here.
		 */
		public void finishPreparation() {
		}
	}

	/**
	 * Touch sample used to build a smooth stroke. c1 is the control point of the curve arriving at
	 * the point and c2 the control point of the curve leaving it.
	 */
	private class PointBezier extends PointF {

		/**
		 * Pen speed at this point, in inches per second.
		 */
		float velocity;
		long time;
		float c1x, c1y, c2x, c2y;

		PointBezier() {
			reset(0, 0, 0);
		}

		PointBezier(float x, float y, long time) {
			super(x, y);

			reset(x, y, time);
		}

		public void move(int lastLeft, int lastTop, int newLeft, int newTop) {
			x += -lastLeft + newLeft;
			y += -lastTop + newTop;
		}

		/**
		 * Puts both control points on the point itself, so a segment is straight until
		 * findControlPoints has run for its ends.
		 */
		PointBezier reset(float x, float y, long time) {
			this.x = x;
			this.y = y;
			this.time = time;
			this.velocity = 0;
			this.c1x = this.x;
			this.c1y = this.y;
			this.c2x = this.x;
			this.c2y = this.y;
			return this;
		}

		float distanceTo(PointBezier p) {
			float dX = p.x - this.x;
			float dY = p.y - this.y;
			return (float) Math.sqrt(dX * dX + dY * dY);
		}

		/**
		 * Example: 100 px in 50 ms at 320 dpi gives 1000*100/(50*320) = 6.25. When both times are
		 * equal, the float division gives infinity, which computeStrokeWidth clamps to the minimal
		 * width.
		 */
		float velocityTo(PointBezier p) {
			// velocity in inches per second, based on the screen density
			return 1000 * distanceTo(p) / (Math.abs(p.time - time) * density);
		}

		/**
		 * Sets the control points that make the curve through this point smooth. At a stroke end
		 * only the one toward the existing neighbour is moved; a missing neighbour on both sides
		 * leaves the point unchanged.
		 */
		void findControlPoints(PointBezier prev, PointBezier next) {
			if (prev == null && next == null)
				return;

			float d = DEFAULT_SMOOTHING_RATIO;

			if (prev == null) {
				c2x = x + d * (next.x - x) / 2;
				c2y = y + d * (next.y - y) / 2;
				return;
			}

			if (next == null) {
				c1x = x + d * (prev.x - x) / 2;
				c1y = y + d * (prev.y - y) / 2;
				return;
			}

			// The two control points start at the midpoints toward each neighbour.
			c1x = (x + prev.x) / 2;
			c1y = (y + prev.y) / 2;

			c2x = (x + next.x) / 2;
			c2y = (y + next.y) / 2;

			float len1 = distanceTo(prev);
			float len2 = distanceTo(next);

			// Example: len1 10 and len2 30 give k = 0.25, so the anchor lies a quarter of the way
			// from c1 to c2.
			float k = len1 / (len1 + len2);

			/*
			 * The point is the anchor for the mid-point between the bezier
			 * control points c1 and c2.
			 */

			float xM = c1x + k * (c2x - c1x);
			float yM = c1y + k * (c2y - c1y);

			// The translation that moves the anchor onto the point itself; both control points get
			// it so the curve passes through the point.
			float dX = x - xM;
			float dY = y - yM;

			// d is now 0.25: each control point moves 25% toward the anchor before the shift,
			// which shortens the tangent handles.
			d = 1 - d;
			c1x = c1x + d * (xM - c1x) + dX;
			c1y = c1y + d * (yM - c1y) + dY;
			c2x = c2x + d * (xM - c2x) + dX;
			c2y = c2y + d * (yM - c2y) + dY;
		}
	}

	/**
	 * Freehand stroke of Bezier segments. addPoint computes velocities and control points as
	 * points arrive, and drawLine walks each segment while the width follows the pen speed.
	 */
	private class DoPencil extends Do {
		/**
		 * When false, segments are straight lines, as the eraser uses.
		 */
		protected boolean isSmooth = true;
		/**
		 * When false, the stroke keeps its paint width; brush and eraser turn it off.
		 */
		protected boolean isVariWidth = true;
		protected final Paint mPaint;
		protected ArrayList<PointBezier> mPoints;

		/**
		 * The first point comes from onTouchEvent, which builds it with time 0; later points carry
		 * the event time.
		 */
		public DoPencil(PointBezier p, Paint paint) {
			mPaint = new Paint(paint);
			mPoints = new ArrayList<PointBezier>();
			mPaint.setStrokeCap(Cap.ROUND);
			addLine(p, p.time);
			LOG("new DoPencil start=" + p.toString());
		}

		/**
		 * Draws one segment from p1 to p2 and leaves the paint width at the blended target for the
		 * next segment.
		 */
		protected void drawLine(Canvas canvas, PointBezier p1, PointBezier p2, Paint paint) {
			float acc = Math.abs((p2.velocity - p1.velocity) / (p2.time - p1.time));
			// Fast changes of speed react faster. With acc 0 the ratio is 0.22, so the end width
			// is 0.22*desired + 0.78*start; once acc reaches 3*(1-0.22)/0.1 = 23.4, the ratio is
			// capped at 1.
			float filterRatio = Math.min(FILTER_RATIO_MIN + FILTER_RATIO_ACCELERATION_MODIFIER * acc / THRESHOLD_ACCELERATION, 1);

			float desiredWidth = computeStrokeWidth(p2.velocity);
			float startWidth = paint.getStrokeWidth();
			float finishWidth = filterRatio * desiredWidth + (1 - filterRatio) * startWidth;
			float deltaWidth = finishWidth - startWidth;

			// Target length of one drawn piece in pixels: a 23 px segment gives 23/5 = 4 pieces
			// plus the closing piece.
			int pxMoveCount = 5;

			if (isSmooth) {
				
				// the cubic bezier curve is walked with forward differences
				int steps = (int) (Math.sqrt(Math.pow(p2.x - p1.x, 2) + Math.pow(p2.y - p1.y, 2)) / pxMoveCount);

				// Forward differences for a cubic Bezier with points p1, p1.c2, p2.c1 and p2 at
				// step t = 1/(steps+1); dx, ddx and dddx are its first three differences.
				float t = 1f / (steps + 1);
				float temp = t * t;
				float temp2 = t * t * t;
				
				float temp3 = 3 * t;
				float temp4 = 3 * temp;
				float temp5 = 6 * temp;
				float temp6 = 6 * temp2;

				// prex and prex2 are the quadratic and cubic coefficients of the curve, as used by
				// the difference formulas.
				float prex = p1.x - 2 * p1.c2x + p2.c1x;
				float prey = p1.y - 2 * p1.c2y + p2.c1y;

				float prex2 = 3 * (p1.c2x - p2.c1x) - p1.x + p2.x;
				float prey2 = 3 * (p1.c2y - p2.c1y) - p1.y + p2.y;

				float dx = temp3 * (p1.c2x - p1.x) + temp4 * prex + temp2 * prex2;
				float dy = temp3 * (p1.c2y - p1.y) + temp4 * prey + temp2 * prey2;

				float ddx = temp5 * prex + temp6 * prex2;
				float ddy = temp5 * prey + temp6 * prey2;

				float dddx = temp6 * prex2;
				float dddy = temp6 * prey2;
				float lastX = p1.x;
				float lastY = p1.y;

				// Each piece advances by the current difference, then the differences are
				// advanced; with isVariWidth on, the width moves linearly from startWidth and
				// reaches finishWidth on the last piece.
				for (int i = 0; i < steps; i++) {
					float nextX = lastX + dx;
					float nextY = lastY + dy;
					if (isVariWidth) {
						float len = i + 1;
						paint.setStrokeWidth(startWidth + len * deltaWidth / steps);
					}
					drawSimpleLine(canvas, lastX, lastY, nextX, nextY, paint);
					lastX = nextX;
					lastY = nextY;
					dx += ddx;
					dy += ddy;
					ddx += dddx;
					ddy += dddy;
				}

				if (isVariWidth) {
					paint.setStrokeWidth(finishWidth);
				}

				// The closing piece ends exactly at p2, so float drift in the differences cannot
				// leave a gap before the next segment.
				drawSimpleLine(canvas, lastX, lastY, p2.x, p2.y, paint);

			} else {
				// Straight segment drawn with the current width; the new width only applies to the
				// next segment.
				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);

				if (isVariWidth) {
					paint.setStrokeWidth(finishWidth);
				}
			}
		}

		protected void drawSimpleLine(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint paint) {
			canvas.drawLine(startX, startY, stopX, stopY, paint);
		}

		/**
		 * Strokes with fewer than 3 points draw nothing except in VERY_FAST mode. A segment is
		 * drawn only when both of its ends have control points, which happens once the point after
		 * its end has arrived.
		 */
		@Override
		public void Draw(Canvas canvas, DrawingMode mode) {
			if (mPoints.size() >= 3 || mode == DrawingMode.VERY_FAST) {

				if (mode == DrawingMode.VERY_FAST) {
					// Runs once with i = size-2, drawing the segment between the third-to-last and
					// second-to-last points; for 2 points the loop is empty.
					for (int i = Math.max(mPoints.size() - 2, 1); i < mPoints.size() - 1; i++) {
						PointBezier p1 = mPoints.get(i - 1);
						PointBezier p2 = mPoints.get(i);
						drawLine(canvas, p1, p2, mPaint);
					}
				} else {
					// Resetting the width makes a replay of a pencil stroke start from the same
					// width wherever live drawing left the paint. Brush strokes ignore the width,
					// since their texture uses BRUSH_WIDTH, and erasers keep their chosen width.
					if (isVariWidth)
						mPaint.setStrokeWidth(PENCIL_WIDTH*mScale);
					// Replays segments from point 0 up to point size-3; with 5 points it draws 0-1
					// and 1-2.
					for (int i = 1; i < mPoints.size() - 2; i++) {
						PointBezier p1 = mPoints.get(i - 1);
						PointBezier p2 = mPoints.get(i);

						drawLine(canvas, p1, p2, mPaint);
					}
				}
			}
		}

		/**
		 * Speed 0 gives maxStrokeWidth and speed 7 or more gives minStrokeWidth; at 3.5 the width
		 * is halfway between them.
		 */
		float computeStrokeWidth(float velocity) {
			return maxStrokeWidth - (maxStrokeWidth - minStrokeWidth) * Math.min(velocity / THRESHOLD_VELOCITY, 1);
		}

		/**
		 * Stores the point and updates velocities and control points so the segment before it can
		 * be drawn.
		 */
		private void addPoint(PointBezier p) {
			mPoints.add(p);
			int queueSize = mPoints.size();
			if (queueSize == 1) {
				// The first point in the series has no velocity.
				p.velocity = 0;
                // This sets the view's shared tool paint, not this stroke's copy.
                paint.setStrokeWidth(computeStrokeWidth(p.velocity));
			} else if (queueSize == 2) {
				// The second point in the series: calculate the velocity and
				// the control point of the first one.
				PointBezier p0 = mPoints.get(0);

				p.velocity = p0.velocityTo(p);
				// The first point has no speed of its own, so it takes half of the second point's
				// speed.
				p0.velocity += p.velocity / 2;
				p0.findControlPoints(null, p);

				paint.setStrokeWidth(computeStrokeWidth(p0.velocity));
			} else { /* queueSize >= 3 */
				// The control points of the previous point depend on its
				// neighbours, so they are computed from the last three points.
				PointBezier p0 = mPoints.get(queueSize - 3);
				PointBezier p1 = mPoints.get(queueSize - 2);

				p1.findControlPoints(p0, p);

				p.velocity = p1.velocityTo(p);
			}
		}

		@Override
		public void addLine(PointF p, long time) {
			// The incoming time replaces any time on p, so the velocity uses event times.
			addPoint(new PointBezier(p.x, p.y, time));
		}

		@Override
		public void recycle() {
		}

		@Override
		public void move(int lastLeft, int lastTop, int newLeft, int newTop) {
			for (PointBezier p : mPoints) {
				p.move(lastLeft, lastTop, newLeft, newTop);
			}
		}
	}

	/** Brush: draws a textured stroke of fixed width. */
	private class DoBrush extends DoPencil {

		/**
		 * Brush texture tinted with the paint colour once, when the stroke starts.
		 */
		private Drawable mLineBmp;

		public DoBrush(PointBezier p, Paint paint) {
			super(p, paint);
			LOG("new DoBrush start=" + p.toString());
			// Set after super(), so the first point still passes through the variable-width code;
			// the brush width comes from BRUSH_WIDTH, not the paint.
			isVariWidth = false;

			mLineBmp = new BitmapDrawable(TheApp.getStaticApplicationContext().getResources(), ImageUtils.getColoredBitmap(R.drawable.mazok_4, paint.getColor()));
		}

		/**
		 * After a stroke of more than 50 points, every pending action, this stroke included, is
		 * baked into mBitmap and the undo history is emptied.
		 */
		@Override
		public void flash() {
			if (mPoints.size() > 50) {
				does.flushUndo(mCanvas);
			}
		}

		/**
		 * Returns degrees, as Matrix.preRotate expects; (0, 10) gives 90.
		 */
		private float getAngleOfLineBetweenTwoPoints(float dX, float dY) {
			return (float) Math.toDegrees(Math.atan2(dY, dX));
		}

		@Override
		protected void drawSimpleLine(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint paint) {

			// The rotation and translation put the texture's x axis along the segment, starting at
			// the segment start; setMatrix replaces the canvas matrix, and save/restore brings the
			// old one back.
			Drawable line = mLineBmp;
			canvas.save();
			float dx = stopX - startX;
			float dy = stopY - startY;
			float angle = getAngleOfLineBetweenTwoPoints(dx, dy);

			Matrix matrix = new Matrix();
			matrix.preRotate(angle);
			matrix.postTranslate(startX, startY);

			canvas.setMatrix(matrix);
			float length = (float) Math.sqrt(dx*dx + dy*dy);
			// Pieces shorter than a pixel still get a 1 px long texture.
			if (length < 1) {
				length = 1;
			}
			// Half of the texture height, so the texture is centred on the line.
			int width_2 = (int) (BRUSH_WIDTH * mScale / 2);
			
			// The texture reaches 2*length past both ends. A 4 px piece gets bounds from -8 to 12,
			// so neighbouring pieces overlap and no seams show.
			int overlaps = (int)(2*length);// segments overlap each other
			line.setBounds(-overlaps, -width_2, (int)length + overlaps, width_2);
			line.draw(canvas);
			canvas.restore();
		}
	}

	/** ластик */
	private class DoEraser extends DoPencil {

		/**
		 * Starts from a blank paint, so the stroke takes only the chosen width from the tool
		 * paint, and keeps it. SRC_OUT with colour 0 leaves transparent pixels wherever the stroke
		 * covers the destination.
		 */
		public DoEraser(PointBezier p, Paint paint) {
			super(p, new Paint());
			// Straight segments of a single width, so the cut matches the chosen eraser size.
			isSmooth = false;
			isVariWidth = false;
			mPaint.setStrokeWidth(paint.getStrokeWidth());
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
			mPaint.setColor(0);
			mPaint.setStrokeCap(Cap.ROUND);
		}

		/** Adding a point leaves the tool paint at the chosen eraser width. */
		@Override
		public void addLine(PointF p, long time) {
			// super.addLine runs addPoint, which can change the shared tool paint width; restoring
			// it keeps the eraser size that setTool chose.
			float width = paint.getStrokeWidth();
			super.addLine(p, time);
			paint.setStrokeWidth(width);
		}

		/**
		 * Marks the action for DrawErasers, which draws it into mCanvas, and makes onTouchEvent
		 * redraw in FULL mode on every move.
		 */
		@Override
		public boolean isEraser() {
			return true;
		}
	}

	/** Flood fill seeded by the touched points; the filled area is kept as a bitmap. */
	private class DoFloodFill extends DoPencil {

		/**
		 * Full-size fill result, then cropped to mRect; it stays null until the fill has run or
		 * when the fill found nothing.
		 */
		protected Bitmap mBmp = null;
		/**
		 * Bounds of the filled area in bitmap pixels, as returned by the native fill.
		 */
		private Rect mRect;
		private int replacementColor;

		public DoFloodFill(PointBezier p, Paint paint) {
			super(p, paint);
			LOG("new DoFloodFill start=" + p.toString());
		}

		@Override
		public void Draw(Canvas canvas, DrawingMode mode) {
			// Until the fill has run, the touched path is shown as thin lines; after that, the
			// cropped fill is drawn at its bounds.
			if (mBmp == null) {
				for (int i = 1; i < mPoints.size(); i++) {
					PointBezier start = mPoints.get(i - 1);
					PointBezier end = mPoints.get(i);
					canvas.drawLine(start.x, start.y, end.x, end.y, mPaint);
				}
			} else {
				canvas.drawBitmap(mBmp, mRect.left, mRect.top, null);
			}
		}

		@Override
		public void flash() {
			super.flash();
			LOG("DoFloodFill flash mPoints.size()=" + mPoints.size());
			Redraw(DrawingMode.FULL_WITHOUT_LAST); // render without the fill stroke before sampling
			// Blocks Draw until onPostExecute clears it.
			isProcessingNow = true;

			if (mOnDrawEventListener != null) {
				mOnDrawEventListener.OnBeginLongProcess(Tool.fill);
			}

			// Sampling the image and filling run inside doInBackground; onPostExecute redraws and
			// notifies the listener.
			new AsyncBrineniaTask<Void, Void, Void>(){

				@Override
				protected Void doInBackground(Void... params) {
					// Read after the FULL_WITHOUT_LAST redraw above, so the colours sampled do not
					// include this action's own stroke.
					Bitmap sourceBmp = mResultBitmap;
					if (mResultBitmap != null) {
						replacementColor = mPaint.getColor();

						// turn the segments between the touched points into single pixels
						if (mPoints.size() > 2) {
							// The path is replaced with one point per pixel step, so every colour
							// crossed by the finger becomes a fill seed.
							ArrayList<PointBezier> points = mPoints;
							mPoints = new ArrayList<PointBezier>();
							for (int i = 1; i < points.size(); i++) {
								PointBezier p1 = points.get(i - 1);
								PointBezier p2 = points.get(i);
								float dx = Math.abs(p1.x - p2.x);
								float dy = Math.abs(p1.y - p2.y);
								int minx = (int) Math.min(p1.x, p2.x);
								int maxx = (int) Math.max(p1.x, p2.x);
								int miny = (int) Math.min(p1.y, p2.y);
								int maxy = (int) Math.max(p1.y, p2.y);
								// Steps one pixel along the longer axis. From (0,0) to (10,4), x
								// runs 0 to 9 and y = x/10*4, truncated. The end pixel of each
								// segment is not added.
								if (dx < dy) {
									for (int y = miny; y < maxy; y++) {
										int x = minx + (int) ((y - miny) / dy * dx);
										PointBezier p = new PointBezier(x, y, 0);
										mPoints.add(p);
									}
								} else {
									for (int x = minx; x < maxx; x++) {
										int y = miny + (int) ((x - minx) / dx * dy);
										PointBezier p = new PointBezier(x, y, 0);
										mPoints.add(p);
									}
								}
							}
						}

						// collect the colors under the points
						HashSet<Integer> colors = new HashSet<Integer>();
						ArrayList<Point> xy = new ArrayList<Point>();
						for (int i = 0; i < mPoints.size(); i++) {
							// Points outside the bitmap are dropped, since getPixel would throw
							// for them; each colour is kept once in the set.
							if (mPoints.get(i).x >= 0 && mPoints.get(i).y >= 0
									&& mPoints.get(i).x < sourceBmp.getWidth()
									&& mPoints.get(i).y < sourceBmp.getHeight()) {
								colors.add(sourceBmp.getPixel((int) mPoints.get(i).x,
										(int) mPoints.get(i).y));
								xy.add(new Point((int) mPoints.get(i).x, (int) mPoints.get(i).y));
							}
						}
						// The set is copied to an int array for the native call; a set holding
						// three colours gives three entries.
						int[] srcColor = new int[colors.size()];
						int i = 0;
						for (Iterator<Integer> iter = colors.iterator(); iter.hasNext(); i++) {
							srcColor[i] = (int) iter.next();
						}

						try {
							// A failed fill or running out of memory removes this action through
							// cancelFill.
							if (!floodFill(sourceBmp, xy.toArray(new Point[xy.size()]), srcColor)) {
								cancelFill();
								return null;
							}
								
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							cancelFill();
							return null;
						}

						// The crop keeps the pixels from mRect.left to mRect.right inclusive,
						// hence the +1 on width and height.
						if (mBmp != null && mRect.width() > 0 && mRect.height() > 0) {
							/** cut mBmp to the filled area */
							Bitmap tmp = mBmp;
							mBmp = Bitmap.createBitmap(tmp, mRect.left, mRect.top,
									mRect.width() + 1, mRect.height() + 1);
							if (tmp != mBmp) tmp.recycle();
						} else {
							mBmp = null;
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Clears the path so this action draws only the fill bitmap from now on.
					mPoints.clear();
					Redraw(DrawingMode.FULL);
					if (mOnDrawEventListener != null) {
						mOnDrawEventListener
								.OnEndLongProcess(Tool.fill);
					}
					if (mBmp == null && mOnDrawEventListener != null) {
						mOnDrawEventListener.showPopupMessage(R.string.txtFloodFillZoneTooComplex);
					}
					isProcessingNow = false;
				}
				
			}.FileworkExecute();
		}

		/**
		 * Undo removes and recycles the newest history entry, which is this fill while it is still
		 * the last one added.
		 */
		private void cancelFill() {
			if (mBmp != null)
				mBmp.recycle();
			mBmp = null;
			Undo();
		}

		/**
		 * Copies all pixels to an int array that the native fill changes in place; it returns
		 * false when the fill returned no bounds.
		 */
		public boolean floodFill(Bitmap bmp, Point[] pts, int[] replacedColor) {

			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// Uses width*height ints; a 1920 by 1920 bitmap needs about 14.7 MB, which is why the
			// caller catches OutOfMemoryError.
			int[] pix = new int[width * height];
			bmp.getPixels(pix, 0, width, 0, 0, width, height);
			LOG("DoFloodFill floodFill mPoints.size()=" + mPoints.size());

			mRect = Native.floodFillScanLineQueue(pix, width, height, pts, replacedColor,
					replacementColor, FILL_STRENGTH);
			if (mRect != null) {
				// Builds a full-size bitmap from the changed pixels; doInBackground then crops it
				// to mRect.
				mBmp = Bitmap.createBitmap(pix, width, height, bmp.getConfig());
				return true;
			} else
				return false;
		}
		
		/**
		 * The fill bitmap may already be recycled or still null, so both are checked.
		 */
		@Override
		public void recycle() {
			super.recycle();
			if (mBmp != null && !mBmp.isRecycled()) mBmp.recycle();
		}
	}

	/**
	 * Background picture held in mDoPaper instead of the undo list, drawn first on every FULL
	 * redraw and scaled to cover the visible area.
	 */
	private class DoPaper extends Do {
		private final Bitmap mBmp;
		private Paint mPaint = new Paint();

		private float mCurrentScaleX;
		private float mCurrentScaleY;
		private float mTransX;
		private float mTransY;

		public DoPaper(Bitmap bmp) {
			// The larger side of the result bitmap serves as both target sizes for the scaling
			// helper.
			int dim = (int) Math.max(mResultBitmap.getWidth(), mResultBitmap.getHeight());
			mBmp = ImageUtils.scaleBitmapToFitBigger(bmp, dim, dim);
			init();
		}

		public DoPaper(String imagePath) {
			super();
			LogUtils.e(LOG_TAG, "DoPaper imagePath=" + imagePath);
			int dim = (int) Math.max(mResultBitmap.getWidth(), mResultBitmap.getHeight());
			Bitmap bmp = ImageUtils.decodeSampledBitmapFromFile(imagePath, dim, dim);
			mBmp = bmp;
			init();
		}

		private void init() {
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);
			mPaint.setDither(true);
		};

		@Override
		public void addLine(PointF p, long time) {
			// unused
		}

		/**
		 * Only adjusts the translation; Draw recomputes it in rescale on every call.
		 */
		@Override
		public void move(int lastLeft, int lastTop, int newLeft, int newTop) {
			mTransX += -lastLeft + newLeft;
			mTransY += -lastTop + newTop;
		}

		/**
		 * Uses the larger of the two scale ratios so the picture covers the view in both
		 * directions. Example: a view of 1080x1920 bitmap pixels and a 1000x1000 picture give
		 * scales 1.08 and 1.92; 1.92 wins and the 1920 px picture is centred with transX = 540 -
		 * 960 + mLeft.
		 */
		private void rescale() {
			int width = getMyWidth();
			int height = getMyHeight();

			mCurrentScaleX = (float) width / mBmp.getWidth();
			mCurrentScaleY = (float) height / mBmp.getHeight();
			mCurrentScaleX = Math.max(mCurrentScaleX, mCurrentScaleY);
			mCurrentScaleY = mCurrentScaleX;

			// Adding mLeft/mTop centres the picture on the visible area rather than on the bitmap
			// origin.
			mTransX = width / 2 - mBmp.getWidth() * mCurrentScaleX / 2 + mLeft;
			mTransY = height / 2 - mBmp.getHeight() * mCurrentScaleY / 2 + mTop;
		}

		@Override
		public void Draw(Canvas canvas, DrawingMode mode) {

			rescale();
			Matrix matrix = new Matrix();
			matrix.preScale(mCurrentScaleX, mCurrentScaleY);
			matrix.postTranslate(mTransX, mTransY);
			canvas.drawBitmap(mBmp, matrix, mPaint);
		}

		@Override
		public void recycle() {
			if (mBmp != null && !mBmp.isRecycled())
				mBmp.recycle();
		}
	}

	/**
	 * Stamp that the user drags with one finger, pinches to scale and rotate, and taps to mirror.
	 * It stays current until Done calls finishPreparation, which bakes the transform into a
	 * cropped bitmap.
	 */
	private abstract class DoMultitouchResize extends Do {

		/**
		 * Both limits are multiplied by mScale wherever they are applied.
		 */
		private static final float MAX_SCALE = 40.0f;
		private static final float MIN_SCALE = 0.1f;
		private static final int SELECTION_RECT_WIDTH = 400; // px
		private static final int SELECTION_RECT_MARGIN = 20; // px
		// downscale factor of the preview bitmap used while moving
		private static final int sMoveScale = 5;
		/**
		 * Frame with scale, rotate and mirror handles, drawn once in the constructor and reused by
		 * DrawSelectionRect.
		 */
		private final Bitmap mSelectionRectBmp;
		protected Paint mPaint = new Paint();
		protected boolean mIsFinished = false;
		protected Bitmap mBmp;
		/**
		 * mPos is the stamp centre in bitmap pixels; mStartPos holds mPos at the start of a drag
		 * or pinch.
		 */
		private final PointF mPos = new PointF();
		private final PointF mStartPos = new PointF();

		/* touch start position */
		private PointF mTapPos = null;
		private final float mSelectionRectScaleX;
		private final float mSelectionRectScaleY;
		/**
		 * Ratio between mBmp and mSmallBmp; 1 when no downscaled copy exists.
		 */
		private int mMoveScale = 1;

		/* start touch points. Used for scaling. */
		private PointF mStartPoint0 = null;
		private PointF mStartPoint1 = null;
		private float mStartDistance = 0;
		/**
		 * Scale that is already committed; mCurrentScale multiplies it during a pinch, and the sum
		 * of mBaseRotate and mRotate gives the angle.
		 */
		private float mBaseScale = mScale;
		private float mCurrentScale = 1f;

		/* horizontal mirror sign */
		private float mScaleX = 1;

		/* Rotation angle of the stamp. */
		private float mBaseRotate = 0;
		/* Angle of the two touch points at the start of rotation. */
		private float mStartRotate = 0;
		private float mRotate = 0;

		/* Downscaled bitmap used in VERY_FAST mode */
		protected Bitmap mSmallBmp;
		private boolean isMoved = false;

		/* the selection frame is pre-rendered into a bitmap */
		public DoMultitouchResize(Bitmap bmp) {
			super();
			this.mBmp = bmp;
			
			// Example: a 2000 px stamp on a display with a minimal width of 1000 gives 2000/1000*5
			// = 10, so the preview copy is 200 px wide.
			mMoveScale = (int) ((float) Math.max(mBmp.getWidth(), mBmp.getHeight())
					/ DinamicDimensions.getDisplayMinWidth() * sMoveScale);

			if (mMoveScale < 1)
				mMoveScale = 1;

			// A small copy is made only for stamps above 10000 pixels with a factor above 1;
			// otherwise the full bitmap is reused with factor 1.
			if (mBmp.getWidth() * mBmp.getHeight() > 10000 && mMoveScale > 1) {

				mSmallBmp = Bitmap.createScaledBitmap(mBmp, mBmp.getWidth() / mMoveScale, mBmp
						.getHeight()
						/ mMoveScale, true);
			} else {
				mSmallBmp = mBmp;
				mMoveScale = 1;
			}

			int w = mBmp.getWidth();
			int h = mBmp.getHeight();
			float scaleX = 1f;
			float scaleY = 1f;
			// bound's rect image has 1:1 ratio,
			// so if the bmp is NOT square, it must be scaled
			if (w < h) {
				// Example: a 300x600 stamp gives scaleY 2, so the frame bitmap is 480 wide and 880
				// tall.
				scaleY = (float) h / w;
			} else {
				scaleX = (float) w / h;
			}
			
			LogUtils.e(LOG_TAG, "scaleX="+scaleX+" scaleY="+scaleY);

			Drawable rect = TheApp.getDrawableResId(R.drawable.drawing_zoom_rect);
			// Four margins in total: the frame is inset by one margin on each side, and the handle
			// images sit in the outer corners.
			mSelectionRectBmp = Bitmap.createBitmap((int) (SELECTION_RECT_WIDTH*scaleX) + SELECTION_RECT_MARGIN*4, (int) (SELECTION_RECT_WIDTH*scaleY) + SELECTION_RECT_MARGIN*4, DEFAULT_BMP_QUALITY);
			Canvas c = new Canvas(mSelectionRectBmp);
			// draw rectangle
			rect.setBounds(SELECTION_RECT_MARGIN, SELECTION_RECT_MARGIN, mSelectionRectBmp.getWidth() - SELECTION_RECT_MARGIN, mSelectionRectBmp.getHeight() - SELECTION_RECT_MARGIN);
			rect.draw(c);
			
			// draw scale buttons
			Bitmap scale = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.drawing_zoom_rect_scale);
			c.drawBitmap(scale, 0, 0, null);
			c.drawBitmap(scale, mSelectionRectBmp.getWidth() - scale.getWidth(), mSelectionRectBmp.getHeight() - scale.getHeight(), null);
			scale.recycle();
			
			// draw rotate buttons
			Bitmap rotate_top = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.drawing_zoom_rect_rotate_top);
			c.drawBitmap(rotate_top, mSelectionRectBmp.getWidth() - rotate_top.getWidth(), 0, null);
			rotate_top.recycle();
			Bitmap rotate_bottom = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.drawing_zoom_rect_rotate_bottom);
			c.drawBitmap(rotate_bottom, 0, mSelectionRectBmp.getHeight() - rotate_bottom.getHeight(), null);
			rotate_bottom.recycle();

			// draw mirror button
			Bitmap mirror = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.drawing_zoom_rect_mirror);
			c.drawBitmap(mirror, mSelectionRectBmp.getWidth()/2 - mirror.getWidth()/2, mSelectionRectBmp.getHeight() - mirror.getHeight(), null);
			mirror.recycle();
			
			// Maps the frame's inner size to stamp pixels. For a 300 px wide stamp with a 480 px
			// frame: 300/(480-40) = 0.68.
			mSelectionRectScaleX = w / (mSelectionRectBmp.getWidth() - SELECTION_RECT_MARGIN  * 2f);
			mSelectionRectScaleY = h / (mSelectionRectBmp.getHeight() - SELECTION_RECT_MARGIN  * 2f);

			// A new stamp starts centred on the visible area.
			mPos.x = getMyWidth() / 2 + mLeft;
			mPos.y = getMyHeight() / 2 + mTop;
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);
			mPaint.setDither(true);

			// scale stamp:
			mBaseScale = (float)Math.min(mResultBitmap.getWidth(), DinamicDimensions.getDisplayMinWidth()) / (float) Math.max(mBmp.getWidth(), mBmp.getHeight()) * getBaseScale();
		};

		/**
		 * Fraction of the shorter of the result width and the display's minimal width that the
		 * stamp's longer side gets at the start. Example: 1080 and 1080 with a 2000 px stamp and
		 * 0.6 give a base scale of 1080/2000*0.6 = 0.324.
		 */
		protected abstract float getBaseScale();

		/**
		 * Gesture points are shifted too, so a drag in progress keeps working after the offset
		 * changes.
		 */
		@Override
		public void move(int lastLeft, int lastTop, int newLeft, int newTop) {
			movePoint(mPos, lastLeft, lastTop, newLeft, newTop);
			movePoint(mStartPos, lastLeft, lastTop, newLeft, newTop);
			movePoint(mTapPos, lastLeft, lastTop, newLeft, newTop);
			movePoint(mStartPoint0, lastLeft, lastTop, newLeft, newTop);
			movePoint(mStartPoint1, lastLeft, lastTop, newLeft, newTop);
		}

		/**
		 * The stamp's transformed bounds are intersected with mBitmap. When they overlap but the
		 * overlap holds fewer pixels than the unscaled stamp, only the visible part is rendered
		 * into a new bitmap; otherwise the stamp keeps its transform.
		 */
		@Override
		public void finishPreparation() {
			super.finishPreparation();
			/** save resized fig: */
			float scale = mBaseScale * mCurrentScale;
			float widthScaled = mBmp.getWidth() * scale;
			float heightScaled = mBmp.getHeight() * scale;
			float midxScaled = widthScaled / 2;
			float midyScaled = heightScaled / 2;

			Matrix matrix = new Matrix();
			// Applied in the order scale, then shift by half the scaled size, then rotate, then
			// move to mPos. Multiplying the shift by mScaleX keeps a mirrored stamp centred on the
			// origin before the rotation.
			matrix.preTranslate(-midxScaled * mScaleX, -midyScaled);
			matrix.preScale(mScaleX * scale, scale);
			matrix.postRotate(mBaseRotate + mRotate);
			matrix.postTranslate(mPos.x, mPos.y);

			Rect screen = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			Rect stamp = new Rect(0, 0, mBmp.getWidth(), mBmp.getHeight());
			mapRect(matrix, stamp);

			// The stamp and screen rects come from float bounds truncated to ints, so the crop can
			// be off by a pixel at the edges.
			Rect intersect = intersect(stamp, screen);

			int iwh = intersect.width() * intersect.height();
			if (iwh > 0 && iwh < mBmp.getWidth() * mBmp.getHeight()) {
				/** creates a scaled, rotated bitmap cut to the visible part */
				Bitmap bmpScaled = Bitmap.createBitmap(intersect.width(), intersect.height(), mBmp.getConfig());
				// move the center to (0, 0), scale and rotate, then move the
				// bitmap so that the intersection starts at the origin
				
				Matrix matrix1 = new Matrix();
				matrix1.preTranslate(-midxScaled * mScaleX, -midyScaled);
				matrix1.preScale(mScaleX * scale, scale);
				matrix1.postRotate(mBaseRotate + mRotate);
				// Puts the stamp centre at its place relative to the intersection. A stamp rect
				// from -100 to 300 cut at 0 gives a centre x of 200 - 100 = 100 in the new bitmap.
				matrix1.postTranslate(stamp.width() / 2 - (intersect.left - stamp.left), stamp.height() / 2 - (intersect.top - stamp.top));

				Canvas cv = new Canvas(bmpScaled);

				cv.drawBitmap(mBmp, matrix1, mPaint);

				// Moves mPos to the centre of the cut part; in the example above, 100 - 200 + 150
				// + 100 = 150, the middle of the range 0 to 300.
				mPos.x = mPos.x - stamp.width() / 2 + intersect.width() / 2 + (intersect.left - stamp.left);
				mPos.y = mPos.y - stamp.height() / 2 + intersect.height() / 2 + (intersect.top - stamp.top);
				
				if (bmpScaled != mBmp)
					mBmp.recycle();
				
				mBmp = bmpScaled;
				if (mSmallBmp != null && mSmallBmp != mBmp && !mSmallBmp.isRecycled()) {
					mSmallBmp.recycle();
					mSmallBmp = null;
				}

				// Scale is already baked in. The angle stays unchanged, but mIsFinished makes Draw
				// ignore it.
				mBaseScale = 1;
				mCurrentScale = 1;
				mIsFinished = true;
			}

		}

		/**
		 * In VERY_FAST mode the small copy is used, with the scale multiplied by mMoveScale so it
		 * shows at the same size; after finishing, the bitmap is drawn unrotated and centred on
		 * mPos.
		 */
		@Override
		public void Draw(Canvas canvas, DrawingMode mode) {
			float scale = mBaseScale * mCurrentScale;
			/*
			 * mBmp is the full quality bitmap, mSmallBmp is a downscaled copy
			 * used for quick redrawing in VERY_FAST mode.
			 */
			Bitmap bmp = mBmp;
			if (mode == DrawingMode.VERY_FAST) {
				bmp = mSmallBmp;
				scale *= mMoveScale;
			}

			float mw = bmp.getWidth();
			float mh = bmp.getHeight();

			float widthScaled = mw * scale;
			float heightScaled = mh * scale;
			float midxScaled = widthScaled / 2;
			float midyScaled = heightScaled / 2;

			if (!mIsFinished) {
				Matrix matrix = new Matrix();
				matrix.preTranslate(-midxScaled * mScaleX, -midyScaled);
				matrix.preScale(mScaleX * scale, scale);
				matrix.postRotate(mBaseRotate + mRotate);
				matrix.postTranslate(mPos.x, mPos.y);
				canvas.drawBitmap(bmp, matrix, mPaint);
			} else {
				canvas.drawBitmap(bmp, -midxScaled + mPos.x, -midyScaled + mPos.y, mPaint);
			}
		}
		
		/**
		 * The frame follows the stamp's centre, scale and rotation but not the mirror; w and h
		 * grow by two margins in stamp pixels so the handles sit outside the picture.
		 */
		@Override
		public void DrawSelectionRect(Canvas canvas) {
			float scale = mBaseScale * mCurrentScale;
			int w = mBmp.getWidth();
			int h = mBmp.getHeight();
			// additional size for selection rect
			w += SELECTION_RECT_MARGIN * 2 * mSelectionRectScaleX;
			h += SELECTION_RECT_MARGIN * 2 * mSelectionRectScaleY;
			float widthScaled = w * scale;
			float heightScaled = h * scale;
			float midxScaled = widthScaled / 2;
			float midyScaled = heightScaled / 2;

				Matrix matrix = new Matrix();
				matrix.preTranslate(-midxScaled, -midyScaled);
				matrix.preScale(mSelectionRectScaleX * scale, mSelectionRectScaleY * scale);
				matrix.postRotate(mBaseRotate + mRotate);
				matrix.postTranslate(mPos.x, mPos.y);
				canvas.drawBitmap(mSelectionRectBmp, matrix, mPaint);
		}

		@Override
		public void addLine(PointF p, long time) {
			// unused
		}

		@Override
		public void recycle() {
			mBmp.recycle();
			mSelectionRectBmp.recycle();
		}

		/**
		 * Keeps the stamp as mCurrentDo after the finger lifts, so further touches keep moving it
		 * until Done.
		 */
		@Override
		public boolean isOneTouch() {
			return false;
		}

		/**
		 * Touches are turned into bitmap pixels, as in DrawCanvas.onTouchEvent. Returning true in
		 * every case means the stroke tools never see these events.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent e) {
			float x = e.getX() * mScale + mLeft;
			float y = e.getY() * mScale + mTop;
			// SingleTouch
			if (e.getPointerCount() == 1) {
				// A new touch records the tap point and the stamp position; later moves shift the
				// stamp by the finger's offset from the tap point.
				if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
					LogUtils.i("DoMultitouchResize", "SingleTouch ACTION_DOWN e.getAction()=" + e.getAction());
					mTapPos = new PointF(x, y);
					mStartPos.x = mPos.x;
					mStartPos.y = mPos.y;
					DrawCanvas.this.Draw(DrawingMode.FAST);
					isMoved = false;
				}
				if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
					if (mTapPos != null) {
						mPos.x = mStartPos.x + (x - mTapPos.x);
						mPos.y = mStartPos.y + (y - mTapPos.y);
						DrawCanvas.this.Draw(DrawingMode.FAST);
						
						if (!isMoved) {
							isMoved = (Math.abs(x - mTapPos.x) + Math.abs(y - mTapPos.y) >= MINIMAL_MOVE);
						}
					}
				}
			}
			
			// Multitouch
			else if (e.getPointerCount() >= 2 && mTapPos != null) {
				// A pinch is handled only after a one-finger ACTION_DOWN set mTapPos. The first
				// move with two pointers records the start points, distance and angle.
				float x0 = e.getX(0) * mScale + mLeft;
				float y0 = e.getY(0) * mScale + mTop;
				float x1 = e.getX(1) * mScale + mLeft;
				float y1 = e.getY(1) * mScale + mTop;
				if ((e.getActionMasked() == MotionEvent.ACTION_DOWN || e.getActionMasked() == MotionEvent.ACTION_MOVE)) {
					if (mStartPoint0 == null) {
						mStartPoint0 = new PointF(x0, y0);
						mStartPoint1 = new PointF(x1, y1);
						mStartDistance = distance(mStartPoint0, mStartPoint1);
						LogUtils.i("DoMultitouchResize", "ACTION_DOWN mStartDistance=" + mStartDistance);

						mTapPos.x = (x0 + x1) / 2;
						mTapPos.y = (y0 + y1) / 2;
						mStartPos.x = mPos.x;
						mStartPos.y = mPos.y;

						// Angle of the line between the two pointers in degrees; later moves
						// rotate the stamp by the change from this angle.
						mStartRotate = (float) (Math.atan2(y0 - y1, x0 - x1) * 180 / Math.PI);
					}

					PointF pos0 = new PointF(x0, y0);
					PointF pos1 = new PointF(x1, y1);
					float newDistance = distance(pos0, pos1);
					// Example: base 0.5, start distance 200 and new distance 400 give 1.0, which
					// is clamped to the range 0.1*mScale to 40*mScale and divided by the base, so
					// the current scale becomes 2.
					mCurrentScale = Math.min(Math.max(newDistance / mStartDistance * mBaseScale,
							MIN_SCALE * mScale), MAX_SCALE * mScale)
							/ mBaseScale;
					
					mRotate = (float) (Math.atan2(y0 - y1, x0 - x1) * 180 / Math.PI) - mStartRotate;

					// the stamp follows the middle point between the two touches
					mPos.x = mStartPos.x + ((x0 + x1) / 2 - mTapPos.x);
					// The stamp centre follows the midpoint of the two fingers, relative to the
					// midpoint at the start.
					mPos.y = mStartPos.y + ((y0 + y1) / 2 - mTapPos.y);

					DrawCanvas.this.Draw(DrawingMode.FAST);

					if (!isMoved) {
						isMoved = (Math.abs(x - mTapPos.x + (y - mTapPos.y)) >= MINIMAL_MOVE);
					}
				}
			}

			// When a finger lifts, a gesture without movement flips mScaleX; a gesture with
			// movement commits scale and angle into the base values and clears the gesture points.
			if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
				LogUtils.i("DoMultitouchResize", "SingleTouch ACTION_UP e.getAction()=" + e.getAction());
				if (!isMoved) {
					// a tap without moving mirrors the stamp
					mScaleX = -mScaleX;
				} else {
					mStartPoint0 = mStartPoint1 = mTapPos = null;
					// Clamped again so the committed scale stays within the limits that
					// mCurrentScale obeyed.
					mBaseScale = Math.min(Math.max(mBaseScale * mCurrentScale, MIN_SCALE * mScale), MAX_SCALE * mScale);
					mCurrentScale = 1;
					mBaseRotate += mRotate;
					mRotate = 0;
					
					DrawCanvas.this.Draw(DrawingMode.FAST);
				}
				// Set so that the final ACTION_UP after a pinch's POINTER_UP does not mirror the
				// stamp; only ACTION_DOWN resets it.
				isMoved = true;
			}

			return true;
		}

		/**
		 * Manhattan distance: (0,0) to (30,40) gives 70. The pinch scale uses ratios of this
		 * value.
		 */
		private float distance(PointF start, PointF end) {
			return (Math.abs(start.x - end.x) + Math.abs(start.y - end.y));
		}
	}

	/**
	 * Stamp from a drawable resource, tinted with the current colour when ImageUtils marks it as
	 * colourable, starting at 0.6 of the fit size.
	 */
	private class DoPrint extends DoMultitouchResize {

		public DoPrint(int resource_id) {
			super(
					ImageUtils.isColoredDrawable(resource_id)
					? ImageUtils.getColoredBitmap(resource_id, getColor())
					: BitmapFactory.decodeResource(getContext().getResources(), resource_id));

		}

		@Override
		protected float getBaseScale() {
			return 0.6f;
		}
	}

	private class DoCamera extends DoMultitouchResize {

		/**
		 * The original is recycled when scaling returned a new bitmap, so the caller must not use
		 * it afterwards.
		 */
		public DoCamera(Bitmap bmp) {
			super(ImageUtils.scaleBitmapToFit(bmp, getStampWidth(), getStampHeight()));
			if (mBmp != bmp) bmp.recycle();
		}

		public DoCamera(String imagePath) {
			super(ImageUtils.decodeSampledBitmapFromFile(imagePath, getStampWidth(),
					getStampHeight()));
		}

		@Override
		protected float getBaseScale() {
			return 0.95f;
		}

	}
	
	/**
	 * Photo placed like a stamp but with the larger size limits. On Done it becomes the paper
	 * background instead of staying in the undo history.
	 */
	private class DoPhotoBig extends DoPhoto {
		
		public DoPhotoBig(String imagePath) {
			super(ImageUtils.decodeSampledBitmapFromFile(imagePath, getBigStampWidth(),
					getBigStampHeight()));
		}

		public DoPhotoBig(Bitmap bmp) {
			super(ImageUtils.scaleBitmapToFit(bmp, getBigStampWidth(), getBigStampHeight()));
		}

		/**
		 * super.finishPreparation may crop first; the stamp is then rendered at its place over the
		 * background colour into a bitmap the size of mBitmap.
		 */
		@Override
		public void finishPreparation() {
			super.finishPreparation();
			/** bake the placed photo into a full-size background that replaces the paper */
			Bitmap bmp = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBmp.getConfig());
			Canvas cv = new Canvas(bmp);
			cv.drawColor(mDrawerBackgroundColor);
			// super.Draw is called so the stamp path is used, not this class's finished path.
			super.Draw(cv, DrawingMode.FULL);
			mBmp.recycle();
			mBmp = bmp;
			
			// Takes the newest history entry, which is this photo when no other action followed,
			// out of the list without recycling it, since mDoPaper now owns it.
			does.removeLast();
			
			// The old background is recycled; mDoPaper.Draw then draws this full-size bitmap at
			// the origin.
			if (mDoPaper != null) mDoPaper.recycle();
			mDoPaper = this;
			
			mIsFinished = true;
		}

		@Override
		public void Draw(Canvas canvas, DrawingMode mode) {
			if (mIsFinished) {
				canvas.drawBitmap(mBmp, 0, 0, mPaint);
			} else {
				/* draw picture as usual */
				super.Draw(canvas, mode);
			}
		}

	}
	
	/**
	 * Gallery photo stamp scaled to the normal stamp size, starting at 0.95 of the fit size.
	 */
	private class DoPhoto extends DoMultitouchResize {

		public DoPhoto(String imagePath) {
			super(ImageUtils.decodeSampledBitmapFromFile(imagePath, getStampWidth(),
					getStampHeight()));
		}

		public DoPhoto(Bitmap bmp) {
			super(ImageUtils.scaleBitmapToFit(bmp, getStampWidth(), getStampHeight()));
		}


		@Override
		protected float getBaseScale() {
			return 0.95f;
		}

	}

	/**
	 * Image filter kept in mDoFilter instead of the undo list; Redraw passes the composed bitmap
	 * to Draw(Bitmap) on FULL redraws.
	 */
	private class DoFilter extends Do {

		private Filter mFilter;

		public DoFilter(int filterNum) {
			super();
			// Number -1 selects Filter.sFilterNum; the strength comes from Filter.sFilterValue.
			mFilter = Filter.create(filterNum == -1 ? Filter.sFilterNum : filterNum, Filter.sFilterValue);
		}

		@Override
		public void addLine(PointF p, long time) {
		}

		@Override
		public void recycle() {
			mFilter.recycle();
		}

		@Override
		public void Draw(Canvas canvas, DrawingMode mode) {
		}

		/**
		 * Redraw recycles the returned bitmap after blitting when it differs from the input and
		 * the redraw is not saving.
		 */
		public Bitmap Draw(Bitmap bmp) {
			return mFilter.draw(getContext(), bmp);
		}

		@Override
		public void move(int lastLeft, int lastTop, int newLeft, int newTop) {
		}
	}

	/**
	 * Places the static sBmp as a stamp, starting at 0.7 of the fit size.
	 */
	private class DoLetters extends DoMultitouchResize {

		public DoLetters(String text) {
			super(DrawCanvas.sBmp);
		}

		@Override
		protected float getBaseScale() {
			return 0.7f;
		}

	}

    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Converts the stroke limits from dp to pixels and reads the saved frame mode and the drawer
     * scale; Redraw does nothing before the surface exists because lockCanvas has no canvas then.
     */
    private void init(Context context) {
		getHolder().addCallback(this);
		// paint starts fully transparent; setColor and setTool set the colour before drawing.
		paint.setColor(0);
		/** Minimal way on screen, when motion recognised as "move" */
		MINIMAL_MOVE = ViewConfiguration.get(context).getScaledTouchSlop() / 3;
		
		// Overwritten later by countScale for avatars.
		mScale = DinamicDimensions.getDrawerScale(getContext());
		mRectMode = BrineniaCommonPrefs.getInstance().getRectMode();
		
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// Average of horizontal and vertical dots per inch, used by velocityTo to turn pixels into
		// inches.
		density = (dm.xdpi + dm.ydpi) / 2;
		// At a display density of 2, 1.5 dp becomes 3 px and 5 dp becomes 10 px.
		minStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MIN_STROKE_WIDTH, getResources()
				.getDisplayMetrics());
		maxStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MAX_STROKE_WIDTH, getResources()
				.getDisplayMetrics());
	}

	public boolean isTransparent() {
		return mIsTransparent;
	}
	
	/**
	 * Puts the surface above the window with a transparent pixel format, so only drawn pixels
	 * cover the views behind.
	 */
	public void setTransparent() {
		mIsTransparent = true;
		
		this.setZOrderOnTop(true);
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
	}
	
	/**
	 * The view is not moved up beyond mTop/mScale view pixels; with mTop 60 and mScale 2 the
	 * lowest value allowed is 30.
	 */
	@Override
	@TargetApi(11)
	public void setTranslationY(float y) {
		super.setTranslationY(Math.max(y, mTop / mScale));
	}
	
	public void setOnDrawEventListener(OnDrawEventListener listener) {
		mOnDrawEventListener = listener;
	}

	public boolean isDrawed() {
		return mIsDrawed;
	}

	/**
	 * Runs on every touch; lockOrientation can crop the bitmaps, and the listener is notified each
	 * time.
	 */
	public void setDrawed() {
		mIsDrawed = true;
		// The first call can crop the bitmaps and reset mLeft/mTop (see lockOrientation).
		lockOrientation();
		
		if (mOnDrawedListener != null) mOnDrawedListener.onDrawed();
	}

	public RectMode getRectMode() {
		return mRectMode;
	}

	/**
	 * Clearing the cached frame makes the next Redraw load the drawable for the new shape.
	 */
	public void setRectMode(RectMode rectMode) {
		mRectMode = rectMode;
		mAvatarRect = null;
	}

	/**
	 * Unless a loaded picture pinned the layout, the visible area is re-centred in the bitmap for
	 * the new size, then the view is redrawn.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		if (width != 0)
			mWidth = width;
		if (height != 0)
			mHeight = height;
		
		if (!isOrientLocked && mResultBitmap != null) {
			// Example: a 1920 px bitmap and a 1080 px surface at mScale 1 give mLeft 420; a
			// surface wider than the bitmap gives a negative offset, and Redraw then clips.
			mLeft = (int)(((float)mResultBitmap.getWidth() - (float)width * mScale) / 2f);
			mTop = (int)(((float)mResultBitmap.getHeight() - (float)height * mScale) / 2f);
			LogUtils.e(LOG_TAG,"surfaceChanged width*mScale="+(width*mScale)+" height*mScale="+(height*mScale)+" mLeft="+mLeft+" mTop="+mTop);
		}
		
		// With an action in progress, the base image is rebuilt without it and the action is drawn
		// on top, selection frame included.
		if (mCurrentDo != null) {
			Redraw(DrawingMode.FULL_WITHOUT_LAST);
			Redraw(DrawingMode.FAST);
		} else {
			Redraw(DrawingMode.FULL);
		}
	}

	/**
	 * Recycles all actions, the paper and both bitmaps, then recreates blank bitmaps through
	 * surfaceCreated; the holder argument is not read there.
	 */
	public void clearAll() {
		does.clear();
		if (mDoPaper != null) {
			mDoPaper.recycle();
			mDoPaper = null;
		}
		if (mResultBitmap != null) {
			mResultBitmap.recycle();
			mResultBitmap = null;
		}
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		// Lets surfaceChanged re-centre the layout again.
		isOrientLocked = false;
		surfaceCreated((SurfaceHolder) null);
		Redraw(DrawingMode.FULL);
	}

	/**
	 * View size in bitmap pixels.
	 */
	private int getMyWidth() {
		return (int) (getWidth() * mScale);
	}

	private int getMyHeight() {
		return (int) (getHeight() * mScale);
	}

	/**
	 * Makes square bitmaps on the first call, so turning the device keeps the whole picture; later
	 * calls only re-centre.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (getMyWidth() != 0)
			mWidth = getMyWidth();
		if (getMyHeight() != 0)
			mHeight = getMyHeight();
		
		if (mResultBitmap == null) {
			// Example: a 1080x1920 view at scale 1 gives a 1920 square with mLeft 420 and mTop 0.
			int dim = Math.max(getMyWidth(), getMyHeight());
			if (isAvatar()) dim = DEFAULT_AVATAR_WIDTH;
			mOrigWidth = dim;
			mOrigHeight = dim;
			// For avatars mScale is recomputed first, so the offsets below use the new scale.
			if (isAvatar()) {
				mScale = countScale();
			}
			
			mLeft = (dim - getMyWidth()) / 2;
			mTop = (dim - getMyHeight()) / 2;
			LogUtils.e(LOG_TAG,"surfaceCreated1 getMyWidth()="+getMyWidth()+" getMyHeight()="+getMyHeight()+" mLeft="+mLeft+" mTop="+mTop);

			mBitmap = Bitmap.createBitmap(dim, dim, DEFAULT_BMP_QUALITY);
			mCanvas = new Canvas(mBitmap);

			mResultBitmap = Bitmap.createBitmap(dim, dim, DEFAULT_BMP_QUALITY);
			mResultCanvas = new Canvas(mResultBitmap);
		} else {
			// Bitmaps from a Load call are kept and only centred in the view.
			mLeft = (mResultBitmap.getWidth() - getMyWidth()) / 2;
			mTop = (mResultBitmap.getHeight() - getMyHeight()) / 2;
		}

		// first draw of mResultBitmap:
		// 1. permanent mBitmap
		// 2. vec mDoKeeper
		Redraw(DrawingMode.FULL_WITHOUT_LAST);
		Redraw(DrawingMode.FAST);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	public int getColor() {
		return mColor;
	}

	/**
	 * Also updates the shared paint; a colour of 0 makes Draw do nothing.
	 */
	public void setColor(int color) {
		mColor = color;
		paint.setColor(mColor);
	}

	/**
	 * Sets up a toolbar choice. Drawing tools set the paint, the paper tool replaces the
	 * background, and stamp tools create a DoPrint and hide the buttons. Undo, filter and mode run
	 * whether or not the button is checked.
	 */
	public void setTool(DrawerToolButtonInfo stampInfo, int stampId, boolean isChecked) {
		LogUtils.i(LOG_TAG, "setTool info=" + stampInfo.toString() + " isChecked=" + isChecked);
		if (isChecked) {
			setCurrentTool(stampInfo.mTool);
			// Ends any current action, so the next touch starts a new one.
			mCurrentDo = null;
			if (stampInfo.mTool == Tool.pencil) {
				paint.setStrokeWidth(PENCIL_WIDTH*mScale);
				paint.setColor(mColor);
				paint.setStrokeCap(Cap.ROUND);

				Redraw(DrawingMode.FULL);
			} else if (stampInfo.mTool == Tool.brush) {
				paint.setStrokeWidth(BRUSH_WIDTH*mScale);
				paint.setColor(mColor);
				paint.setStrokeCap(Cap.ROUND);

				Redraw(DrawingMode.FULL);
			} else if (stampInfo.mTool == Tool.eraser) {
				if (stampInfo.mToolAction == DrawerToolButtonInfo.ToolAction.CLEAR_ALL) {
					clearAll();
				} else if (stampInfo.mToolAction == DrawerToolButtonInfo.ToolAction.WITH_PARAM) {
					// The button parameter index 1 to 3 maps to 10, 30 or 50 px times mScale.
					paint.setStrokeWidth(sStrokeWidthEraser[stampInfo.mParam.index - 1]*mScale);

					Redraw(DrawingMode.FULL);

				} else {
					// Other eraser actions return here, before the undo, filter and mode checks.
					return;
				}
			} else if (stampInfo.mTool == Tool.fill) {
				paint.setStrokeWidth(PENCIL_WIDTH*mScale);
				paint.setColor(mColor);
				paint.setStrokeCap(Cap.ROUND);

				Redraw(DrawingMode.FULL);
			} else if (stampInfo.mTool == Tool.paper) {
				LogUtils.i(LOG_TAG, "new DoPaper");
				if (mDoPaper != null)
					mDoPaper.recycle();
				mDoPaper = new DoPaper(BitmapFactory.decodeResource(getResources(), stampId));
				Redraw(DrawingMode.FULL);
				setDrawed();
			} else if (stampInfo.mTool == Tool.print || stampInfo.mTool == Tool.face
					|| stampInfo.mTool == Tool.eyes || stampInfo.mTool == Tool.accessories
					|| stampInfo.mTool == Tool.hair || stampInfo.mTool == Tool.clothes) {
				LogUtils.i(LOG_TAG, "new DoPrint");
				// A FULL Draw first bakes overflowing history and shows the current state; the new
				// stamp then becomes current and is drawn with its frame.
				Draw(DrawingMode.FULL);
				mCurrentDo = new DoPrint(stampId);
				does.add(mCurrentDo);
				Redraw(DrawingMode.FAST);
				// Dereferenced without a check, so a listener must be set before stamp tools are
				// used.
				mOnDrawEventListener.updateButtons(false);
			}
		}

		// Undo, filter and mode are handled apart from isChecked.
		if (stampInfo.mTool == Tool.undo) {
			Undo();
		}

		if (stampInfo.mTool == Tool.filter) {
			LogUtils.i(LOG_TAG, "new DoFilter");
			if (mDoFilter != null)
				mDoFilter.recycle();
			mDoFilter = new DoFilter(stampId);
			Redraw(DrawingMode.FULL);
			setDrawed();
		}
		if (stampInfo.mTool == Tool.mode) {
			setCurrentTool(stampInfo.mTool);
			mCurrentDo = null;
			// A checked mode button selects square frames; the choice is saved to the preferences
			// and the frame reloads.
			RectMode rectMode = isChecked ? RectMode.SQUARE : RectMode.ROUND;
			setRectMode(rectMode);
			BrineniaCommonPrefs.getInstance().setRectMode(rectMode);
			Redraw(DrawingMode.FAST);
		}
	}

	/**
	 * The string is a file path for camera, gallery, gallery_big and paper, and the text for
	 * letters; every call marks the drawing as changed.
	 */
	public void setTool(Tool tool, String imagePathOrText) {
		LogUtils.i(LOG_TAG, "setTool tool=" + tool.name() + " imagePathOrText=" + imagePathOrText);
		
		setCurrentTool(tool);
		paint.setColor(mColor);
		mCurrentDo = null;
		// Each stamp branch first draws in FULL mode, then adds the stamp to the history as
		// mCurrentDo and hides the buttons until Done or Cancel.
		if (tool == Tool.camera) {
			LogUtils.i(LOG_TAG, "new DoCamera");
			Draw(DrawingMode.FULL);
			mCurrentDo = new DoCamera(imagePathOrText);
			does.add(mCurrentDo);
			Redraw(DrawingMode.FAST);
			mOnDrawEventListener.updateButtons(false);
		} else if (tool == Tool.gallery) {
			LogUtils.i(LOG_TAG, "new DoPhoto imagePath=" + imagePathOrText);
			Draw(DrawingMode.FULL);
			mCurrentDo = new DoPhoto(imagePathOrText);
			does.add(mCurrentDo);
			Redraw(DrawingMode.FAST);
			mOnDrawEventListener.updateButtons(false);
		} else if (tool == Tool.gallery_big) {
			LogUtils.i(LOG_TAG, "new DoPhoto BIG imagePath=" + imagePathOrText);
			Draw(DrawingMode.FULL);
			mCurrentDo = new DoPhotoBig(imagePathOrText);
			does.add(mCurrentDo);
			Redraw(DrawingMode.FAST);
			mOnDrawEventListener.updateButtons(false);
		} else if (tool == Tool.letters) {
			LogUtils.i(LOG_TAG, "new DoLetters");
			Draw(DrawingMode.FULL);
			mCurrentDo = new DoLetters(imagePathOrText);
			does.add(mCurrentDo);
			Redraw(DrawingMode.FAST);
			mOnDrawEventListener.updateButtons(false);
		} else if (tool == Tool.paper) {
			LogUtils.i(LOG_TAG, "new DoPaper");
			if (mDoPaper != null)
				mDoPaper.recycle();
			mDoPaper = new DoPaper(imagePathOrText);
			Redraw(DrawingMode.FULL);
		}
		// Runs for every tool, including ones no branch handles.
		setDrawed();
	}

	/**
	 * Same as the path version but with a bitmap in memory; DoCamera may recycle the bitmap passed
	 * in.
	 */
	public void setTool(Tool tool, Bitmap bmp) {
		LogUtils.i(LOG_TAG, "setTool(bmp) tool=" + tool.name());
		setCurrentTool(tool);
		paint.setColor(mColor);
		mCurrentDo = null;
		
		if (tool == Tool.camera) {
			LogUtils.i(LOG_TAG, "new DoCamera");
			Draw(DrawingMode.FULL);
			mCurrentDo = new DoCamera(bmp);
			does.add(mCurrentDo);
			Redraw(DrawingMode.FAST);
			mOnDrawEventListener.updateButtons(false);
		} else if (tool == Tool.paper) {
			LogUtils.i(LOG_TAG, "new DoPaper");
			if (mDoPaper != null)
				mDoPaper.recycle();
			mDoPaper = new DoPaper(bmp);
			Redraw(DrawingMode.FULL);
		} else if (tool == Tool.gallery) {
			Draw(DrawingMode.FULL);
			mCurrentDo = new DoPhoto(bmp);
			does.add(mCurrentDo);
			Redraw(DrawingMode.FAST);
			mOnDrawEventListener.updateButtons(false);
		} else if (tool == Tool.gallery_big) {
			Draw(DrawingMode.FULL);
			mCurrentDo = new DoPhotoBig(bmp);
			does.add(mCurrentDo);
			Redraw(DrawingMode.FAST);
			mOnDrawEventListener.updateButtons(false);
		}
		setDrawed();
	}

	/**
	 * Logs through the application object.
	 */
	private static void LOG(String string) {
		TheApp.getInstance().Log(string);
	}

	/**
	 * Turns the display rotation and the current aspect into an ActivityInfo orientation constant.
	 * Example: ROTATION_90 with width greater than height gives SCREEN_ORIENTATION_LANDSCAPE.
	 */
	private static int getCurrentRotation(final Activity activity) {
		final Display display = activity.getWindowManager().getDefaultDisplay();
		final int rotation = display.getRotation();
		final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		final Point size = new Point(dm.widthPixels, dm.heightPixels);
		int orientation;
		
		// device turned sideways from its natural orientation:
		if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
			// The device is turned sideways; a wide screen here means its natural orientation is
			// portrait.
			if (size.x > size.y) {
				orientation = rotation == Surface.ROTATION_90
						? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else {
				orientation = rotation == Surface.ROTATION_90
						? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
						: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}
		// device in its natural orientation or upside down:
		else if (size.x > size.y) {
			orientation = rotation == Surface.ROTATION_0
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else {
			orientation = rotation == Surface.ROTATION_0
					? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		}

		return orientation;
	}

	/**
	 * The context must be a DrawerAbstractActivity, since the cast fails otherwise. Orientation is
	 * locked once per activity and not for avatars.
	 */
	private void lockOrientation() {
		final DrawerAbstractActivity activity = (DrawerAbstractActivity) getContext();
		if (!activity.mIsOrientationLocked && !isAvatar()) {
			activity.lockOrientation(getCurrentRotation(activity));

			// Current display size, compared with both bitmaps before cropping.
			int w = DinamicDimensions.getCurrentDisplayWidth(getContext());
			int h = DinamicDimensions.getCurrentDisplayHeight(getContext());

			// Both bitmaps are cropped from their top-left corner to the display size only when
			// they are at least that large in both directions.
			if ((mBitmap != null) && (mResultBitmap != null) && (w <= mBitmap.getWidth()) && (h <= mBitmap.getHeight()) &&
					(w <= mResultBitmap.getWidth()) && (h <= mResultBitmap.getHeight())) {

				Bitmap bmp = mBitmap;
				// createBitmap can return the same object when the crop covers the whole bitmap,
				// so recycling is skipped in that case.
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h);
				if (bmp != mBitmap) bmp.recycle();

				mCanvas = new Canvas(mBitmap);

				bmp = mResultBitmap;
				mResultBitmap = Bitmap.createBitmap(mResultBitmap, 0, 0, w, h);
				if (bmp != mResultBitmap) bmp.recycle();

				mResultCanvas = new Canvas(mResultBitmap);

				// The offsets become 0, and every pending action is shifted by the old offset; an
				// mLeft of 420 moves their points by -420.
				int lastLeft = mLeft;
				int lastTop = mTop;
				mLeft = 0;
				mTop = 0;
				does.move(lastLeft, lastTop, mLeft, mTop);
			}
		}
	}

	/**
	 * Returns a new rect and changes neither argument. Rects that only touch at an edge count as
	 * not overlapping because the tests are strict, and then the empty rect (0,0,0,0) is returned.
	 */
	public static Rect intersect(Rect k, Rect l) {
		Rect intersection = new Rect(k);
		if (k.left < l.right && l.left < k.right && k.top < l.bottom && l.top < k.bottom) {
			// they intersect
			if (k.left < l.left)
				intersection.left = l.left;
			if (k.top < l.top)
				intersection.top = l.top;
			if (k.right > l.right)
				intersection.right = l.right;
			if (k.bottom > l.bottom)
				intersection.bottom = l.bottom;
		} else
			intersection = new Rect(0, 0, 0, 0); // default rect if no intersection
		// An empty result has width 0, which finishPreparation uses to skip baking.
		return intersection;
	}

	/** r is changed in place */
	public static void mapRect(Matrix matrix, Rect r) {
		// The mapped float rect is the bounding box of the transformed corners; casting to int
		// truncates toward zero.
		RectF rr = new RectF(r);
		matrix.mapRect(rr);
		r.left = (int) rr.left;
		r.top = (int) rr.top;
		r.right = (int) rr.right;
		r.bottom = (int) rr.bottom;
	}

	/**
	 * With low memory, stamps are limited to half of the permanent bitmap's longer side; otherwise
	 * to the larger surface side. The limit is square.
	 */
	protected final int getStampWidth() {
		return MemoryUtils.isMemoryClassLow() ? Math.max(mBitmap.getWidth(), mBitmap.getHeight())/2 : Math.max(mWidth, mHeight);
	}

	protected final int getStampHeight() {
		return getStampWidth();
	}
	
	/**
	 * Like getStampWidth but without the halving, for DoPhotoBig.
	 */
	protected final int getBigStampWidth() {
		return MemoryUtils.isMemoryClassLow() ? Math.max(mBitmap.getWidth(), mBitmap.getHeight()) : Math.max(mWidth, mHeight);
	}
	
	protected final int getBigStampHeight() {
		return getBigStampWidth();
	}
	
	/**
	 * Entry point for drawing after input. It does nothing while the colour is 0 or a fill is
	 * running; FULL first moves the history overflow into mBitmap.
	 */
	public void Draw(DrawingMode mode) {
		if (mColor != 0 && !isProcessingNow) {
			if (mode == DrawingMode.FULL) {
				does.DoLast(mCanvas);
			}
			Redraw(mode);
		}
	}

	/**
	 * Public redraw with the filter applied and no bitmap kept for saving.
	 */
	public void Redraw(DrawingMode mode) {
		Redraw(mode, true, false);
	}

	/**
	 * isFiltered applies mDoFilter on FULL redraws; isNeedToSaveBitmap leaves the final bitmap in
	 * mSavedBitmap instead of recycling it.
	 */
	private void Redraw(DrawingMode mode, boolean isFiltered, boolean isNeedToSaveBitmap) {

		SurfaceHolder surfaceHolder;
		Canvas canvas = null;
		try {
			surfaceHolder = getHolder();

			try {
				// lockCanvas gives null when the surface is not ready; the setMatrix call then
				// throws, which the outer catch handles.
				canvas = surfaceHolder.lockCanvas();
				
				/** canvas Scale to the same value as in onTouch event, to fit to the scaled surface. */
				final Matrix matrix = new Matrix();
				// Touch positions were multiplied by mScale, so drawing at 1/mScale puts bitmap
				// pixels back at view size.
				matrix.preScale( 1/mScale, 1/mScale );
				canvas.setMatrix( matrix );

				// Drawing is synchronised on the holder.
				synchronized (surfaceHolder) {
					if (!mResultBitmap.isRecycled()) {
						// A negative offset means the bitmap is smaller than the view; drawing is
						// limited to the bitmap's place on the surface.
						if (mLeft < 0 || mTop < 0) {
							canvas.clipRect(-mLeft + 0, -mTop + 0,
									-mLeft + mResultBitmap.getWidth() + 0,
									-mTop + mResultBitmap.getHeight() + 0);
						}
						
						// VERY FAST: draw last line change only
						if (mode == DrawingMode.VERY_FAST) {
							// The newest segment is painted into mResultBitmap itself, so the
							// image grows stroke by stroke without a rebuild until the next FULL
							// redraw.
							does.fastDrawLastChange(mResultCanvas, mode);
							canvas.drawBitmap(mResultBitmap, -mLeft , -mTop, null);

						}
						// FAST: draw last line change only
						else if (mode == DrawingMode.FAST) {
							// The newest action is drawn on the surface canvas only, shifted into
							// bitmap coordinates, so mResultBitmap stays unchanged while a stamp
							// is dragged.
							canvas.drawBitmap(mResultBitmap, -mLeft , -mTop, null);
							canvas.save();
							canvas.translate(-mLeft, -mTop);
							does.fastDrawLastChange(canvas, mode);
							canvas.restore();
						}
						// FULL: draw result
						else {
							// FULL rebuild order: background (paper or colour), eraser cuts into
							// mBitmap, mBitmap on top, then pending non-eraser actions.
							if (mDoPaper != null) {
								mDoPaper.Draw(mResultCanvas, mode);
							} else {
								mResultCanvas.drawColor(mDrawerBackgroundColor);
							}

							// erasers are applied to the permanent bitmap
							does.DrawErasers(mCanvas, mode);

							// Pixels cleared by erasers are transparent in mBitmap, so the
							// background shows through them.
							mResultCanvas.drawBitmap(mBitmap, 0, 0, null);

							/** draw the pending actions on top */
							does.Draw(mResultCanvas, mode);

							// Without a filter the result bitmap itself is blitted and, when
							// saving, handed over as mSavedBitmap.
							Bitmap bmp = mResultBitmap;
							// The filter builds its image from the composed result on each FULL
							// redraw.
							if (isFiltered && mDoFilter != null) {
								LogUtils.i(LOG_TAG, "mDoFilter.Draw");
								bmp = mDoFilter.Draw(mResultBitmap);
							}

							canvas.drawBitmap(bmp, -mLeft, -mTop, null);
							// When saving, the filtered copy belongs to getResultBitmap; otherwise
							// it is recycled at once after the blit.
							if (isNeedToSaveBitmap) {
								mSavedBitmap = bmp;
							} else if (bmp != mResultBitmap) {
								bmp.recycle();
							}

						}
						// For avatars the frame drawable covers the whole bitmap area on the
						// surface.
						if (mEditType == EditType.avatar) {
							if (mAvatarRect == null) {
								LogUtils.e(LOG_TAG, "mRectMode=" + mRectMode);
								if (mRectMode == RectMode.ROUND) {
									mAvatarRect = TheApp.getDrawableResId(TheApp.getResourceManager()
											.get_drawable_empty_avatar_rect_round());
								} else {
									mAvatarRect = TheApp.getDrawableResId(TheApp.getResourceManager()
											.get_drawable_empty_avatar_rect_square());
								}
							}
							// Bounds are in bitmap pixels shifted by the offset, matching where
							// the picture was blitted.
							mAvatarRect.setBounds(-mLeft + EMPTY_AVATAR_RECT_BORDER,
									-mTop + EMPTY_AVATAR_RECT_BORDER, -mLeft
											+ EMPTY_AVATAR_RECT_BORDER + mResultBitmap.getWidth(),
									-mTop + EMPTY_AVATAR_RECT_BORDER + mResultBitmap.getHeight());
							mAvatarRect.draw(canvas);
						}
					}
				}
			} finally {
				/*
				 * do this in a finally so that if an exception is thrown during the above, we
				 * don't leave the Surface in an inconsistent state
				 */
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		} catch (NullPointerException e) {
			// A missing canvas or a null bitmap ends here, and the call draws nothing.
			e.printStackTrace();
		}

	}

	/**
	 * Removes the filter and redraws; returns false when no filter was set.
	 */
	public boolean UndoFilter() {
		boolean result;
		if (mDoFilter != null) {
			mDoFilter.recycle();
			mDoFilter = null;
			result = true;
			Redraw(DrawingMode.FULL);
		} else
			result = false;
		return result;
	}

	/**
	 * Undoes only history entries; paper and filter have their own removal paths.
	 */
	public boolean Undo() {
		boolean result = does.Undo();
		Redraw(DrawingMode.FULL);
		return result;
	}

	/**
	 * Only shows the buttons again; the current stamp and the history are left as they are.
	 */
	public boolean Cancel() {
		mOnDrawEventListener.updateButtons(true);
		return true;
	}

	/**
	 * Bakes the stamp transform through finishPreparation, ends the current action and redraws in
	 * full. Redraw is called rather than Draw, so the history overflow is not moved here.
	 */
	public void Done() {
		if (mCurrentDo != null) {
			mCurrentDo.finishPreparation();
		}
		mCurrentDo = null;
		Redraw(DrawingMode.FULL);
		mOnDrawEventListener.updateButtons(true);
	}

	/**
	 * Handles every touch while the view is enabled. A current stamp gets the event first;
	 * otherwise the point feeds the current stroke or fill, and a stroke ends when the finger
	 * lifts.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!isEnabled()) {
			return false;
		} else {
			// Every touch marks the drawing as changed, which can lock orientation on the first
			// one.
			setDrawed();
		}
		// View to bitmap pixels: e.getX() 100 at mScale 2 with mLeft 50 gives 250.
		float x = e.getX() * mScale + mLeft;
		float y = e.getY() * mScale + mTop;
		// A stamp that consumes the event gets a FAST redraw and stops the stroke handling.
		if ((mCurrentDo != null) && mCurrentDo.onTouchEvent(e)) {
			Draw(DrawingMode.FAST);
			return true;
		}

		// Built with time 0; points added later through addLine carry the event time.
		PointBezier point = new PointBezier();
		// getAction is compared unmasked, so other actions, such as a second pointer going down,
		// leave the point at (0, 0).
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			LogUtils.i("onTouchEvent", "ACTION_DOWN");
			point.x = x;
			point.y = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			point.x = x;
			point.y = y;
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			LogUtils.i("onTouchEvent", "ACTION_UP");
			point.x = x;
			point.y = y;
		}

		// getPrevTool can switch the current tool back to the last drawing tool before the switch
		// reads it.
		switch (getCurrentTool()) {

		case pencil: {
			if (mCurrentDo == null) {
				// The first touch creates the stroke and adds it to the history; later events
				// extend it.
				mCurrentDo = new DoPencil(point, paint);
				does.add(mCurrentDo);
			} else {
				mCurrentDo.addLine(point, e.getEventTime());
			}
			break;
		}
		case brush: {
			if (mCurrentDo == null) {
				mCurrentDo = new DoBrush(point, paint);
				does.add(mCurrentDo);
			} else {
				mCurrentDo.addLine(point, e.getEventTime());
			}
			break;
		}
		case eraser: {
			if (mCurrentDo == null) {
				mCurrentDo = new DoEraser(point, paint);
				// Pending actions are baked first, so the eraser, which is drawn into mCanvas,
				// cuts through all earlier strokes.
				does.flushUndo(mCanvas);
				does.add(mCurrentDo);
			} else {
				mCurrentDo.addLine(point, e.getEventTime());
			}
			break;
		}
		case gallery_big: {
			if (mCurrentDo == null) {
				// A touch with no current action bakes the whole history into mBitmap.
				does.flushUndo(mCanvas);
			}
			break;
		}
		case fill: {
			// Creating and extending the fill is synchronised on the view.
			synchronized (this) {
				if (mCurrentDo == null) {
					mCurrentDo = new DoFloodFill(point, paint);
					does.add(mCurrentDo);
				} else {
					mCurrentDo.addLine(point, e.getEventTime());
				}
			}
			break;
		}
		}

		// finished strokes and erasers are drawn in full quality
		if ((e.getAction() == MotionEvent.ACTION_UP) || ((mCurrentDo != null) && mCurrentDo.isEraser())) {
			Draw(DrawingMode.FULL);
		} else {
			// while drawing only the last change is drawn
			Draw(DrawingMode.VERY_FAST);
		}

		// flash runs once per lift; actions that end with one touch release mCurrentDo, while
		// stamps stay current.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			if (mCurrentDo != null) {
				mCurrentDo.flash();
				if (mCurrentDo.isOneTouch()) {
					mCurrentDo = null;
				}
			}

		}

		return true;
	}

	/**
	 * Action that receives touches; stroke actions end when the finger lifts, stamps when Done is
	 * called, and tool changes clear it.
	 */
	private Do mCurrentDo = null;

	/**
	 * Returns a new bitmap of the visible area; the caller recycles it, as SaveBitmap does.
	 */
	public Bitmap getResultBitmapWithoutFilter() {
		return getResultBitmap(false);
	}
	
	public Bitmap getResultBitmap() {
		return getResultBitmap(true);
	}
	
	public Bitmap getBitmap() {
		return mBitmap;
	}
	
	/**
	 * Renders a FULL frame kept for saving and crops the visible area out of it. Returns null when
	 * no bitmaps exist or the redraw produced nothing.
	 */
	private Bitmap getResultBitmap(boolean isFiltered) {
		Bitmap resultBitmap;
		if (mResultBitmap == null) {
			resultBitmap = null;
		} else {
			int width = getMyWidth();
			int height = getMyHeight();
			int left = mLeft;
			int top = mTop;
			// Ending the current action keeps the selection frame out of the saved image.
			mCurrentDo = null;

			// Redraw also blits this frame to the surface.
			Redraw(DrawingMode.FULL, isFiltered, true);
			resultBitmap = mSavedBitmap;
			mSavedBitmap = null;
			if (resultBitmap == null) return null;

			// A negative offset means the bitmap is centred inside a larger view, so the width
			// shrinks by twice the overflow: left -100 with width 1200 gives width 1000 at left 0.
			if (left < 0) {
				width += (left * 2);
				left = 0;
			}
			if (top < 0) {
				height += (top * 2);
				top = 0;
			}

			// For a loaded file, a bitmap smaller than the view in both directions is returned
			// whole, and a crop that overflows falls back to the full side.
			if (mFilename != null) {
				/*
				 * a bitmap smaller than the visible area is returned as is
				 */
				
				if (resultBitmap.getWidth() < width && resultBitmap.getHeight() < height) {
					// mResultBitmap is copied so the caller never holds the view's own layer.
					return resultBitmap == mResultBitmap ? resultBitmap.copy(DEFAULT_BMP_QUALITY, true) : resultBitmap;
				}

				LogUtils.i(LOG_TAG, "SaveBitmap mLeft=" + left + " mTop=" + top + " width=" + width
						+ " height=" + height);
				
				if (left + width > resultBitmap.getWidth()) {
					left = 0;
					width = resultBitmap.getWidth();
				}
				if (top + height > resultBitmap.getHeight()) {
					top = 0;
					height = resultBitmap.getHeight();
				}
			}

			LogUtils.e(LOG_TAG,"SaveBitmap mLeft=" + left + " mTop=" + top + " width=" + width
					+ " height=" + height + " resultBitmap: getWidth()=" + resultBitmap.getWidth()
					+ " getHeight()=" + resultBitmap.getHeight());
			// The source is recycled only when it is a filtered copy distinct from both the crop
			// and mResultBitmap.
			Bitmap croppedBmpImmutable = Bitmap.createBitmap(resultBitmap, left, top, width, height);
			if (croppedBmpImmutable != resultBitmap && mResultBitmap != resultBitmap) resultBitmap.recycle();

			// Except for avatars, a decoration drawable from the resource manager is painted over
			// the crop when its id is not -1.
			if (mEditType != EditType.avatar && TheApp.getResourceManager().get_drawable_drawer_background() != -1) {
				Bitmap croppedBmp = croppedBmpImmutable.copy(DEFAULT_BMP_QUALITY, true);
				// copy gives a mutable bitmap a Canvas can draw on; the immutable crop is then
				// recycled.
				if (croppedBmpImmutable != croppedBmp && mResultBitmap != croppedBmpImmutable) croppedBmpImmutable.recycle();

				Canvas c = new Canvas(croppedBmp);
				
				Drawable d = TheApp.getDrawableResId(TheApp.getResourceManager().get_drawable_drawer_background());
				d.setBounds(0, 0, width, height);

				// With a scale other than 1, the drawable is laid out in view units, then scaled
				// back up to cover the whole crop.
				if (mScale != 1f) {
					c.save();
					Matrix matrix = new Matrix();
					matrix.preScale(mScale, mScale );
					c.setMatrix(matrix);
					d.setBounds(0, 0, (int)((float)width/mScale), (int)((float)height/mScale));
				}

				d.draw(c);
				
				if (mScale != 1f) {
					c.restore();
				}
				resultBitmap = croppedBmp;
			} else {
				resultBitmap = croppedBmpImmutable;
			}
			
		}
		return resultBitmap;
	}

	/**
	 * With mFilename set, writes the cropped image as PNG to that file and, for edited bitmaps,
	 * registers it in the attachment store when the store does not already know the file. Without
	 * a file, the image is added to the store as a new picture.
	 */
	public void SaveBitmap(String account) {

		LogUtils.e(LOG_TAG,"SaveBitmap account=" + account);
		if (mResultBitmap != null) {
			int width = getMyWidth();
			int height = getMyHeight();
			int left = mLeft;
			int top = mTop;
			// Ending the current action keeps the selection frame out of the saved image.
			mCurrentDo = null;

			Redraw(DrawingMode.FULL);

			Bitmap resultBitmap = mResultBitmap;
			if (left < 0) {
				width += (left * 2);
				left = 0;
			}
			if (top < 0) {
				height += (top * 2);
				top = 0;
			}

			if (mFilename != null) {
				Bitmap croppedBmp = getResultBitmap();
				if (croppedBmp == null) return;

				try {
					FileOutputStream outputStream = new FileOutputStream(mFilename);
					// PNG is lossless, so Android ignores the quality value.
					croppedBmp.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
					outputStream.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					croppedBmp.recycle();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					croppedBmp.recycle();
					return;
				}

				if (mEditType == EditType.bitmap) {
					AttachmentStore store = AttachmentStore.getInstance(TheApp.getStaticApplicationContext(), account);
					// A picture the store already knows by filename is touched instead of being
					// added twice.
					if (!store.touchPictureByFilename(mFilename)) {
						store.addPicture(croppedBmp, null, null, null, new Date(), null);
					}
				}
				croppedBmp.recycle();
			} else {
				AttachmentStore store = AttachmentStore.getInstance(TheApp.getStaticApplicationContext(), account);
				LogUtils.e(LOG_TAG,"SaveBitmap mLeft=" + left + " mTop=" + top + " width=" + width
						+ " height=" + height + " resultBitmap: getWidth()=" + resultBitmap.getWidth()
						+ " getHeight()=" + resultBitmap.getHeight());
				Bitmap croppedBmp = getResultBitmap();
				if (croppedBmp == null) return;
				store.addPicture(croppedBmp, null, null, null, new Date(), null);
				croppedBmp.recycle();
			}
		}
	}

	/**
	 * In stamp mode the bitmap is placed later as a big photo. Otherwise it becomes the new
	 * permanent layer at offset (0,0) with orientation pinned.
	 */
	public void LoadBitmap(Bitmap inputBitmap, boolean isEditAsStamp) {
		mIsEditAsStamp = isEditAsStamp;
		LogUtils.e(LOG_TAG,"LoadBitmap isEditAsStamp=" + isEditAsStamp + " isEditAsStamp=" + isEditAsStamp);
		mEditType = EditType.bitmap;
		mFilename = null;
		
		if (!isEditAsStamp) {
			// Keeps surfaceChanged from re-centring the loaded picture.
			isOrientLocked = true;
		} 
		
		if (isEditAsStamp) {
			// wait until the surface has its size
			new Handler().post(new Runnable() {

				// Runs on the thread whose Looper created the Handler, and posts itself again
				// every 500 ms until the surface reports a width.
				public void run() {
					if (mWidth == 0) {
						LogUtils.e(LOG_TAG, "mWidth=0. Resheduling...");
						new Handler().postDelayed(this, 500);
					} else {
						setTool(Tool.gallery_big, inputBitmap);
					}
				}
			});
		} else {
			boolean isRefreshNeeded = false;
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
				isRefreshNeeded = true;
			}
			if (mResultBitmap != null) {
				mResultBitmap.recycle();
				mResultBitmap = null;
				isRefreshNeeded = true;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bmp = inputBitmap;
			
			mOrigWidth = bmp.getWidth();
			mOrigHeight = bmp.getHeight();
			
			// The input is copied into a new ARGB_8888 bitmap, and the input is then recycled, so
			// the caller must not use it afterwards.
			mBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), DEFAULT_BMP_QUALITY);
			mCanvas = new Canvas(mBitmap);
			mCanvas.drawBitmap(bmp, 0f, 0f, null);
			bmp.recycle();
			mResultBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
					DEFAULT_BMP_QUALITY);
			mResultCanvas = new Canvas(mResultBitmap);
			mLeft = 0;
			mTop = 0;

			// Without earlier bitmaps nothing is redrawn here; surfaceCreated draws the new
			// bitmaps when the surface appears.
			if (isRefreshNeeded) {
				Redraw(DrawingMode.FULL);
			}
		}
	}
	
	/**
	 * Same as the bitmap version but decodes mFilename; when decoding fails, both layers stay null
	 * and nothing can be drawn.
	 */
	public void LoadBitmap(String filename, boolean isEditAsStamp) {
		mIsEditAsStamp = isEditAsStamp;
		LogUtils.e(LOG_TAG,"LoadBitmap filename=" + filename + " isEditAsStamp=" + isEditAsStamp);
		mEditType = EditType.bitmap;
		mFilename = filename;

		if (!isEditAsStamp) {
			isOrientLocked = true;
		} 
		
		if (isEditAsStamp) {
			// wait until the surface has its size
			new Handler().postDelayed(new Runnable() {

				public void run() {
					if (mWidth == 0) {
						LogUtils.e(LOG_TAG, "mWidth=0. Resheduling...");
						new Handler().postDelayed(this, 500);
					} else {
						setTool(Tool.gallery_big, filename);
					}
				}
			}, 500);
		} else {
			boolean isRefreshNeeded = false;
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
				isRefreshNeeded = true;
			}
			if (mResultBitmap != null) {
				mResultBitmap.recycle();
				mResultBitmap = null;
				isRefreshNeeded = true;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bmp = BitmapFactory.decodeFile(mFilename, options);
			// With no bitmap decoded the offsets are left as they were.
			if (bmp != null) {
				mOrigWidth = bmp.getWidth();
				mOrigHeight = bmp.getHeight();
				
				mBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), DEFAULT_BMP_QUALITY);
				mCanvas = new Canvas(mBitmap);
				mCanvas.drawBitmap(bmp, 0f, 0f, null);
				bmp.recycle();
				mResultBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
						DEFAULT_BMP_QUALITY);
				mResultCanvas = new Canvas(mResultBitmap);
				mLeft = 0;
				mTop = 0;
			}
			if (isRefreshNeeded) {
				Redraw(DrawingMode.FULL);
			}
		}
	}
	
	/**
	 * Loads an avatar as a square of at least 512 px, or a blank 512 square when the file does not
	 * decode, then picks mScale with countScale and centres it.
	 */
	public void LoadAvatar(String filename, boolean isEditAsStamp) {
		mIsEditAsStamp = isEditAsStamp;
		LogUtils.e(LOG_TAG,"LoadAvatar filename=" + filename + " isEditAsStamp=" + isEditAsStamp);
		mEditType = EditType.avatar;
		mFilename = filename;
		// Avatars follow surfaceChanged re-centring, unlike loaded bitmaps.
		isOrientLocked = false;

		if (isEditAsStamp) {
			// wait until the surface has its size
			new Handler().postDelayed(new Runnable() {

				public void run() {
					if (mWidth == 0) {
						LogUtils.e(LOG_TAG, "mWidth=0. Resheduling...");
						new Handler().postDelayed(this, 500);
					} else {
						setTool(Tool.gallery_big, filename);
					}
				}
			}, 500);
		} else {
			boolean isRefreshNeeded = false;
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
				isRefreshNeeded = true;
			}
			if (mResultBitmap != null) {
				mResultBitmap.recycle();
				mResultBitmap = null;
				isRefreshNeeded = true;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			LogUtils.d(LOG_TAG,"LoadAvatar exists="+(new File(mFilename)).exists());
			Bitmap bmp = null;
			Bitmap bmp_orig = BitmapFactory.decodeFile(mFilename, options);
			if (bmp_orig == null) {
				mOrigWidth = DEFAULT_AVATAR_WIDTH;
				mOrigHeight = DEFAULT_AVATAR_WIDTH;
			} else {
				// The crop side is the smaller picture side, raised to 512: a 400x300 picture
				// gives a 512 square.
				int w = Math.min(bmp_orig.getWidth(), bmp_orig.getHeight());
				if (w < DEFAULT_AVATAR_WIDTH) {
					w = DEFAULT_AVATAR_WIDTH;
				}
				bmp = ImageUtils.scaleBitmapCrop(bmp_orig, w, w);
				if (bmp != bmp_orig) {
					bmp_orig.recycle();
				}
				LogUtils.d(LOG_TAG,"LoadAvatar bmp="+bmp.getWidth()+" "+bmp.getHeight());
				
				mOrigWidth = bmp.getWidth();
				mOrigHeight = bmp.getHeight();
			}
			// Runs after mOrigWidth/mOrigHeight are set, since countScale reads them.
			mScale = countScale();

			mBitmap = Bitmap.createBitmap(mOrigWidth, mOrigHeight, DEFAULT_BMP_QUALITY);
			mCanvas = new Canvas(mBitmap);
			if (bmp != null) {
				mCanvas.drawBitmap(bmp, 0f, 0f, null);
				bmp.recycle();
			}
			
			mResultBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
					DEFAULT_BMP_QUALITY);
			mResultCanvas = new Canvas(mResultBitmap);

			// Centres the square in the view using the new mScale; a negative offset makes Redraw
			// clip.
			mLeft = (mResultBitmap.getWidth() - getMyWidth()) / 2;
			mTop = (mResultBitmap.getHeight() - getMyHeight()) / 2;
			
			if (isRefreshNeeded) {
				Redraw(DrawingMode.FULL);
			}
		}
	}

	/**
	 * Returns bitmap pixels per view pixel for an avatar, as 1 divided by display pixels per
	 * bitmap pixel.
	 */
	private float countScale() {
		/* Start from the display density. */
		float scale = getResources().getDisplayMetrics().density * 1;
		
		/* Small pictures are scaled up to 70% of the display's min width. */
		if (mOrigWidth < DinamicDimensions.getDisplayMinWidth() * AVATAR_SCALE 
				&& mOrigHeight < DinamicDimensions.getDisplayMinWidth() * AVATAR_SCALE) {
			// Example: a display min width of 1080 gives 756; a 512 px avatar gets 756/512 =
			// 1.477, so mScale becomes 0.677.
			scale = DinamicDimensions.getDisplayMinWidth() * AVATAR_SCALE / Math.min(mOrigWidth, mOrigHeight);
			LogUtils.d(LOG_TAG,"countScale 1 preScale="+scale);
		} else {
			/* Big pictures are scaled down until they fit into 80% of the display's min width. */
			float scaleStep = 0.8f;
			// For a 2000 px picture at density 3 with a 864 px limit: 3, 2, 1, 0.8, 0.64, 0.512,
			// 0.4096; 2000*0.4096 = 819 fits, so mScale is about 2.44.
			float minScale = 0.8f;
			while (scale >= 0) {
				if (mOrigWidth * scale <= DinamicDimensions
						.getDisplayMinWidth() * minScale
						&& mOrigHeight * scale <= DinamicDimensions
						.getDisplayMinWidth() * minScale) {
					break;
				}
				// Above 1 the step subtracts a whole unit; at 1 or below it multiplies by 0.8.
				if (scale > 1) {
					scale -= 1;
				} else {
					scale *= scaleStep;
				}
			}
			LogUtils.d(LOG_TAG,"countScale 2 preScale="+scale);
		}
		
		return 1f / scale;
	}

	/**
	 * Receives UI events: updateButtons(false) when a stamp is placed and true on Done or Cancel,
	 * begin/end calls around a flood fill, and a message id when a fill found nothing.
	 */
	public interface OnDrawEventListener {
		public void updateButtons(boolean show);
		public void OnBeginLongProcess(Tool tool);

		public void OnEndLongProcess(Tool tool);

		public void showPopupMessage(int resId);
	}

	/**
	 * Frees both layers; later redraws then end in Redraw's catch until new bitmaps exist.
	 */
	public void recycle() {
		if (mResultBitmap != null) {
			mResultBitmap.recycle();
			mResultBitmap = null;
		}
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	
	/**
	 * Notified from setDrawed, which runs on every touch and on several setTool calls.
	 */
	public interface OnDrawedListener {
		public void onDrawed();
	}
	
	private OnDrawedListener mOnDrawedListener;
	
	public void setOnDrawedListener(OnDrawedListener l) {
		mOnDrawedListener = l;
	}
}
