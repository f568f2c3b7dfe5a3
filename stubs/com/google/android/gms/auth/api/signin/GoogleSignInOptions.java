// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions
// (play-services-auth, pre-AndroidX): what the sign-in asks for (scopes, a server auth code for a client id).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(
			Arrays.asList(new Scope("openid"), new Scope("profile")), null, false);

	/**
	 * Scopes are kept in a list, so a scope asked for twice, such as requestEmail() followed by
	 * requestScopes(new Scope("email")), appears twice here. Play services keeps a set.
	 */
	private final ArrayList<Scope> mScopes;
	private final String mServerClientId;
	private final boolean mForceCodeForRefreshToken;

	private GoogleSignInOptions(List<Scope> scopes, String serverClientId, boolean forceCodeForRefreshToken) {
		mScopes = new ArrayList<Scope>(scopes);
		mServerClientId = serverClientId;
		mForceCodeForRefreshToken = forceCodeForRefreshToken;
	}

	public ArrayList<Scope> getScopes() {
		return mScopes;
	}

	public String getServerClientId() {
		return mServerClientId;
	}

	public boolean isForceCodeForRefreshToken() {
		return mForceCodeForRefreshToken;
	}

	public static final class Builder {
		private final ArrayList<Scope> mScopes;
		private String mServerClientId;
		private boolean mForceCodeForRefreshToken;

		public Builder(GoogleSignInOptions options) {
			mScopes = new ArrayList<Scope>(options.mScopes);
			mServerClientId = options.mServerClientId;
			mForceCodeForRefreshToken = options.mForceCodeForRefreshToken;
		}

		public Builder requestScopes(Scope scope, Scope... scopes) {
			mScopes.add(scope);
			mScopes.addAll(Arrays.asList(scopes));
			return this;
		}

		public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
			mServerClientId = serverClientId;
			mForceCodeForRefreshToken = forceCodeForRefreshToken;
			return this;
		}

		public Builder requestEmail() {
			mScopes.add(new Scope("email"));
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(mScopes, mServerClientId, mForceCodeForRefreshToken);
		}
	}
}
