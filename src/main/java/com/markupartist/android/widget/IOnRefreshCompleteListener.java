package com.markupartist.android.widget;

/*
 * On Refresh Complete Listener
 * Interface for a callback to be invoked when list refresh complete.
 */
public interface IOnRefreshCompleteListener {
    /**
     * Called when list refresh complete.
     */
    void onRefreshComplete();
}
