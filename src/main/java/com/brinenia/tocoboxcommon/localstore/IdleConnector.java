/*
 * Connection handle with connect, close, destroy and a connected check.
 */
package com.brinenia.tocoboxcommon.localstore;

public interface IdleConnector {
	public void connect();
	public void close();
	public void destroy();
	public boolean isConnected();
}
