/*
 * Adds a load-more footer row to a categorized pull-to-refresh list. setAdapter wraps the given
 * adapter so that one extra row, the footer, follows its data. An internal scroll listener records
 * the visible range and, when scrolling stops with the footer in view, asks the load-more listener
 * for more data; tapping the footer does the same. mIsLoading blocks new requests until
 * OnLoadMoreComplete clears it and hides the progress bar, while any external scroll listener
 * still gets every scroll callback.
 */
package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.localstore.LocalStore;
import com.brinenia.tocoboxcommon.localstore.BrineniaCategorizedListAdapter;
import com.brinenia.tocoboxcommon.utils.LogUtils;

public class LoadMoreListView extends PullToRefreshCategorizedListView {
    private static final String LOG_TAG = "LoadMoreListView"; 
    private View mLoadMoreFooterView;
	private AbsListView.OnScrollListener mExternalOnScrollListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Last reported visible range and scroll state, read by OnScrollCompleted when scrolling
     * settles.
     */
    private int mCurrentFirstVisibleItem, mCurrentVisibleItemCount, mCurrentScrollState;
	 private View mProgressBar;
	 /**
	  * True from a load request until OnLoadMoreComplete. It is set even when no listener is
	  * registered, so such a request keeps later ones blocked until completion is called.
	  */
	 private boolean mIsLoading = false;
	 private boolean mEnabledLoadMore = true;

	 
	 /**
	  * Forwards every call to the wrapped adapter, except that it adds one extra last position,
	  * the footer. Positions below the wrapped count map straight through.
	  */
	 private class LoadMoreAdapter extends BrineniaCategorizedListAdapter {
		 private final BrineniaCategorizedListAdapter mOrigAdapter;

