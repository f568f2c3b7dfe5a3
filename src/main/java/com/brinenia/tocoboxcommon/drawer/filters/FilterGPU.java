/*
 * Wraps a configured GPUImage filter under a display name; draw runs that filter over the bitmap
 * and returns the filtered result.
 */
package com.brinenia.tocoboxcommon.drawer.filters;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterGPU extends Filter {
    private final String mName;
    protected GPUImageFilter mFilter;

    public FilterGPU(String name, GPUImageFilter gpuFilter) {
        mName = name;
        mFilter = gpuFilter;
    }

    @Override
    public Bitmap draw(Context context, Bitmap bmp) {
        // A new GPUImage is made per call, while the same filter object is reused across calls.
        GPUImage mGPUImage = new GPUImage(context);
        mGPUImage.setFilter(mFilter);
        mGPUImage.setImage(bmp);
        return mGPUImage.getBitmapWithFilterApplied();
    }

    @Override
    public String getTitle() {
        return mName;
    }
}
