package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.MessageThumbnail;
import com.brinenia.tocomailforgmail.localstore.MyMessageStore;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

/**
 * With the profile's sound switch on, a page swipe, a new mail, a tap and a sent mail each play
 * their sound; with it off, none does.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundsTest extends StandInTest {
	/** What the app's sound pool played, as Robolectric's shadow records it. */
	static ShadowSoundPool played() throws Exception {
		Field pool = TheApp.getInstance().getSoundManager().getClass().getDeclaredField("spool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(TheApp.getInstance().getSoundManager()));
	}

	/** Writes a new mail to Bob and sends it. */
	static void sendMail(Host host, UserActivity user, String subject) throws Exception {
		user.findViewById(R.id.btnNewEmail).performClick();
		assertTrue(host.runUntil(() -> host.current() instanceof EMailActivityWrite, 5000));
		Activity write = host.current();
		MailFixture.input(write.findViewById(R.id.emailTo)).setText("bob@gmail.com");
		((EditText) write.findViewById(R.id.editSubject)).setText(subject);
		ProfileTest.tap(write.getWindow().getDecorView(), R.string.send);
	}

	/** Whether the app took in a mail with this subject (the IDLE connection hands new mail to the store). */
	static boolean received(String subject) {
		for (MessageThumbnail t : ((MyMessageStore) MyStoreFactory.getInstance().getMessageStoreInstance()).getMessageThumbnailList())
			if (subject.equals(t.getSubject()))
				return true;
		return false;
	}

	static void toMailbox(Host host, UserActivity user) throws InterruptedException {
		user.findViewById(R.id.btnToContacts).performClick();
		user.findViewById(R.id.btnToMail).performClick();
		host.run(500);
	}

	@Test
	public void soundsPlayOnlyWithTheSwitchOn() throws Exception {
		Host host = new Host();
		UserActivity user = ProfileTest.openProfile(host);
		ShadowSoundPool sounds = played();
		sounds.clearPlayed();

		// Sounds on (as at the start): going to the mailbox page, a mail that comes in, the tap on
		// "new mail", the mail sent.
		toMailbox(host, user);
		assertTrue(sounds.wasResourcePlayed(R.raw.sword_swipe_normal));
		mServers.deliver("bob@gmail.com", mServers.email, "Hi Alice", "Hello!");
		assertTrue(host.runUntil(() -> sounds.wasResourcePlayed(R.raw.newmail), 20000));
		sendMail(host, user, "First");
		assertTrue(sounds.wasResourcePlayed(R.raw.buttontap));
		assertTrue(host.runUntil(() -> mMail.arrived("bob@gmail.com", "First"), 20000));
		assertTrue(host.runUntil(() -> sounds.wasResourcePlayed(R.raw.sentemail), 5000));

		// Sounds off on the profile page: none of them plays.
		user.findViewById(R.id.btnToContacts).performClick();
		user.findViewById(R.id.btnToProfile).performClick();
		host.run(500);
		user.findViewById(R.id.txtSoundsName).performClick();
		assertTrue(((CheckBox) user.findViewById(R.id.chkSounds)).isChecked());
		sounds.clearPlayed();
		toMailbox(host, user);
		mServers.deliver("bob@gmail.com", mServers.email, "Hi again", "Hello again!");
		assertTrue(host.runUntil(() -> received("Hi again"), 20000));
		sendMail(host, user, "Second");
		assertTrue(host.runUntil(() -> mMail.arrived("bob@gmail.com", "Second"), 20000));
		host.run(1000);
		for (int sound : new int[] {R.raw.sword_swipe_normal, R.raw.buttontap, R.raw.sentemail, R.raw.newmail})
			assertEquals(0, sounds.getResourcePlaybacks(sound).size());
	}
}
