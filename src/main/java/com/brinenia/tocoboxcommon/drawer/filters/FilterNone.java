/*
 * Leaves the image unchanged: draw returns the same bitmap it is given, titled none.
 */
package com.brinenia.tocoboxcommon.drawer.filters;

import android.content.Context;
import android.graphics.Bitmap;

public class FilterNone extends Filter {
    @Override
    public Bitmap draw(Context context, Bitmap bmp) {
        return bmp;
    }

    @Override
    public String getTitle() {
        return "none";
    }
}
