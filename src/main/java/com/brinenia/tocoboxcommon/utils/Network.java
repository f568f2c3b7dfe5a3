/*
 * Tells whether Wi-Fi or mobile data is available, asking the system ConnectivityManager through
 * the application context.
 */
package com.brinenia.tocoboxcommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinenia.tocoboxcommon.TheApp;

public class Network {

	private Network() {
	}

	public static boolean isNetworkConnected() {
		boolean isNetworkConnected = false;
		ConnectivityManager connMgr = (ConnectivityManager) TheApp.getStaticApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service, the result stays false.
		if (connMgr != null) {
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Either type is enough; a null NetworkInfo, as for a device without that radio,
			// counts as unavailable.
			if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
				isNetworkConnected = true;
			}
		}
		return isNetworkConnected;
	}
}
