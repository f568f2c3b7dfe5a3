/*
 * Keeps one account's message list and cached MIME bodies on top of the shared MessageStore.
 * Pushed mail is written to a temp file, read back as MIME, stored, and listed as an unread INBOX
 * thumbnail. A full refresh merges the server list on the UI thread. A background pass preloads
 * the bodies of listed messages not yet cached. Deleting a server message is held back for 30 s so
 * it can be undone, and data changes reported through the listener ask the contact store, if one
 * exists, to refresh its adapters.
 */
package com.brinenia.tocomailforgmail.localstore;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.IMessageStoreUpdater;
import com.brinenia.tocoboxcommon.localstore.LocalStore;
import com.brinenia.tocoboxcommon.localstore.MessageMIME;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.MessageThumbnail;
import com.brinenia.tocoboxcommon.localstore.StoreUtils;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.MemoryUtils;
import com.brinenia.tocomailforgmail.TFGMainApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.mail.Flags;
import javax.mail.MessagingException;

import org.json.JSONException;

public class MyMessageStore extends MessageStore {
	private static final String LOG_TAG = MyMessageStore.class.getSimpleName();

	/**
	 * The listener reaches the contact store through the factory's static field, so it does
	 * nothing while no contact store exists.
	 */
	public MyMessageStore(String account, MessageListType messageListType, IMessageStoreUpdater updater) {
		super(account, messageListType, updater, null);
		this.setOnDataChangedListener(new OnDataChangedListener() {
			@Override
			public void OnDataChanged(LocalStore store) {
				if (MyStoreFactory.getContactStoreInstance() != null)
					MyStoreFactory.getContactStoreInstance().postUpdateAdapters();
			}
		});
	}

	/**
	 * The message makes a round trip through disk so that MessageMIME can read it from a stream.
	 * For an id not yet listed, putMessage only hands the MIME to the base store, so the preview
	 * is taken after the parse below.
	 */
	public void addReceivedMessage(com.sun.mail.imap.IMAPMessage msg) throws UnsupportedEncodingException,
			MessagingException, IOException, JSONException {
		String msgId = msg.getMessageID();
		MessageMIME msgMIME;
		// The temp file and the attachment files are shared with getMessageInThisThread, which
		// writes them under this lock: without it one overwrites the other's half-read file.
		synchronized ("MessageStoreUpdater") {
			// put to store
			File tmpFile = StoreUtils.getTempFile();
			FileOutputStream fos = new FileOutputStream(tmpFile);
			try {
				msg.writeTo(fos);
			} finally {
				fos.close();
			}
			FileInputStream fis = new FileInputStream(tmpFile);
			try {
				msgMIME = MessageMIME.readFrom(fis);
			} finally {
				fis.close();
			}
			LogUtils.i("WebSocket", "addReceivedMessage msgId=" + msgId + " msgMIME.getMessageID()="
					+ msgMIME.getMessageID());
			putMessage(msgId, msgMIME);
			msgMIME.parsing(mDefaultAccount, true, msgId);
		}
		String preview = msgMIME.getPreview();
		LogUtils.e("WebSocket", "addReceivedMessage body=" + msgMIME.getBodyText() + " preview=" + preview);
		// Replaces any entry with the same id by an unread INBOX thumbnail that carries the
		// preview just parsed.
		mMsgLists.put(msgId, MyStoreFactory.createMessageThumbnail(msg,
				MyMessageThumbnail.Folder.INBOX, preview, msgMIME.hasAttachments(), true));
		// Clears SEEN on the IMAP message so it stays unread, which matches the thumbnail.
		msg.setFlag(Flags.Flag.SEEN, false);
		TheApp.getInstance().playSoundNewEmail();
		setNewEmailFlag();
        setEdited();
		updateCounters();
		this.callOnDataChanged();

	}

	/**
	 * The server list as the store holds it now: the thumbnails of the last refresh, without the
	 * outgoing, sent and draft messages.
	 */
	public List<MessageThumbnail> getMessageThumbnailList() {
		// Returns a new list, so callers can sort it or add to it without touching the map; its
		// order is the map's iteration order.
		return new ArrayList<MessageThumbnail>(mMsgLists.values());
	}

