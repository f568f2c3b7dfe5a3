/*
 * Lazily creates one shared NetworkManager on first request and exposes a static connectivity
 * check that delegates to the common library's Network helper.
 */
package com.brinenia.tocomailforgmail.network;

import com.brinenia.tocoboxcommon.utils.Network;

public class NetworkManager
{
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "NetworkManager";

	private static NetworkManager instance = null;


	public static NetworkManager getInstance()
	{
		if (instance == null)
		{
			instance = new NetworkManager();
		}
		return instance;
	}

	/**
	 * Same test as the library's Network.isNetworkConnected().
	 */
	public static boolean isNetworkConnected()
	{
		return Network.isNetworkConnected();
	}
}
