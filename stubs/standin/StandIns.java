// The stand-ins of the Google services the app talks to, started and stopped together by the start (Launcher)
// and by tests, on this machine's 127.0.0.1 (the build's hosts file points Google's host names here):
// - GoogleServer (HTTPS 443): sign-in codes, the token endpoint, userinfo, the profile and its picture,
//   and ContactsFeed, the contacts feed;
// - Gmail's IMAP and SMTP: GreenMail on IMAPS 993 and SMTPS 465, AUTH XOAUTH2 with the access tokens the
//   token endpoint issued (Tokens). Mail sent through SMTP is also kept in the sender's "[Gmail]/Sent Mail",
//   as Gmail does; mail to an address that has no mailbox yet makes one. As Gmail's IMAP does by default
//   (auto-expunge), a mail flagged \Deleted in INBOX or Sent Mail leaves the folder (once its sessions are quiet).
// Settings (system properties): standin.email (default alice@gmail.com) and standin.name (default
// "Alice Example"): the one account that signs in; standin.token.seconds (default 3600): access token lifetime.
package standin;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.imap.ImapServer;
import com.icegreen.greenmail.imap.ImapSessionFolder;
import com.icegreen.greenmail.mail.MailAddress;
import com.icegreen.greenmail.mail.MovingMessage;
import com.icegreen.greenmail.smtp.auth.UsernameAuthentication;
import com.icegreen.greenmail.store.FolderListener;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.user.UserImpl;
import com.icegreen.greenmail.user.UserManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jakarta.activation.CommandMap;
import jakarta.activation.MailcapCommandMap;
import jakarta.mail.Flags;
import jakarta.mail.MessagingException;
import jakarta.mail.UIDFolder;
import jakarta.mail.Session;
import jakarta.mail.internet.MailDateFormat;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

public class StandIns {
	public static final String SENT_MAIL = "[Gmail]/Sent Mail";

	/** The account that signs in (standin.email, standin.name). */
	public final String email = System.getProperty("standin.email", "alice@gmail.com");
	public final String name = System.getProperty("standin.name", "Alice Example");
	public final Tokens tokens;
	public final ContactsFeed contacts;
	private final Map<String, String> mNames = new HashMap<String, String>();
	private final GreenMail mMail;
	private final GoogleServer mGoogle;
	private final Set<MovingMessage> mCopiedToSent = Collections.newSetFromMap(new WeakHashMap<MovingMessage, Boolean>());
	private final ScheduledExecutorService mExpunger = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Starts all stand-ins. stateDir, if not null, keeps the refresh tokens issued between runs
	 * (see Tokens); everything else lives as long as this object.
	 */
	public static StandIns start(File stateDir) throws Exception {
		return new StandIns(stateDir);
	}

