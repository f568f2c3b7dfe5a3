/*
 * Represents a contact whose fields live in the inherited JSON object mJsonObj and are read and
 * written through typed getters and setters, with an optional AvatarRef held beside it. The login
 * is not a plain field: it is the srvId of the first entry in the "services" array whose srvType
 * is "T". saveToJSONObject wraps everything as {"contact": fields, "avatar": {...}}.
 * loadFromJSONObject accepts either that stored form or a server object holding the fields
 * directly. Avatars are built through the store factory using the contact's login.
 */
package com.brinenia.tocoboxcommon.localstore;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.mail.MessagingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Contact extends StoreElement {
	/**
	 * Plain holder of contact values; only the id can be reassigned after construction.
	 */
	public static class ContactData {
		public String	mContactId;
		public final String	mContactName;
		public final String	mContactEmail;
		public final String	mAvatarFilename;
		
		public ContactData(final String contactId, final String contactName, final String contactEmail, final String avatarFilename) {
			mContactId = contactId;
			mContactName = contactName;
			mContactEmail = contactEmail;
			mAvatarFilename = avatarFilename;
		}
	}

	private static final String	LOG_TAG		= "Contact";
	private AvatarRef			mAvatar		= null;

	/**
	 * The login must be set before the avatar, because the factory receives getLogin() read back
	 * from the services array.
	 */
	public Contact(String id, String login, String name, String avatar) {
		super(new JSONObject());
		setId(id);
		setLogin(login);
		setName(name);
		if (avatar != null) setAvatar(TheApp.getInstance().getStoreFactory().createAvatarRef(avatar, getLogin()));
	}

	public Contact(JSONObject _json) {
		super(_json);
		LogUtils.i(LOG_TAG, "Creating FromJSONObject(" + _json.toString() + ")");
		String avatarRef = null;
		try {
			// A missing "avatar" key leaves mAvatar null.
			avatarRef = _json.getString("avatar");
		} catch (JSONException e_ignore) {
		}
		if (avatarRef != null) {
			mAvatar = TheApp.getInstance().getStoreFactory().createAvatarRef(avatarRef, getLogin());
		}
	}

	@Override
	public JSONObject saveToJSONObject() throws JSONException, IOException, MessagingException {
		JSONObject result = new JSONObject();
		result.put("contact", mJsonObj);
		if (mAvatar != null) result.put("avatar", mAvatar.saveToJSONObject());
		return result;
	}

	/**
	 * The avatar's JSONException is caught inside, so a stored contact without an avatar stays in
	 * stored form. Only a missing or non-object "contact" key falls back to treating the whole
	 * object as server JSON. A stored avatar replaces any avatar the contact constructor built
	 * from the fields.
	 */
	public static Contact loadFromJSONObject(JSONObject _json) throws UnsupportedEncodingException, MessagingException, JSONException {
		LogUtils.i(LOG_TAG, "loadFromJSONObject(" + _json.toString() + ")");
        Contact result;
        try {
		    result = TheApp.getInstance().getStoreFactory().createContact(_json.getJSONObject("contact"));
            try {
                AvatarRef avatar = TheApp.getInstance().getStoreFactory().createAvatarRefJSON(_json.getJSONObject("avatar"),result.getLogin());
                LogUtils.i(LOG_TAG, "loadFromJSONObject " + result.getLogin() + " avatar=" + avatar);
                result.setAvatar(avatar);
            } catch (JSONException e_ignore) {
                LogUtils.w(LOG_TAG, "loadFromJSONObject: No value for avatar in local store. json=" + _json);
            }
        } catch (JSONException e_ignore) {
            LogUtils.i(LOG_TAG, "loadFromJSONObject: This is not json from store. Load from server-json-format");
            result = TheApp.getInstance().getStoreFactory().createContact(_json);
        }

		return result;
	}

	protected void setAvatar(AvatarRef avatar) {
		this.mAvatar = avatar;
	}

	public AvatarRef getAvatar() {
		if (mAvatar == null) return null;
		return mAvatar;
	}

	/**
	 * Example: services [{"srvType":"E","srvId":"a"},{"srvType":"T","srvId":"b"}] gives "b". A
	 * missing services array, no "T" entry, or an earlier entry without srvType gives null,
	 * because the exception ends the loop.
	 */
	public String getLogin() {
		JSONArray srvs;
		String login = null;
		try {
			srvs = mJsonObj.getJSONArray("services");
			for (int i = 0; i < srvs.length(); i++) {
				JSONObject service = srvs.getJSONObject(i);
				if (service.get("srvType").equals("T")) {
					login = service.getString("srvId");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return login;
	}

	/**
	 * Rewrites the first "T" service in place, else appends one, else creates the services array.
	 * With a null login, org.json removes srvId from the entry, so getLogin then returns null.
	 */
	public void setLogin(String login) {
		try {
			JSONArray srvs;
			if (mJsonObj.has("services")) {
				srvs = mJsonObj.getJSONArray("services");
				boolean isFound = false;
				for (int i = 0; i < srvs.length(); i++) {
					JSONObject service = srvs.getJSONObject(i);
					if (service.get("srvType").equals("T")) {
						service.put("srvId", login);
						isFound = true;
						break;
					}
				}
				if (!isFound) {
					JSONObject service = new JSONObject();
					service.put("srvType", "T");
					service.put("srvId", login);
					srvs.put(service);
				}
			} else {
				srvs = new JSONArray();
				JSONObject service = new JSONObject();
				service.put("srvType", "T");
				service.put("srvId", login);
				srvs.put(service);
				mJsonObj.put("services", srvs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return;
	}

	/**
	 * A missing name gives null, but an empty one falls back to the login; for example, name ""
	 * with login "b" gives "b".
	 */
	public String getName() {
		String name;
		try {
			name = mJsonObj.getString("name");
		} catch (JSONException e) {
			LogUtils.w(LOG_TAG, "No value for name in JSON=" + mJsonObj.toString());
			return null;
		}
		if (name == null || name.length() == 0) return getLogin();
		return name;
	}

	/**
	 * Passing null removes the key, so getName then returns null.
	 */
	public void setName(String newName) {
		try {
			mJsonObj.put("name", newName);
		} catch (JSONException e) {
			LogUtils.w(LOG_TAG, "No value for name in JSON=" + mJsonObj.toString());
			e.printStackTrace();
			return;
		}
	}

	public String getId() {
		String id;
		try {
			id = mJsonObj.getString("id");
		} catch (JSONException e) {
			LogUtils.w(LOG_TAG, "No value for id in JSON=" + mJsonObj.toString());
			id = null;
			e.printStackTrace();
		}
		return id;
	}

	protected void setId(String id) {
		try {
			mJsonObj.put("id", id);
		} catch (JSONException e) {
			LogUtils.w(LOG_TAG, "No value for id in JSON=" + mJsonObj.toString());
			e.printStackTrace();
			return;
		}
	}

	/**
	 * A missing or non-boolean value reads as false.
	 */
	public boolean getWhitelisted() {
		boolean whitelisted;
		try {
			whitelisted = mJsonObj.getBoolean("whitelisted");
		} catch (JSONException e) {
			LogUtils.w(LOG_TAG, "No value for whitelisted in JSON=" + mJsonObj.toString());
			whitelisted = false;
			e.printStackTrace();
		}
		return whitelisted;
	}

	/**
	 * Returns a new list. It is empty when visibleTo is missing, and holds the entries read before
	 * any failing one.
	 */
	public ArrayList<String> getVisibleTo() {
		ArrayList<String> isVisibleTo = new ArrayList<String>();
		try {
			final JSONArray visibleTo = mJsonObj.getJSONArray("visibleTo");
			for (int i = 0; i < visibleTo.length(); i++) {
				isVisibleTo.add(visibleTo.getString(i));
			}
		} catch (JSONException e) {
			LogUtils.w(LOG_TAG, "No value for visibleTo in JSON=" + mJsonObj.toString());
			e.printStackTrace();
			return isVisibleTo;
		}
		return isVisibleTo;
	}

	/**
	 * Returns the array stored inside mJsonObj, so changes to it change this contact; null when
	 * services is missing.
	 */
	public JSONArray getJSONArrServices() {
		JSONArray jsonArray;
		try {
			jsonArray = mJsonObj.getJSONArray("services");
		} catch (JSONException e) {
			LogUtils.w(LOG_TAG, "No value for services in JSON=" + mJsonObj.toString());
			jsonArray = null;
			e.printStackTrace();
		}
		return jsonArray;
	}
}
