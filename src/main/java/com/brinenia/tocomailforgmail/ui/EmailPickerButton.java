/*
 * A button for one picked entry that deletes in two steps. The first tap or doDelete call makes
 * this button the only marked one across all instances, redraws its siblings so any earlier mark
 * disappears, and onDraw then shows a delete icon at the right edge. A second call on the marked
 * button clears the mark and calls the listener given to setOnClickListener, which acts as the
 * delete callback.
 */
package com.brinenia.tocomailforgmail.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.ui.BrineniaButton;

public class EmailPickerButton extends BrineniaButton {

    /**
     * Static, so at most one button in the process is marked at any time.
     */
    private static EmailPickerButton isClicked = null;
    private View.OnClickListener mOnDeleteListener = null;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doDelete();
        }
    };

    private Drawable mDeleteIcon = null;

    public EmailPickerButton(Context context) {
        super(context, null);
        init(context, null);
    }

    public EmailPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setBackgroundResource(R.drawable.email_picker_button);
        // super is used here because this class's own setOnClickListener stores the listener as
        // the delete callback instead of installing it.
        super.setOnClickListener(mOnClickListener);
        setShadowLayer(1,3,3,0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_medium));
    }

    private void invalidateAll() {
        // Requires the button to be attached to a ViewGroup; every sibling is redrawn, including
        // the previously marked one, so its icon goes away.
        ViewGroup parent = (ViewGroup) getParent();
        for (int i=0; i<parent.getChildCount(); i++) {
            parent.getChildAt(i).invalidate();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mOnDeleteListener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isClicked == this) {
            if (mDeleteIcon == null) {
                // The icon is loaded lazily, once per button, the first time the button is drawn
                // as marked.
                mDeleteIcon = TheApp.getDrawableResId(R.drawable.email_picker_delete);
            }
            final int w = mDeleteIcon.getIntrinsicWidth();
            final int h = mDeleteIcon.getIntrinsicHeight();
            // The icon sits at the right edge and is centred vertically: for a height of 40 and an
            // icon height of 16, the bounds run from 12 to 28.
            mDeleteIcon.setBounds(getWidth()-w,
                                  getHeight()/2-h/2,
                                  getWidth(),
                                  getHeight()/2+h/2);
            mDeleteIcon.draw(canvas);
        }
    }

    // first click marks the button, a second click on the marked button deletes it
    public void doDelete() {
        if (isClicked == this) {
            isClicked = null;
            invalidate();
            if (mOnDeleteListener != null) {
                mOnDeleteListener.onClick(EmailPickerButton.this);
            }
        } else {
            isClicked = this;
            invalidateAll();
        }
    }
}
