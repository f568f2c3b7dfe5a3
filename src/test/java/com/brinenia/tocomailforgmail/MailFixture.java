package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.ui.macmenu.MacMenu;
import com.brinenia.tocomailforgmail.ui.EmailPickerButton;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import jakarta.mail.Flags;
import jakarta.mail.Session;
import jakarta.mail.internet.MailDateFormat;
import jakarta.mail.internet.MimeMessage;
import standin.StandIns;

/**
 * Mail the tests make on the stand-in server and find there, what the mailbox page shows of it,
 * and the steps on the app's screens that several tests take.
 */
class MailFixture {
	final StandIns servers;

	MailFixture(StandIns servers) {
		this.servers = servers;
	}

	/** A PNG picture of one colour (a mail's picture, a contact's photo). */
	static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * A mail as its sender's program writes it: an HTML body (or plain text when html is false)
	 * and attachments given as name, content type and content, one after the other.
	 */
	static MimeMessage mail(String from, String to, String cc, String subject, Date date, String body, boolean html,
			Object... files) throws Exception {
		String b = "b" + UUID.randomUUID();
		StringBuilder s = new StringBuilder();
		s.append("From: ").append(from).append("\r\nTo: ").append(to).append("\r\n");
		if (cc != null)
			s.append("Cc: ").append(cc).append("\r\n");
		s.append("Subject: ").append(subject).append("\r\nDate: ").append(new MailDateFormat().format(date))
				.append("\r\nMessage-ID: <").append(UUID.randomUUID()).append("@test>\r\nMIME-Version: 1.0\r\n")
				.append("Content-Type: multipart/mixed; boundary=\"").append(b).append("\"\r\n\r\n--").append(b)
				.append("\r\nContent-Type: ").append(html ? "text/html" : "text/plain")
				.append("; charset=UTF-8\r\n\r\n").append(body).append("\r\n");
		for (int i = 0; i < files.length; i += 3)
			s.append("--").append(b).append("\r\nContent-Type: ").append(files[i + 1]).append("; name=\"").append(files[i])
					.append("\"\r\nContent-Disposition: attachment; filename=\"").append(files[i])
					.append("\"\r\nContent-Transfer-Encoding: base64\r\n\r\n")
					.append(Base64.getMimeEncoder().encodeToString((byte[]) files[i + 2])).append("\r\n");
		s.append("--").append(b).append("--\r\n");
		return new MimeMessage(Session.getInstance(new Properties()),
				new ByteArrayInputStream(s.toString().getBytes(StandardCharsets.UTF_8)));
	}

	MailFolder folder(String account, String folder) throws Exception {
		GreenMailUser user = servers.addAccount(account, servers.nameOf(account));
		return "INBOX".equals(folder) ? servers.greenMail().getManagers().getImapHostManager().getInbox(user)
				: servers.greenMail().getManagers().getImapHostManager().getFolder(user, folder);
	}

	/** Puts a mail into a folder of an account, read or unread. */
	void put(String account, String folder, MimeMessage m, boolean seen) throws Exception {
		folder(account, folder).appendMessage(m, seen ? new Flags(Flags.Flag.SEEN) : new Flags(), new Date());
	}

	/** The stored message of a folder with this subject, or null. */
	StoredMessage stored(String account, String folder, String subject) throws Exception {
		for (StoredMessage m : folder(account, folder).getMessages())
			if (subject.equals(m.getMimeMessage().getSubject()))
				return m;
		return null;
	}

	/** The mail with this subject in a folder of an account, or null. */
	MimeMessage find(String account, String folder, String subject) throws Exception {
		for (MimeMessage m : servers.mailbox(account, folder))
			if (subject.equals(m.getSubject()))
				return m;
		return null;
	}

	/** Whether a mail with this subject reached the account's INBOX. */
	boolean arrived(String account, String subject) {
		try {
			return find(account, "INBOX", subject) != null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app, signs in and waits for the mailbox page to show its first mail. */
	static UserActivity openMailbox(Host host) throws InterruptedException {
		UserActivity user = StandInTest.signIn(host);
		ListView list = user.findViewById(R.id.listMailbox);
		assertTrue(host.describe(), host.runUntil(() -> lines(list).size() > 1, 20000));
		return user;
	}

	/**
	 * The lines of the mailbox list as the user scrolls through it: "== header" for a date
	 * header, else the subject, with " *" when the row is marked unread.
	 */
	static List<String> lines(ListView list) {
		List<String> lines = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		if (a == null)
			return lines;
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			TextView date = row.findViewById(R.id.date);
			TextView subject = row.findViewById(R.id.txtSubject);
			if (subject != null)
				lines.add(subject.getText() + (unread(row) ? " *" : ""));
			else if (date != null)
				lines.add("== " + date.getText());
		}
		return lines;
	}

	/** "label text" of each row with this subject, with " *" when the row shows the unread ring. */
	static List<String> fromTo(ListView list, String subject) {
		List<String> rows = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			TextView s = row.findViewById(R.id.txtSubject);
			if (s != null && subject.contentEquals(s.getText()))
				rows.add(((TextView) row.findViewById(R.id.labelFromTo)).getText() + ""
						+ ((TextView) row.findViewById(R.id.txtFromTo)).getText() + (unread(row) ? " *" : ""));
		}
		return rows;
	}

