/*
 * Minimal updater contract: refresh from the network, attach to a store, and release resources.
 */
package com.brinenia.tocoboxcommon.localstore;

import com.markupartist.android.widget.IOnRefreshCompleteListener;

public interface IStoreUpdater {
	public void UpdateFromNetwork(IOnRefreshCompleteListener refreshThis);
	public void setStore(LocalStore store);
	public void close();
}
