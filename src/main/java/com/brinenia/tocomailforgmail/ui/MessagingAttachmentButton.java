/*
 * An AttachmentView that ignores the measure specs from its parent and always sizes itself as a
 * square whose side is the mini_item_height dimension.
 */
package com.brinenia.tocomailforgmail.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.brinenia.tfgmain.R;

public class MessagingAttachmentButton extends AttachmentView {

    public MessagingAttachmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagingAttachmentButton(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both sides come from the same dimension, so layout_width and layout_height have no
        // effect on this view.
        int w = (int) getResources().getDimension(R.dimen.mini_item_height);
        int h = (int) getResources().getDimension(R.dimen.mini_item_height);
        setMeasuredDimension(w, h);
    }

}
