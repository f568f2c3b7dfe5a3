// Stand-in for Google Play services' com.google.android.gms.common.api.Scope (play-services-base, pre-AndroidX):
// one OAuth 2.0 scope asked for at sign-in.
package com.google.android.gms.common.api;

public final class Scope {
	private final String mScopeUri;

	public Scope(String scopeUri) {
		mScopeUri = scopeUri;
	}

	public String getScopeUri() {
		return mScopeUri;
	}
}
