/*
 * Network side of a contact store: it builds the list adapters the store hands out and carries out
 * create, edit, delete and avatar upload for a contact, reporting each through the given
 * OnContactRequestListener. ContactStore forwards these calls unchanged, apart from the local
 * insert it does before creation.
 */
package com.brinenia.tocoboxcommon.localstore;

import android.content.Context;

public interface IContactStoreUpdater extends IStoreUpdater {

	public BrineniaAdapter getContactSelectAdapter(Context context, String myAccount, BrineniaListAdapter.CheckType checkType, boolean isWithInvite);

	public BrineniaAdapter getContactAdapter(Context context, String myAccount);

	public BrineniaAdapter getFamilyContactAdapter(Context context);

	public BrineniaAdapter getContactCompactAdapter(Context context,
			String myAccount);

	public void CreateContact(Contact.ContactData contactData,
			ContactStore.OnContactRequestListener listener);

	public void EditContact(Contact.ContactData contactData,
			ContactStore.OnContactRequestListener listener);

	public void DeleteContact(Contact.ContactData contactData,
			ContactStore.OnContactRequestListener listener);
    public void UploadAvatar(Contact.ContactData contactData,
                             ContactStore.OnContactRequestListener listener);
}
