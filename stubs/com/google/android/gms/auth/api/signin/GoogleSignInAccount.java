// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount
// (play-services-auth, pre-AndroidX): the signed-in account, here only its server auth code.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String mServerAuthCode;

	public GoogleSignInAccount(String serverAuthCode) {
		mServerAuthCode = serverAuthCode;
	}

	public String getServerAuthCode() {
		return mServerAuthCode;
	}
}
