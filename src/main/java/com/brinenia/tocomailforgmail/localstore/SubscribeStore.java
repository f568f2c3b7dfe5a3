/*
 * Reports every caller as subscribed: isSubscribe always returns true.
 */
package com.brinenia.tocomailforgmail.localstore;

public class SubscribeStore {
	public static boolean isSubscribe() {
		return true;
	}
}
