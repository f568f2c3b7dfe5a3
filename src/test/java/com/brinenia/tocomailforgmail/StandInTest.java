package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertTrue;

import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.After;
import org.junit.Before;

import standin.StandIns;

/**
 * What the job tests share: the stand-in servers, started before each test and stopped after it,
 * the mail made on them, and the start of the app up to the user screen.
 */
public abstract class StandInTest {
	protected StandIns mServers;
	protected MailFixture mMail;

	@Before
	public void startServers() throws Exception {
		mServers = StandIns.start(null);
		mMail = new MailFixture(mServers);
	}

	@After
	public void stopServers() {
		mServers.stop();
	}

	/** Starts the app on the host, signs in (or not, with a stored token) and waits for the user screen. */
	static UserActivity signIn(Host host) throws InterruptedException {
		host.launch();
		boolean signedIn = host.runUntil(() -> host.current() instanceof UserActivity, 20000);
		assertTrue(host.describe(), signedIn);
		return (UserActivity) host.current();
	}
}
