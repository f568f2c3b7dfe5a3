/*
 * Builds the app's store objects and holds one message store, one contact store and one profile
 * store in static fields. A getter that takes a context and an account returns the held store
 * while it is still the right sort for that account. Otherwise it flushes and closes the store,
 * clears the field, and calls itself again to create and load a new one. The regular, quarantine
 * and deleted message stores share one field, so asking for one sort replaces another. reset
 * closes all three stores without flushing.
 */
package com.brinenia.tocomailforgmail.localstore;

import android.content.Context;

import com.brinenia.tocoboxcommon.localstore.AvatarRef;
import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.localstore.ContactUserStore;
import com.brinenia.tocoboxcommon.localstore.LocalStore;
import com.brinenia.tocoboxcommon.localstore.MessageDeletedStore;
import com.brinenia.tocoboxcommon.localstore.MessageQuarantineStore;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.MessageThumbnail;
import com.brinenia.tocoboxcommon.localstore.StoreFactory;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import javax.mail.MessagingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreFactory implements StoreFactory {
	private static final String LOG_TAG = "StoreFactory";

	/**
	 * Shared by the regular, quarantine and deleted message stores, so at most one of them is
	 * open.
	 */
	protected static MessageStore insMessageStore = null;
	protected static ContactStore insContactStore = null;
	protected static ProfileStore insProfileStore = null;

	/**
	 * Returns a new factory on each call; all state lives in the static fields, so instances are
	 * interchangeable.
	 */
	public static MyStoreFactory getInstance() {
		return new MyStoreFactory();
	}
	
	public static MessageThumbnail createMessageThumbnail(com.sun.mail.imap.IMAPMessage IMAPmsg,
			MyMessageThumbnail.Folder folder, String preview, boolean hasAttach, boolean isUnread)
			throws MessagingException {
		return new MyMessageThumbnail(IMAPmsg, folder, preview, hasAttach, isUnread);
	}

	@Override
	public MessageThumbnail createMessageThumbnail(JSONObject json) throws JSONException {
		return new MyMessageThumbnail(json);
	}

	@Override
	public AvatarRef createAvatarRef(String webRef, String login) {
		// The login is not used for an avatar made from a web reference.
		return new MyAvatarRef(webRef);
	}

	@Override
	public AvatarRef createAvatarRefJSON(JSONObject json, String login) throws JSONException {
		return MyAvatarRef.loadFromJSONObject(json, login);
	}
	
	@Override
	public Contact createContact(JSONObject json) {
		return new MyContact(json);
	}

	@Override
	public Contact createContact(String id, String login, String name, String avatarHref) {
		return new MyContact(id, login, name, avatarHref);
	}

	/**
	 * This does not check the store's messageListType. A regular store for the same account is
	 * returned as is.
	 */
	public static MessageStore getMessageStoreInstance(Context context, String account, MessageStore.MessageListType messageListType) {
		LogUtils.i(LOG_TAG, "getInstance account=" + account);
		if (insMessageStore == null) {
			LogUtils.e(LOG_TAG, "MessageStore getInstance create new account=" + account);
			insMessageStore = new MyMessageStore(account, messageListType, new MessageStoreUpdater());
			insMessageStore.LoadLocaly(context, account);
		} else if (insMessageStore instanceof MessageQuarantineStore || insMessageStore instanceof MessageDeletedStore
				|| insMessageStore.getDefaultAccount() == null || !insMessageStore.getDefaultAccount().equals(account)) {
			LogUtils.e(LOG_TAG, "MessageStore getInstance (instance!=null) mDefaultAccount="
					+ insMessageStore.getDefaultAccount() + " account=" + account);
			insMessageStore.flush(context);
			insMessageStore.close();
			insMessageStore = null;
			MessageThumbnail.resetHash();
			// The recursive call finds the field null and creates the store, so the method
			// recurses at most once.
			return getMessageStoreInstance(context, account, messageListType);
		}
		return insMessageStore;
	}

	@Override
	public MessageStore getMessageStoreInstance() {
		return insMessageStore;
	}

	public static MessageQuarantineStore getMessageQuarantineStoreInstance(Context context, String account) {
		LogUtils.i(LOG_TAG, "getInstance account=" + account);
		if (insMessageStore == null) {
			// The quarantine store gets its own updater; the deleted store below uses the same
			// updater class as the regular store.
			insMessageStore = new MyMessageQuarantineStore(account, new MessageQuarantineStoreUpdater());
			insMessageStore.LoadLocaly(context, account);
		} else if (!(insMessageStore instanceof MessageQuarantineStore) || insMessageStore.getDefaultAccount() == null
				|| !insMessageStore.getDefaultAccount().equals(account)) {
			insMessageStore.flush(context);
			insMessageStore.close();
			insMessageStore = null;
			return getMessageQuarantineStoreInstance(context, account);
		}
		return (MessageQuarantineStore) insMessageStore;
	}

	public static MessageDeletedStore getMessageDeletedStoreInstance(Context context, String account) {
		LogUtils.i(LOG_TAG, "getInstance account=" + account);
		if (insMessageStore == null) {
			insMessageStore = new MyMessageDeletedStore(account, new MessageStoreUpdater());
			insMessageStore.LoadLocaly(context, account);
		} else if (!(insMessageStore instanceof MessageDeletedStore) || insMessageStore.getDefaultAccount() == null
				|| !insMessageStore.getDefaultAccount().equals(account)) {
			insMessageStore.flush(context);
			insMessageStore.close();
			insMessageStore = null;
			return getMessageDeletedStoreInstance(context, account);
		}
		return (MessageDeletedStore) insMessageStore;
	}

	/**
	 * Replaces a held contact store of another class or another account. MyMessageStore's listener
	 * reaches this store through getContactStoreInstance.
	 */
	public static ContactStore getContactUserStoreInstance(Context context, String account) {
		if (insContactStore == null) {
			insContactStore = new ContactUserStore(account, new ContactUserStoreUpdater());
			insContactStore.LoadLocaly(context, account);
		} else if (insContactStore.getDefaultAccount() == null
				|| !(insContactStore instanceof ContactUserStore)
				|| !insContactStore.getDefaultAccount().equals(account)) {
			insContactStore.flush(context);
			insContactStore.close();
			insContactStore = null;
			return getContactUserStoreInstance(context, account);
		}
		return insContactStore;
	}

	public static ContactStore getContactStoreInstance() {
		return insContactStore;
	}

	public static ProfileStore getProfileStoreInstance(Context context, String account, LocalStore.OnUpdateFinishListener updateFinshListener) {
		if (insProfileStore == null) {
			insProfileStore = new ProfileStore(account, updateFinshListener);
			insProfileStore.LoadLocaly(context, account);
		} else {
			if (insProfileStore.getDefaultAccount() == null || !insProfileStore.getDefaultAccount().equals(account)) {
				insProfileStore.flush(context);
				insProfileStore.close();
				insProfileStore = null;
				return getProfileStoreInstance(context, account, updateFinshListener);
			} else {
				// The held store needs no load, so the listener is called at once. A new store
				// gets the listener through its constructor instead.
				if (updateFinshListener != null)
					updateFinshListener.OnUpdateFinish(insProfileStore);
			}
		}
		return insProfileStore;
	}

	public static ProfileStore getProfileStoreInstance() {
		return insProfileStore;
	}

	@Override
	public void destroyStores(Context context) {
	}

	/**
	 * Closes and clears the stores without flushing, so unsaved changes are not written here. The
	 * profile store closes first and the message store last.
	 */
	public static void reset() {
		if (insProfileStore != null) {
			insProfileStore.close();
			insProfileStore = null;
		}
		if (insContactStore != null) {
			insContactStore.close();
			insContactStore = null;
		}
		if (insMessageStore != null) {
			insMessageStore.close();
			insMessageStore = null;
		}
	}

	@Override
	public MessageStore getMessageStoreInstance(MessageStore.MessageListType messageListType) {
		return insMessageStore;
	}

}
