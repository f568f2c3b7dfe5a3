/*
 * Delivers a mail with a PNG, an MP4 and a PDF attached, signs in, opens the mail and uses each
 * attachment. The picture's thumbnail opens PictureActivity; both the shown bitmap and the saved
 * file are checked half red, half blue, and saving shows a message dialog. The other two
 * attachments are AbstractAttachmentView icons, and their clicks are read back as intents started
 * for result. The video intent goes to the video player added by installVideoPlayer(); the PDF
 * intent comes wrapped in a chooser and points to a file: URI.
 */
package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.ui.AbstractAttachmentView;
import com.brinenia.tocomailforgmail.uiuser.PictureActivity;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jakarta.mail.internet.MimeMessage;

/**
 * A picture attachment of a received mail opens full screen and is saved to the device's
 * pictures; a video and another file ask the device to open them.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentViewTest extends StandInTest {
	/** A picture with a red left half and a blue right half. */
	static Bitmap picture() {
		Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		// Blue then covers x 60 to 119, so samples at a quarter and at three quarters of any
		// scaled width fall on different halves.
		b.eraseColor(Color.RED);
		for (int y = 0; y < 80; y++)
			for (int x = 60; x < 120; x++)
				b.setPixel(x, y, Color.BLUE);
		return b;
	}

	/** Puts into the account's INBOX a mail from Bob with a picture, a video and a PDF attached. */
	void deliverWithAttachments(String subject) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the colours read back later match exactly.
		picture().compress(Bitmap.CompressFormat.PNG, 100, png);
		// The trailing arguments come in triples: file name, MIME type and content bytes.
		MimeMessage m = MailFixture.mail("Bob Brown <bob@gmail.com>", mServers.email, null, subject, new Date(), "Look at these.", false,
				"sunset.png", "image/png", png.toByteArray(),
				"clip.mp4", "video/mp4", "not really a video".getBytes(StandardCharsets.UTF_8),
				"notes.pdf", "application/pdf", "%PDF-1.4 notes".getBytes(StandardCharsets.UTF_8));
		mServers.addAccount(mServers.email, mServers.name).deliver(m);
	}

	/**
	 * Walks v's subtree depth first, v included, and adds each view of the given type to found; it
	 * returns found, so a caller can pass a new list inline.
	 */
	static <T extends View> List<T> views(View v, Class<T> type, List<T> found) {
		if (type.isInstance(v))
			found.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), type, found);
		return found;
	}

	/** The device has a video player. */
	static void installVideoPlayer() throws Exception {
		ComponentName player = new ComponentName("com.example.player", "com.example.player.PlayerActivity");
		IntentFilter video = new IntentFilter(Intent.ACTION_VIEW);
		video.addCategory(Intent.CATEGORY_DEFAULT);
		video.addDataType("video/*");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(player);
		pm.addIntentFilterForActivity(player, video);
	}

	/** The activity the app asked the device to start (the device answers it, not the host). */
	static Intent asked() {
		// Each call takes the next intent started for result from the application's shadow; it
		// fails if nothing was started.
		ShadowActivity.IntentForResult next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
		assertNotNull(next);
		return next.intent;
	}

	@Test
	public void pictureOpensFullScreenAndIsSavedOtherFilesGoToTheDevice() throws Exception {
		deliverWithAttachments("Holiday");
		Host host = new Host();
		UserActivity user = signIn(host);
		ListView list = user.findViewById(R.id.listMailbox);
		assertTrue(host.describe(), host.runUntil(() -> MailFixture.row(list, "Holiday") != null, 20000));
		MailFixture.open(list, MailFixture.row(list, "Holiday"));
		assertTrue(host.runUntil(() -> host.current() instanceof EMailActivityRead, 5000));
		Activity read = host.current();
		ViewGroup attachments = read.findViewById(R.id.attachLayout);
		// One child for each of the three attachments.
		assertTrue(host.describe(), host.runUntil(() -> attachments.getChildCount() == 3, 20000));

		// The picture opens full screen.
		View thumb = null;
		// Takes the ImageView child as the picture's thumbnail; if there are several, the last one
		// is kept.
		for (int i = 0; i < attachments.getChildCount(); i++)
			if (attachments.getChildAt(i) instanceof ImageView)
				thumb = attachments.getChildAt(i);
		assertNotNull(thumb);
		thumb.performClick();
		assertTrue(host.runUntil(() -> host.current() instanceof PictureActivity, 5000));
		Activity picture = host.current();
		Bitmap shown = ((BitmapDrawable) ((ImageView) picture.findViewById(R.id.img)).getDrawable()).getBitmap();
		// Sampling at a quarter and at three quarters of the width checks each half whatever the
		// size of the shown bitmap.
		assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
		assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2));

		// Save puts it in the device's pictures and says so.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		ProfileTest.tap(picture.getWindow().getDecorView(), R.string.save);
		File[] saved = pictures.listFiles();
		assertNotNull(saved);
		// Exactly one file in the pictures directory: the save wrote one picture and nothing else.
		assertEquals(1, saved.length);
		Bitmap file = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(Color.RED, file.getPixel(file.getWidth() / 4, file.getHeight() / 2));
		assertEquals(Color.BLUE, file.getPixel(file.getWidth() * 3 / 4, file.getHeight() / 2));
		Dialog said = ShadowDialog.getLatestDialog();
		assertTrue(said.isShowing());
		assertEquals(picture.getString(R.string.msg_image_saved), ((TextView) said.findViewById(R.id.txtMsg)).getText().toString());
		// The dialog is dismissed before Back is tapped.
		said.findViewById(R.id.btnPositive).performClick();
		ProfileTest.tap(picture.getWindow().getDecorView(), R.string.back);
		assertTrue(host.runUntil(() -> ProfileTest.resumed((EMailActivityRead) read), 5000));

		// The video goes to the device's video player, the PDF to the device's choice of viewer.
		installVideoPlayer();
		List<AbstractAttachmentView> icons = views(attachments, AbstractAttachmentView.class, new ArrayList<AbstractAttachmentView>());
		// Only the video and the PDF are AbstractAttachmentView icons; the picture is the
		// ImageView thumbnail.
		assertEquals(2, icons.size());
		assertTrue(icons.get(0).performClick());
		Intent video = asked();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		assertTrue(video.getData().getPath().endsWith("clip.mp4"));
		// The intent's file holds the attachment's own bytes, so the part was written to disk
		// before the device was asked to open it.
		assertEquals("not really a video", new String(Files.readAllBytes(new File(video.getData().getPath()).toPath()), StandardCharsets.UTF_8));
		assertTrue(icons.get(1).performClick());
		Intent chooser = asked();
		// The PDF goes through a chooser; the VIEW intent travels inside it as EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent pdf = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		assertEquals("file", pdf.getData().getScheme());
		assertEquals("%PDF-1.4 notes", new String(Files.readAllBytes(new File(pdf.getData().getPath()).toPath()), StandardCharsets.UTF_8));
	}
}
