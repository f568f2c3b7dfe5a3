package com.brinenia.tocoboxcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The paint-bucket fill, called as DrawCanvas.DoFloodFill.floodFill calls it: the pixels of the
 * picture, the stroke points, the colours under them, the paint colour and FILL_STRENGTH (15).
 */
@RunWith(RobolectricTestRunner.class)
public class NativeFloodFillTest {
	private static final int W = 50, H = 40;
	private static final int WHITE = 0xFFFFFFFF, BLACK = 0xFF000000, RED = 0xFFFF0000;

	/** White picture with a closed black frame from (10,10) to (40,30). */
	private static int[] picture() {
		int[] pix = new int[W * H];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				boolean frame = (x >= 10 && x <= 40 && (y == 10 || y == 30)) || (y >= 10 && y <= 30 && (x == 10 || x == 40));
				pix[y * W + x] = frame ? BLACK : WHITE;
			}
		pix[20 * W + 30] = 0xFFF5F5F5; // within the tolerance of white
		pix[25 * W + 15] = 0xFFE0E0E0; // beyond it
		return pix;
	}

	@Test
	public void fillsTheClosedShapeOnlyAndReturnsItsInclusiveBox() {
		int[] pix = picture();
		Point[] stroke = { new Point(20, 20), new Point(21, 20), new Point(22, 21) };

		Rect r = Native.floodFillScanLineQueue(pix, W, H, stroke, new int[] { WHITE }, RED, 15);

		assertEquals(new Rect(11, 11, 39, 29), r);
		assertEquals(RED, pix[11 * W + 11]);
		assertEquals(RED, pix[29 * W + 39]);
		assertEquals(RED, pix[20 * W + 30]);
		assertEquals(0, pix[25 * W + 15]);
		// the frame and the white outside are not filled
		assertEquals(0, pix[10 * W + 20]);
		assertEquals(0, pix[5 * W + 5]);
		assertEquals(0, pix[35 * W + 45]);

		// the caller's crop: width()+1 by height()+1 from the corner
		Bitmap full = Bitmap.createBitmap(pix, W, H, Bitmap.Config.ARGB_8888);
		Bitmap crop = Bitmap.createBitmap(full, r.left, r.top, r.width() + 1, r.height() + 1);
		assertEquals(29, crop.getWidth());
		assertEquals(19, crop.getHeight());
		assertEquals(RED, crop.getPixel(28, 18));
	}

	@Test
	public void noStrokePointsFillNothing() {
		int[] pix = picture();
		assertNull(Native.floodFillScanLineQueue(pix, W, H, new Point[0], new int[0], RED, 15));
		assertEquals(WHITE, pix[20 * W + 20]);
	}
}
