/*
 * A list that grows from the bottom and asks for older items when the user scrolls to its top or
 * clicks its header. The view registers itself as its own scroll listener. onScroll records the
 * first visible position, and each scroll-state change runs OnScrollCompleted. That method sets
 * the loading flag, shows the header's progress bar and calls the OnLoadMoreListener. The flag
 * blocks further scroll requests until the owner calls OnLoadMoreComplete. Any listener passed to
 * setOnScrollListener is called after this view's own handling.
 */
package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.utils.LogUtils;

/*
 * List stacked from the bottom that asks for more items when scrolled to the top
 * or when its "load more" header is clicked.
 */
public class MessagingListView extends ListView implements AbsListView.OnScrollListener {

	private static final String LOG_TAG = MessagingListView.class.getSimpleName();
	private boolean mIsLoading = false;
	private OnLoadMoreListener mOnLoadMoreListener;

	/**
	 * Holds the caller's scroll listener, because the view itself occupies the real listener slot
	 * set in init.
	 */
	private OnScrollListener mExternalOnScrollListener;
	private View mLoadMoreFooterView;
	private View mProgressBar;
	private int mCurrentScrollState;
	private int mCurrentFirstVisibleItem;

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Does not call super, so the view keeps receiving its own scroll callbacks.
		mExternalOnScrollListener = l;
	}
	
	public MessagingListView(Context context) {
		super(context, null);
		init(context, null);
	}

	public MessagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setStackFromBottom(true);
		setTranscriptMode(TRANSCRIPT_MODE_DISABLED);
		
		// Goes through super because the overridden setter only stores a listener to forward to.
		super.setOnScrollListener(this);
		
		mLoadMoreFooterView = (View) inflate(context, R.layout.load_more_footer, null);
		mProgressBar = mLoadMoreFooterView.findViewById(R.id.progressBar1);
		mProgressBar.setVisibility(View.INVISIBLE);

		mLoadMoreFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header click requests a load even while one is already running, unlike the
				// scroll path.
				mIsLoading = true;
				if (mOnLoadMoreListener != null) {
					mProgressBar.setVisibility(View.VISIBLE);
					mOnLoadMoreListener.OnLoadMore();
				}
			}
		});
		// The inflated layout is added as a header, so it is position 0 and sits at the top of the
		// bottom-stacked list.
		addHeaderView(mLoadMoreFooterView);	
	}

	/**
	 * Call this once loading ends; until then mIsLoading stays true and scrolling to the top asks
	 * for nothing.
	 */
	public void OnLoadMoreComplete() {
		mProgressBar.setVisibility(View.INVISIBLE);
		mIsLoading = false;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mCurrentFirstVisibleItem = firstVisibleItem;
		
		if (mExternalOnScrollListener != null) {
			mExternalOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtils.e(LOG_TAG, "onScrollStateChanged");
		mCurrentScrollState = scrollState;
		// Uses the first visible position recorded by the most recent onScroll.
		OnScrollCompleted();
		
		if (mExternalOnScrollListener != null) {
			mExternalOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	public void OnScrollCompleted(){
		if (!mIsLoading) {
			// Position 0 is the load-more header, so a load is asked for only when the header is
			// visible and scrolling has stopped.
			if (mCurrentFirstVisibleItem == 0 && mCurrentScrollState == SCROLL_STATE_IDLE) {
				mIsLoading = true;
				if (mOnLoadMoreListener != null) {
					mProgressBar.setVisibility(View.VISIBLE);
					mOnLoadMoreListener.OnLoadMore();
				}
			} else if (mCurrentFirstVisibleItem != 0 && mCurrentScrollState == SCROLL_STATE_IDLE) {
				
			}
		}		
	}
}
