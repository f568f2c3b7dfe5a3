/*
 * Stand-in for com.markupartist.android.widget.PullToRefreshListView of the "android-pulltorefresh"
 * library (Johan Nilsson, Apache-2.0) in the modified form this app calls (sound coordinator, header
 * text colour, resetAllDraging, a protected mRefreshState). No registry serves it; this small
 * replacement is written from the app's calls alone.
 *
 * A ListView whose first row is a refresh header, collapsed at rest. Pulling down while the list
 * is at its top opens the header; pulled past its full height the header says so, and releasing
 * there starts a refresh: OnRefreshListener.onRefresh() is called and the header stays open until
 * onRefreshComplete(). Released earlier, it just closes.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener, IOnRefreshCompleteListener {

    /** At rest: header closed. */
    protected static final int TAP_TO_REFRESH = 1;
    /** Header being pulled, not yet far enough to refresh. */
    protected static final int PULL_TO_REFRESH = 2;
    /** Header pulled past its full height: releasing refreshes. */
    protected static final int RELEASE_TO_REFRESH = 3;
    /** Refresh running, header open until onRefreshComplete(). */
    protected static final int REFRESHING = 4;

    /** Full height of the open header, in dp. */
    private static final int HEADER_HEIGHT_DP = 60;
    /** The header opens by the finger's travel divided by this. */
    private static final float PULL_RESISTANCE = 2f;

    private static final String TEXT_PULL = "Pull down to refresh...";
    private static final String TEXT_RELEASE = "Release to refresh...";
    private static final String TEXT_REFRESHING = "Loading...";

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface SoundCoordinator {
        boolean isSoundsEnabled();
    }

    protected int mRefreshState = TAP_TO_REFRESH;

    private OnRefreshListener mOnRefreshListener;
    private SoundCoordinator mSoundCoordinator;
    private OnScrollListener mOnScrollListener;

    private TextView mRefreshViewText;
    private int mRefreshViewHeight;
    /** Finger y where the current pull started; -1 while there is none. */
    private float mPullStartY = -1;
    /** True while this pull has taken the touch over from the list. */
    private boolean mIsPulling = false;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mRefreshViewHeight = (int) (HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);

        mRefreshViewText = new TextView(context);
        mRefreshViewText.setGravity(Gravity.CENTER);
        mRefreshViewText.setText(TEXT_PULL);
        mRefreshViewText.setVisibility(View.GONE);

        // The header row is a wrapper; only the text inside changes height, so the row
        // measures 0 while the text is GONE.
        FrameLayout refreshView = new FrameLayout(context);
        refreshView.addView(mRefreshViewText,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRefreshViewHeight));
        addHeaderView(refreshView, null, false);

        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setSoundCoordinator(SoundCoordinator soundCoordinator) {
        mSoundCoordinator = soundCoordinator;
    }

    public void setTextColor(int color) {
        mRefreshViewText.setTextColor(color);
    }

    /**
     * The listener is called after this list's own scroll handling.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mOnScrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    private void setHeaderHeight(int height) {
        if (height <= 0) {
            mRefreshViewText.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams lp = mRefreshViewText.getLayoutParams();
            lp.height = height;
            mRefreshViewText.setLayoutParams(lp);
            mRefreshViewText.setVisibility(View.VISIBLE);
        }
    }

    private void setState(int state) {
        if (state == RELEASE_TO_REFRESH && mRefreshState != RELEASE_TO_REFRESH
                && mSoundCoordinator != null && mSoundCoordinator.isSoundsEnabled()) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        mRefreshState = state;
        mRefreshViewText.setText(state == RELEASE_TO_REFRESH ? TEXT_RELEASE
                : state == REFRESHING ? TEXT_REFRESHING : TEXT_PULL);
    }

    /** Back to rest: header closed. */
    private void resetHeader() {
        setState(TAP_TO_REFRESH);
        setHeaderHeight(0);
    }

    /**
     * Drops a pull in progress (a running refresh stays).
     */
    protected void resetAllDraging() {
        mPullStartY = -1;
        mIsPulling = false;
        if (mRefreshState != REFRESHING) {
            resetHeader();
        }
    }

    /**
     * May be called from any thread; the header closes on the UI thread.
     */
    @Override
    public void onRefreshComplete() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            resetHeader();
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    resetHeader();
                }
            });
        }
    }

    /** Hands a cancel to the list, so it forgets the touch this pull has taken over. */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsPulling = false;
                mPullStartY = (mRefreshState != REFRESHING && isAtTop()) ? ev.getY() : -1;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mRefreshState == REFRESHING) {
                    break;
                }
                if (mPullStartY < 0) {
                    if (isAtTop()) {
                        mPullStartY = ev.getY();
                    }
                    break;
                }
                int pull = (int) ((ev.getY() - mPullStartY) / PULL_RESISTANCE);
                if (pull > 0) {
                    if (!mIsPulling) {
                        mIsPulling = true;
                        cancelListTouch(ev);
                    }
                    setHeaderHeight(pull);
                    setState(pull >= mRefreshViewHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                    return true;
                }
                if (mIsPulling) {
                    // Pushed back above the start: the pull is over, the list scrolls again.
                    resetAllDraging();
                    mPullStartY = ev.getY();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasPulling = mIsPulling;
                mPullStartY = -1;
                mIsPulling = false;
                if (wasPulling) {
                    if (mRefreshState == RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        setHeaderHeight(mRefreshViewHeight);
                        setState(REFRESHING);
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    } else {
                        resetHeader();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
