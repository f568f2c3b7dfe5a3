/*
 * Changes one contact's avatar three ways from ContactEditActivity and checks each result twice:
 * on the contacts feed through photo(), and in the edit screen's ImageView. Drawing opens the
 * board on the red avatar, and a horizontal drag paints a blue line through the centre. Clip art
 * must arrive as the exact bitmap of the second grid cell. The camera's capture intent is answered
 * by writing a green PNG to the URI the app supplied, and the stored photo comes back 256 pixels
 * wide. All three steps share one edit activity and run in order, and each starts from the avatar
 * the step before left.
 */
package com.brinenia.tocomailforgmail;

import static com.brinenia.tocomailforgmail.ContactCreateTest.feedContact;
import static com.brinenia.tocomailforgmail.ContactsTest.names;
import static com.brinenia.tocomailforgmail.ContactsTest.row;
import static com.brinenia.tocomailforgmail.ContactsTest.showsColor;
import static com.brinenia.tocomailforgmail.DrawingTest.changedIn;
import static com.brinenia.tocomailforgmail.DrawingTest.tapCell;
import static com.brinenia.tocomailforgmail.MailFixture.tapMenuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.drawer.DrawCanvas;
import com.brinenia.tocoboxcommon.ui.ActivityAvatarClipArt;
import com.brinenia.tocomailforgmail.drawer.DrawerAvatarChangeActivity;
import com.brinenia.tocomailforgmail.uiuser.ContactEditActivity;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

/**
 * A contact's avatar changed by drawing on it, by a clip-art picture and by a photo from the
 * camera reaches the contacts feed and shows on the contact's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarChangeTest extends StandInTest {
	@Test
	public void changesAvatarByDrawingClipArtAndCamera() throws Exception {
		// the phone has a camera and its camera app
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The camera feature plus an activity with an ACTION_IMAGE_CAPTURE filter let the app's
		// capture intent resolve.
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
		shadowOf(pm).addActivityIfNotPresent(camera);
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(pm).addIntentFilterForActivity(camera, capture);

		// The contact starts with a red photo, so each later change shows as a change of colour.
		mServers.addContact(mServers.email, "Bob Brown", "bob@gmail.com", MailFixture.png(Color.RED));
		Host host = new Host();
		UserActivity user = ContactsTest.openContacts(host);
		ListView list = user.findViewById(R.id.listContacts);
		assertTrue(host.runUntil(() -> names(list).size() == 1, 20000));
		row(list, "Bob Brown").findViewById(R.id.img).performClick();
		assertTrue(host.runUntil(() -> host.current() instanceof ContactEditActivity, 5000));
		Activity edit = host.current();
		ImageView avatar = edit.findViewById(R.id.imgAvatar);
		assertTrue(host.runUntil(() -> showsColor(avatar, Color.RED), 10000));

		// drawn: the drawing board opens on the avatar, a blue line across its middle
		avatar.performClick();
		tapMenuItem(host, edit.getString(R.string.edit));
		assertTrue(host.runUntil(() -> host.current() instanceof DrawerAvatarChangeActivity, 5000));
		DrawCanvas canvas = host.current().findViewById(R.id.drawCanvas);
		// Waits until the canvas has a readable surface, then gives the avatar 500 ms to be drawn
		// on it before the centre pixel is checked.
		assertTrue(host.runUntil(() -> host.surface(canvas) != null, 5000));
		host.run(500);
		float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
		assertEquals(Color.RED, host.surface(canvas).getPixel((int) cx, (int) cy));
		long t = SystemClock.uptimeMillis();
		// The drag runs from cx - 60 through 20 moves of 6 px, 16 ms apart; cx - 60 + 20 * 6 = cx
		// + 60, so ACTION_UP lands where the last move ended and the line crosses the centre.
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 60, cy, 0));
		for (int i = 1; i <= 20; i++)
			canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, cx - 60 + i * 6, cy, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 21 * 16, MotionEvent.ACTION_UP, cx + 60, cy, 0));
		host.run(300);
		assertEquals(Color.BLUE, host.surface(canvas).getPixel((int) cx, (int) cy));
		host.current().findViewById(R.id.btnDone).performClick();
		assertTrue(host.runUntil(() -> host.current() == edit, 5000));
		// Centre blue with the corner at (3,3) still red shows that only the line was added to the
		// avatar.
		assertTrue(host.runUntil(() -> centreAndCorner(photo(), Color.BLUE, Color.RED), 10000));
		assertTrue(host.runUntil(() -> showsColor(avatar, Color.BLUE), 5000));

		// a clip-art picture
		avatar.performClick();
		tapMenuItem(host, edit.getString(R.string.menu_avatar_edit_clipart));
		assertTrue(host.runUntil(() -> host.current() instanceof ActivityAvatarClipArt, 5000));
		host.run(300);
		GridView grid = host.current().findViewById(R.id.gvAvatars);
		// Child 1 is the second cell; its bitmap is read before the tap so it can be compared with
		// what reaches the feed.
		ImageView cell = grid.getChildAt(1).findViewById(R.id.img);
		Bitmap picked = ((BitmapDrawable) cell.getDrawable()).getBitmap();
		tapCell(grid, grid.getChildAt(1));
		assertTrue(host.runUntil(() -> host.current() == edit, 5000));
		assertTrue(host.runUntil(() -> same(photo(), picked), 10000));
		assertTrue(host.runUntil(() -> same(ProfileTest.bitmap(avatar), picked), 5000));

		// a photo from the camera, which writes it where the app asks
		avatar.performClick();
		tapMenuItem(host, edit.getString(R.string.menu_camera));
		// host.outside records intents sent outside the app; its size before the tap picks out the
		// entry this tap adds.
		int before = host.outside.size();
		assertTrue(host.runUntil(() -> host.outside.size() > before, 5000));
		Host.Outside shot = host.outside.get(before);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(output);
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		// Acts as the camera app: writes a 640 by 480 green PNG to the app's EXTRA_OUTPUT URI,
		// then answers RESULT_OK with no data.
		OutputStream out = edit.getContentResolver().openOutputStream(output);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shot.answer(Activity.RESULT_OK, null);
		assertTrue(host.runUntil(() -> centreAndCorner(photo(), Color.GREEN, Color.GREEN), 10000));
		// 256 pixels wide, not the 640 the camera wrote.
		assertEquals(256, photo().getWidth());
		assertTrue(host.runUntil(() -> showsColor(avatar, Color.GREEN), 5000));
	}

	/** Bob's photo on the contacts feed. */
	private Bitmap photo() {
		byte[] png = feedContact(mServers, "bob@gmail.com").getPhoto();
		// Returns null while the feed has no photo, and the checks that take it return false on
		// null, so runUntil keeps polling.
		return (png == null) ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	private static boolean centreAndCorner(Bitmap b, int centre, int corner) {
		// The corner sample is the pixel at (3,3).
		return b != null && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == centre && b.getPixel(3, 3) == corner;
	}

	private static boolean same(Bitmap a, Bitmap b) {
		// Equal sizes and a zero result from changedIn over the full bounds; a null bitmap gives
		// false.
		return a != null && b != null && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight()
				&& changedIn(a, b, 0, 0, a.getWidth(), a.getHeight()) == 0;
	}
}
