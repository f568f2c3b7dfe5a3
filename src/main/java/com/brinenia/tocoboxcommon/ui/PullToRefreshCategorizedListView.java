/*
 * A pull-to-refresh list with a sticky category header drawn over it. The view registers its own
 * scroll listener through super and stores any caller listener to forward to afterwards. On API 11
 * and later, once setCategorizedViews has supplied the header and its label, each scroll asks the
 * adapter about the first visible position. If that row is a category row, the header slides up by
 * the part of the row still on screen, so the next category pushes it off. The label always shows
 * that position's category. The header is hidden whenever position 0 is the first visible item.
 */
package com.brinenia.tocoboxcommon.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.markupartist.android.widget.PullToRefreshListView;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.BrineniaCategorizedListAdapter;
import com.brinenia.tocoboxcommon.utils.LogUtils;

public class PullToRefreshCategorizedListView extends PullToRefreshListView {

	private static final String LOG_TAG = PullToRefreshCategorizedListView.class.getSimpleName();
	
	private View mListHeader;
	private TextView mCategoryTextView;
	/**
	 * ListView.getAdapter returns a wrapper when header views exist, so the adapter as passed in
	 * is kept here.
	 */
	private ListAdapter mAdapter;
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter);
	}
	
	public ListAdapter getBrineniaListAdapter() {
		return mAdapter;
	}
	
	public PullToRefreshCategorizedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public PullToRefreshCategorizedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	/**
	 * Caller's scroll listener, called after the sticky-header handling.
	 */
	private AbsListView.OnScrollListener mExternalOnScrollListener;
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mExternalOnScrollListener = l;
	}
	
	private AbsListView.OnScrollListener mMyOnScrollListener = new OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mExternalOnScrollListener != null) {
				mExternalOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Needs View.setY (API 11+), at least one visible row, a position other than 0, and
			// both header views set.
			if (TheApp.isHoneycomb11OrLater()
				&& firstVisibleItem != 0
				&& visibleItemCount != 0
				&& mListHeader != null
				&& mCategoryTextView != null)
			{
				// The adapter must be a BrineniaCategorizedListAdapter, or this cast throws.
				BrineniaCategorizedListAdapter adapter = (BrineniaCategorizedListAdapter)getBrineniaListAdapter();
				
				// The position passed is just firstVisibleItem.
				if (adapter.isCategoryView(firstVisibleItem + 1 - 1)) {
					View v = PullToRefreshCategorizedListView.this.getChildAt(0);
					int firstViewTop = v.getTop();
					int firstViewHeight = v.getHeight();
					int headerHeight = mListHeader.getHeight();
					
					// Example: row top -30, height 50, header 40 gives newTop -20, so the header
					// is shifted up 20 px; row top 0 gives 10, clamped to 0.
					int newTop = firstViewTop + firstViewHeight - headerHeight;
					
					LogUtils.e(LOG_TAG, "firstViewTop=" + firstViewTop
							+ " firstViewHeight=" + firstViewHeight
							+ " headerHeight=" + headerHeight
							+ " newTop=" + newTop);
					
					if (newTop > 0) {
						newTop = 0;
					}

					mListHeader.setY(newTop);
					mCategoryTextView.setText(adapter.getCategoryForThis(firstVisibleItem + 1 - 1));
				} else {
					mListHeader.setY(0);
					mCategoryTextView.setText(adapter.getCategoryForThis(firstVisibleItem + 1 - 1));
				}
			}
			
			if (TheApp.isHoneycomb11OrLater()
				&& visibleItemCount != 0
				&& mListHeader != null)
			{
				// Position 0 at the top hides the header; any other position shows it.
				mListHeader.setVisibility(firstVisibleItem == 0 ? View.GONE : View.VISIBLE);
			}
		
			if (mExternalOnScrollListener != null) {
				mExternalOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};
	
	public PullToRefreshCategorizedListView(Context context) {
		this(context, null);
		init(context, null);
	}
	
	private void init(Context context, AttributeSet attrs) {
		// Registered via super because the overridden setter only stores a listener to forward to.
		super.setOnScrollListener(mMyOnScrollListener);
	}
	
	/**
	 * Until this is called, scrolling only forwards events.
	 */
	public void setCategorizedViews(View listHeader, TextView categoryTextView) {
    	mListHeader = listHeader;
    	mCategoryTextView = categoryTextView;
    }
}
