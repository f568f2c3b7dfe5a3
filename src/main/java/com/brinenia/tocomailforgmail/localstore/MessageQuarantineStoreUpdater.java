/*
 * Quarantine updater built on MessageStoreUpdater, whose approve and reject actions only write a
 * log line each and leave the given thumbnail unused.
 */
package com.brinenia.tocomailforgmail.localstore;

import com.brinenia.tocoboxcommon.localstore.IMessageQuarantineStoreUpdater;
import com.brinenia.tocoboxcommon.localstore.MessageThumbnail;
import com.brinenia.tocoboxcommon.utils.LogUtils;

public class MessageQuarantineStoreUpdater extends MessageStoreUpdater implements IMessageQuarantineStoreUpdater {
    private static final String LOG_TAG = "MsgQuarantineStrUpdater";

    @Override
    public void approveMessage(MessageThumbnail messageThumbnail) {
        LogUtils.i(LOG_TAG, "approveMessage begin");
    }

    /**
     * Like approveMessage, nothing is changed in any store here.
     */
    @Override
    public void rejectMessage(MessageThumbnail messageThumbnail) {
        LogUtils.i(LOG_TAG, "rejectMessage begin");
    }
}
