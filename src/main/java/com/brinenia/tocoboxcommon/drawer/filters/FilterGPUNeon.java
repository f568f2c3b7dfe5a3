/*
 * Neon applies a 3x3 convolution edge filter and flattens the result onto an opaque black
 * background.
 */
package com.brinenia.tocoboxcommon.drawer.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;

public class FilterGPUNeon extends FilterGPU {
    public FilterGPUNeon(float value) {
        super("Neon", null);

        GPUImage3x3ConvolutionFilter neon = new GPUImage3x3ConvolutionFilter();
        // Horizontal Sobel kernel, responding to left-right brightness changes.
        neon.setConvolutionKernel(new float[] { -1.0f, 0.0f, 1.0f, -2.0f, 0.0f, 2.0f, -1.0f, 0.0f, 1.0f });
        neon.setLineSize(value);
        mFilter = neon;
    }

    @Override
    public Bitmap draw(Context context, Bitmap bmp) {
        Bitmap b = super.draw(context, bmp);
        // RGB_565 has no alpha, so transparent output pixels end up black.
        Bitmap res = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.RGB_565);
        Canvas cnv = new Canvas(res);
        cnv.drawColor(0xFF000000);
        cnv.drawBitmap(b, 0, 0, null);
        return res;
    }
}
