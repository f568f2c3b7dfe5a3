/*
 * A ViewPager that, on its last page, refuses gestures whose finger first moves left but still
 * lets rightward drags go to the previous page. Touch events take two paths, onInterceptTouchEvent
 * and onTouchEvent. Each path keeps its own per-gesture state: NONE while undecided, NORMAL_MOVE
 * to pass events on, DISABLED to swallow the rest of the gesture. ACTION_UP or ACTION_CANCEL on
 * the last page resets both states. When a rightward move is detected, the pager receives a
 * synthesized ACTION_DOWN at the current position, so its drag starts from there. init swaps
 * ViewPager's private scroller, by reflection, for one whose animation length can be scaled.
 * setPageCount must be called with the adapter's page count. With the default of 0, the last-page
 * test compares against -1, which page indices never equal, so nothing is blocked.
 */
package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import com.brinenia.tocoboxcommon.ui.animation.ScrollerCustomDuration;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.lang.reflect.Field;

public class NonRightSwipeableViewPager extends ViewPager {

    private final static String LOG_TAG = "NonRightSwipeableVP";

    /**
     * The index mPageCount - 1 is treated as the last page.
     */
    private int mPageCount;
    
    public NonRightSwipeableViewPager(Context context) {
        super(context);
        init();
    }


    public NonRightSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * X of the ACTION_DOWN seen by onInterceptTouchEvent, used as the start of the gesture.
     */
    private float mInterceptDownX;
    /**
     * True from ACTION_DOWN until the first decisive move on the intercept path.
     */
    private boolean isInterceptDown = false;
    private State mInterceptState = State.NONE;

    private ScrollerCustomDuration mScroller = null;

    /**
     * X of the ACTION_DOWN seen by onTouchEvent; that path has its own state, apart from the
     * intercept fields.
     */
    private float mTouchDownX;
    private boolean isTouchDown = false;
    private State mTouchState = State.NONE;

    /**
     * Rightward distance, in raw pixels, the intercept path needs before it treats a gesture as
     * normal.
     */
    private static final int MINIMAL_NORMAL_MOVE = 10;

    private int mTouchSlop;

    /**
     * NONE: gesture undecided; NORMAL_MOVE: hand events to ViewPager; DISABLED: refuse the rest of
     * the gesture.
     */
    private enum State {
        NORMAL_MOVE, DISABLED, NONE
    }

    private void init() {
        mTouchSlop = (int) ViewConfiguration.get(getContext()).getScaledTouchSlop();
        try {
            Class<?> viewpager = ViewPager.class;
            // If either private field is missing, the exception is swallowed and the default
            // scroller stays in place.
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = viewpager.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // sInterpolator is static, so it is read with a null target.
            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
        }
        
        // Has no effect if the reflection above failed and mScroller is null.
        setScrollDurationFactor(1.0);
    }

    /**
     * Does nothing when the reflection in init failed.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        if (mScroller != null) {
            mScroller.setScrollDurationFactor(scrollFactor);
        }
    }
    
    public void setPageCount(int pageCount){
        this.mPageCount = pageCount;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getCurrentItem() == mPageCount - 1) {
            // Reset runs before the state check, so the UP or CANCEL event itself then passes
            // through the NONE branch to super.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                    mInterceptState = State.NONE;
                    mTouchState = State.NONE;
                    LogUtils.e(LOG_TAG, "onInterceptTouchEvent ACTION_CANCEL NONE");
                    break;

                case MotionEvent.ACTION_UP:
                    mInterceptState = State.NONE;
                    mTouchState = State.NONE;
                    LogUtils.e(LOG_TAG, "onInterceptTouchEvent ACTION_UP NONE");
                    break;
            }
            if (mInterceptState == State.NONE) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mInterceptDownX = ev.getX();
                        isInterceptDown = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isInterceptDown) {
                            // Example: down at x=100. A move to 111 is 11 px right, so
                            // NORMAL_MOVE. A move to 105 stays NONE and goes to super. A move to
                            // 95 is DISABLED.
                            if (ev.getX() - mInterceptDownX > MINIMAL_NORMAL_MOVE) {
                                isInterceptDown = false;
                                mInterceptState = State.NORMAL_MOVE;
                                LogUtils.e(LOG_TAG, "onInterceptTouchEvent NORMAL_MOVE");
                                try {
                                    // The synthesized DOWN resets ViewPager's starting point to
                                    // the current position; an IllegalArgumentException from super
                                    // is printed and counts as not intercepting.
                                    return super.onInterceptTouchEvent(MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(),
                                            MotionEvent.ACTION_DOWN, ev.getX(), ev.getY(), ev.getPressure(), ev.getSize(),
                                            ev.getMetaState(), ev.getXPrecision(), ev.getYPrecision(), ev.getDeviceId(), ev.getEdgeFlags()));
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                    return false;
                                }
                            } else if (ev.getX() < mInterceptDownX) {
                                isInterceptDown = false;
                                mInterceptState = State.DISABLED;
                                LogUtils.e(LOG_TAG, "onInterceptTouchEvent DISABLED");
                                return false;
                            }
                        }
                        break;
                }
                try {
                    return super.onInterceptTouchEvent(ev);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (mInterceptState == State.DISABLED) {
                // Stays refused until UP or CANCEL resets the state.
                return false;
            }
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getCurrentItem() == mPageCount - 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                    mTouchState = State.NONE;
                    mInterceptState = State.NONE;
                    LogUtils.e(LOG_TAG, "onTouchEvent ACTION_CANCEL NONE");
                    break;

                case MotionEvent.ACTION_UP:
                    mTouchState = State.NONE;
                    mInterceptState = State.NONE;
                    LogUtils.e(LOG_TAG, "onTouchEvent ACTION_UP NONE");
                    break;
            }

            if (mTouchState == State.NONE) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchDownX = ev.getX();
                        isTouchDown = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // isTouchDown is cleared before comparing, so only the first move decides.
                        // If its x equals the down x, the state stays NONE and later moves go
                        // straight to super.
                        if (isTouchDown) {
                            isTouchDown = false;
                            // Unlike the intercept path there is no minimum distance: any
                            // rightward first move counts.
                            if (ev.getX() > mTouchDownX) {
                                mTouchState = State.NORMAL_MOVE;
                                LogUtils.e(LOG_TAG, "onTouchEvent NORMAL_MOVE");
                                // The synthesized DOWN starts ViewPager's drag at the current
                                // point.
                                return super.onTouchEvent(MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(),
                                        MotionEvent.ACTION_DOWN, ev.getX(), ev.getY(), ev.getPressure(), ev.getSize(), ev.getMetaState(),
                                        ev.getXPrecision(), ev.getYPrecision(), ev.getDeviceId(), ev.getEdgeFlags()));
                            } else if (ev.getX() < mTouchDownX) {
                                LogUtils.e(LOG_TAG, "onTouchEvent DISABLED");
                                // Further events in this gesture return false until UP or CANCEL.
                                mTouchState = State.DISABLED;
                                return false;
                            }
                        }
                        break;
                }
                return super.onTouchEvent(ev);
            } else if (mTouchState == State.DISABLED) {
                return false;
            }
            return super.onTouchEvent(ev);
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
