/*
 * A horizontal row that holds a single AttachmentView, centred inside an inner box of fixed width.
 * The click listener, tag and attachment source given to this container are forwarded to the inner
 * view, so callers can treat the container as if it were the attachment view.
 */
package com.brinenia.tocomailforgmail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.localstore.Attachment;

public class AttachmentFilenameView extends LinearLayout {

	private AttachmentView mAttachmentView;

	private TextView mTextView;

	private static final boolean WITH_TEXT = false;

    public AttachmentFilenameView(Context context) {
        super(context, null);

        init(context, null);
    }

    public AttachmentFilenameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// The inner box width comes from attach_icon_width; the same quarter margin is applied on
		// all four sides of both the box and the attachment view.
		int width = (int) getResources().getDimension(R.dimen.attach_icon_width);
		int margin = (int) getResources().getDimension(R.dimen.quarter_border_margin);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                     ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);

        LinearLayout.LayoutParams lp_width = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_width.setMargins(margin, margin, margin, margin);

        {
            LinearLayout ll = new LinearLayout(getContext());
            ll.setGravity(Gravity.CENTER);
            ll.setLayoutParams(lp_width);

            mAttachmentView = new AttachmentView(getContext());
            mAttachmentView.setLayoutParams(lp);
            ll.addView(mAttachmentView);

            addView(ll);
        }
    }

	@Override
	public void setOnClickListener(View.OnClickListener l) {
	    // super is not called, so clicks are handled by the inner attachment view and never by
	    // this row itself.
	    mAttachmentView.setOnClickListener(l);
	}

	@Override
	public void setTag(Object tag) {
	    super.setTag(tag);
	    // The tag is set on both views, so a click listener that receives the inner view can still
	    // read the caller's tag.
	    mAttachmentView.setTag(tag);
	}

	public void setSource(Attachment att) {
		mAttachmentView.setSource(att);
	}

}
