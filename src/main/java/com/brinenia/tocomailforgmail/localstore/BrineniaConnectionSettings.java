package com.brinenia.tocomailforgmail.localstore;

import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;

/**
 * Account settings of the signed-in user.
 */
public class BrineniaConnectionSettings {

	/**
	 * The signed-in login in the full "Name <email>" form when the profile name is known, else the
	 * bare email; null when nobody is signed in.
	 */
	public static String getMyLoginFull() {
		String login = TokenManager.getInstance().getUserLogin();
		if (login == null)
			return null;
		ProfileStore profile = MyStoreFactory.getProfileStoreInstance();
		String name = (profile != null) ? profile.getUserName() : null;
		if (name == null || name.length() == 0)
			return login;
		return name + " <" + login + ">";
	}
}
