/*
 * Pair of callbacks to show and hide a progress indicator.
 */
package com.brinenia.tocoboxcommon.ui;

public interface ShowProgressListener {

	public void showProgress();
	public void hideProgress();
}