	private StandIns(File stateDir) throws Exception {
		tokens = new Tokens(stateDir);
		contacts = new ContactsFeed(tokens);
		// GreenMail reads mail through jakarta.mail, whose content handlers are hidden behind the
		// first META-INF/mailcap on the class path (android-mail's, for javax.mail): name them
		// first, or multipart mail can't be fetched.
		MailcapCommandMap handlers = new MailcapCommandMap();
		for (String type : new String[] {"text/plain", "text/html", "text/xml", "multipart/*", "message/rfc822"})
			handlers.addMailcap(type + ";; x-java-content-handler=org.eclipse.angus.mail.handlers."
					+ type.replace("/*", "/mixed").replace('/', '_'));
		CommandMap.setDefaultCommandMap(handlers);
		mMail = new GreenMail(new ServerSetup[] {
				new ServerSetup(993, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS),
				new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS)});
		mMail.start();
		try {
			mMail.getUserManager().setMessageDeliveryHandler(this::deliver);
			addAccount(email, name);
			mGoogle = new GoogleServer(this, contacts);
		} catch (Exception e) {
			mMail.stop();
			throw e;
		}
	}

	public void stop() {
		mExpunger.shutdownNow();
		mGoogle.stop();
		mMail.stop();
		if (mImapAgain != null)
			mImapAgain.stopService();
	}

	private ImapServer mImapAgain;

	/**
	 * IMAP as a device sees it when it loses its network: every connection drops and none can be
	 * made until imapBack(). The mailboxes stay.
	 */
	public synchronized void imapLost() {
		(mImapAgain != null ? mImapAgain : mMail.getImaps()).stopService();
	}

	public synchronized void imapBack() throws InterruptedException {
		mImapAgain = new ImapServer(mMail.getImaps().getServerSetup(), mMail.getManagers());
		mImapAgain.startService();
		mImapAgain.waitTillRunning(5000);
	}

	public GreenMail greenMail() {
		return mMail;
	}

	/**
	 * Gives an address a name and, if it has none, a mailbox (INBOX and Sent Mail) that accepts
	 * XOAUTH2 with the access tokens issued for it with the mail scope.
	 */
	public synchronized GreenMailUser addAccount(String address, String displayName) {
		mNames.put(address.toLowerCase(), displayName);
		UserManager users = mMail.getUserManager();
		GreenMailUser user = users.getUserByEmail(address);
		if (user != null)
			return user;
		try {
			user = users.createUser(address, address, UUID.randomUUID().toString());
			((UserImpl) user).setTokenValidator(token -> {
				Tokens.Grant g = tokens.access(token);
				return g != null && g.email.equalsIgnoreCase(address) && g.allows(Tokens.MAIL_SCOPE);
			});
			mMail.getManagers().getImapHostManager().createMailbox(user, SENT_MAIL);
			autoExpunge(folder(user, "INBOX"));
			autoExpunge(folder(user, SENT_MAIL));
			return user;
		} catch (Exception e) {
			throw new IllegalStateException("can't make a mailbox for " + address, e);
		}
	}

	/**
	 * Expunges a folder once one of its mails is flagged \Deleted, by any session or by a test. A
	 * GreenMail session has no numbering of its own: an expunge renumbers the mails under the
	 * commands of every session at once, where Gmail keeps each session's numbers until it has told
	 * it. So the expunge waits until the folder's sessions have been quiet for a while (the STORE
	 * that set the flag has ended, and a client sends NOOP first after a pause, which tells it).
	 */
	private void autoExpunge(MailFolder folder) {
		folder.addListener(new FolderListener() {
			@Override
			public void flagsUpdated(int msn, Flags flags, Long uid) {
				if (flags.contains(Flags.Flag.DELETED))
					expungeWhenQuiet(folder);
			}

			@Override
			public void expunged(int msn) {
			}

			@Override
			public void added(int msn) {
				watchSessions(folder);
			}

			@Override
			public void mailboxDeleted() {
			}
		});
	}

	private void expungeWhenQuiet(MailFolder folder) {
		mExpunger.schedule(() -> {
			if (System.currentTimeMillis() - watchSessions(folder) < QUIET_MILLIS)
				expungeWhenQuiet(folder);
			else
				folder.expunge();
			return null;
		}, 200, TimeUnit.MILLISECONDS);
	}

	private static final long QUIET_MILLIS = 1500;
	/** When each session last used its folder, as its watch (below) saw it. */
	private final Map<Object, Long> mLastUse = Collections.synchronizedMap(new WeakHashMap<Object, Long>());

	/**
	 * Puts a watch between each session and the folder, and returns when a session last used it.
	 * The watch also counts, in the folder's size, the removals the session has not been told of
	 * yet: GreenMail tells a session of new mail (EXISTS) before those (EXPUNGE), which would leave
	 * the client a mail short for each.
	 */
	private long watchSessions(MailFolder folder) {
		long last = 0;
		try {
			Field listeners = folder.getClass().getDeclaredField("_mailboxListeners");
			Field inner = ImapSessionFolder.class.getDeclaredField("folder");
			Field untold = ImapSessionFolder.class.getDeclaredField("expungedMsns");
			listeners.setAccessible(true);
			inner.setAccessible(true);
			untold.setAccessible(true);
			List<?> sessions = (List<?>) listeners.get(folder);
			synchronized (sessions) {
				for (Object session : sessions) {
					if (!(session instanceof ImapSessionFolder))
						continue;
					if (!Proxy.isProxyClass(inner.get(session).getClass())) {
						MailFolder shared = (MailFolder) inner.get(session);
						List<?> notTold = (List<?>) untold.get(session);
						mLastUse.put(session, System.currentTimeMillis());
						inner.set(session, Proxy.newProxyInstance(MailFolder.class.getClassLoader(),
								new Class<?>[] {MailFolder.class, UIDFolder.class}, (proxy, method, args) -> {
									mLastUse.put(session, System.currentTimeMillis());
									if (method.getName().equals("getMessageCount"))
										return shared.getMessageCount() + notTold.size();
									try {
										return method.invoke(shared, args);
									} catch (InvocationTargetException e) {
										throw e.getCause();
									}
								}));
					}
					last = Math.max(last, mLastUse.getOrDefault(session, 0L));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return last;
	}

	public synchronized String nameOf(String address) {
		String n = mNames.get(address.toLowerCase());
		return (n == null) ? address : n;
	}

	/**
	 * GreenMail's delivery of a message sent through SMTP to one recipient: the first time a
	 * message is seen, a copy goes to the SMTP-authenticated sender's Sent Mail.
	 */
	private GreenMailUser deliver(MovingMessage msg, MailAddress to) throws MessagingException {
		boolean first;
		synchronized (mCopiedToSent) {
			first = mCopiedToSent.add(msg);
		}
		if (first && msg.getAuthenticationState() instanceof UsernameAuthentication) {
			GreenMailUser sender = mMail.getUserManager().getUser(((UsernameAuthentication) msg.getAuthenticationState()).getUsername());
			if (sender != null)
				folder(sender, SENT_MAIL).appendMessage(new MimeMessage(msg.getMessage()), new Flags(Flags.Flag.SEEN), new Date());
		}
		return addAccount(to.getEmail(), nameOf(to.getEmail()));
	}

	private MailFolder folder(GreenMailUser user, String folder) {
		ImapHostManager imap = mMail.getManagers().getImapHostManager();
		try {
			return "INBOX".equals(folder) ? imap.getInbox(user) : imap.getFolder(user, folder);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Puts a mail from another sender into an account's INBOX, as if it came from outside: the
	 * message is parsed from its text, as a mail arriving over SMTP is.
	 */
	public void deliver(String from, String to, String subject, String text) throws MessagingException {
		try {
			String raw = "From: " + from + "\r\nTo: " + to + "\r\nSubject: " + MimeUtility.encodeText(subject, "UTF-8", null)
					+ "\r\nDate: " + new MailDateFormat().format(new Date()) + "\r\nMessage-ID: <" + UUID.randomUUID() + "@standin>"
					+ "\r\nMIME-Version: 1.0\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: base64\r\n\r\n"
					+ Base64.getMimeEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) + "\r\n";
			MimeMessage m = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(raw.getBytes(StandardCharsets.UTF_8)));
			addAccount(to, nameOf(to)).deliver(m);
		} catch (UnsupportedEncodingException e) {
			throw new MessagingException("can't encode the subject", e);
		}
	}

	/** The messages of an account's folder ("INBOX", SENT_MAIL, ...); empty if it has none. */
	public List<MimeMessage> mailbox(String account, String folder) {
		List<MimeMessage> list = new ArrayList<MimeMessage>();
		GreenMailUser user = mMail.getUserManager().getUserByEmail(account);
		MailFolder f = (user == null) ? null : folder(user, folder);
		if (f != null)
			for (StoredMessage m : f.getMessages())
				list.add(m.getMimeMessage());
		return list;
	}

	/** An access token for an account with the mail, contacts and profile scopes, as another of its devices would hold. */
	public String accessToken(String account) {
		return tokens.newAccessToken(account, "standin", Tokens.scopeSet(Tokens.MAIL_SCOPE + " " + Tokens.CONTACTS_SCOPE + " profile email"));
	}

	public List<ContactsFeed.Contact> contacts(String account) {
		return contacts.list(account);
	}

	public ContactsFeed.Contact addContact(String account, String name, String address, byte[] photo) {
		return contacts.add(account, name, address, photo);
	}
}
