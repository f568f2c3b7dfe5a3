/*
 * Factory contract for message stores, by list type or by default, for tearing stores down with a
 * Context, and for building contacts, avatar references and message thumbnails either from fields
 * or from JSON.
 */
package com.brinenia.tocoboxcommon.localstore;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public interface StoreFactory {
    MessageStore getMessageStoreInstance(MessageStore.MessageListType listType);
    MessageStore getMessageStoreInstance();
    void destroyStores(Context c);
    Contact createContact(String name, String address, String domain, String jid);
    Contact createContact(JSONObject obj);
    AvatarRef createAvatarRef (String ref, String url);
    AvatarRef createAvatarRefJSON (JSONObject obj, String prefix) throws JSONException;
    MessageThumbnail createMessageThumbnail(JSONObject obj) throws JSONException;
}
