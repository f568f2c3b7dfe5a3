/*
 * Concrete contact store whose network refresh goes straight to its updater; all list handling
 * comes from ContactStore.
 */
package com.brinenia.tocoboxcommon.localstore;

import com.markupartist.android.widget.IOnRefreshCompleteListener;

public class ContactUserStore extends ContactStore {
	private static final String LOG_TAG = "ContactStore";

	public ContactUserStore(String defaultAccount, IContactStoreUpdater updater) {
		super(defaultAccount, updater);
	}

	@Override
	public void UpdateFromNetwork(IOnRefreshCompleteListener refreshThis) {
		mUpdater.UpdateFromNetwork(refreshThis);
	}
}
