/*
 * Network side of a message store: moving messages to trash and undoing it, admin delete and
 * restore by uid, loading more messages, server search, seen flags, fetching and sending messages,
 * and building adapters. Several calls report back through a Runnable or a MessageStore listener
 * rather than a return value.
 */
package com.brinenia.tocoboxcommon.localstore;

import android.content.Context;

import com.brinenia.tocoboxcommon.ui.ShowProgressListener;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;

import java.util.List;

public interface IMessageStoreUpdater extends IStoreUpdater {

	public void UserMoveMessageToTrashOnServer(final MessageThumbnail message);

	public void UndoUserMoveMessageToTrashOnServer(final MessageThumbnail message, final String folderName);

	public void AdminDeleteMessageOnServer(final String messageUid);

	public void AdminRestoreMessageOnServer(final String messageUid);

	public void LoadMore(List<String> UUIDList, Object UserMessagesLock, Runnable onFinish);

	public BrineniaAdapter getMessageAdapter(Context context);

	public MessageMIME getMessageInThisThread(String mimeBody, String account,
			String messageUidStr);

	public void searchInServer(String query, Runnable afterSearch);

	/**
	 * One seen flag is given for the whole array of ids.
	 */
	public void markSeenOnServer(String[] uuid, boolean stat);

	public void getMessage(boolean isNeedShowWait, Context context, ShowProgressListener waitingHandler, String origRelativeAttPath, String messageUidStr, String messageLogin, String messagePart, MessageStore.OnMessageLoadedListener listener);

	public void send(NewMessage message, MessageStore.OnEmailSendedListener listener);

	public IdleConnector getIdleConnector();

	public BrineniaAdapter getMessagingAdapter(BrineniaCommonActivity activity, AvatarRef avatarRef, String login);
}