	/** Whether a mail row shows the unread ring. */
	private static boolean unread(View row) {
		View mark = row.findViewById(R.id.isUnread);
		return mark.getBackground() instanceof ColorDrawable && ((ColorDrawable) mark.getBackground())
				.getColor() == row.getResources().getColor(R.color.brinenia_orange);
	}

	/** A finger moving over a view from (x0, y0) to (x1, y1). */
	static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10,
					y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** The recipients a recipient field of the composer shows. */
	static List<String> chips(View picker) {
		List<String> chips = new ArrayList<String>();
		if (picker instanceof EmailPickerButton)
			chips.add(((TextView) picker).getText().toString());
		else if (picker instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) picker).getChildCount(); i++)
				chips.addAll(chips(((ViewGroup) picker).getChildAt(i)));
		return chips;
	}

	/** The text field of a recipient field of the composer. */
	static EditText input(View picker) {
		if (picker instanceof EditText)
			return (EditText) picker;
		if (picker instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) picker).getChildCount(); i++) {
				EditText e = input(((ViewGroup) picker).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	/** Taps a row of the list. */
	static void open(ListView list, View row) {
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	/** A finger lifted on the item of the menu on the screen that shows this label, where it is drawn. */
	static void tapMenuItem(Host host, String label) throws Exception {
		MacMenu[] menu = new MacMenu[1];
		assertTrue(host.runUntil(() -> (menu[0] = shownMenu()) != null, 5000));
		host.run(600); // the menu fans out
		View text = find(menu[0], label);
		assertNotNull(label, text);
		ViewGroup item = (ViewGroup) text.getParent();
		View icon = item.getChildAt(item.indexOfChild(text) == 0 ? 1 : 0);
		Transformation t = new Transformation();
		item.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
		Matrix m = new Matrix(t.getMatrix());
		m.postTranslate(item.getLeft(), item.getTop());
		for (View p = (View) item.getParent(); p != menu[0]; p = (View) p.getParent())
			m.postTranslate(p.getLeft(), p.getTop());
		float[] at = {icon.getLeft() + icon.getWidth() / 2f, icon.getTop() + icon.getHeight() / 2f};
		m.mapPoints(at);
		tap(menu[0], at[0], at[1]);
	}

	private static MacMenu shownMenu() {
		for (View v : WindowManagerGlobal.getInstance().getWindowViews())
			if (v instanceof MacMenu && v.isShown())
				return (MacMenu) v;
		return null;
	}

	/** A finger put down on a view at (x, y) and lifted there. */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A picture of one colour in the device's Pictures folder, as the gallery holds it. */
	static File galleryPicture(int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pict" + color + ".png");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/**
	 * Taps the button, picks "gallery" in the menu it opens and answers the gallery's intent with the
	 * picture, as the device's gallery does; gives back what the app asked for.
	 */
	static Host.Outside pickPictureFromGallery(Host host, View button, File picture) throws Exception {
		button.performClick();
		tapMenuItem(host, host.current().getString(R.string.menu_galery));
		int before = host.outside.size();
		assertTrue(host.runUntil(() -> host.outside.size() > before, 5000));
		Host.Outside gallery = host.outside.get(before);
		Intent asked = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		gallery.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		return gallery;
	}

	/** The shown text view under v that reads this text, or null. */
	static View find(View v, String text) {
		if (!v.isShown())
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Whether a text view shows its text whole: all of the view inside the window, no line broken
	 * inside a word, no more lines than it may show, none cut off.
	 */
	static boolean whole(View v) {
		TextView t = (TextView) v;
		Layout l = t.getLayout();
		Rect r = new Rect();
		if (l == null || !t.isShown() || !t.getGlobalVisibleRect(r) || r.width() < t.getWidth() || r.height() < t.getHeight())
			return false;
		String s = t.getText().toString();
		for (int i = 0; i < l.getLineCount() - 1; i++)
			if (Character.isLetterOrDigit(s.charAt(l.getLineEnd(i) - 1)) && Character.isLetterOrDigit(s.charAt(l.getLineEnd(i))))
				return false;
		return l.getLineCount() <= t.getMaxLines() && l.getEllipsisCount(l.getLineCount() - 1) == 0
				&& l.getHeight() <= t.getHeight() - t.getTotalPaddingTop() - t.getTotalPaddingBottom();
	}

	/** The row on the screen that shows this subject, or null. */
	static View row(ListView list, String subject) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView s = list.getChildAt(i).findViewById(R.id.txtSubject);
			if (s != null && s.getText().toString().equals(subject))
				return list.getChildAt(i);
		}
		return null;
	}
}
