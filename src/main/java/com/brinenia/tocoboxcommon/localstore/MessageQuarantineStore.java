package com.brinenia.tocoboxcommon.localstore;

import org.json.JSONException;

/**
 * Store for the Quarantine list. Approve and reject remove a message locally and forward it to the
 * updater, which must implement IMessageQuarantineStoreUpdater or the cast throws
 * ClassCastException.
 */
public abstract class MessageQuarantineStore extends MessageStore {

    private static final String LOG_TAG = "MessageQuarantineStore";

    public MessageQuarantineStore(String defaultAccount, IMessageStoreUpdater updater) {
        super(defaultAccount, MessageListType.Quarantine, updater, null);
    }

    /**
     * Remove message from loaded messages list "Quarantine" and pass it to the updater as approved.
     */
    public boolean approveMessage(MessageThumbnail msg) {
        boolean isSuccess;
        try {
            if ( mMsgLists.remove(msg.getMsgId()) != null ) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } catch (JSONException e) {
            isSuccess = false;
            e.printStackTrace();
        }
        // Adapters refresh and the updater is called even when the message was not in the list or
        // removal threw. The return value reports only the local removal.
        updateAdapters();
        ((IMessageQuarantineStoreUpdater) mUpdater).approveMessage(msg);
        return isSuccess;
    }

    /**
     * Remove message from loaded messages list "Quarantine" and pass it to the updater as rejected.
     */
    public boolean rejectMessage(MessageThumbnail msg) {
        boolean isSuccess;
        try {
            if ( mMsgLists.remove(msg.getMsgId()) != null ) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } catch (JSONException e) {
            isSuccess = false;
            e.printStackTrace();
        }
        updateAdapters();
        ((IMessageQuarantineStoreUpdater) mUpdater).rejectMessage(msg);
        return isSuccess;
    }
}
