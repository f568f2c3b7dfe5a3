package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.audio.AudioPlayer;
import com.brinenia.tocoboxcommon.audio.RecorderView;
import com.brinenia.tocoboxcommon.audio.StopActivity;
import com.brinenia.tocomailforgmail.ui.AttachmentView;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

/**
 * A voice note recorded in the composer (from the sound the device's microphone hears),
 * encoded to MP3, sent as an attachment, then played from the received mail through the player
 * service, with its notification, whose action stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioNoteTest extends StandInTest {
	private static final int RATE = 44100;
	private static final double TONE_HZ = 440;

	/** The file the device's media player was last given. */
	private static File sPlayed;

	@Test
	public void recordsSendsAndPlaysVoiceNote() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The device: it has a microphone that hears a 440 Hz tone, and its media player plays
		// the MP3 files it can decode.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		ShadowAudioRecord.setSource(new Tone());
		ShadowMediaPlayer.setMediaInfoProvider(AudioNoteTest::decodable);

		Host host = new Host();
		signIn(host);

		click(find(host.current(), v -> v.getId() == R.id.btnNewEmail));
		assertTrue(host.runUntil(() -> host.current() instanceof EMailActivityWrite, 5000));
		Activity write = host.current();
		EditText to = (EditText) find(write.findViewById(R.id.emailTo), v -> v instanceof EditText);
		to.setText(mServers.email);
		((EditText) write.findViewById(R.id.editSubject)).setText("voice note");
		host.run(1000);

		// The attach button opens the menu; its audio item opens the recorder.
		click(write.findViewById(R.id.btnAddAttach));
		MailFixture.tapMenuItem(host, write.getString(com.brinenia.tfgmain.R.string.menu_audio));
		host.run(200);

		// The app asks for the microphone; the user takes a while (the runtime collects garbage
		// meanwhile), then allows it.
		ShadowActivity.PermissionsRequest ask = shadowOf(write).getLastRequestedPermission();
		assertNotNull(ask);
		assertEquals(Manifest.permission.RECORD_AUDIO, ask.requestedPermissions[0]);
		System.gc();
		host.run(500);
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		write.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

		// Two seconds in, the user stops as the timer turns, waits for the note (it is encoded in
		// the background) and sends at once.
		View recorder = window(v -> find(v, w -> w instanceof RecorderView) != null);
		RecorderView timer = (RecorderView) find(recorder, w -> w instanceof RecorderView);
		assertTrue(host.runUntil(() -> "00:02".equals(shown(timer)), 5000));
		tapStop(timer, recorder);
		assertTrue("no voice note recorded", host.runUntil(() -> encodedNote(app) != null, 10000));
		click(find(write.getWindow().getDecorView(), v -> v instanceof TextView
				&& write.getString(com.brinenia.tfgmain.R.string.send).equals(((TextView) v).getText().toString())));
		assertTrue(host.runUntil(() -> !mServers.mailbox(mServers.email, "INBOX").isEmpty(), 20000));

		MimeMessage mail = mServers.mailbox(mServers.email, "INBOX").get(0);
		Part note = audioPart(mail);
		assertNotNull("no MP3 attachment in " + mail.getContentType(), note);
		byte[] received;
		try (InputStream in = note.getInputStream()) {
			received = in.readAllBytes();
		}
		File got = new File(app.getCacheDir(), "received.mp3");
		Files.write(got.toPath(), received);
		short[] pcm = decode(got);
		double seconds = pcm.length / (double) RATE;
		assertTrue("recorded " + seconds + " s", seconds > 1.5 && seconds < 3.5);
		assertEquals(TONE_HZ, frequency(pcm), 5);

		// The received mail, opened from the mailbox: its audio attachment plays.
		assertTrue(host.runUntil(() -> host.current() instanceof UserActivity
				&& find(host.current(), v -> v instanceof TextView && "voice note".equals(((TextView) v).getText().toString())) != null, 30000));
		View row = find(host.current(), v -> v instanceof TextView && "voice note".equals(((TextView) v).getText().toString()));
		openRow(row);
		assertTrue(host.runUntil(() -> host.current() instanceof EMailActivityRead
				&& find(host.current(), v -> v.getId() == R.id.attach_icon) != null, 20000));
		// The subject row unfolds the attachments.
		click(find(host.current(), v -> v.getId() == R.id.layoutSubject));
		assertTrue(host.runUntil(() -> find(host.current(), v -> v instanceof AttachmentView) != null, 5000));
		click(find(host.current(), v -> v instanceof AttachmentView));
		host.run(500);
		assertTrue(AudioPlayer.isPlaying());
		assertArrayEquals(received, Files.readAllBytes(sPlayed.toPath()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification[] shown = nm.getActiveNotifications();
		assertEquals(1, shown.length);
		Notification playing = shown[0].getNotification();

		// Its notification's action stops it.
		playing.contentIntent.send();
		assertTrue(host.runUntil(() -> host.started.contains(StopActivity.class.getName()) && !AudioPlayer.isPlaying(), 5000));
		assertEquals(0, nm.getActiveNotifications().length);
	}

	/** The microphone: a 440 Hz tone at half scale, delivered in real time. */
	private static final class Tone implements ShadowAudioRecord.AudioRecordSource {
		private long mSample;

		@Override
		public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
			int samples = size / 2;
			try {
				Thread.sleep(samples * 1000L / RATE);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			for (int i = 0; i < samples; i++, mSample++) {
				short s = (short) (16000 * Math.sin(2 * Math.PI * TONE_HZ * mSample / RATE));
				data[offset + 2 * i] = (byte) s;
				data[offset + 2 * i + 1] = (byte) (s >> 8);
			}
			return samples * 2;
		}
	}

	/** What the device's media player knows of a file: its length, if it decodes as MP3. */
	private static ShadowMediaPlayer.MediaInfo decodable(DataSource source) {
		try {
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			File file = new File((String) f.get(source));
			short[] pcm = decode(file);
			sPlayed = file;
			return new ShadowMediaPlayer.MediaInfo((int) (pcm.length * 1000L / RATE), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** MP3 to 16-bit PCM (first channel) with jump3r's decoder. */
	private static short[] decode(File mp3) throws Exception {
		File wav = File.createTempFile("decoded", ".wav");
		int rc = new de.sciss.jump3r.Main().run(new String[] {"--silent", "--decode", mp3.getPath(), wav.getPath()});
		if (rc != 0)
			throw new IllegalArgumentException("not decodable: " + mp3);
		byte[] b = Files.readAllBytes(wav.toPath());
		wav.delete();
		int channels = b[22];
		short[] pcm = new short[(b.length - 44) / 2 / channels];
		for (int i = 0; i < pcm.length; i++) {
			int p = 44 + i * 2 * channels;
			pcm[i] = (short) ((b[p] & 0xff) | (b[p + 1] << 8));
		}
		return pcm;
	}

	/** The tone's frequency from the zero crossings of the middle of the sound. */
	private static double frequency(short[] pcm) {
		int from = pcm.length / 4, to = pcm.length * 3 / 4, crossings = 0;
		for (int i = from + 1; i < to; i++)
			if ((pcm[i - 1] < 0) != (pcm[i] < 0))
				crossings++;
		return crossings / 2.0 / ((to - from) / (double) RATE);
	}

	private static Part audioPart(Part p) throws Exception {
		if (p.isMimeType("audio/*"))
			return p;
		if (p.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) p.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				Part found = audioPart(mp.getBodyPart(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The MP3 the recorder left, once its WAV is gone (encoded). */
	private static File encodedNote(Context app) {
		List<File> files = new ArrayList<File>();
		collect(app.getFilesDir().getParentFile(), files);
		File ext = app.getExternalFilesDir(null);
		if (ext != null)
			collect(ext, files);
		for (File f : files)
			if (f.getName().endsWith(".mp3") && f.length() > 0
					&& !new File(f.getPath().substring(0, f.getPath().length() - 3) + "wav").exists())
				return f;
		return null;
	}

	private static void collect(File dir, List<File> out) {
		File[] list = (dir == null) ? null : dir.listFiles();
		if (list != null)
			for (File f : list) {
				if (f.isDirectory())
					collect(f, out);
				else
					out.add(f);
			}
	}

	private static View window(Predicate<View> which) {
		for (View v : WindowManagerGlobal.getInstance().getWindowViews())
			if (v.isShown() && which.test(v))
				return v;
		throw new AssertionError("no such window on the screen");
	}

	private static View find(Activity a, Predicate<View> which) {
		return find(a.getWindow().getDecorView(), which);
	}

	private static View find(View v, Predicate<View> which) {
		if (v == null || !v.isShown())
			return null;
		if (which.test(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), which);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void click(View v) {
		assertNotNull(v);
		assertTrue(v.performClick());
	}

	/** The time the recorder shows. */
	private static String shown(RecorderView timer) {
		try {
			return (String) field(timer, "mTime");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A tap on the recorder's stop button (the middle of its lower part). */
	private static void tapStop(RecorderView view, View window) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		MailFixture.tap(window, at[0] + view.getWidth() * 0.5f, at[1] + view.getHeight() * 0.85f);
	}

	private static void openRow(View inRow) {
		View row = inRow;
		while (!(row.getParent() instanceof AdapterView))
			row = (View) row.getParent();
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int pos = list.getPositionForView(row);
		assertTrue(list.performItemClick(row, pos, list.getItemIdAtPosition(pos)));
	}

	private static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// on to the superclass
			}
		throw new NoSuchFieldException(name);
	}
}
