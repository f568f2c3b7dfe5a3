/*
 * Contact whose avatar is created on first request: when none is stored, getAvatar builds one from
 * the login through the store factory and saves it, so later calls return that same reference.
 */
package com.brinenia.tocomailforgmail.localstore;

import com.brinenia.tocoboxcommon.localstore.AvatarRef;
import com.brinenia.tocoboxcommon.localstore.Contact;

import org.json.JSONObject;

public class MyContact extends Contact{

	public MyContact(JSONObject innerObject) {
		super(innerObject);
	}

	public MyContact(String id, String login, String name, String avatarHref) {
		super(id, login, name, avatarHref);
	}

	@Override
	public AvatarRef getAvatar() {
		if (super.getAvatar() == null) {
			setAvatar(MyStoreFactory.getInstance().createAvatarRef(null, getLogin()));
			return super.getAvatar();
		} else {
			return super.getAvatar();
		}
	}
}
