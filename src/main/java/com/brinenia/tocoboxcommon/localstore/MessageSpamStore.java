/*
 * Message store fixed to the Spam list type, passing null for the last parent argument.
 */
package com.brinenia.tocoboxcommon.localstore;

public abstract class MessageSpamStore extends MessageStore {
    
    private static final String LOG_TAG = "MessageSpamStore";

    public MessageSpamStore(String defaultAccount, IMessageStoreUpdater updater) {
        super(defaultAccount, MessageListType.Spam, updater, null);
    }
    
}
