package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocomailforgmail.ui.AttachmentView;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import jakarta.mail.Flags;

/**
 * A mail opened from the list shows its header, HTML body and attachments and is marked read
 * on the server; reply, reply-all and forward open the composer filled in; delete takes it off the
 * list and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadMailTest extends StandInTest {
	@Test
	public void showsMailMarksItReadAndAnswersIt() throws Exception {
		String me = mServers.email;
		// Holiday photos is dated a second after Homework, so it sits above it under Today; its
		// attachments come as name, type and content triples, a blue PNG and a small PDF.
		mMail.put(me, "INBOX", MailFixture.mail("Bob Brown <bob@gmail.com>", me, "Dave Green <dave@gmail.com>",
				"Holiday photos", new Date(System.currentTimeMillis() - 1000), "<p>Look at <b>the sea</b></p>", true,
				"sea.png", "image/png", MailFixture.png(Color.BLUE),
				"plan.pdf", "application/pdf", "%PDF-1.4 plan".getBytes(StandardCharsets.US_ASCII)), false);
		mMail.put(me, "INBOX", MailFixture.mail("Carol White <carol@gmail.com>", me, null, "Homework",
				new Date(System.currentTimeMillis() - 2000), "Page 12", false), false);
		Host host = new Host();
		UserActivity user = MailFixture.openMailbox(host);
		ListView list = user.findViewById(R.id.listMailbox);
		MailFixture.open(list, MailFixture.row(list, "Holiday photos"));
		assertTrue(host.runUntil(() -> host.current() instanceof EMailActivityRead, 5000));
		Activity read = host.current();
		ViewGroup attachments = read.findViewById(R.id.attachLayout);
		// The attachment views come in after the screen opens, so this waits for both; index 0 is
		// the picture and index 1 the file below.
		assertTrue(host.runUntil(() -> attachments.getChildCount() == 2, 20000));

		assertEquals("From Bob Brown \nbob@gmail.com", text(read, R.id.editFrom));
		assertEquals("Subject Holiday photos", text(read, R.id.editSubject));
		// The To detail shows the recipient by name, while Cc shows Dave's bare address.
		assertEquals("Alice Example", text(read, R.id.txtToDetailToText));
		assertEquals("dave@gmail.com", text(read, R.id.txtToDetailCcText));
		// the header and its details, opened, show their texts whole
		read.findViewById(R.id.detail).performClick();
		host.run(500);
		// The resource entry name is the failure message, so a failing assertion names the view
		// that was cut off, ellipsised or broken inside a word.
		for (int id : new int[] {R.id.editFrom, R.id.txtDate, R.id.btnDelete, R.id.btnReply, R.id.txtDateDetail,
				R.id.txtToDetailToText, R.id.txtToDetailCcText, R.id.reply1, R.id.replyAll1, R.id.forward1})
			assertTrue(read.getResources().getResourceEntryName(id), MailFixture.whole(read.findViewById(id)));
		// Robolectric's WebView draws nothing; its shadow records the data of the last
		// loadDataWithBaseURL, so this checks that the HTML body is passed on unchanged.
		assertTrue(shadowOf((android.webkit.WebView) read.findViewById(R.id.webBodyHTML)).getLastLoadDataWithBaseURL().data
				.contains("<p>Look at <b>the sea</b></p>"));
		read.findViewById(R.id.layoutSubject).performClick();
		host.run(500);
		assertTrue(attachments.isShown());
		ImageView picture = (ImageView) attachments.getChildAt(0);
		// MailFixture.png fills all 64x64 pixels with one colour, so any pixel, here (5, 5), must
		// be blue.
		assertEquals(Color.BLUE, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5));
		AttachmentView file = (AttachmentView) ((ViewGroup) ((ViewGroup) attachments.getChildAt(1)).getChildAt(0)).getChildAt(0);
		assertEquals(R.drawable.free_attachment_pdf, shadowOf(file.getDrawable()).getCreatedFromResId());
		// The attachment view holds a file whose bytes must equal the PDF content the mail
		// carried.
		assertEquals("%PDF-1.4 plan", new String(Files.readAllBytes(file.getAttachment().getFile().toPath()), StandardCharsets.US_ASCII));
		// Marking read reaches the server some time after opening, so seen is polled.
		assertTrue(host.runUntil(() -> seen(me), 10000));

		// Reply goes to the sender, reply all to all but me, forward to nobody; each quotes the mail.
		answer(host, read, R.id.reply0, "[bob@gmail.com]");
		// Reply all lists the Cc before the sender and leaves out the account's own address.
		answer(host, read, R.id.replyAll0, "[dave@gmail.com, bob@gmail.com]");
		answer(host, read, R.id.forward0, "[]");

		read.findViewById(R.id.btnDelete).performClick();
		assertTrue(host.runUntil(() -> host.current() == user, 5000));
		// Homework keeps its unread mark because it was never opened.
		assertEquals("[== Today, Homework *]", MailFixture.lines(list).toString());
		// The server copy goes away only later, so the wait allows up to 40 seconds.
		assertTrue(host.runUntil(() -> !mMail.arrived(me, "Holiday photos"), 40000));
		mMail.put(me, "INBOX", MailFixture.mail("Bob Brown <bob@gmail.com>", me, null, "Swimming", new Date(), "At four", false), false);
		MailFixture.drag(list, list.getWidth() / 2f, 10, list.getWidth() / 2f, 1000);
		assertTrue(host.runUntil(() -> MailFixture.lines(list).size() == 3, 20000));
		// Swimming is newest and comes first; the deleted mail does not come back with the
		// refresh.
		assertEquals("[== Today, Swimming *, Homework *]", MailFixture.lines(list).toString());
	}

	/**
	 * Checked exceptions are rethrown unchecked so this can serve as a runUntil condition.
	 */
	private boolean seen(String me) {
		try {
			return mMail.stored(me, "INBOX", "Holiday photos").isSet(Flags.Flag.SEEN);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps an answer button, checks the composer it opens, and goes back. */
	private static void answer(Host host, Activity read, int button, String to) throws InterruptedException {
		read.findViewById(button).performClick();
		assertTrue(host.runUntil(() -> host.current() instanceof EMailActivityWrite, 5000));
		Activity write = host.current();
		assertEquals(to, MailFixture.chips(write.findViewById(R.id.emailTo)).toString());
		assertEquals("Holiday photos", text(write, R.id.editSubject));
		// The quoted body is the HTML mail as plain text, its tags dropped, after an "Original
		// message:" line.
		assertTrue(text(write, R.id.editBoby), text(write, R.id.editBoby).contains("Original message:\n\nLook at the sea"));
		write.onBackPressed();
		assertTrue(host.runUntil(() -> host.current() == read, 5000));
	}
}
