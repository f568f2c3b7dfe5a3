package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import jakarta.mail.Flags;
import standin.StandIns;

/**
 * The mailbox page lists INBOX and Sent under date headers with unread marks; pull to refresh
 * and load more fetch from the server; search filters the list; a swiped row is deleted on the
 * server and stays away after a refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class MailboxTest extends StandInTest {
	@Test
	public void listsRefreshesLoadsMoreSearchesAndDeletes() throws Exception {
		String me = mServers.email;
		long now = System.currentTimeMillis();
		long old = now - 800L * 24 * 3600 * 1000;
		// 42 mails in INBOX: the first page shows the newest 40.
		for (int i = 1; i <= 40; i++)
			mMail.put(me, "INBOX", MailFixture.mail("Dave Green <dave@gmail.com>", me, null, String.format("Old note %02d", i),
					new Date(old + i * 60000), "note " + i, false), true);
		mMail.put(me, "INBOX", MailFixture.mail("Bob Brown <bob@gmail.com>", me, null, "Holiday photos",
				new Date(now - 2000), "<p>Look at <b>this</b></p>", true, "picture.png", "image/png", MailFixture.png(Color.RED)), false);
		mMail.put(me, "INBOX", MailFixture.mail("Carol White <carol@gmail.com>", me, null, "Homework",
				new Date(now - 1000), "<p>Page 12</p>", true), false);
		mMail.put(me, StandIns.SENT_MAIL, MailFixture.mail(me, "bob@gmail.com", null, "Lunch on Friday",
				new Date(now - 3000), "See you", false), true);

		Host host = new Host();
		UserActivity user = MailFixture.openMailbox(host);
		ListView list = user.findViewById(R.id.listMailbox);
		List<String> lines = MailFixture.lines(list);
		assertEquals("[== Today, Homework *, Holiday photos *, Lunch on Friday, == Older, Old note 40]",
				lines.subList(0, 6).toString());
		assertEquals("Old note 03", lines.get(lines.size() - 1));
		assertEquals(43, lines.size());

		// Pull to refresh: read on another device, the mail loses its unread mark.
		assertTrue(host.runUntil(() -> "Page 12".equals(preview(list, "Homework")), 20000));
		mMail.folder(me, "INBOX").setFlags(new Flags(Flags.Flag.SEEN), true, mMail.stored(me, "INBOX", "Homework").getUid(), null, false);
		host.run(500);
		assertEquals("Homework *", MailFixture.lines(list).get(1));
		MailFixture.drag(list, list.getWidth() / 2f, 10, list.getWidth() / 2f, 1000);
		assertTrue(host.runUntil(() -> MailFixture.lines(list).get(1).equals("Homework"), 20000));

		// Load more: the older page comes from the server.
		list.setSelection(list.getAdapter().getCount() - 1);
		host.run(300);
		list.getChildAt(list.getChildCount() - 1).performClick();
		assertTrue(host.runUntil(() -> MailFixture.lines(list).contains("Old note 01"), 20000));
		assertEquals("Old note 01", MailFixture.lines(list).get(MailFixture.lines(list).size() - 1));
		assertEquals(45, MailFixture.lines(list).size());

		// Search filters the list, cancel shows it all again.
		user.findViewById(R.id.search_clicker).performClick();
		((TextView) user.findViewById(R.id.search_edit)).setText("homework");
		assertTrue(host.runUntil(() -> MailFixture.lines(list).toString().equals("[== Today, Homework]"), 10000));
		user.findViewById(R.id.btnSearchCancel).performClick();
		assertTrue(host.runUntil(() -> MailFixture.lines(list).size() == 45, 5000));
		assertEquals(View.VISIBLE, user.findViewById(R.id.btnToContacts).getVisibility());
		assertEquals(View.GONE, user.findViewById(R.id.btnToMail).getVisibility());

		// Rows swiped to the left leave the list, and after the undo time they leave the server's
		// folder (Gmail expunges what is flagged deleted); a pull to refresh doesn't bring them back.
		list.setSelection(0);
		host.run(300);
		swipe(host, list, "Holiday photos");
		host.run(5000);
		assertTrue(mMail.arrived(me, "Holiday photos"));
		swipe(host, list, "Old note 39");
		assertTrue(host.runUntil(() -> !mMail.arrived(me, "Holiday photos") && !mMail.arrived(me, "Old note 39"), 40000));
		host.run(1000);
		assertEquals(40, mMail.folder(me, "INBOX").getMessageCount());
		assertTrue(mMail.arrived(me, "Homework") && mMail.arrived(me, "Old note 40") && mMail.arrived(me, "Old note 38"));
		mMail.put(me, "INBOX", MailFixture.mail("Bob Brown <bob@gmail.com>", me, null, "Swimming", new Date(),
				"<p>At four<br>Bring: towel<br>Tomorrow the pool is shut</p>", true), false);
		MailFixture.drag(list, list.getWidth() / 2f, 10, list.getWidth() / 2f, 1000);
		assertTrue(host.runUntil(() -> MailFixture.lines(list).contains("Swimming *"), 20000));
		assertEquals("[== Today, Swimming *, Homework, Lunch on Friday, == Older, Old note 40, Old note 38]",
				MailFixture.lines(list).subList(0, 7).toString());
		// A colon in the text is no quoted header: the preview keeps the lines after it.
		assertTrue(preview(list, "Swimming").endsWith("Tomorrow the pool is shut"));
	}

	private static void swipe(Host host, ListView list, String subject) throws InterruptedException {
		View row = MailFixture.row(list, subject);
		float y = row.getTop() + row.getHeight() / 2f;
		MailFixture.drag(list, list.getWidth() * 0.9f, y, list.getWidth() * 0.1f, y);
		assertTrue(host.runUntil(() -> !MailFixture.lines(list).contains(subject), 5000));
	}

	private static String preview(ListView list, String subject) {
		View row = MailFixture.row(list, subject);
		return row == null ? null : ((TextView) row.findViewById(R.id.txtPreview)).getText().toString();
	}
}
