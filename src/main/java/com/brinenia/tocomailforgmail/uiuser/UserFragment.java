/*
 * Declares the calls that UserActivity makes on each page: network refresh, dimming, and show or
 * hide as pages change.
 */
package com.brinenia.tocomailforgmail.uiuser;

import android.support.v4.app.Fragment;

public abstract class UserFragment extends Fragment {
	public abstract void UpdateFromNetwork ();
	public abstract void setDark(boolean forceDark);
	public abstract void onShow();
	public abstract void onHide();

}
