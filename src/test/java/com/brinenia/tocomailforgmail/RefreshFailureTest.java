package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * A mailbox refresh that fails (the mail server can't be reached) ends, so that the pull to
 * refresh closes and the next pull fetches the mail.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshFailureTest extends StandInTest {
	@Test
	public void failedRefreshEndsAndTheNextOneWorks() throws Exception {
		String me = mServers.email;
		mMail.put(me, "INBOX", MailFixture.mail("Carol White <carol@gmail.com>", me, null, "Homework",
				new Date(System.currentTimeMillis() - 1000), "<p>Page 12</p>", true), true);
		Host host = new Host();
		UserActivity user = MailFixture.openMailbox(host);
		ListView list = user.findViewById(R.id.listMailbox);

		// The mail server can't be reached: the pull ends without news.
		mServers.imapLost();
		mServers.deliver("Bob Brown <bob@gmail.com>", me, "Snow day", "No school");
		MailFixture.drag(list, list.getWidth() / 2f, 10, list.getWidth() / 2f, 1000);
		host.run(5000);
		assertEquals("[== Today, Homework]", MailFixture.lines(list).toString());

		// It can again: the next pull brings the mail.
		mServers.imapBack();
		MailFixture.drag(list, list.getWidth() / 2f, 10, list.getWidth() / 2f, 1000);
		assertTrue(host.runUntil(() -> MailFixture.lines(list).contains("Snow day *"), 20000));
	}
}
