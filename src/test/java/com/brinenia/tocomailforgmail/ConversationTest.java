/*
 * Drives the conversation screen from seeded mails to a sent reply and a group view. mailFromBob
 * writes raw mails into the account's INBOX before sign-in: one to the user alone, one to the user
 * and Carol. Bob's conversation must show only the first of these. The reply typed there keeps its
 * draft across leaving and reopening, and is sent with a gallery picture; the sent mail is read
 * back from Bob's INBOX and split into leaf parts by flatten. The group mail is then opened from
 * the mailbox through avatarOfRow, and its conversation must list both contacts.
 */
package com.brinenia.tocomailforgmail;

import static com.brinenia.tocomailforgmail.ContactCreateTest.clickText;
import static com.brinenia.tocomailforgmail.ContactsTest.names;
import static com.brinenia.tocomailforgmail.ContactsTest.page;
import static com.brinenia.tocomailforgmail.ContactsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocomailforgmail.uiuser.MessagingActivity;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.MailDateFormat;
import jakarta.mail.internet.MimeMessage;

/**
 * The conversation with a contact shows the mails exchanged with it as bubbles; a message typed
 * there with one attachment is sent and reaches the contact's INBOX; the draft is kept as you type;
 * a conversation with two contacts shows both.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest extends StandInTest {
	/** Puts a mail from bob to the given recipients into the account's INBOX. */
	private void mailFromBob(String to, String text) throws Exception {
		// Builds the mail as raw text with CRLF line endings. A random Message-ID keeps the two
		// seeded mails distinct, and the current date is formatted in the mail-header style.
		String raw = "From: Bob Brown <bob@gmail.com>\r\nTo: " + to + "\r\nSubject: Hi\r\nDate: " + new MailDateFormat().format(new Date())
				+ "\r\nMessage-ID: <" + UUID.randomUUID() + "@standin>\r\nMIME-Version: 1.0\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
				+ text + "\r\n";
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(raw.getBytes(StandardCharsets.UTF_8)));
		// Parses the raw bytes into a message and delivers it to the signed-in account.
		mServers.addAccount(mServers.email, mServers.name).deliver(m);
	}

	/** The texts of the bubbles the conversation shows, "<" for the contact's and ">" for the user's. */
	private static List<String> bubbles(Activity conversation) {
		// Reads each laid-out row: a shown left text gives "<text", and a shown right text gives
		// ">text", with "+att" appended when the right attachment image is shown. For example, a
		// reply with a picture reads ">Fine, thanks+att".
		List<String> texts = new ArrayList<String>();
		ListView list = conversation.findViewById(R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView left = row.findViewById(R.id.txtTextLeft);
			TextView right = row.findViewById(R.id.txtTextRight);
			if (left != null && left.isShown())
				texts.add("<" + left.getText());
			if (right != null && right.isShown())
				texts.add(">" + right.getText() + (row.findViewById(R.id.imgAttachmentRight).isShown() ? "+att" : ""));
		}
		return texts;
	}

	private static Activity openConversation(Host host, ListView contacts, String name) throws InterruptedException {
		// The list must also be enabled, not just showing the row, before the tap is sent.
		assertTrue(host.runUntil(() -> contacts.isEnabled() && row(contacts, name) != null, 10000));
		MailFixture.open(contacts, row(contacts, name));
		assertTrue(host.runUntil(() -> host.current() instanceof MessagingActivity, 5000));
		return host.current();
	}

	@Test
	public void showsBubblesSendsWithAttachmentKeepsDraftAndShowsGroup() throws Exception {
		mServers.addContact(mServers.email, "Bob Brown", "bob@gmail.com", null);
		mServers.addContact(mServers.email, "Carol White", "carol@gmail.com", null);
		mailFromBob(mServers.email, "Hi Alice, how are you?");
		// Addressed to the user and Carol, this mail belongs to the group conversation, not to
		// Bob's one-to-one chat.
		mailFromBob(mServers.email + ", carol@gmail.com", "Party on Sunday!");
		Host host = new Host();
		UserActivity user = ContactsTest.openContacts(host);
		ListView contacts = user.findViewById(R.id.listContacts);
		assertTrue(host.runUntil(() -> names(contacts).size() == 2, 20000));

		Activity chat = openConversation(host, contacts, "Bob Brown");
		assertTrue(host.runUntil(() -> bubbles(chat).toString().equals("[<Hi Alice, how are you?]"), 15000));
		TextView newMsg = chat.findViewById(R.id.newMsg);
		// The text is left unsent; reopening the chat must bring it back in the new activity's
		// field.
		newMsg.setText("Fine, thanks");
		clickText(chat, R.string.back);
		assertTrue(host.runUntil(() -> host.current() == user, 5000));
		Activity again = openConversation(host, contacts, "Bob Brown");
		TextView typed = again.findViewById(R.id.newMsg);
		assertEquals("Fine, thanks", typed.getText().toString());

		MailFixture.pickPictureFromGallery(host, again.findViewById(R.id.addPict), MailFixture.galleryPicture(Color.YELLOW));
		// The send waits for the attachment progress to disappear so the picture is included.
		assertTrue(host.runUntil(() -> again.findViewById(R.id.addPictProgress).getVisibility() == View.GONE, 5000));
		// The keyboard's Done action sends the typed message; no send button is used.
		typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(host.runUntil(() -> mServers.mailbox("bob@gmail.com", "INBOX").size() == 1, 15000));
		MimeMessage sent = mServers.mailbox("bob@gmail.com", "INBOX").get(0);
		assertEquals(mServers.email, ((jakarta.mail.internet.InternetAddress) sent.getFrom()[0]).getAddress());
		List<Part> parts = new ArrayList<Part>();
		flatten(sent, parts);
		// The first leaf part is the text body, and it must start with the typed words.
		assertTrue(((String) parts.get(0).getContent()).startsWith("Fine, thanks"));
		List<Part> attached = new ArrayList<Part>();
		for (Part p : parts)
			if (Part.ATTACHMENT.equals(p.getDisposition()))
				attached.add(p);
		assertEquals(1, attached.size());
		assertTrue(attached.get(0).isMimeType("image/png"));
		// After sending, the input field is cleared.
		assertEquals("", typed.getText().toString());
		assertTrue(host.runUntil(() -> bubbles(again).toString().equals("[<Hi Alice, how are you?, >Fine, thanks+att]"), 20000));
		clickText(again, R.string.back);
		assertTrue(host.runUntil(() -> host.current() == user, 5000));

		// The group mail opens from the mailbox: tapping its sender's avatar.
		ListView mailbox = user.findViewById(R.id.listMailbox);
		page(mailbox).findViewById(R.id.btnToMail).performClick();
		// A one-element array lets the polling lambda store the found avatar, since locals it
		// captures must be effectively final.
		View[] groupAvatar = new View[1];
		assertTrue(host.runUntil(() -> (groupAvatar[0] = avatarOfRow(mailbox, "Party on Sunday!")) != null, 10000));
		groupAvatar[0].performClick();
		assertTrue(host.runUntil(() -> host.current() instanceof MessagingActivity, 5000));
		Activity group = host.current();
		assertTrue(host.runUntil(() -> bubbles(group).toString().equals("[<Party on Sunday!]"), 15000));
		// Two avatar views in the title show a conversation with two contacts.
		assertEquals(2, ((ViewGroup) group.findViewById(R.id.image_title_layout)).getChildCount());
		// The contact list starts hidden and only appears after viewContacts is pressed.
		assertFalse(group.findViewById(R.id.contact_list_layout).isShown());
		group.findViewById(R.id.viewContacts).performClick();
		ListView both = group.findViewById(R.id.contact_list);
		assertTrue(host.runUntil(() -> names(both).toString().equals("[Bob Brown, Carol White]"), 5000));
	}

	/**
	 * Walks multiparts depth-first and collects only non-multipart parts, in order, so nested
	 * alternatives and attachments end up in one flat list.
	 */
	private static void flatten(Part p, List<Part> out) throws Exception {
		if (p.isMimeType("multipart/*")) {
			Multipart m = (Multipart) p.getContent();
			for (int i = 0; i < m.getCount(); i++)
				flatten(m.getBodyPart(i), out);
		} else
			out.add(p);
	}

	/** The sender's avatar on the mailbox row whose preview shows this text. */
	private static View avatarOfRow(ListView mailbox, String preview) {
		// Returns the first laid-out row that contains the preview text and has a shown left
		// image. It returns null when none matches, so it can be polled.
		for (int i = 0; i < mailbox.getChildCount(); i++) {
			View row = mailbox.getChildAt(i);
			ArrayList<View> found = new ArrayList<View>();
			row.findViewsWithText(found, preview, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty() && row.findViewById(R.id.img_left) != null && row.findViewById(R.id.img_left).isShown())
				return row.findViewById(R.id.img_left);
		}
		return null;
	}
}
