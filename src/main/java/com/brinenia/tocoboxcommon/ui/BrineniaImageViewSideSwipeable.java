/*
 * Image view that handles touches itself whenever a click listener is set. A down records the
 * start point, an up fires the click, and a horizontal move past the touch slop hands the gesture
 * to the root view as a synthetic down. Without a listener, touches go to the default handling.
 */
package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class BrineniaImageViewSideSwipeable extends BrineniaAvatarImageView {

    private float mStartX;
    private float mStartY;
    private int mTouchSlop;

    private boolean isSimulatedTouch = false;

    public BrineniaImageViewSideSwipeable(Context context) {
        super(context, null);
        init(context, null);
    }

    public BrineniaImageViewSideSwipeable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * The listener is kept here instead of being passed to View, so View's own click handling
     * never fires and onTouchEvent calls it.
     */
    private View.OnClickListener mExternalOnClickListener = null;
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mExternalOnClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mExternalOnClickListener != null) {

            if (event.getAction() == MotionEvent.ACTION_UP) {

                mExternalOnClickListener.onClick(this);

                return true;
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // horizontal swipe: hand the gesture over to the root view as a new touch
                if (Math.abs(mStartX - event.getX()) > mTouchSlop && Math.abs(mStartY - event.getY()) < mTouchSlop) {
                    // The synthetic down can reach this view again through the root's dispatch.
                    // The flag makes that one down return false, so other views can take the
                    // gesture.
                    isSimulatedTouch = true;
                    getRootView().dispatchTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(), android.view.MotionEvent.ACTION_DOWN, event.getRawX(), event.getRawY(), event.getPressure(), event.getSize(), event.getMetaState(), event.getXPrecision(), event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags()));
                    return false;
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // Consumes the flag so that only the one synthetic down is refused; the next real
                // down records a new start point.
                if (isSimulatedTouch) {
                    isSimulatedTouch = false;
                    return false;
                }
                else {
                    mStartX = event.getX();
                    mStartY = event.getY();
                }

                return true;
            }
        }

        return super.onTouchEvent(event);
    }
}
