/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage of GPUImage for Android 1.x (Apache-2.0),
 * which no registry serves in this package. The real class runs the filter on the GPU through
 * OpenGL ES; this stand-in applies no filter: getBitmapWithFilterApplied() gives back a copy of the
 * image.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter mFilter;
    private Bitmap mImage;

    public GPUImage(Context context) {
        mFilter = new GPUImageFilter();
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public void setImage(Bitmap bitmap) {
        mImage = bitmap;
    }

    public Bitmap getBitmapWithFilterApplied() {
        Bitmap.Config config = mImage.getConfig() != null ? mImage.getConfig() : Bitmap.Config.ARGB_8888;
        return mImage.copy(config, true);
    }
}
