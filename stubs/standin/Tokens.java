// Part of the stand-in of Google's servers (see StandIns): the grants of Google's OAuth 2.0 authorization
// server. Authorization codes are single-use and live 10 minutes; access tokens live standin.token.seconds
// (default 3600); refresh tokens live until the server's state folder is deleted (kept there, when one is given,
// so a later run of the stand-in still honours them, as Google does).
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Tokens {
	public static final String MAIL_SCOPE = "https://mail.google.com/";
	public static final String CONTACTS_SCOPE = "https://www.google.com/m8/feeds";

	/** What a code or token grants: an account, to a client, for some scopes, until a time. */
	public static final class Grant {
		public final String email;
		public final String clientId;
		public final Set<String> scopes;
		final boolean forceRefreshToken;
		final long expires;

		Grant(String email, String clientId, Set<String> scopes, boolean forceRefreshToken, long expires) {
			this.email = email;
			this.clientId = clientId;
			this.scopes = scopes;
			this.forceRefreshToken = forceRefreshToken;
			this.expires = expires;
		}

		/** True when any of the scopes was granted (a final '/' does not count). */
		public boolean allows(String... anyOf) {
			for (String scope : anyOf)
				if (scopes.contains(scope.replaceAll("/$", "")))
					return true;
			return false;
		}
	}

	private final Map<String, Grant> mCodes = new HashMap<String, Grant>();
	private final Map<String, Grant> mAccessTokens = new HashMap<String, Grant>();
	private final Map<String, Grant> mRefreshTokens = new HashMap<String, Grant>();
	private final File mStateFile;
	private final long mLifetimeMillis = Long.getLong("standin.token.seconds", 3600) * 1000;
	private final SecureRandom mRandom = new SecureRandom();

	/** stateDir may be null: then refresh tokens are kept in memory only. */
	Tokens(File stateDir) throws IOException {
		mStateFile = (stateDir == null) ? null : new File(stateDir, "refresh-tokens.properties");
		if (mStateFile != null && mStateFile.exists()) {
			Properties p = new Properties();
			InputStream in = new FileInputStream(mStateFile);
			p.load(in);
			in.close();
			for (String token : p.stringPropertyNames()) {
				String[] v = p.getProperty(token).split("\t", 3);
				mRefreshTokens.put(token, new Grant(v[0], v[1], scopeSet(v[2]), false, Long.MAX_VALUE));
			}
		}
	}

	/** The space-separated scopes, each without a final '/'. */
	static Set<String> scopeSet(String scopes) {
		return new HashSet<String>(Arrays.asList(scopes.trim().replaceAll("/(\\s|$)", "$1").split("\\s+")));
	}

	private String random(String prefix) {
		byte[] bytes = new byte[24];
		mRandom.nextBytes(bytes);
		return prefix + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	synchronized String newCode(String email, String clientId, Set<String> scopes, boolean forceRefreshToken) {
		String code = random("4/");
		mCodes.put(code, new Grant(email, clientId, scopes, forceRefreshToken, System.currentTimeMillis() + 600000));
		return code;
	}

	/** The grant of an unexpired code, which can't be used again; null if there is none. */
	synchronized Grant takeCode(String code) {
		Grant g = mCodes.remove(code);
		return (g == null || g.expires < System.currentTimeMillis()) ? null : g;
	}

	public synchronized String newAccessToken(String email, String clientId, Set<String> scopes) {
		String token = random("ya29.");
		mAccessTokens.put(token, new Grant(email, clientId, scopes, false, System.currentTimeMillis() + mLifetimeMillis));
		return token;
	}

	long lifetimeSeconds() {
		return mLifetimeMillis / 1000;
	}

	/**
	 * A new refresh token for a code's grant, or null: as at Google, one is issued when the code
	 * forced one (consent asked again) or when the client holds none yet for the account.
	 */
	synchronized String newRefreshToken(Grant code) throws IOException {
		if (!code.forceRefreshToken)
			for (Grant g : mRefreshTokens.values())
				if (g.email.equals(code.email) && g.clientId.equals(code.clientId))
					return null;
		String token = random("1//");
		mRefreshTokens.put(token, new Grant(code.email, code.clientId, code.scopes, false, Long.MAX_VALUE));
		if (mStateFile != null) {
			Properties p = new Properties();
			for (Map.Entry<String, Grant> e : mRefreshTokens.entrySet())
				p.setProperty(e.getKey(), e.getValue().email + "\t" + e.getValue().clientId + "\t" + String.join(" ", e.getValue().scopes));
			mStateFile.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(mStateFile);
			p.store(out, "refresh tokens issued by the stand-in of accounts.google.com");
			out.close();
		}
		return token;
	}

	synchronized Grant refreshGrant(String refreshToken) {
		return mRefreshTokens.get(refreshToken);
	}

	/** The grant of an access token that is known and unexpired; null otherwise. */
	public synchronized Grant access(String accessToken) {
		Grant g = (accessToken == null) ? null : mAccessTokens.get(accessToken);
		return (g == null || g.expires < System.currentTimeMillis()) ? null : g;
	}

	/** Lets all access tokens issued so far expire, as an hour passing would. */
	public synchronized void expireAccessTokens() {
		mAccessTokens.clear();
	}
}
