/*
 * Runs the contact-creation screen from start to finish under Robolectric. One contact is seeded
 * on the account's contacts feed and the contacts page is opened. A malformed email is then
 * refused, and name and email are filled in from a fake phone contacts app before saving.
 * installPhoneContacts must run before the create screen sends its pick request, so that the
 * platform resolves the request to the registered picker and PhoneContacts answers the follow-up
 * query. feedContact, photoIs and clickText are package-static so the other contact tests reuse
 * them.
 */
package com.brinenia.tocomailforgmail;

import static com.brinenia.tocomailforgmail.ContactsTest.names;
import static com.brinenia.tocomailforgmail.ContactsTest.page;
import static com.brinenia.tocomailforgmail.ContactsTest.row;
import static com.brinenia.tocomailforgmail.ContactsTest.showsColor;
import static com.brinenia.tocomailforgmail.MailFixture.galleryPicture;
import static com.brinenia.tocomailforgmail.MailFixture.pickPictureFromGallery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocomailforgmail.uiuser.ContactCreateActivity;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

import standin.ContactsFeed;
import standin.StandIns;

/**
 * A contact added with a name, an email (typed, or picked from the phone's contacts) and an
 * avatar from the gallery is created on the contacts feed, its photo uploaded, and shows in the
 * list; an email that is not one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCreateTest extends StandInTest {
	/**
	 * Scans only the contacts held for the signed-in account (servers.email) and returns the first
	 * one whose address list contains the address. It returns null when none matches, which
	 * ContactEditTest uses to prove a deletion.
	 */
	static ContactsFeed.Contact feedContact(StandIns servers, String address) {
		for (ContactsFeed.Contact c : servers.contacts(servers.email))
			if (c.getAddresses().contains(address))
				return c;
		return null;
	}

	/**
	 * Returns false instead of throwing on null or undecodable bytes, so it can be polled inside
	 * runUntil while an upload is still pending. Only the centre pixel is sampled; for a 10x10
	 * image that is (5,5).
	 */
	static boolean photoIs(byte[] png, int color) {
		if (png == null)
			return false;
		Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
		return b != null && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == color;
	}

	@Test
	public void addsContactWithAvatarAndRefusesBadEmail() throws Exception {
		// One seeded contact gives a known list size to wait for, which shows the feed has loaded
		// before the new-contact button is pressed.
		mServers.addContact(mServers.email, "Bob Brown", "bob@gmail.com", null);
		Host host = new Host();
		UserActivity user = ContactsTest.openContacts(host);
		ListView list = user.findViewById(R.id.listContacts);
		assertTrue(host.runUntil(() -> names(list).size() == 1, 20000));

		// Registered before the create screen opens, so its later ACTION_PICK finds a matching
		// activity instead of failing to resolve.
		installPhoneContacts();
		page(list).findViewById(R.id.btnNewContact).performClick();
		assertTrue(host.runUntil(() -> host.current() instanceof ContactCreateActivity, 5000));
		Activity create = host.current();
		TextView name = create.findViewById(R.id.editContactName);
		TextView email = create.findViewById(R.id.editContactEmail);
		name.setText("Zoe");
		// This text has no '@', so the save below must raise the loginNotEmail dialog. The avatar
		// is set before that save, and the final checks for blue show the picture survives the
		// refusal.
		email.setText("zoe.blue.gmail.com");
		pickPictureFromGallery(host, create.findViewById(R.id.imgAvatar), galleryPicture(Color.BLUE));
		host.run(300);

		clickText(create, R.string.save);
		host.run(300);
		TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg);
		assertEquals(create.getString(R.string.loginNotEmail), msg.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
		// After a refusal the feed still holds only the seeded contact, and the create screen is
		// not replaced.
		assertEquals(1, mServers.contacts(mServers.email).size());
		assertTrue(host.current() == create);

		// The email is picked from the phone's contacts instead.
		clickText(create, R.string.pick_contact);
		// The picker request is the second recorded outside request; the earlier gallery pick
		// accounts for the first entry.
		assertTrue(host.runUntil(() -> host.outside.size() == 2, 5000));
		assertEquals(Intent.ACTION_PICK, host.outside.get(1).intent.getAction());
		// The Data URI ends in "7", the only id PhoneContacts.query returns a row for. The screen
		// fills both fields from that row, replacing the typed name "Zoe" with "Zoe Blue".
		host.outside.get(1).answer(Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7")));
		assertEquals("Zoe Blue", name.getText().toString());
		assertEquals("zoe.blue@gmail.com", email.getText().toString());
		clickText(create, R.string.save);
		// A successful save returns to the same UserActivity instance that opened the create
		// screen.
		assertTrue(host.runUntil(() -> host.current() == user, 10000));
		ContactsFeed.Contact zoe = feedContact(mServers, "zoe.blue@gmail.com");
		assertNotNull(zoe);
		assertEquals("Zoe Blue", zoe.getName());
		// The photo is polled separately from the contact because its upload can land after the
		// contact itself exists on the feed.
		assertTrue(host.runUntil(() -> photoIs(zoe.getPhoto(), Color.BLUE), 10000));
		assertTrue(host.runUntil(() -> names(list).contains("Zoe Blue"), 5000));
		// Blue in the row's image shows the list fetched the uploaded photo, not just the new
		// name.
		assertTrue(host.runUntil(() -> showsColor(row(list, "Zoe Blue").findViewById(R.id.img), Color.BLUE), 15000));
	}

	/** The phone's contacts app: a picker for an email, and the provider of the picked row. */
	private static void installPhoneContacts() {
		// The component only needs to exist in the package manager; Robolectric resolves the
		// intent against it without any real picker code running.
		ComponentName picker = new ComponentName("com.android.contacts", "com.android.contacts.Picker");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(picker);
		IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
		// The default category is required because implicit intents started through startActivity
		// only match filters that declare it.
		pick.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			// addDataType throws a checked exception for a malformed MIME type. The type here is a
			// platform constant, so any failure is rethrown unchecked.
			pick.addDataType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new IllegalStateException(e);
		}
		pm.addIntentFilterForActivity(picker, pick);
		// Registered under the ContactsContract authority, so the app's content-resolver query for
		// the picked URI reaches this provider.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	/** The phone's contacts: one person with an email. */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Always returns a cursor with these two columns. Only id "7" adds a row; any other id
			// yields an empty cursor.
			MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA});
			if (uri.getLastPathSegment().equals("7"))
				c.addRow(new Object[] {"Zoe Blue", "zoe.blue@gmail.com"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Returns the single-email item type for every URI, whatever it points at.
			return ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The provider is read-only: insert, delete and update change nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Clicks the one button of the screen that shows this text. */
	static void clickText(Activity a, int stringId) {
		// Collects every view under the window whose text matches the string, then asserts there
		// is exactly one, using the string as the failure message. An ambiguous label therefore
		// fails instead of clicking the wrong view, and the final assertion requires performClick
		// to report a handled click.
		ArrayList<View> all = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(all, a.getString(stringId), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(a.getString(stringId), 1, all.size());
		assertTrue(all.get(0).performClick());
	}
}
