package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The app starts, signs in with Google (the stand-in sign-in screen, then the code exchange and
 * userinfo over HTTPS to the stand-in server) and opens the user screen; a second start with the
 * stored refresh token skips sign-in and refreshes the token.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends StandInTest {
	@Test
	public void signsInThenSecondStartRefreshesToken() throws Exception {
		Host host = new Host();
		host.launch();
		assertTrue(host.runUntil(() -> host.current() instanceof UserActivity, 20000));
		assertTrue(host.started.contains(SignInHubActivity.class.getName()));
		TokenManager tokens = TokenManager.getInstance();
		assertEquals(mServers.email, tokens.getUserLogin());
		assertEquals(mServers.email, ((UserActivity) host.current()).getUserLogin());
		assertNotNull(mServers.tokens.access(tokens.getAuthToken()));
		assertNotNull(tokens.getRefreshToken());
		String firstToken = tokens.getAuthToken();

		// The second start is a new process an hour later: the access token has expired, and
		// TokenManager reads what it stored again.
		host.finishAll();
		mServers.tokens.expireAccessTokens();
		Field instance = TokenManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Host second = new Host();
		second.launch();
		assertTrue(second.runUntil(() -> second.current() instanceof UserActivity
				&& mServers.tokens.access(TokenManager.getInstance().getAuthToken()) != null, 20000));
		assertFalse(second.started.contains(SignInHubActivity.class.getName()));
		assertNotEquals(firstToken, TokenManager.getInstance().getAuthToken());
		assertEquals(mServers.email, TokenManager.getInstance().getUserLogin());
	}
}
