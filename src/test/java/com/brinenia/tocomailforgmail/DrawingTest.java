package com.brinenia.tocomailforgmail;

import static com.brinenia.tocomailforgmail.MailFixture.tapMenuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.drawer.ActivityColorSelect;
import com.brinenia.tocoboxcommon.drawer.ActivitySimplifiedColorSelect;
import com.brinenia.tocoboxcommon.drawer.ActivityTextInput;
import com.brinenia.tocoboxcommon.drawer.DrawCanvas;
import com.brinenia.tocoboxcommon.drawer.toolbar.DrawerToolButton;
import com.brinenia.tocoboxcommon.drawer.toolbar.DrawerToolButtonInfo;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.ui.ActivityDrawerClipArt;
import com.brinenia.tocomailforgmail.drawer.DrawerActivity;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

/**
 * From the composer's draw menu, a picture drawn with the pencil, a brush in a colour from
 * the colour screen, the eraser, a text, stamps of two categories, the bucket and a paper, with
 * undo by the button and by shaking, comes back as the mail's attachment and reaches the
 * recipient. What the drawing board shows is read from its surface.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingTest extends StandInTest {
	private Host mHost;
	private DrawCanvas mCanvas;

	@Before
	public void start() throws Exception {
		// the phone's accelerometer, which the shake detector listens to
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		mHost = new Host();
		signIn(mHost);
	}

	@Test
	public void drawsAttachesAndSendsPicture() throws Exception {
		mHost.current().findViewById(R.id.btnNewEmail).performClick();
		assertTrue(mHost.runUntil(() -> mHost.current() instanceof EMailActivityWrite, 10000));
		Activity write = mHost.current();
		write.findViewById(R.id.btnAddAttach).performClick();
		tapMenuItem(mHost, write.getString(R.string.menu_draw));
		openedBoard();

		// pencil, in the start colour
		stroke(40, 80, 280, 80);
		assertEquals(Color.BLUE, screen().getPixel(160, 80));
		assertEquals(Color.WHITE, screen().getPixel(160, 200));

		// brush, in a colour picked on the colour wheel
		tool(DrawCanvas.Tool.color).performClick();
		assertTrue(mHost.runUntil(() -> mHost.current() instanceof ActivityColorSelect, 5000));
		View wheel = mHost.current().findViewById(R.id.color_picker);
		assertTrue(mHost.runUntil(() -> mHost.surface((android.view.SurfaceView) wheel) != null, 5000));
		float wx = wheel.getWidth() * 3 / 4f, wy = wheel.getHeight() / 4f;
		int shown = mHost.surface((android.view.SurfaceView) wheel).getPixel((int) wx, (int) wy);
		MailFixture.tap(wheel, wx, wy);
		mHost.current().findViewById(R.id.btnSelect).performClick();
		backOnBoard();
		tool(DrawCanvas.Tool.brush).performClick();
		stroke(40, 140, 280, 140);
		int brush = screen().getPixel(160, 140);
		assertNotEquals(Color.BLUE, brush);
		assertTrue(Integer.toHexString(brush) + " vs " + Integer.toHexString(shown), near(shown, brush));

		// eraser (the middle size, 30 px) through both strokes
		assertEquals(brush, screen().getPixel(148, 140));
		tool(DrawCanvas.Tool.eraser).performClick();
		stroke(160, 50, 160, 170);
		assertEquals(Color.WHITE, screen().getPixel(160, 80));
		assertEquals(Color.WHITE, screen().getPixel(148, 140));
		assertEquals(Color.WHITE, screen().getPixel(172, 140));
		assertEquals(brush, screen().getPixel(130, 140));
		assertEquals(Color.BLUE, screen().getPixel(60, 80));
		assertEquals(brush, screen().getPixel(60, 140));
		toolbarBack();

		// Done with no text typed leaves the picture as it was (compared below the eraser's stroke,
		// whose smoothed edge each redraw erases again)
		Bitmap before = snapshot();
		tool(DrawCanvas.Tool.letters).performClick();
		assertTrue(mHost.runUntil(() -> mHost.current() instanceof ActivityTextInput, 5000));
		mHost.run(300);
		mHost.current().findViewById(R.id.btnDone).performClick();
		backOnBoard();
		place();
		assertEquals(0, changedIn(before, screen(), 0, 190, 320, 470));

		// a text, moved to the bottom
		tool(DrawCanvas.Tool.letters).performClick();
		assertTrue(mHost.runUntil(() -> mHost.current() instanceof ActivityTextInput, 5000));
		mHost.run(300);
		((EditText) mHost.current().findViewById(R.id.text)).setText("Hi");
		mHost.current().findViewById(R.id.btnDone).performClick();
		backOnBoard();
		stroke(160, 235, 160, 380);
		place();
		assertTrue(changedIn(before, screen(), 0, 300, 320, 470) > 500);

		// stamps of two categories
		before = snapshot();
		stamp(R.drawable.drawing_stamp_transport, 250, 200);
		assertTrue(changedIn(before, screen(), 160, 0, 320, 300) > 500);
		before = snapshot();
		stamp(R.drawable.drawing_stamp_animals, 70, 200);
		assertTrue(changedIn(before, screen(), 0, 0, 160, 300) > 500);
		Bitmap stamped = snapshot();
		toolbarBack();

		// the bucket fills the closed shape, and only it
		tool(DrawCanvas.Tool.pencil).performClick();
		path(210, 15, 300, 15, 300, 60, 210, 60, 210, 15, 300, 15);
		Bitmap shape = snapshot();
		tool(DrawCanvas.Tool.fill).performClick();
		stroke(240, 35, 270, 40);
		assertTrue(mHost.runUntil(() -> screen().getPixel(255, 30) == brush, 10000));
		Bitmap filled = snapshot();
		assertEquals(Color.WHITE, filled.getPixel(190, 35));
		assertEquals(Color.WHITE, filled.getPixel(255, 75));
		assertTrue(changedIn(shape, filled, 0, 0, 320, 470) > 2000);
		assertEquals(0, paintedOutside(shape, filled, brush, 200, 5, 310, 70));

		// undo takes the fill back, a shake the shape (each redraw erases again along the
		// eraser's smoothed edge, so the pictures are compared around the shape only)
		tool(DrawCanvas.Tool.undo).performClick();
		mHost.run(200);
		assertEquals(0, changedIn(shape, screen(), 200, 5, 310, 70));
		shake();
		mHost.run(200);
		assertEquals(0, changedIn(stamped, screen(), 200, 5, 310, 70));

		// a paper from the nature backgrounds
		tool(DrawCanvas.Tool.paper).performClick();
		mHost.run(200);
		toolWithIcon(R.drawable.drawing_background_nature).performClick();
		pickClipArt();
		assertNotEquals(Color.WHITE, screen().getPixel(5, 460));
		assertEquals(Color.BLUE, screen().getPixel(60, 80));
		Bitmap picture = snapshot();

		// done: the picture is the mail's attachment
		mHost.current().findViewById(R.id.btnDone).performClick();
		assertTrue(mHost.runUntil(() -> mHost.current() == write, 5000));
		LinearLayout attachments = write.findViewById(R.id.imgAttachLayout);
		assertTrue(mHost.runUntil(() -> attachments.getChildCount() == 1, 5000));
		ImageView thumb = (ImageView) attachments.getChildAt(0);
		assertTrue(thumb.isShown() && thumb.getDrawable() instanceof BitmapDrawable);

		MailFixture.input(write.findViewById(R.id.emailTo)).setText("bob@gmail.com");
		((EditText) write.findViewById(R.id.editSubject)).setText("My picture");
		MailFixture.find(write.getWindow().getDecorView(), write.getString(R.string.send)).performClick();
		assertTrue(mHost.runUntil(() -> mServers.mailbox("bob@gmail.com", "INBOX").size() == 1, 15000));
		MimeMessage mail = mServers.mailbox("bob@gmail.com", "INBOX").get(0);
		assertEquals("My picture", mail.getSubject());
		BodyPart image = null;
		Multipart parts = (Multipart) mail.getContent();
		for (int i = 0; i < parts.getCount(); i++)
			if (parts.getBodyPart(i).isMimeType("image/png"))
				image = parts.getBodyPart(i);
		assertNotNull(image);
		assertEquals(BodyPart.ATTACHMENT, image.getDisposition());
		Bitmap sent = BitmapFactory.decodeStream(image.getInputStream());
		assertEquals(picture.getWidth(), sent.getWidth());
		assertEquals(picture.getHeight(), sent.getHeight());
		assertTrue(changedIn(picture, sent, 0, 0, picture.getWidth(), picture.getHeight()) < 20);
	}

	/** At the simplified level the colour is picked from swatches. */
	@Test
	public void simplifiedLevelPicksColourFromSwatches() throws Exception {
		UserActivity user = (UserActivity) mHost.current();
		DrawerActivity.EditAttach(user, user.getUserLogin(), null, User.uiLevel.simplified, false);
		openedBoard();
		tool(DrawCanvas.Tool.color).performClick();
		assertTrue(mHost.runUntil(() -> mHost.current() instanceof ActivitySimplifiedColorSelect, 5000));
		mHost.run(300);
		GridView swatches = mHost.current().findViewById(R.id.gvColors);
		View swatch = swatches.getChildAt(3);
		Bitmap look = Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888);
		swatch.draw(new Canvas(look));
		int shown = look.getPixel(look.getWidth() / 2, look.getHeight() / 2);
		assertNotEquals(0, Color.alpha(shown));
		tapCell(swatches, swatch);
		backOnBoard();
		tool(DrawCanvas.Tool.brush).performClick();
		stroke(40, 140, 280, 140);
		assertEquals(shown, screen().getPixel(160, 140));
	}

	// ---- the drawing board as a finger uses it

	private void openedBoard() throws InterruptedException {
		assertTrue(mHost.runUntil(() -> mHost.current() instanceof DrawerActivity, 5000));
		mCanvas = mHost.current().findViewById(R.id.drawCanvas);
		assertTrue(mHost.runUntil(() -> mHost.surface(mCanvas) != null, 5000));
		mHost.run(1200); // the toolbar scrolls in
	}

	private void backOnBoard() throws InterruptedException {
		assertTrue(mHost.runUntil(() -> mHost.current() instanceof DrawerActivity && mHost.surface(mCanvas) != null, 5000));
		mHost.run(300);
	}

	/** What the drawing board shows now. */
	private Bitmap screen() {
		return mHost.surface(mCanvas);
	}

	private Bitmap snapshot() {
		return screen().copy(Bitmap.Config.ARGB_8888, false);
	}

	private View tool(DrawCanvas.Tool tool) {
		View b = button(mHost.current().getWindow().getDecorView(), tool, -1, null);
		assertNotNull(tool.name(), b);
		return b;
	}

	private View toolWithIcon(int icon) {
		View b = button(mHost.current().getWindow().getDecorView(), null, icon, null);
		assertNotNull(b);
		return b;
	}

	/** The toolbar's back button, from a group's tools to the main ones. */
	private void toolbarBack() throws InterruptedException {
		button(mHost.current().getWindow().getDecorView(), null, -1, DrawerToolButtonInfo.ToolAction.BACK).performClick();
		mHost.run(200);
	}

	private static View button(View v, DrawCanvas.Tool tool, int icon, DrawerToolButtonInfo.ToolAction action) {
		if (v instanceof DrawerToolButton && v.isShown()) {
			DrawerToolButtonInfo info = ((DrawerToolButton) v).mInfo;
			if ((tool == null || info.mTool == tool) && (icon == -1 || info.mDrawableResId == icon)
					&& (action == null || info.mToolAction == action))
				return v;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = button(((ViewGroup) v).getChildAt(i), tool, icon, action);
				if (found != null)
					return found;
			}
		return null;
	}

	/** A stamp of a category: its picture picked, dragged from the middle to x,y and placed. */
	private void stamp(int category, float x, float y) throws InterruptedException {
		if (button(mHost.current().getWindow().getDecorView(), null, category, null) == null) {
			tool(DrawCanvas.Tool.print).performClick();
			mHost.run(200);
		}
		toolWithIcon(category).performClick();
		pickClipArt();
		stroke(160, 235, x, y);
		place();
	}

	private void pickClipArt() throws InterruptedException {
		assertTrue(mHost.runUntil(() -> mHost.current() instanceof ActivityDrawerClipArt, 5000));
		mHost.run(300);
		GridView grid = mHost.current().findViewById(R.id.gvAvatars);
		tapCell(grid, grid.getChildAt(0));
		backOnBoard();
	}

	/** Ok on the bar shown while a stamp or text is placed. */
	private void place() throws InterruptedException {
		View ok = mHost.current().findViewById(R.id.btnOk);
		assertTrue(mHost.runUntil(ok::isShown, 2000));
		ok.performClick();
		mHost.run(500);
	}

	private void shake() {
		SensorManager sensors = (SensorManager) mHost.current().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {30f, SensorManager.GRAVITY_EARTH, 0f})
				.setTimestamp(System.nanoTime()).build());
	}

	private void stroke(float x0, float y0, float x1, float y1) throws InterruptedException {
		path(x0, y0, x1, y1);
	}

	/** A finger down on the first point, moved through the others and lifted on the last. */
	private void path(float... xy) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		int k = 0;
		mCanvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int i = 2; i < xy.length; i += 2)
			for (int j = 1; j <= 10; j++)
				mCanvas.dispatchTouchEvent(MotionEvent.obtain(t, t + (++k) * 16, MotionEvent.ACTION_MOVE,
						xy[i - 2] + (xy[i] - xy[i - 2]) * j / 10, xy[i - 1] + (xy[i + 1] - xy[i - 1]) * j / 10, 0));
		mCanvas.dispatchTouchEvent(MotionEvent.obtain(t, t + (++k) * 16, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
		mHost.run(300);
	}

	static void tapCell(GridView grid, View cell) {
		MailFixture.tap(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
	}

	/** Each channel within 2 (the wheel shows the darkening as an overlay). */
	private static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) <= 2 && Math.abs(Color.green(a) - Color.green(b)) <= 2
				&& Math.abs(Color.blue(a) - Color.blue(b)) <= 2 && Color.alpha(a) == Color.alpha(b);
	}

	/** How many pixels differ inside [left,right) x [top,bottom). */
	static int changedIn(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
		int n = 0;
		for (int y = top; y < bottom; y++)
			for (int x = left; x < right; x++)
				if (a.getPixel(x, y) != b.getPixel(x, y))
					n++;
		return n;
	}

	/** How many pixels outside [left,right) x [top,bottom) took the colour. */
	private static int paintedOutside(Bitmap a, Bitmap b, int color, int left, int top, int right, int bottom) {
		int n = 0;
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++)
				if ((x < left || x >= right || y < top || y >= bottom) && a.getPixel(x, y) != color && b.getPixel(x, y) == color)
					n++;
		return n;
	}
}
