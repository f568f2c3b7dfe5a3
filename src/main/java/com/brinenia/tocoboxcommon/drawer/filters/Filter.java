/*
 * Defines the base for image filters and a factory that turns a filter number from 0 to 20 and a
 * strength percentage into a configured filter. Subclasses render through draw and name themselves
 * through getTitle. create maps the percentage linearly into each filter's parameter range with
 * range, replacing -1 by the default from getDefaultValue; numbers without a branch yield null.
 * getFilterCount must agree with the branches of create and getDefaultValue.
 */
package com.brinenia.tocoboxcommon.drawer.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public abstract class Filter {
    /**
     * Set by create to the number of the most recently created filter; one value shared by all
     * callers.
     */
    public static int sFilterNum;
    public static int sFilterValue;

    public abstract Bitmap draw(Context context, Bitmap bmp);
    public abstract String getTitle();
    /**
     * Does nothing by default.
     */
    public void recycle() {}

    /**
     * Count of numbers create handles, 0 through 20.
     */
    public static int getFilterCount() {
        return 21;
    }

    /**
     * Linear interpolation: 0 gives start, 100 gives end, and end may lie below start to reverse
     * direction; e.g. 50 between 0 and -40 gives -20.
     */
    protected static float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }

    /**
     * Integer variant with division truncating toward zero, e.g. 80 between 25 and 1 gives
     * -1920/100 = -19, plus 25 = 6.
     */
    protected static int range(int percentage, int start, int end) {
        return (end - start) * percentage / 100 + start;
    }

    public static Filter create(int num, int percentage) {
        sFilterNum = num;
        // For filters with no adjustable parameter the default stays -1 and is never passed to
        // range.
        if( percentage == -1 ) {
            percentage = Filter.getDefaultValue(sFilterNum);
        }

        Filter res = null;
        if (num == 0) {
            res = new FilterNone();
        } else if (num == 1) {
            // Default 95 gives contrast 1 + 1 × 0.95 = 1.95.
            res = new FilterGPU("Vivid", new GPUImageContrastFilter(range(percentage, 1f, 2f)));
        } else if (num == 2) {
            GPUImageBulgeDistortionFilter filter = new GPUImageBulgeDistortionFilter();
            // Default 75 gives scale -1 + 2 × 0.75 = 0.5.
            filter.setScale(range(percentage, -1f, 1f));
            res = new FilterGPU("Bart", filter);
        } else if (num == 3) {
            GPUImageBulgeDistortionFilter filter = new GPUImageBulgeDistortionFilter();
            filter.setRadius(.5f);
            // Slim reverses Bart's range and uses radius 0.5; default 75 gives scale -0.5.
            filter.setScale(range(percentage, 1f, -1f));
            res = new FilterGPU("Slim", filter);
        } else if (num == 4) {
            // Bright and Dark share default 50, giving brightness 0.5 here and -0.5 for Dark.
            res = new FilterGPU("Bright", new GPUImageBrightnessFilter(range(percentage, 0f, 1f)));
        } else if (num == 5) {
            res = new FilterGPU("Dark", new GPUImageBrightnessFilter(range(percentage, 0f, -1f)));
        } else if (num == 6) {
            // Default 50 gives intensity 0.1 + 1.9 × 0.5 = 1.05.
            res = new FilterGPU("Oldie", new GPUImageSepiaFilter(range(percentage, 0.1f, 2)));
        } else if (num == 7) {
            res = new FilterGPU("B&W", new GPUImageGrayscaleFilter());
        } else if (num == 8) {
            GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
            // Watercolor and Oil mirror each other; default 50 gives sharpness -20 here and 20 for
            // Oil.
            sharpness.setSharpness(range(percentage, 0f, -40f));
            res = new FilterGPU("Watercolor", sharpness);
        } else if (num == 9) {
            GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
            sharpness.setSharpness(range(percentage, 0f, 40f));
            res = new FilterGPU("Oil", sharpness);
        } else if( num == 10 ) {
            GPUImageSobelEdgeDetection neon = new GPUImageSobelEdgeDetection();
            // Default 20 gives line size 1.
            neon.setLineSize(range(percentage, 0f, 5f));
            res = new FilterGPU("Dark Neon", neon);
        } else if( num == 11 ) {
            // Default 50 gives line size 5.
            res = new FilterGPUNeon(range(percentage, 0f, 10f));
        } else if( num == 12 ) {
            GPUImageEmbossFilter emboss = new GPUImageEmbossFilter();
            // Default 50 gives intensity 3.
            emboss.setIntensity(range(percentage, 2f, 4f));
            res = new FilterGPU("Emboss", emboss);
        } else if( num == 13 ) {
            GPUImagePosterizeFilter poster = new GPUImagePosterizeFilter();
            // Higher percentages give fewer color levels, from 25 at 0 down to 1 at 100; default
            // 80 gives 6.
            poster.setColorLevels(range(percentage, 25, 1));
            res = new FilterGPU("Posterize", poster);
        } else if( num == 14 ) {
            // Default 55 gives exposure -7 + 14 × 0.55 = 0.7.
            GPUImageExposureFilter exposure = new GPUImageExposureFilter(range(percentage, -7f, 7f));
            res = new FilterGPU("Sunlight", exposure);
        } else if( num == 15 ) {
            PointF centerPoint = new PointF();
            centerPoint.x = 0.5f;
            centerPoint.y = 0.5f;
            // Centered black vignette ending at 0.75; its start then moves from 0.75 at 0% to 0 at
            // 100%, so default 70 gives 0.225.
            GPUImageVignetteFilter vignette = new GPUImageVignetteFilter(centerPoint, new float[] {0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            vignette.setVignetteStart(range(percentage, 0.75f, 0.0f));
            res = new FilterGPU("Vignette", vignette);
        } else if( num == 16 ) {
            GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
            // Each create for this number decodes the lookup bitmap again from the application
            // resources.
            amatorka.setBitmap(BitmapFactory.decodeResource(TheApp.getStaticApplicationContext().getResources(), R.drawable.lookup_amatorka));
            res = new FilterGPU("Lookup", amatorka);
        } else if( num == 17 ) {
            res = new FilterGPU("Sketch", new GPUImageSketchFilter());
        } else if( num == 18 ) {
            res = new FilterGPU("Toon", new GPUImageToonFilter());
        } else if( num == 19 ) {
            GPUImageHazeFilter haze = new GPUImageHazeFilter();
            // Distance and slope get the same value; default 75 gives 0.15 for both.
            haze.setDistance(range(percentage, -0.3f, 0.3f));
            haze.setSlope(range(percentage, -0.3f, 0.3f));
            res = new FilterGPU("Haze", haze);
        } else if( num == 20 ) {
            // Darkening alpha from 0 to 215; default 70 gives 150.5, truncated to 150 when drawn.
            res = new FilterGPUInk(range(percentage, 0f, 215f));
        }

        // Null when num is outside 0 to 20.
        return res;
    }

    /**
     * Default percentage per filter number; -1 for numbers whose filter ignores the percentage and
     * for unknown numbers.
     */
    public static int getDefaultValue(int num) {
        int res = -1;
        if(num == 0) {
            res = -1;
        } else if( num == 1 ) {
            res = 95;
        } else if( num == 2 ) {
            res = 75;
        } else if( num == 3 ) {
            res = 75;
        } else if( num == 4 ) {
            res = 50;
        } else if( num == 5 ) {
            res = 50;
        } else if( num == 6 ) {
            res = 50;
        } else if( num == 7 ) {
            res = -1;
        } else if( num == 8 ) {
            res = 50;
        } else if( num == 9 ) {
            res = 50;
        } else if( num == 10 ) {
            res = 20;
        } else if( num == 11 ) {
            res = 50;
        } else if( num == 12 ) {
            res = 50;
        } else if( num == 13 ) {
            res = 80;
        } else if( num == 14 ) {
            res = 55;
        } else if( num == 15 ) {
            res = 70;
        } else if( num == 16 ) {
            res = -1;
        } else if( num == 17 ) {
            res = -1;
        } else if( num == 18 ) {
            res = -1;
        } else if( num == 19 ) {
            res = 75;
        } else if( num == 20 ) {
            res = 70;
        }

        return res;
    }
}
