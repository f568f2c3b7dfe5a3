/*
 * Deleted-messages store that builds MyMessageThumbnail objects, either from an IMAP message with
 * its folder, preview text and flags or from a stored JSON object. It overrides the MIME-loading
 * hook with an empty body and reports a limit of 40 messages.
 */
package com.brinenia.tocomailforgmail.localstore;

import com.sun.mail.imap.IMAPMessage;
import com.brinenia.tocoboxcommon.localstore.IMessageStoreUpdater;
import com.brinenia.tocoboxcommon.localstore.MessageDeletedStore;
import com.brinenia.tocoboxcommon.localstore.MessageThumbnail;

import javax.mail.MessagingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageDeletedStore extends MessageDeletedStore {

	public MyMessageDeletedStore(String userLogin, IMessageStoreUpdater updaterListener) {
		super(userLogin, updaterListener);
	}

	public MessageThumbnail createMessageThumbnail(IMAPMessage m, MyMessageThumbnail.Folder folder, 
			String previewText, boolean hasAttach, boolean isUnread) 
			throws MessagingException {
		
		return new MyMessageThumbnail(m, folder, previewText, hasAttach, isUnread); 
	}

	public MessageThumbnail createMessageThumbnail(JSONObject obj) 
			throws JSONException {
		
		return new MyMessageThumbnail(obj);
	}

	/**
	 * Left empty, so this store starts no MIME loading of its own when the base class calls the
	 * hook.
	 */
	@Override
	protected void startLoadingMessageMIMEs() {		
	}

	@Override
	protected int getMaxMessages() {		
		return 40;
	}

}
