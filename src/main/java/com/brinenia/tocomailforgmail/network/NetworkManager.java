package com.brinenia.tocomailforgmail.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinenia.tocomailforgmail.TFGMainApp;

public class NetworkManager
{
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "NetworkManager";

	private static NetworkManager instance = null;


	/**
	 * Created lazily on the first call.
	 */
	public static NetworkManager getInstance()
	{
		if (instance == null)
		{
			instance = new NetworkManager();
		}
		return instance;
	}

	/**
	 * True when either the Wi-Fi or the mobile network reports isAvailable(); no other network
	 * types are checked. False when no ConnectivityManager is returned.
	 */
	public static boolean isNetworkConnected()
	{
		boolean isNetworkConnected = false;
		ConnectivityManager connMgr = (ConnectivityManager) TFGMainApp.getStaticApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (connMgr != null)
		{
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable()))
			{
				isNetworkConnected = true;
			}
		}
		return isNetworkConnected;
	}
}
