/*
 * Ink darkens the image with a translucent black layer of the set alpha, then runs a
 * weak-pixel-inclusion GPU filter over it.
 */
package com.brinenia.tocoboxcommon.drawer.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.brinenia.tocoboxcommon.drawer.DrawCanvas;

import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;

public class FilterGPUInk extends FilterGPU {
    private float mValue;

    public FilterGPUInk(float value) {
        super("Ink", null);

        // The parent gets null; the filter is set here, with line size 0.
        mFilter = new GPUImageWeakPixelInclusionFilter();
        ((GPUImageWeakPixelInclusionFilter)mFilter).setLineSize(0);
        mValue = value;
    }

    @Override
    public Bitmap draw(Context context, Bitmap bmp) {
        // The input is drawn onto a new bitmap first, so the overlay never touches the caller's
        // bitmap; alpha 150 covers it with about 59% black.
        Bitmap b = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), DrawCanvas.DEFAULT_BMP_QUALITY);
        Canvas cnv = new Canvas(b);
        cnv.drawBitmap(bmp, 0, 0, null);
        cnv.drawColor(Color.argb((int)mValue, 0, 0, 0));

        return super.draw(context, b);
    }
}
