package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.ui.macmenu.MacMenu;
import com.brinenia.tocomailforgmail.ui.EmailPickerButton;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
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
 * Mail the mail tests make on the stand-in server, and what the mailbox page shows of it.
 */
class MailFixture {
	final StandIns servers;

	MailFixture(StandIns servers) {
		this.servers = servers;
	}

	/** A PNG picture of one colour. */
	static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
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
		com.icegreen.greenmail.user.GreenMailUser user = servers.addAccount(account, servers.nameOf(account));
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

	/** Starts the app, signs in and waits for the mailbox page to show its first mail. */
	static UserActivity openMailbox(Host host) throws InterruptedException {
		host.launch();
		assertTrue(host.runUntil(() -> host.current() instanceof UserActivity, 20000));
		UserActivity user = (UserActivity) host.current();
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
			if (subject != null) {
				View mark = row.findViewById(R.id.isUnread);
				boolean unread = mark.getBackground() instanceof ColorDrawable && ((ColorDrawable) mark.getBackground())
						.getColor() == list.getResources().getColor(R.color.brinenia_orange);
				lines.add(subject.getText() + (unread ? " *" : ""));
			} else if (date != null)
				lines.add("== " + date.getText());
		}
		return lines;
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

	/**
	 * Opens the composer's attach menu and lifts a finger on the item with this label, where the
	 * menu fans it out.
	 */
	static void attachFrom(Host host, Activity write, int label) throws Exception {
		write.findViewById(R.id.btnAddAttach).performClick();
		host.run(600);
		MacMenu menu = null;
		for (View v : WindowManagerGlobal.getInstance().getWindowViews())
			if (v instanceof MacMenu && v.isShown())
				menu = (MacMenu) v;
		View item = find(menu, write.getString(label));
		while (!item.getClass().getSuperclass().getSimpleName().equals("MenuItem"))
			item = (View) item.getParent();
		double a = Math.toRadians((Float) field(item, "mToDegrees"));
		int r = TheApp.getInstance().getMenuResources().getMenuHeight() * 4;
		float x = (float) ((Integer) field(menu, "mStartX") - r * Math.cos(a));
		float y = (float) ((Integer) field(menu, "mStartY") - r * Math.sin(a));
		long t = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		host.run(600);
	}

	private static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(o);
				}
		throw new NoSuchFieldException(name);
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
