package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.Date;

/**
 * J5: mail delivered while the app runs shows up in the mailbox by IMAP IDLE, with the new-mail
 * sound; after the network was lost, the connection is taken up again when it comes back.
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
		Host host = new Host();
		UserActivity user = MailFixture.openMailbox(host);
		ListView list = user.findViewById(R.id.listMailbox);
		ShadowSoundPool sounds = SoundsTest.played();
		host.run(2000);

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
