/*
 * Message updater that can also approve or reject a held message.
 */
package com.brinenia.tocoboxcommon.localstore;

public interface IMessageQuarantineStoreUpdater extends IMessageStoreUpdater {
	public void approveMessage(MessageThumbnail message);
	public void rejectMessage(MessageThumbnail message);
}