	/**
	 * Ends a full refresh on the UI thread: the new server list replaces the stored one, the files
	 * of the messages that are no longer in it are deleted, and the refresh is completed. There a
	 * mail sent just before has already moved from outgoing to sent (the send's onPostExecute came
	 * first), so its copy from Sent takes its place instead of showing beside it.
	 */
	public void startUpdatingMessages(final List<MessageThumbnail> newList, final List<MessageThumbnail> needDelete) {
		TheApp.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Mail that came in while this refresh ran (new mail by IDLE) was not in the list it
				// started from, so it has not left the server: it stays, unless the server list holds it too.
				for (MessageThumbnail msg : getMessageThumbnailList())
					if (!needDelete.contains(msg))
						newList.add(0, msg);
				// Each kept message is inserted at index 0, so kept messages come first in the
				// reverse of their iteration order. For example, current [A, B, C] with needDelete
				// [B] gives [C, A, then newList].
				setMessageList(newList);
				// A message in needDelete loses its files only if setMessageList did not bring its
				// id back, for example when the server list still holds it.
				for (MessageThumbnail msg : needDelete) {
					try {
						if (!mMsgLists.containsKey(msg.getMsgId()))
							msg.deleteFromDisk();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				updateAdapters();
				UpdateComplite(true);
			}
		});
	}

	@Override
	public void close() {
		// The updater is closed after the base store; the factory calls this when it switches or
		// resets stores.
		super.close();
		mUpdater.close();
	}

	@Override
	protected void startLoadingMessageMIMEs() {
		// The base class starts the first pass here, and that pass starts one more when it ends.
		startLoadingMessageMIMEs(true);
	}

	/**
	 * Set before the task starts and cleared in onPostExecute. A call made while a pass runs
	 * returns at once and is dropped, not queued.
	 */
	private boolean loadNextMIME_inProgress = false;

	/**
	 * A call with isFirst true leads to at most two passes in a row, and the second picks up
	 * messages listed while the first ran. Only UserMessageList stores preload; for other types
	 * the flag is cleared at once.
	 */
	private void startLoadingMessageMIMEs(final boolean isFirst) {
		if (loadNextMIME_inProgress) {
			LogUtils.e("Preload", "loadNextMIME loadNextMIME_inProgress EXIT");
			return;
		}

		loadNextMIME_inProgress = true;
		LogUtils.e("Preload", "LoadingMessageMIMEs");

		if (mMessageListType == MessageListType.UserMessageList) {

			new AsyncBrineniaTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {

					// Map.keySet is a view of the cached ids, not a copy.
					Set<String> loadedMsgs = mMessages.keySet();
					// Copies the listed thumbnails, then drops those whose body is cached; a
					// thumbnail whose id cannot be read stays in the list.
					final ArrayList<MessageThumbnail> unloaded = new ArrayList<MessageThumbnail>(mMsgLists.values());
					Iterator<MessageThumbnail> iter = unloaded.iterator();

					LogUtils.e("Preload", "loadedMsgs");

					LogUtils.e("Preload", "unloaded before unloaded.size()=" + unloaded.size());
					while (iter.hasNext()) {
						try {
							if (loadedMsgs.contains(iter.next().getMsgId()))
								iter.remove();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					LogUtils.e("Preload", "unloaded after unloaded.size()=" + unloaded.size());
					Collections.sort(unloaded, MESSAGE_COMPARATOR);
					LogUtils.e("Preload", "unloaded sorted unloaded.size()=" + unloaded.size());

					if (unloaded.size() != 0) {
						LogUtils.e("Preload", "Preload");
						long time = System.currentTimeMillis();
						for (MessageThumbnail msg : unloaded) {
							try {
								String msgId = msg.getMsgId();
								// Checked again for each message, because a body may have arrived,
								// for example through addReceivedMessage, after the list was
								// filtered.
								if (!hasMessage(msgId)) {
									long newTime = System.currentTimeMillis();
									LogUtils.e("Preload", "loadNextMIME getMessageInBackground time=" + (newTime - time)
											+ " msgId=" + msgId);

									time = newTime;
									// Fetches the body on this background thread. A null result is
									// only logged, and the pass goes on to the next message.
									MessageMIME result = mUpdater.getMessageInThisThread(msgId, null, "T");
									if (result != null)
										MemoryUtils.LogLag("Preload OK msgId=" + msgId);
									else
										MemoryUtils.LogLag("Preload ERROR msgId=" + msgId);
									setEdited();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						// The store is written once after the whole pass, not after each message.
						MyMessageStore.this.flush(TFGMainApp.getStaticApplicationContext());

					}
					return null;
				}

				@Override
				protected void onPostExecute(Void msg) {
					// The flag is cleared before the second pass starts, so that pass's own guard
					// lets it run.
					loadNextMIME_inProgress = false;
					if (isFirst)
						startLoadingMessageMIMEs(false);
				}

			}.NetworkDownloadExecute();

		} else
			loadNextMIME_inProgress = false;
	}

	@Override
	public MessageStore putMessage(String msgId, MessageMIME msg) throws MessagingException, IOException, JSONException {
		MessageThumbnail msgTh = mMsgLists.get(msgId);
		LogUtils.e("Preload", "putMessage msgId=" + msgId + " msgTh=" + msgTh);
		if (msgTh != null) {
			msg.parsing(mDefaultAccount, false, msgId);
			msgTh.setPreview(msg.getPreview());
			msgTh.setHasAttachment(msg.hasAttachments());
			LogUtils.e("Preload", "putMessage OK msgId=" + msgId);
			setEdited();
			postUpdateAdapters();
		}
		return super.putMessage(msgId, msg);
	}

	@Override
	protected int getMaxMessages() {
		return 40;
	}

	@Override
	public void UserMoveMessageToTrash(final String msgId) {
		LogUtils.i("MyMessageStore." + getClass().getSimpleName() + ".MoveMessageToTrash", "msgId=" + msgId + " o="
				+ mOutgoing.size() + " s=" + mSended.size());
		if (!isMessageInOutgoing(msgId) && !isMessageInDraft(msgId)) {
			mSended.clear();
			mMoveToTrashTime = System.currentTimeMillis();
			// An earlier delete still pending is sent to the server now, before its slot is
			// reused.
			if (mDeletedMsg != null)
				UserMoveMessageToTrashOnServer(mDeletedMsg);
			clearDeleteUndo();
			// An id not in the list gives null here, so nothing is pending and the delayed
			// runnable does nothing.
			final MessageThumbnail deleted = mMsgLists.remove(msgId);
			mDeletedMsg = deleted;
			// The delay is 1000 * 30 = 30 000 ms. The runnable acts only while the message removed
			// here is still the pending one, so it does nothing after undo or a later delete.
			TheApp.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mDeletedMsg != null && mDeletedMsg == deleted)
						UserMoveMessageToTrashOnServer(mDeletedMsg);
				}
			}, 1000 * 30);
		} else
			super.UserMoveMessageToTrash(msgId);

		updateAdapters();
	}

	@Override
	public boolean UndoUserMoveMessageToTrash() {
		boolean result = false;
		// Undo works only within 30 s of mMoveToTrashTime. Outgoing or draft deletes are undone by
		// the base class; otherwise the held thumbnail is put back under its id.
		if (System.currentTimeMillis() - mMoveToTrashTime < 1000 * 30) {
			if (mDeletedOutgoingMsg != null || mDeletedDraftMsg != null) {
				result = super.UndoUserMoveMessageToTrash();
			} else if (mDeletedMsg != null) {
				try {
					mMsgLists.put(mDeletedMsg.getMsgId(), mDeletedMsg);
					mDeletedOutgoingMsg = null;
					mDeletedMsg = null;
					updateAdapters();
					result = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Returns the id of the delete still waiting for its server move, or null when none is pending
	 * or its id cannot be read.
	 */
	public String getDeletedMsgId() {
		String result = null;
		if (mDeletedMsg != null)
			try {
				result = mDeletedMsg.getMsgId();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return result;
	}

	/**
	 * Looks only at INBOX thumbnails and returns the id with the smallest IMAP number, skipping
	 * -1; returns null when none qualifies. For numbers 57, -1 and 12 it returns the id with 12. A
	 * folder string that is not a Folder name makes valueOf throw.
	 */
	protected String getMessageIdWithMinNumber() throws JSONException {
		LogUtils.e("LoadMore", "getMessageIdWithMinNumber() 1");
		MessageThumbnail result = null;
		int number = Integer.MAX_VALUE;
		for (MessageThumbnail msg : mMsgLists.values()) {
			LogUtils.e("LoadMore", "getMessageIdWithMinNumber() 3");
			String folder = msg.getFolder();
			if (folder != null && MyMessageThumbnail.Folder.valueOf(folder) == MyMessageThumbnail.Folder.INBOX) {
				int myNumber = ((MyMessageThumbnail) msg).getMessageIMAPNumber();
				LogUtils.e("LoadMore", "getMessageIdWithMinNumber() 4 folder=" + folder + " myNumber=" + myNumber);
				if (myNumber != -1 && number > myNumber) {
					LogUtils.e("LoadMore", "getMessageIdWithMinNumber() 5 myNumber=" + myNumber + " msgId="
							+ msg.getMsgId());
					number = myNumber;
					result = msg;
				}
			}
		}
		LogUtils.e("LoadMore", "getMessageIdWithMinNumber() result=" + (result == null ? "null" : result.getMsgId())
				+ " minNumber=" + number);
		return result == null ? null : result.getMsgId();
	}

	/**
	 * Drops each listed thumbnail's IMAPMessage reference; each entry must be a MyMessageThumbnail
	 * or the cast fails.
	 */
	public void resetMIMEs() {
		for (MessageThumbnail msg : mMsgLists.values()) {
			((MyMessageThumbnail) msg).resetMIME();
		}
	}

	@Override
	protected void ShowMessage(String text) {
		com.brinenia.tocomailforgmail.ui.PopupMessage.ShowMessage(
				TFGMainApp.getStorredContext(),
				TFGMainApp.getStaticApplicationContext().getString(R.string.error), text, null);
	}
}
