/*
 * Contact data built from a contact id, optionally with name, email and avatar file path;
 * ContactStoreUpdater.UploadAvatar casts its argument to this type.
 */
package com.brinenia.tocomailforgmail.localstore;

import com.brinenia.tocoboxcommon.localstore.Contact;

public class ContactUserData extends Contact.ContactData {
    public ContactUserData(String contactId, String contactName, String contactEmail, String avatarFilename){
        super(contactId, contactName, contactEmail, avatarFilename);
    }

    public ContactUserData(String contactId){
        super(contactId, null, null, null);
    }

    public ContactUserData setContactId(String id) {
        mContactId = id;
        return this;
    }
}
