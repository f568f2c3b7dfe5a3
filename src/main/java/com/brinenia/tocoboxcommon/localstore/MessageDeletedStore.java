/*
 * Message store fixed to the Deleted list type; subclasses supply the remaining abstract
 * behaviour.
 */
package com.brinenia.tocoboxcommon.localstore;

public abstract class MessageDeletedStore extends MessageStore {
	private static final String LOG_TAG = "MessageDeletedStore";
	public MessageDeletedStore(String defaultAccount, IMessageStoreUpdater updater) {
		super(defaultAccount, MessageStore.MessageListType.Deleted, updater, null);
	}
}
