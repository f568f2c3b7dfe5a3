/*
 * Checks the contacts page against the contacts feed: loading with a photo, search filtering,
 * pull-to-refresh and opening a conversation. Its package-static helpers (openContacts, page,
 * rows, names, row, showsColor) read the list only through its currently laid-out, shown children,
 * and the other contact and conversation tests reuse them. Each check polls through host.runUntil,
 * because loading and image fetching finish asynchronously.
 */
package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocomailforgmail.uiuser.MessagingActivity;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts page lists the account's contacts from the contacts feed (a photo shows), search
 * narrows the list, pull to refresh fetches the feed again, and tapping a contact opens the
 * conversation with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends StandInTest {
	/** Starts the app, signs in and goes to the contacts page. */
	static UserActivity openContacts(Host host) throws InterruptedException {
		// Opens the contacts page with the button on the mailbox's page, without waiting; callers
		// wait for the list themselves.
		UserActivity user = signIn(host);
		page(user.findViewById(R.id.listMailbox)).findViewById(R.id.btnToContacts).performClick();
		return user;
	}

	/** The page of the user screen that holds a view. */
	static View page(View v) {
		// Climbs parents until the next parent is the ViewPager, returning the pager's child, i.e.
		// the page. The view must sit inside a ViewPager, otherwise the climb casts a non-View
		// parent.
		while (!(v.getParent() instanceof android.support.v4.view.ViewPager))
			v = (View) v.getParent();
		return v;
	}

	/** The contact rows the list shows: their name views. */
	static List<TextView> rows(ListView list) {
		List<TextView> rows = new ArrayList<TextView>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only laid-out children that have a name view and are shown count as rows, so rows
			// hidden by the current state are skipped.
			TextView name = list.getChildAt(i).findViewById(R.id.txtName);
			if (name != null && list.getChildAt(i).isShown())
				rows.add(name);
		}
		return rows;
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (TextView t : rows(list))
			names.add(t.getText().toString());
		return names;
	}

	static View row(ListView list, String name) {
		for (TextView t : rows(list))
			if (t.getText().toString().equals(name))
				return (View) t.getParent().getParent();
		return null;
	}

	static boolean showsColor(ImageView img, int color) {
		Drawable d = img.getDrawable();
		if (!(d instanceof BitmapDrawable))
			return false;
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// Placeholder drawables that are not bitmaps give false. A recycled bitmap also gives
		// false instead of letting getPixel throw, so the check can run while images are being
		// replaced.
		return b != null && !b.isRecycled() && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == color;
	}

	static void pullDown(ListView list) {
		// The gesture is a down at y=10, ten moves at y=60,160,…,960, and an up at y=1000. Event
		// times advance with y, giving a steady downward drag in the middle of the list.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 60; y <= 1000; y += 100)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 1000, 0));
	}

	@Test
	public void listsSearchesRefreshesAndOpensConversation() throws Exception {
		String me = mServers.email;
		mServers.addContact(me, "Bob Brown", "bob@gmail.com", MailFixture.png(Color.RED));
		mServers.addContact(me, "Carol White", "carol@gmail.com", null);
		mServers.addContact(me, "Dave Green", "dave@gmail.com", null);
		Host host = new Host();
		UserActivity user = openContacts(host);
		ListView list = user.findViewById(R.id.listContacts);
		assertTrue(host.describe(), host.runUntil(() -> names(list).size() == 3, 20000));
		// The expected order matches the order the contacts were added.
		assertEquals("[Bob Brown, Carol White, Dave Green]", names(list).toString());
		assertTrue(host.runUntil(() -> showsColor(row(list, "Bob Brown").findViewById(R.id.img), Color.RED), 10000));

		View page = page(list);
		page.findViewById(R.id.search_clicker).performClick();
		((TextView) page.findViewById(R.id.search_edit)).setText("Car");
		assertTrue(names(list).toString(), host.runUntil(() -> names(list).toString().equals("[Carol White]"), 5000));
		page.findViewById(R.id.btnSearchCancel).performClick();
		assertTrue(host.runUntil(() -> names(list).size() == 3, 5000));

		// A contact added after loading must not appear until the pull, which shows the list does
		// not refetch on its own.
		mServers.addContact(me, "Eve Black", "eve@gmail.com", null);
		host.run(500);
		assertEquals(3, names(list).size());
		pullDown(list);
		assertTrue(host.runUntil(() -> names(list).contains("Eve Black"), 10000));

		// Tapping a row, unlike tapping its image, opens the conversation titled with the
		// contact's name.
		MailFixture.open(list, row(list, "Carol White"));
		assertTrue(host.runUntil(() -> host.current() instanceof MessagingActivity, 5000));
		assertEquals("Carol White", ((TextView) host.current().findViewById(R.id.title)).getText().toString());
	}
}
