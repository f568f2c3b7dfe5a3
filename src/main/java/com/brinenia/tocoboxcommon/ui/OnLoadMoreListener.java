/*
 * Callback through which MessagingListView asks for more items.
 */
package com.brinenia.tocoboxcommon.ui;

public interface OnLoadMoreListener {
	public void OnLoadMore();
}
