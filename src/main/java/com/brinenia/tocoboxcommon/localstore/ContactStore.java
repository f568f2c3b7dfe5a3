/*
 * Keeps an in-memory contact list for one account, persists it through the base store's JSON
 * hooks, and hands network work and list adapters to an IContactStoreUpdater. Every read and write
 * of the list locks on the list object itself, and each local change to the list calls setEdited
 * so the next flush writes the file. Creating a contact adds it locally and refreshes adapters
 * before the updater is asked to create it. Edit, delete and avatar upload go to the updater
 * alone.
 */
package com.brinenia.tocoboxcommon.localstore;

import android.content.Context;

import com.markupartist.android.widget.IOnRefreshCompleteListener;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContactStore extends LocalStore {
	private static final String LOG_TAG = "ContactAbstractStore";

	/**
	 * Callback through which updater operations report whether they succeeded; the store only
	 * passes it along.
	 */
	public interface OnContactRequestListener {
		public void OnContactCreated(boolean success);
	}

	/**
	 * Also the lock object for every access to the list; subclasses reach it directly.
	 */
	protected ArrayList<Contact> mContacts = new ArrayList<Contact>();
	protected final IContactStoreUpdater mUpdater;
	/**
	 * Lower-cased search text set by setFilter; null or empty means no filtering.
	 */
	private String mFilter;

	protected ContactStore(String defaultAccount, IContactStoreUpdater updater) {
		super(defaultAccount, false);
		mUpdater = updater;
		// The updater gets a back-reference to this store here, before any subclass constructor
		// body has run.
		mUpdater.setStore(this);
	}

	@Override
	protected JSONObject saveToJSONObject() throws JSONException, IOException,
			MessagingException {
		LogUtils.i(LOG_TAG, "saveToJSONObject begin");
		JSONObject result = new JSONObject();

		// Output shape is {"defaultAccount": ..., "Contacts": [...]}, which loadFromJSONObject
		// reads back key for key.
		result.put("defaultAccount", mDefaultAccount);
		synchronized (mContacts) {
			JSONArray cnts = new JSONArray();
			for (Contact contact : mContacts) {
				cnts.put(contact.saveToJSONObject());
			}
			result.put("Contacts", cnts);
		}

		LogUtils.i(LOG_TAG, "saveToJSONObject end");
		LogUtils.i(LOG_TAG, "saving: " + result.toString());
		return result;
	}

	@Override
	protected void loadFromJSONObject(Context context, JSONObject json)
			throws JSONException, UnsupportedEncodingException,
			MessagingException {
		LogUtils.i(LOG_TAG, "loadFromJSONObject begin");
		LogUtils.i(LOG_TAG, "loading: " + json.toString());
		// Clearing first makes a load replace the list rather than append to it; clear also marks
		// the store edited, which LoadLocaly resets afterwards.
		clear();
		// A missing key throws JSONException, which LoadLocaly catches, leaving the list cleared
		// and empty.
		mDefaultAccount = json.getString("defaultAccount");
		JSONArray cnts = json.getJSONArray("Contacts");
		synchronized (mContacts) {
			for (int i = 0; i < cnts.length(); i++) {
				Contact contact = Contact.loadFromJSONObject(cnts
						.getJSONObject(i));
				mContacts.add(contact);
			}
		}
		LogUtils.i(LOG_TAG, "loadFromJSONObject end");
	}

	@Override
	protected void clear() {
		synchronized (mContacts) {
			mContacts.clear();
		}
		setEdited();
	}

	@Override
	public abstract void UpdateFromNetwork(IOnRefreshCompleteListener refreshThis);

	public ContactStore setContactList(List<Contact> contacts) {
		synchronized (mContacts) {
			mContacts.clear();
			mContacts.addAll(contacts);
		}
		setEdited();
		return this;
	}

	/**
	 * Without a filter the live backing list itself is returned; with one, a new copy built under
	 * the lock.
	 */
	public final List<Contact> getContactList() {
		if (mFilter == null || mFilter.length() == 0)
			return mContacts;

		ArrayList<Contact> result = new ArrayList<Contact>();
		synchronized (mContacts) {
			for (Contact c : mContacts) {
				// Names are lower-cased before matching but logins are compared as stored, so with
				// filter "ann" a name "Anna" matches while a login "ANN1" does not.
				if ((c.getName() != null && c.getName().toLowerCase().contains(mFilter))
						|| (c.getLogin() != null && c.getLogin().contains(mFilter)))
					result.add(c);
			}
		}

		return result;
	}

	public BrineniaAdapter getContactAdapter(Context context, String myAccount) {
		return mUpdater.getContactAdapter(context, myAccount);
	}

	public BrineniaAdapter getFamilyContactAdapter(Context context) {
		return mUpdater.getFamilyContactAdapter(context);
	}

	public BrineniaAdapter getContactSelectAdapter(Context context, String myAccount, BrineniaListAdapter.CheckType checkType, boolean isWithInvite) {
		return mUpdater.getContactSelectAdapter(context, myAccount, checkType,
                isWithInvite);
	}

	public BrineniaAdapter getContactCompactAdapter(Context context,
			String myAccount) {
		return mUpdater.getContactCompactAdapter(context, myAccount);
	}

    /**
     * Returns the first contact whose login equals the argument exactly, or null for a null login
     * or no match.
     */
    public Contact findContactByLogin(String login) {
        if (login != null) {
            synchronized (mContacts) {
                for (Contact contact : mContacts) {
                    if (contact != null && login.equals(contact.getLogin())) {
                        return contact;
                    }
                }
            }
        }

        return null;
    }

	public Contact findContactById(String contsctId) {

		synchronized (mContacts) {
			for (Contact contact : mContacts) {
				if (contsctId.equals(contact.getId())) {
					return contact;
				}
			}
		}

		return null;
	}

	/**
	 * Unlike findContactById, collects every contact with the id; the result is empty, not null,
	 * when none match.
	 */
	public ArrayList<Contact> findContactsById(String contsctId) {

		ArrayList<Contact> result = new ArrayList<Contact>();

		synchronized (mContacts) {
			for (Contact contact : mContacts) {
				if (contsctId.equals(contact.getId())) {
					result.add(contact);
				}
			}
		}

		return result;
	}

	/**
	 * Removes only the first contact with this login, and marks the store edited only when one was
	 * removed.
	 */
	public boolean deleteContactByLogin(String login) {

		boolean isFound = false;
		int i;

		synchronized (mContacts) {
			for (i = 0; i < mContacts.size(); i++) {
				if (login.equals(mContacts.get(i).getLogin())) {
					isFound = true;
					break;
				}
			}

			if (isFound) {
				mContacts.remove(i);
				setEdited();
			}
		}

		return isFound;
	}

	public void setFilter(String filter) {
		if (filter == null)
			mFilter = null;
		else
			mFilter = filter.toLowerCase();
	}

	/**
	 * The contact is added locally and adapters are refreshed on the UI thread before the updater
	 * runs, so lists show it at once; the listener goes on to the updater unchanged.
	 */
	public void CreateContact(Contact.ContactData contactData,
			final OnContactRequestListener listener) {
		Contact newContact = TheApp
				.getInstance()
				.getStoreFactory()
				.createContact(contactData.mContactId,
						contactData.mContactEmail, contactData.mContactName,
						null);

		synchronized (mContacts) {
			mContacts.add(newContact);
		}
		postUpdateAdapters();
		mUpdater.CreateContact(contactData, listener);

	}

	public void EditContact(Contact.ContactData contactData,
			OnContactRequestListener listener) {
		mUpdater.EditContact(contactData, listener);
	}

	public void DeleteContact(Contact.ContactData contactData,
			OnContactRequestListener listener) {
		mUpdater.DeleteContact(contactData, listener);
	}

    public void UploadAvatar(Contact.ContactData contactData, OnContactRequestListener listener) {
        mUpdater.UploadAvatar(contactData, listener);
    }
}
