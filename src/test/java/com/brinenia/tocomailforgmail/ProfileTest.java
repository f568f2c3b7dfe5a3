package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.ui.HelpLayer;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;
import com.brinenia.tocomailforgmail.ui.AboutActivity;
import com.brinenia.tocomailforgmail.uiuser.SignatureActivity;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.Part;

/**
 * The profile page shows the account's name, email and avatar from the profile service; its
 * sound, signature and password switches keep their state across a restart; the signature screen
 * saves a signature that ends a new mail, and its default button restores the default; the about
 * screen shows the version; the help overlay shows and goes away; feedback opens the composer
 * addressed to support; log out forgets the account and the next start signs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends StandInTest {
	/**
	 * Starts the app, signs in if needed and goes to the profile page through the contacts page,
	 * taking away each help overlay on the way (they show at an account's first start).
	 */
	static UserActivity openProfile(Host host) throws InterruptedException {
		UserActivity user = signIn(host);
		dismissHelp(host);
		user.findViewById(R.id.btnToContacts).performClick();
		dismissHelp(host);
		user.findViewById(R.id.btnToProfile).performClick();
		host.run(500);
		return user;
	}

	/** Waits a while for a help overlay; if one shows, taps it and checks that it goes away. */
	static boolean dismissHelp(Host host) throws InterruptedException {
		if (!host.runUntil(() -> shownHelp() != null, 1500))
			return false;
		MailFixture.tap(shownHelp(), 10, 10);
		assertTrue(host.runUntil(() -> shownHelp() == null, 5000));
		return true;
	}

	/** Taps the shown view of root that reads the text of stringId. */
	static void tap(View root, int stringId) {
		View v = MailFixture.find(root, root.getResources().getString(stringId));
		assertNotNull("no button " + root.getResources().getString(stringId), v);
		assertTrue(v.performClick());
	}

	/** The profile page's own view tree (the pager holds all three pages). */
	static View profilePage(UserActivity user) {
		return ContactsTest.page(user.findViewById(R.id.twUserName));
	}

	/** The help overlay the app put on the screen as a window of its own, if it shows. */
	static HelpLayer shownHelp() {
		for (View v : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
				RuntimeEnvironment.getApplication().getSystemService(android.view.WindowManager.class))).getViews())
			if (v instanceof HelpLayer && v.getVisibility() == View.VISIBLE)
				return (HelpLayer) v;
		return null;
	}

	static int avatarBackground(String email) {
		// The stand-in's avatar (GoogleServer.avatar): a figure on a background coloured after its path.
		String path = "/standin/avatar/" + String.format("1%020d", email.toLowerCase().hashCode() & 0xffffffffL) + ".png";
		return 0xff000000 | (path.hashCode() & 0x7f7f7f);
	}

	static Bitmap bitmap(ImageView img) {
		Drawable d = img.getDrawable();
		return (d instanceof BitmapDrawable) ? ((BitmapDrawable) d).getBitmap() : null;
	}

	static String text(Part p) throws Exception {
		if (p.isMimeType("text/*"))
			return (String) p.getContent();
		if (p.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) p.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				BodyPart b = mp.getBodyPart(i);
				if (b.getDisposition() == null || !Part.ATTACHMENT.equalsIgnoreCase(b.getDisposition())) {
					String t = text(b);
					if (t != null)
						return t;
				}
			}
		}
		return null;
	}

	static boolean resumed(android.arch.lifecycle.LifecycleOwner a) {
		return a.getLifecycle().getCurrentState().isAtLeast(android.arch.lifecycle.Lifecycle.State.RESUMED);
	}

	/** As in a new process, TokenManager reads what it stored again (see SignInTest). */
	static void newProcess() throws Exception {
		Field instance = TokenManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void profileSwitchesSignatureAboutHelpFeedbackLogout() throws Exception {
		Host host = new Host();
		UserActivity user = openProfile(host);
		View page = profilePage(user);

		// Name, email and avatar from the profile service.
		TextView name = user.findViewById(R.id.twUserName);
		ImageView avatar = user.findViewById(R.id.imgAvatar);
		assertTrue(host.describe(), host.runUntil(() -> mServers.name.equals(name.getText().toString()), 10000));
		assertEquals(mServers.email, ((TextView) user.findViewById(R.id.twUserEmail)).getText().toString());
		int background = avatarBackground(mServers.email);
		assertTrue(host.runUntil(() -> bitmap(avatar) != null
				&& bitmap(avatar).getPixel(bitmap(avatar).getWidth() / 2, bitmap(avatar).getHeight() / 10) == background, 10000));

		// The signature screen saves a signature, which the profile then shows.
		TextView signature = user.findViewById(R.id.txtSignature);
		signature.performClick();
		assertTrue(host.runUntil(() -> host.current() instanceof SignatureActivity, 5000));
		Activity editor = host.current();
		((EditText) editor.findViewById(R.id.etSignature)).setText("Love, Alice");
		tap(editor.getWindow().getDecorView(), R.string.save);
		assertTrue(host.runUntil(() -> "Love, Alice".equals(signature.getText().toString()), 5000));

		// The about screen shows the version.
		tap(page, R.string.about);
		assertTrue(host.runUntil(() -> host.current() instanceof AboutActivity, 5000));
		assertEquals("Version 1.0", ((TextView) host.current().findViewById(R.id.version)).getText().toString());
		tap(host.current().getWindow().getDecorView(), R.string.back);
		assertTrue(host.runUntil(() -> resumed(user), 5000));

		// Help: back on the mailbox page, the overlay shows again and goes away at a tap.
		tap(page, R.string.help);
		assertTrue(dismissHelp(host));

		// A new mail ends with the signature (the app adds its link after it).
		SoundsTest.sendMail(host, user, "Hello Bob");
		assertTrue(host.runUntil(() -> mMail.arrived("bob@gmail.com", "Hello Bob"), 20000));
		assertTrue(text(mMail.find("bob@gmail.com", "INBOX", "Hello Bob")).replaceAll("\\s+", " ").trim().startsWith("---- Love, Alice"));

		// The switches, by their captions: sounds off, signature off, password protection on.
		user.findViewById(R.id.btnToContacts).performClick();
		user.findViewById(R.id.btnToProfile).performClick();
		host.run(500);
		assertFalse(((CheckBox) user.findViewById(R.id.chkSounds)).isChecked());
		assertTrue(((CheckBox) user.findViewById(R.id.chkSignature)).isChecked());
		assertFalse(((CheckBox) user.findViewById(R.id.chkPasswordProtect)).isChecked());
		user.findViewById(R.id.txtSoundsName).performClick();
		user.findViewById(R.id.txtSignatureName).performClick();
		user.findViewById(R.id.txtPasswordProtect).performClick();
		assertEquals(View.GONE, signature.getVisibility());
		assertEquals(View.VISIBLE, user.findViewById(R.id.btnChangePassword).getVisibility());

		// They are kept across a restart.
		host.finishAll();
		newProcess();
		Host second = new Host();
		UserActivity user2 = openProfile(second);
		assertFalse(second.started.contains(SignInHubActivity.class.getName()));
		assertTrue(((CheckBox) user2.findViewById(R.id.chkSounds)).isChecked());
		assertFalse(((CheckBox) user2.findViewById(R.id.chkSignature)).isChecked());
		assertTrue(((CheckBox) user2.findViewById(R.id.chkPasswordProtect)).isChecked());
		TextView signature2 = user2.findViewById(R.id.txtSignature);
		assertEquals(View.GONE, signature2.getVisibility());

		// Signature on again: the saved one shows; the default button restores the default.
		user2.findViewById(R.id.txtSignatureName).performClick();
		assertEquals(View.VISIBLE, signature2.getVisibility());
		assertEquals("Love, Alice", signature2.getText().toString());
		signature2.performClick();
		assertTrue(second.runUntil(() -> second.current() instanceof SignatureActivity, 5000));
		tap(second.current().getWindow().getDecorView(), R.string.default_signature);
		tap(second.current().getWindow().getDecorView(), R.string.save);
		String byDefault = user2.getString(R.string.signature_default, user2.getString(R.string.device_type_phone));
		assertTrue(second.runUntil(() -> byDefault.equals(signature2.getText().toString()), 5000));

		// Feedback opens the composer addressed to support, with the user's name; it sends.
		assertTrue(MailFixture.whole(MailFixture.find(profilePage(user2), user2.getString(R.string.feedback))));
		tap(profilePage(user2), R.string.feedback);
		assertTrue(second.runUntil(() -> second.current() instanceof EMailActivityWrite, 5000));
		tap(second.current().getWindow().getDecorView(), R.string.send);
		assertTrue(second.runUntil(() -> mMail.arrived("support@mail.example", "Feedback"), 20000));
		assertTrue(text(mMail.find("support@mail.example", "INBOX", "Feedback")).contains(mServers.name));

		// Log out forgets the account and closes the user screen; the next start signs in again.
		assertTrue(second.runUntil(() -> resumed(user2), 5000));
		tap(profilePage(user2), R.string.logout);
		assertTrue(second.runUntil(() -> second.current() == null, 10000));
		assertNull(TokenManager.getInstance().getUserLogin());
		newProcess();
		Host third = new Host();
		signIn(third);
		assertTrue(third.started.contains(SignInHubActivity.class.getName()));
	}
}
