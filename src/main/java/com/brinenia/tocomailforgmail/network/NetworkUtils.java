/*
 * Non-instantiable holder: the private constructor blocks creation, and the class has no members
 * besides its log tag.
 */
package com.brinenia.tocomailforgmail.network;

public class NetworkUtils
{
	private static final String		LOG_TAG	= "NetworkUtils";

	private NetworkUtils()
	{
	}
}
