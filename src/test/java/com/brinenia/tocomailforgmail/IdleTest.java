package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.localstore.StoreUtils;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Random;
import java.util.stream.Stream;

/**
 * Mail delivered while the app runs shows up in the mailbox by IMAP IDLE, with the new-mail
 * sound and its attachment whole, also while the app loads other mail and after the user has
 * stayed on the mailbox for a while; after the network was lost, the connection is taken up again
 * when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class IdleTest extends StandInTest {
	/** The device's network goes or comes back, and the device tells the apps so. */
	private static void network(boolean on) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, on, on);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		cm.setActiveNetworkInfo(on ? wifi : null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void newMailComesByIdleAlsoAfterTheNetworkIsBack() throws Exception {
		String me = mServers.email;
		mMail.put(me, "INBOX", MailFixture.mail("Carol White <carol@gmail.com>", me, null, "Homework",
				new Date(System.currentTimeMillis() - 1000), "<p>Page 12</p>", true), true);
		// Mail with big attachments, which the app loads in the background after the first refresh.
		byte[] song = new byte[300000];
		new Random(1).nextBytes(song);
		for (int i = 1; i <= 8; i++)
			mMail.put(me, "INBOX", MailFixture.mail("Dave Green <dave@gmail.com>", me, null, "Song " + i,
					new Date(System.currentTimeMillis() - 5000 - i * 1000), "Listen", false, "song" + i + ".mp3", "audio/mpeg", song), true);
		Host host = new Host();
		UserActivity user = MailFixture.openMailbox(host);
		ListView list = user.findViewById(R.id.listMailbox);
		ShadowSoundPool sounds = SoundsTest.played();

		// A voice note that comes by IDLE while those load is kept whole.
		mMail.put(me, "INBOX", MailFixture.mail("Bob Brown <bob@gmail.com>", me, null, "Voice note", new Date(), "Hello", false,
				"note.mp3", "audio/mpeg", song), false);
		assertTrue(host.runUntil(() -> MailFixture.lines(list).contains("Voice note *"), 20000));
		try (Stream<Path> files = Files.walk(Paths.get(StoreUtils.getAttachmentDir()))) {
			Path note = files.filter(f -> f.endsWith("note.mp3")).findFirst().orElse(null);
			assertNotNull(note);
			assertArrayEquals(song, Files.readAllBytes(note));
		}
		// The user stays on the mailbox for longer than the app keeps IDLE up after leaving a screen.
		host.run(TFGMainApp.getInstance().get_DISCONNECT_TIMEOUT() + 5000);

		sounds.clearPlayed();
		mServers.deliver("Bob Brown <bob@gmail.com>", me, "Kite day", "The wind is good");
		assertTrue(host.runUntil(() -> MailFixture.lines(list).contains("Kite day *"), 10000));
		assertTrue(sounds.wasResourcePlayed(R.raw.newmail));

		// The network goes: the connection drops, and mail that comes meanwhile is not seen.
		network(false);
		mServers.imapLost();
		host.run(2000);
		mServers.deliver("Bob Brown <bob@gmail.com>", me, "Snow day", "No school");
		host.run(3000);
		assertFalse(MailFixture.lines(list).contains("Snow day *"));

		// The network is back: the mailbox catches up and new mail comes by IDLE again.
		mServers.imapBack();
		network(true);
		assertTrue(host.runUntil(() -> MailFixture.lines(list).contains("Snow day *"), 20000));
		host.run(2000);
		sounds.clearPlayed();
		mServers.deliver("Bob Brown <bob@gmail.com>", me, "Rain day", "Bring boots");
		assertTrue(host.runUntil(() -> MailFixture.lines(list).contains("Rain day *"), 10000));
		assertTrue(sounds.wasResourcePlayed(R.raw.newmail));
	}
}
