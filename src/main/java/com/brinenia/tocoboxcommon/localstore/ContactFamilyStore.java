/*
 * Extends the contact store with a blacklist of ContactBlack entries keyed by login, persisted
 * beside the parent's data under "BlackListContacts". Loading clears both the parent's contents
 * and the blacklist before reading, so a load replaces rather than merges. Network refresh is
 * handed to the updater given at construction.
 */
package com.brinenia.tocoboxcommon.localstore;

import android.content.Context;

import com.markupartist.android.widget.IOnRefreshCompleteListener;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import javax.mail.MessagingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFamilyStore extends ContactStore {

	private static final String			LOG_TAG				= "ContactFamilyStore";
	/**
	 * Keyed by each entry's getLogin(), so entries with the same login replace one another and all
	 * null logins share one key.
	 */
	private HashMap<String, ContactBlack>	mBlackListContacts	= new HashMap<String, ContactBlack>();

	public ContactFamilyStore(String defaultAccount, IContactStoreUpdater updater) {
		super(defaultAccount, updater);
	}

	@Override
	protected JSONObject saveToJSONObject() throws JSONException, IOException, MessagingException {
		LogUtils.i(LOG_TAG, "saveToJSONObject begin");
		JSONObject result = super.saveToJSONObject();
		JSONArray cnts = new JSONArray();
		for (ContactBlack contact : mBlackListContacts.values())
			cnts.put(contact.saveToJSONObject());
		result.put("BlackListContacts", cnts);
		LogUtils.i(LOG_TAG, "saving: " + result.toString());
		return result;
	}

	@Override
	protected void loadFromJSONObject(Context context, JSONObject json) throws JSONException, UnsupportedEncodingException, MessagingException {
		LogUtils.i(LOG_TAG, "loadFromJSONObject begin");
		LogUtils.i(LOG_TAG, "loading: " + json.toString());
		// Both are cleared before the parent reads. A missing "BlackListContacts" array throws
		// JSONException after the parent has already loaded.
		clear();
		mBlackListContacts.clear();
		super.loadFromJSONObject(context, json);
		JSONArray cnts = json.getJSONArray("BlackListContacts");
		for (int i = 0; i < cnts.length(); i++) {
			ContactBlack contact = ContactBlack.loadFromJSONObject(cnts.getJSONObject(i));
			mBlackListContacts.put(contact.getLogin(), contact);
		}
		LogUtils.i(LOG_TAG, "loadFromJSONObject end");
	}

	/**
	 * Replaces the whole blacklist and marks the store edited; for a duplicate login, the later
	 * entry wins.
	 */
	public ContactStore setContactBlackList(final List<ContactBlack> contacts) {
		mBlackListContacts.clear();
		for (ContactBlack cb : contacts)
			mBlackListContacts.put(cb.getLogin(), cb);
		setEdited();
		return this;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public final HashMap<String, ContactBlack> getContactBlackList() {
		return mBlackListContacts;
	}

	/**
	 * Null is never blacklisted, a Contact is looked up by its login, and any other object counts
	 * as blacklisted.
	 */
	public boolean isBlacklisted(Object contactObj) {
		if (contactObj == null) return false;
		if (contactObj instanceof Contact) {
			Contact contact = (Contact) contactObj;
			return mBlackListContacts.containsKey(contact.getLogin());
		}
		return true;
	}

	public boolean deleteContactFromBlacklist(String login) {
		return mBlackListContacts.remove(login) != null;
	}

	/**
	 * Adding stores the contact's saveToJSONObject wrapper as the entry's fields, keyed by the
	 * contact's own login. An I/O or messaging error is printed and nothing is added, while a
	 * JSONException reaches the caller.
	 */
	public void setBlackListed(Contact contact, boolean yes) throws JSONException {
		if (yes) {
			if (!isBlacklisted(contact)) {
				ContactBlack cb;
				try {
					cb = new ContactBlack(contact.saveToJSONObject());
					mBlackListContacts.put(contact.getLogin(), cb);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (MessagingException e) {
					e.printStackTrace();
				}
			}
		} else mBlackListContacts.remove(contact.getLogin());
	}

	@Override
	public void UpdateFromNetwork(IOnRefreshCompleteListener refreshThis) {
		mUpdater.UpdateFromNetwork(refreshThis);
	}

}
