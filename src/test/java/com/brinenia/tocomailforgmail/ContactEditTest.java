/*
 * Opens a contact's edit screen from the contacts list and exercises every action on it in one
 * order: chat, invite, avatar change, rename and delete. Each step returns to the same edit
 * activity until the save, and the final delete reopens the contact under its new name. Results
 * are checked on the contacts feed through feedContact and photoIs, and on the list through names,
 * row and showsColor. The second contact, Carol, is never edited; she shows that deletion removes
 * only the chosen row.
 */
package com.brinenia.tocomailforgmail;

import static com.brinenia.tocomailforgmail.ContactCreateTest.clickText;
import static com.brinenia.tocomailforgmail.ContactCreateTest.feedContact;
import static com.brinenia.tocomailforgmail.ContactCreateTest.photoIs;
import static com.brinenia.tocomailforgmail.ContactsTest.names;
import static com.brinenia.tocomailforgmail.ContactsTest.row;
import static com.brinenia.tocomailforgmail.ContactsTest.showsColor;
import static com.brinenia.tocomailforgmail.MailFixture.galleryPicture;
import static com.brinenia.tocomailforgmail.MailFixture.pickPictureFromGallery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocomailforgmail.uiuser.ContactEditActivity;
import com.brinenia.tocomailforgmail.uiuser.MessagingActivity;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jakarta.mail.internet.MimeMessage;
import standin.ContactsFeed;

/**
 * On a contact's screen, start a chat with it, invite it, change its avatar (gallery), rename
 * it and delete it; each change reaches the contacts feed.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactEditTest extends StandInTest {
	/**
	 * The row's image is clicked rather than the row itself, because tapping a row opens the
	 * conversation instead (see ContactsTest).
	 */
	private static Activity openContact(Host host, ListView list, String name) throws InterruptedException {
		assertTrue(host.runUntil(() -> row(list, name) != null, 10000));
		row(list, name).findViewById(R.id.img).performClick();
		assertTrue(host.runUntil(() -> host.current() instanceof ContactEditActivity, 5000));
		return host.current();
	}

	@Test
	public void chatsInvitesChangesAvatarRenamesAndDeletes() throws Exception {
		// Bob starts with a red photo so the green avatar change can be told apart; Carol has none
		// and stays as the survivor of the deletion.
		mServers.addContact(mServers.email, "Bob Brown", "bob@gmail.com", MailFixture.png(Color.RED));
		mServers.addContact(mServers.email, "Carol White", "carol@gmail.com", null);
		Host host = new Host();
		UserActivity user = ContactsTest.openContacts(host);
		ListView list = user.findViewById(R.id.listContacts);
		assertTrue(host.runUntil(() -> names(list).size() == 2, 20000));
		Activity edit = openContact(host, list, "Bob Brown");
		ImageView avatar = edit.findViewById(R.id.imgAvatar);
		assertEquals("Bob Brown", ((TextView) edit.findViewById(R.id.editContactName)).getText().toString());
		// The login field shows the contact's email address, and it is checked against the seeded
		// address.
		assertEquals("bob@gmail.com", ((TextView) edit.findViewById(R.id.editContactLogin)).getText().toString());
		assertTrue(host.runUntil(() -> showsColor(avatar, Color.RED), 10000));
		assertTrue(MailFixture.whole(MailFixture.find(edit.getWindow().getDecorView(), edit.getString(R.string.btnDelete))));

		// Chat opens a MessagingActivity titled with the contact's name. Back must return to this
		// same edit instance, not to a new one.
		clickText(edit, R.string.chat);
		assertTrue(host.runUntil(() -> host.current() instanceof MessagingActivity, 5000));
		assertEquals("Bob Brown", ((TextView) host.current().findViewById(R.id.title)).getText().toString());
		clickText(host.current(), R.string.back);
		assertTrue(host.runUntil(() -> host.current() == edit, 5000));

		// Invite opens the mail composer with the contact already in the To field. Sending returns
		// to the edit screen, and the mail reaches Bob's INBOX with the invite subject.
		clickText(edit, R.string.invite);
		assertTrue(host.runUntil(() -> host.current() instanceof EMailActivityWrite, 5000));
		host.run(300);
		assertTrue(MailFixture.whole(MailFixture.find(host.current().findViewById(R.id.emailTo), "bob@gmail.com")));
		clickText(host.current(), R.string.send);
		assertTrue(host.runUntil(() -> host.current() == edit, 5000));
		assertTrue(host.runUntil(() -> mServers.mailbox("bob@gmail.com", "INBOX").size() == 1, 15000));
		MimeMessage invite = mServers.mailbox("bob@gmail.com", "INBOX").get(0);
		assertEquals(edit.getString(R.string.invite_friends_subj), invite.getSubject());

		// The avatar change reaches the feed before save is pressed, so a new picture is uploaded
		// as soon as it is picked.
		pickPictureFromGallery(host, avatar, galleryPicture(Color.GREEN));
		ContactsFeed.Contact bob = feedContact(mServers, "bob@gmail.com");
		assertTrue(host.runUntil(() -> photoIs(bob.getPhoto(), Color.GREEN), 10000));
		assertTrue(host.runUntil(() -> showsColor(avatar, Color.GREEN), 5000));

		((TextView) edit.findViewById(R.id.editContactName)).setText("Robert Brown");
		// Saving a new name returns to the user screen. The feed keeps the same address under the
		// new name, and the list drops the old name while keeping the green avatar.
		clickText(edit, R.string.save);
		assertTrue(host.runUntil(() -> host.current() == user, 10000));
		assertEquals("Robert Brown", feedContact(mServers, "bob@gmail.com").getName());
		assertTrue(host.runUntil(() -> names(list).contains("Robert Brown") && !names(list).contains("Bob Brown"), 5000));
		assertTrue(host.runUntil(() -> showsColor(row(list, "Robert Brown").findViewById(R.id.img), Color.GREEN), 10000));

		Activity again = openContact(host, list, "Robert Brown");
		clickText(again, R.string.btnDelete);
		host.run(300);
		// The confirmation text is the format string filled with the contact's current name, so
		// the dialog reflects the rename.
		assertEquals(again.getString(R.string.confirm_delete_contact_msg, "Robert Brown"),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
		assertTrue(host.runUntil(() -> host.current() == user, 10000));
		// Once deleted, no contact on the feed carries Bob's address, so feedContact returns null.
		assertEquals(null, feedContact(mServers, "bob@gmail.com"));
		assertTrue(host.runUntil(() -> names(list).toString().equals("[Carol White]"), 5000));
	}
}
