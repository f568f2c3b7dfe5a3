/*
 * Represents one mail's list entry, adding an IMAP message number and an optional live IMAP
 * message to the shared thumbnail. It is built either from a fetched IMAP message or from saved
 * JSON, where the base fields sit under "msg" and the number under "IMAPNumber". saveToJSONObject
 * writes that same shape, so the live message is never saved and is null after a reload.
 */
package com.brinenia.tocomailforgmail.localstore;

import com.sun.mail.imap.IMAPMessage;
import com.brinenia.tocoboxcommon.localstore.MessageMIME;
import com.brinenia.tocoboxcommon.localstore.MessageThumbnail;
import com.brinenia.tocoboxcommon.utils.TextUtils;

import java.io.IOException;

import javax.mail.MessagingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageThumbnail extends MessageThumbnail {
	private static final String LOG_TAG = MyMessageThumbnail.class.getSimpleName();
	/**
	 * Stored by name under "folder", and MyMessageStore reads it back with valueOf.
	 */
	public enum Folder {
		INBOX, SEND
	};

	private IMAPMessage mIMAPMessage;
	/**
	 * Fixed at construction; MyMessageStore treats -1 as no usable number.
	 */
	private final int mIMAPNumber;

	public void resetMIME() {
		mIMAPMessage = null;
	}

	public MyMessageThumbnail(JSONObject jsonMsg) throws JSONException {
		super(jsonMsg.getJSONObject("msg"));
		this.mIMAPNumber = jsonMsg.getInt("IMAPNumber");
	}

	public MyMessageThumbnail(IMAPMessage IMAPmsg, Folder folder, String preview, boolean hasAttach, boolean isUnread)
			throws MessagingException {
		// Uses the sent date, or the received date when the message has no sent date.
		super(IMAPmsg.getMessageID(), IMAPmsg.getSentDate() != null ? IMAPmsg.getSentDate() : IMAPmsg.getReceivedDate(),
				TextUtils.separate(IMAPmsg.getFrom()), TextUtils.separate(IMAPmsg.getAllRecipients()),
				IMAPmsg.getSubject(), preview, hasAttach, isUnread);
		this.mIMAPMessage = IMAPmsg;
		this.mIMAPNumber = mIMAPMessage.getMessageNumber();
		setFolder(folder);
	}

	@Override
	public JSONObject saveToJSONObject() throws JSONException, IOException, MessagingException {
		JSONObject result = new JSONObject();
		result.put("msg", mJsonObj);
		result.put("IMAPNumber", mIMAPNumber);
		return result;
	}

	protected int getMessageIMAPNumber() {
		return mIMAPNumber;
	}

	public void setFolder(Folder folder) {
		try {
			mJsonObj.put("folder", folder.name());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public IMAPMessage getIMAPMessage() {
		return mIMAPMessage;
	}

	@Override
	public void InheritData(MessageThumbnail input, MessageMIME mimeInput) {
		try {
			if (input != null) {
				this.setPreview(input.getPreviewTextOnly());
				this.setHasAttachment(input.hasAttachment());
			} else if (mimeInput != null) {
				try {
					mimeInput.parsing(MyStoreFactory.getInstance().getMessageStoreInstance().getMyUserLogin(), false, mimeInput.getMessageID());
					this.setPreview(mimeInput.getPreview());
					this.setHasAttachment(mimeInput.hasAttachments());
				} catch (MessagingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
