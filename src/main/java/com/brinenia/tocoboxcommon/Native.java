package com.brinenia.tocoboxcommon;

import android.graphics.Point;
import android.graphics.Rect;

public class Native {
    /** 
     * Paint area of image in one color hit by x,y with other color.
     * 
     * @param pixels
     * @param width
     * @param height
     * @param queueMem
     * @param fillColor
     * @param startx
     * @param starty
     * @return changed rectangle
     */
	public static native Rect floodFillScanLineQueue(int pixels[], int width, int height, Point queueMem[], int fillColor[], int startx, int starty);
	
	static {
		// Runs once, when Native is first used. If the library cannot be loaded, that first use
		// fails with an error, and later uses of the class fail too.
		System.loadLibrary("tocoboxui-android-jni");
	}
}
