package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import standin.StandIns;

/**
 * A mail to a contact picked by name and to typed addresses, with a Cc, a subject, a body and a
 * picture from the gallery, reaches all recipients and shows once under Sent; a draft left behind
 * reopens, and sent without a recipient it asks for one from the contact list; a share and a
 * mailto: link open the composer filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteMailTest extends StandInTest {
	/** The leaf parts of a mail: their content types, and the text of the text parts. */
	private static List<String> leaves(Part p) throws Exception {
		// Walks the MIME tree depth-first, so leaves come out in the order the parts appear in the
		// mail, and the body text comes before the attachment.
		List<String> leaves = new ArrayList<String>();
		if (p.getContent() instanceof Multipart) {
			Multipart mp = (Multipart) p.getContent();
			for (int i = 0; i < mp.getCount(); i++)
				leaves.addAll(leaves(mp.getBodyPart(i)));
		} else if (p.getContent() instanceof String)
			leaves.add(p.getContentType().replaceAll(";.*", "").toLowerCase() + " " + ((String) p.getContent()).trim());
		else
			leaves.add(p.getContentType().replaceAll(";.*", "").toLowerCase() + " "
					+ Integer.toHexString(BitmapFactory.decodeStream(p.getInputStream()).getPixel(0, 0)));
		return leaves;
	}

	@Test
	public void sendsKeepsDraftsAndTakesShares() throws Exception {
		String me = mServers.email;
		// Bob must exist as a contact so that typing "Bob" in the To field brings up a suggestion.
		mServers.addContact(me, "Bob Brown", "bob@gmail.com", null);
		mMail.put(me, "INBOX", MailFixture.mail("Carol White <carol@gmail.com>", me, null, "Homework",
				new Date(System.currentTimeMillis() - 1000), "<p>Page 12</p>", true), false);
		// The picture is a solid green PNG, so any pixel of the received attachment reads
		// ff00ff00, the ARGB value of Color.GREEN.
		File picture = File.createTempFile("sky", ".png");
		picture.deleteOnExit();
		Files.write(picture.toPath(), MailFixture.png(Color.GREEN));
		Host host = new Host();
		UserActivity user = MailFixture.openMailbox(host);
		ListView list = user.findViewById(R.id.listMailbox);

		user.findViewById(R.id.btnNewEmail).performClick();
		assertTrue(host.runUntil(() -> host.current() instanceof EMailActivityWrite, 5000));
		Activity write = host.current();
		EditText to = MailFixture.input(write.findViewById(R.id.emailTo));
		to.setText("Bob");
		ListView suggestions = write.findViewById(R.id.listTo);
		// Exactly one suggestion is expected, since only one contact matches the name.
		assertTrue(host.runUntil(() -> suggestions.isShown() && suggestions.getChildCount() == 1, 5000));
		assertTrue(MailFixture.find(suggestions, "Bob Brown") != null);
		suggestions.performItemClick(suggestions.getChildAt(0), 0, suggestions.getItemIdAtPosition(0));
		// Setting the text replaces only the typed part; the picked contact stays as a chip, which
		// is checked again before sending.
		to.setText("carol@gmail.com,dave@gmail.com");
		// The Cc field is reached through the Cc/Bcc control, and the pause gives it time to
		// appear before it is filled in.
		MailFixture.find(write.getWindow().getDecorView(), write.getString(R.string.cc_bcc)).performClick();
		host.run(1000);
		MailFixture.input(write.findViewById(R.id.emailCC)).setText("erin@gmail.com");
		((EditText) write.findViewById(R.id.editSubject)).setText("Trip plan");
		((EditText) write.findViewById(R.id.editBoby)).setText("We leave at nine.");
		// The pause lets layout settle before the views are measured for being whole and for the
		// list's height.
		host.run(1000);
		// the chosen contact shows whole; the list, which finds nothing for the address, takes no room
		assertTrue(MailFixture.whole(MailFixture.find(write.findViewById(R.id.emailTo), "Bob Brown")));
		assertTrue(!suggestions.isShown() || suggestions.getHeight() == 0);
		assertTrue(MailFixture.whole(write.findViewById(R.id.editSubject)));
		// The gallery pick goes out as a chooser intent, and the host returns the temp file as the
		// result.
		Host.Outside gallery = MailFixture.pickPictureFromGallery(host, write.findViewById(R.id.btnAddAttach), picture);
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		ViewGroup attached = write.findViewById(R.id.imgAttachLayout);
		assertTrue(host.runUntil(() -> attached.getChildCount() == 1, 5000));
		assertEquals("[Bob Brown]", MailFixture.chips(write.findViewById(R.id.emailTo)).toString());
		MailFixture.find(write.getWindow().getDecorView(), write.getString(R.string.send)).performClick();
		// Sending returns to the user screen before delivery happens, so arrival is awaited
		// separately.
		assertTrue(host.runUntil(() -> host.current() == user, 5000));
		assertTrue(host.runUntil(() -> mMail.arrived("bob@gmail.com", "Trip plan") && mMail.arrived("carol@gmail.com", "Trip plan")
				&& mMail.arrived("dave@gmail.com", "Trip plan") && mMail.arrived("erin@gmail.com", "Trip plan"), 20000));
		// Each of the four accounts gets the same mail: From is the signed-in address, the first
		// leaf is the plain-text body and the last leaf is the green picture.
		for (String account : new String[] {"bob@gmail.com", "carol@gmail.com", "dave@gmail.com", "erin@gmail.com"}) {
			MimeMessage m = mMail.find(account, "INBOX", "Trip plan");
			assertEquals(me, m.getHeader("From", null));
			List<String> parts = leaves(m);
			assertTrue(parts.get(0), parts.get(0).startsWith("text/plain We leave at nine."));
			assertEquals("image/png ff00ff00", parts.get(parts.size() - 1));
		}
		assertTrue(mMail.find(me, StandIns.SENT_MAIL, "Trip plan") != null);
		assertTrue(host.runUntil(() -> MailFixture.lines(list).contains("Trip plan"), 20000));
		// Once the send has ended, the copy from Sent Mail takes the place of the local row: one row,
		// to the recipients, read; and so it stays, a refresh too.
		String sent = "[To: Bob Brown,carol@gmail.com,dave@gmail.com,erin@gmail.com]";
		// The picked contact is shown by name and the typed addresses as written, in entry order.
		assertTrue(host.runUntil(() -> sent.equals(MailFixture.fromTo(list, "Trip plan").toString()), 20000));
		host.run(3000);
		assertEquals(sent, MailFixture.fromTo(list, "Trip plan").toString());
		// The drag from near the top down the list is a pull to refresh.
		MailFixture.drag(list, list.getWidth() / 2f, 10, list.getWidth() / 2f, 1000);
		host.run(5000);
		assertEquals(sent, MailFixture.fromTo(list, "Trip plan").toString());

		// A draft left behind reopens; sent without a recipient, it asks for one from the contacts.
		user.findViewById(R.id.btnNewEmail).performClick();
		assertTrue(host.runUntil(() -> host.current() instanceof EMailActivityWrite, 5000));
		write = host.current();
		((EditText) write.findViewById(R.id.editSubject)).setText("Boat idea");
		((EditText) write.findViewById(R.id.editBoby)).setText("Let us build a boat.");
		// Leaving the composer with back keeps the draft, which then appears as a mailbox row.
		MailFixture.find(write.getWindow().getDecorView(), write.getString(R.string.back)).performClick();
		assertTrue(host.runUntil(() -> host.current() == user && MailFixture.row(list, "Boat idea") != null, 5000));
		MailFixture.open(list, MailFixture.row(list, "Boat idea"));
		assertTrue(host.runUntil(() -> host.current() instanceof EMailActivityWrite, 5000));
		write = host.current();
		assertEquals("Boat idea", ((TextView) write.findViewById(R.id.editSubject)).getText().toString());
		// Only the start of the body is compared.
		assertTrue(((TextView) write.findViewById(R.id.editBoby)).getText().toString().startsWith("Let us build a boat."));
		// The draft has no recipient, so sending it opens the contact picker instead of the
		// mailbox.
		MailFixture.find(write.getWindow().getDecorView(), write.getString(R.string.send)).performClick();
		assertTrue(host.runUntil(() -> host.current() instanceof ContactSelectActivity, 5000));
		Activity select = host.current();
		ListView contacts = select.findViewById(R.id.listContacts);
		View bob = MailFixture.find(contacts, "Bob Brown");
		// find returns the matching view inside a row; the loop climbs to the list's direct child,
		// because that row view is what gets opened.
		while (bob.getParent() != contacts)
			bob = (View) bob.getParent();
		MailFixture.open(contacts, bob);
		select.findViewById(R.id.btnSend).performClick();
		assertTrue(host.runUntil(() -> host.current() == user, 5000));
		assertTrue(host.runUntil(() -> mMail.arrived("bob@gmail.com", "Boat idea"), 20000));

		// Shares and a mailto: link from other apps.
		host.launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Funny cat"));
		assertTrue(host.runUntil(() -> host.current() instanceof EMailActivityWrite, 5000));
		Activity text = host.current();
		assertEquals("Funny cat", ((TextView) text.findViewById(R.id.editBoby)).getText().toString());
		text.onBackPressed();
		host.launch(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
		// Both conditions are checked so that the composer for the text share, which is still on
		// top, is not mistaken for the new one; the same applies to the mailto check.
		assertTrue(host.runUntil(() -> host.current() instanceof EMailActivityWrite && host.current() != text, 5000));
		Activity shared = host.current();
		ViewGroup sharedAttached = shared.findViewById(R.id.imgAttachLayout);
		assertTrue(host.runUntil(() -> sharedAttached.getChildCount() == 1, 5000));
		shared.onBackPressed();
		// The mailto query supplies the subject and the body, and %20 in the body decodes to a
		// space.
		host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:bob@gmail.com?subject=Hello&body=See%20you")));
		assertTrue(host.runUntil(() -> host.current() instanceof EMailActivityWrite && host.current() != shared, 5000));
		write = host.current();
		assertEquals("[bob@gmail.com]", MailFixture.chips(write.findViewById(R.id.emailTo)).toString());
		assertEquals("Hello", ((TextView) write.findViewById(R.id.editSubject)).getText().toString());
		assertEquals("See you", ((TextView) write.findViewById(R.id.editBoby)).getText().toString());
	}
}