		 protected LoadMoreAdapter(BrineniaCategorizedListAdapter adapter) {
			 mOrigAdapter = adapter;
		 }		
		 
			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				mOrigAdapter.registerDataSetObserver(observer);
			}
	
			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				mOrigAdapter.unregisterDataSetObserver(observer);
			}
	
			@Override
			public int getCount() {
				// One more than the data: for example, 20 data rows report 21.
				return mOrigAdapter.getCount() + 1;
			}
	
			@Override
			public Object getItem(int position) {
				return (position < mOrigAdapter.getCount()) ? mOrigAdapter.getItem(position) : null;
			}
	
			@Override
			public long getItemId(int position) {
				return (position < mOrigAdapter.getCount()) ? mOrigAdapter.getItemId(position) : AdapterView.INVALID_ROW_ID;
			}
	
			@Override
			public boolean hasStableIds() {
				return mOrigAdapter.hasStableIds();
			}
	
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view;
				if (position < mOrigAdapter.getCount()) {	
					View c = convertView;
		            // The footer view may come back as convertView. It is swapped for null so the
		            // wrapped adapter never rebinds the footer as a data row.
		            if(LoadMoreListView.this.mLoadMoreFooterView == convertView) {
		            	c = null;
		            }
		            view = mOrigAdapter.getView(position, c, parent);					
				}
				else {
					view = LoadMoreListView.this.mLoadMoreFooterView;
				}
				return view;
			}
	
			@Override
			public int getItemViewType(int position) {
				// The footer gets the negative header-or-footer type, which ListView does not
				// recycle, so the type count needs no extra slot.
				return (position < mOrigAdapter.getCount()) ? mOrigAdapter.getItemViewType(position) : AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
	
			@Override
			public int getViewTypeCount() {
				return mOrigAdapter.getViewTypeCount();
			}
	
			@Override
			public boolean isEmpty() {
				// Reports empty when the data is empty, even though the footer row still exists.
				return mOrigAdapter.isEmpty();
			}
	
			@Override
			public boolean areAllItemsEnabled() {
				return mOrigAdapter.areAllItemsEnabled();
			}
	
			@Override
			public boolean isEnabled(int position) {
				// The footer is not an enabled list item; taps on it reach its own click listener
				// set in init.
				return (position < mOrigAdapter.getCount()) ? mOrigAdapter.isEnabled(position) : false;
			}

			@Override
			public boolean takeData(LocalStore store) {
				return mOrigAdapter.takeData(store);
			}

			@Override
			public boolean isCategoryView(int position) {
				return mOrigAdapter.isCategoryView(position);
			}

			@Override
			public String getCategoryForThis(int position) {
				return mOrigAdapter.getCategoryForThis(position);
			}

			@Override
			public TextView getDateTextView(View header) {
				return mOrigAdapter.getDateTextView(header);
			}		
	 }
	 
	 
	public LoadMoreListView(Context context) {
		this(context, null);
	}
	 
	public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);        
	    init(context, attrs);
    }

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);        
	    init(context, attrs);
    }
	 
	 private void init(Context context, AttributeSet attrs) {
        // The internal listener goes straight to the superclass, because setOnScrollListener here
        // only stores an external one. The field is already initialized when this runs from the
        // constructor.
        super.setOnScrollListener(mMyOnScrollListener);
        
	    mLoadMoreFooterView = inflate(getContext(), R.layout.load_more_footer, null);
	    mProgressBar = mLoadMoreFooterView.findViewById(R.id.progressBar1);
	    mProgressBar.setVisibility(View.GONE);
	    
	    // A footer tap requests more data unless a load is already running.
	    mLoadMoreFooterView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(mIsLoading) {
						return;
					}
					mIsLoading = true;
                    if(mOnLoadMoreListener != null) {
                    	mProgressBar.setVisibility(View.VISIBLE);
                    	mOnLoadMoreListener.OnLoadMore();
                    }
				}
	    });	 
	 }
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The adapter must be a BrineniaCategorizedListAdapter, or the cast throws.
		super.setAdapter(new LoadMoreAdapter((BrineniaCategorizedListAdapter) adapter));
	}
	
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mExternalOnScrollListener = l;
	}

	private AbsListView.OnScrollListener mMyOnScrollListener = new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtils.e(LOG_TAG, "onScrollStateChanged");
                mCurrentScrollState = scrollState;
                OnScrollCompleted();
                
	            if(mExternalOnScrollListener != null) {
	            	mExternalOnScrollListener.onScrollStateChanged(view, scrollState);
	            }
			}
		
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrentFirstVisibleItem = firstVisibleItem;
                mCurrentVisibleItemCount = visibleItemCount;
                
	            if(mExternalOnScrollListener != null) {
	            	mExternalOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	            }
			}
	};
	
    /**
     * Call this when a load finishes: it hides the progress bar and allows the next request.
     */
    public void OnLoadMoreComplete() {
    	LogUtils.e("LoadMore." + getClass().getSimpleName(), "OnLoadMoreComplete");
    	mProgressBar.setVisibility(View.GONE);
    	mIsLoading = false;
    	
    	resetAllDraging();
    }
	
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }
    
    /**
     * True when the last visible position reaches the adapter count, which includes the footer.
     * For example, with 21 rows, first visible 15 and 6 visible, 15 + 6 = 21, so the footer is on
     * screen.
     */
    private boolean isLoadMoreFooterOnScreen() {
    	return mEnabledLoadMore && (mCurrentFirstVisibleItem + mCurrentVisibleItemCount == getAdapter().getCount());
    }
    

    /**
     * Excludes the footer row that the wrapper adds.
     */
    @Override
    public int getCount() {
    	return super.getCount() - 1;
    }
    
    public void OnScrollCompleted() {
        if(mEnabledLoadMore && !mIsLoading) {
            // A load starts only when scrolling has stopped with the footer visible and the
            // refresh state is not 4.
            if(isLoadMoreFooterOnScreen() && mCurrentScrollState == OnScrollListener.SCROLL_STATE_IDLE && mRefreshState != 4) {
            	LogUtils.e("LoadMore" + this.getClass().getSimpleName(), "OnScrollCompleted START");
                // As with the footer tap, the flag is set before the listener check.
                mIsLoading = true;                
                if(mOnLoadMoreListener != null) {
                	mProgressBar.setVisibility(View.VISIBLE);
        			setSelection(getAdapter().getCount());
                	resetAllDraging();
                	mOnLoadMoreListener.OnLoadMore();
                }
            } else if(!isLoadMoreFooterOnScreen() && mCurrentScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            }
        }
    }
    
    /**
     * Empty override, so calls from this class and superclass calls that dispatch here do nothing.
     */
    @Override
    protected void resetAllDraging() {
    }
    
	/**
	 * Disabling stops automatic loading on scroll, but the footer row still shows and footer taps
	 * still load, because the click listener does not read this flag.
	 */
	public void setEnabledLoadMore(boolean enable) {
		mEnabledLoadMore = enable;
	}
   
}
