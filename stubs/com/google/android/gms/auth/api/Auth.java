// Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (play-services-auth, pre-AndroidX):
// the sign-in API. Its sign-in intent opens the stand-in sign-in screen (SignInHubActivity), which answers
// with a server auth code from the stand-in of Google's authorization server.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Auth {
	public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();

	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
		@Override
		public Intent getSignInIntent(GoogleApiClient client) {
			GoogleSignInOptions options = client.getOptions(GOOGLE_SIGN_IN_API);
			StringBuilder scopes = new StringBuilder();
			for (Scope scope : options.getScopes())
				scopes.append(scopes.length() > 0 ? " " : "").append(scope.getScopeUri());
			return new Intent(client.getContext(), SignInHubActivity.class)
					.putExtra(SignInHubActivity.EXTRA_CLIENT_ID, options.getServerClientId())
					.putExtra(SignInHubActivity.EXTRA_SCOPES, scopes.toString())
					.putExtra(SignInHubActivity.EXTRA_FORCE_CODE, options.isForceCodeForRefreshToken());
		}

		@Override
		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			// Success here rests only on a serverAuthCode extra in the answer. No Status is read,
			// unlike Play services, whose GoogleSignInResult carries one.
			String code = (data == null) ? null : data.getStringExtra(SignInHubActivity.EXTRA_SERVER_AUTH_CODE);
			return new GoogleSignInResult(code == null ? null : new GoogleSignInAccount(code));
		}
	};

	private Auth() {
	}
}
