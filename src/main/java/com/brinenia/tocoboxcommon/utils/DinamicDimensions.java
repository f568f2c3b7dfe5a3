/*
 * Holds screen-derived sizes in static fields for layout. init measures the display and fills the
 * preview length, attachment size, card side fractions and thumbnail size. The remaining methods
 * report display sizes by orientation, choose memory-based limits and guess whether the device is
 * a tablet. mDisplayWidth always holds the shorter side and mDisplayHeight the longer, with 600 by
 * 800 until a measuring call runs.
 */
package com.brinenia.tocoboxcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.brinenia.tocoboxcommon.TheApp;

public class DinamicDimensions {
	
	private static final String LOG_TAG = "DinamicDimensions";

	private static int mDisplayWidth = 600;
	private static int mDisplayHeight = 800;
	
	public static float CARD_SIDE_VISIBLE_HOR = 0.15f;
	public static float CARD_SIDE_VISIBLE_VERT = 0.15f;

	public static int CARD_SIDE_PLACEHOLDER_WIDTH;

	public static int ATTACHMENT_STANDART_WIDTH = 500;
	public static int ATTACHMENT_STANDART_HEIGHT = 500;
	public static int MAX_CHARS_IN_PREVIEW = 160;

	public static int THUMB_WIDTH;
	public static int THUMB_HEIGHT;
	
	/**
	 * -1 means not yet computed; getThumbCashLimit fills it once.
	 */
	private static int THUMB_CASH_LIMIT = -1;

	private DinamicDimensions() {}

	/**
	 * Example with a 1080 by 1920 display, margin 16 and icon_width 48: MAX_CHARS_IN_PREVIEW is
	 * 2073600/10000 + 100 = 307 and attachments are 1920 square. The card side is 96 px, giving
	 * fractions 96/1080 and 96/1920. THUMB_WIDTH is (1080 - 96 - 64) * 3 / 4 = 690, in integer
	 * arithmetic.
	 */
	public static void init(int margin, int icon_width) {
		Resources res = TheApp.getContext().getResources();
		calcDisplayDims(res);
		MAX_CHARS_IN_PREVIEW = 
				DinamicDimensions.getDisplayWidth() * DinamicDimensions.getDisplayHeight() / (100 * 100) 
				+ 100;
		
		ATTACHMENT_STANDART_WIDTH = DinamicDimensions.getDisplayMaxWidth();
		ATTACHMENT_STANDART_HEIGHT = ATTACHMENT_STANDART_WIDTH;
		LogUtils.e(LOG_TAG, "ATTACHMENT_STANDART_WIDTH=" + ATTACHMENT_STANDART_WIDTH);
		
		CARD_SIDE_PLACEHOLDER_WIDTH = 3 * margin + icon_width;
		int CARD_SIDE_VISIBLE_WIDTH = 3 * margin + icon_width;
		CARD_SIDE_VISIBLE_VERT = (float) CARD_SIDE_VISIBLE_WIDTH / DinamicDimensions.getDisplayWidth();
		CARD_SIDE_VISIBLE_HOR = (float) CARD_SIDE_VISIBLE_WIDTH / DinamicDimensions.getDisplayHeight();
		
		THUMB_WIDTH = ((DinamicDimensions.getDisplayMinWidth() - CARD_SIDE_PLACEHOLDER_WIDTH - 4 * margin) * 3 / 4); 
		THUMB_HEIGHT = THUMB_WIDTH;
		LogUtils.e(LOG_TAG, "THUMB_WIDTH=" + THUMB_WIDTH + " THUMB_HEIGHT=" + THUMB_HEIGHT);
	}

	private static void calcDisplayDims(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		// Min and max make the stored sizes independent of the current orientation.
		mDisplayWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		mDisplayHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
	}

	public static int getDisplayWidth() {
		return mDisplayWidth;
	}

	public static int getDisplayHeight() {
		return mDisplayHeight;
	}

	public static int getDisplayMinWidth() {
		return Math.min(mDisplayWidth, mDisplayHeight);
	}

	public static int getDisplayMaxWidth() {
		return Math.max(mDisplayWidth, mDisplayHeight);
	}

	/**
	 * Re-measures the display, then returns the shorter side in portrait and the longer side
	 * otherwise; the given context is read only for its orientation.
	 */
	public static int getCurrentDisplayWidth(Context context) {
		calcDisplayDims(TheApp.getContext().getResources());
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return Math.min(mDisplayWidth, mDisplayHeight);
		}
		return Math.max(mDisplayWidth, mDisplayHeight);
	}

	public static int getCurrentDisplayHeight(Context context) {
		calcDisplayDims(TheApp.getContext().getResources());
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return Math.max(mDisplayWidth, mDisplayHeight);
		}
		return Math.min(mDisplayWidth, mDisplayHeight);
	}
	
	/**
	 * Density-independent width: 1080 px at density 3.0 gives 360.
	 */
	public static float getCurrentDisplayDpiWidth(Context context) {
		DisplayMetrics metrics = TheApp.getContext().getResources().getDisplayMetrics();
		return metrics.widthPixels / metrics.density;
	}
	
	public static float getCurrentDisplayDpiHeight(Context context) {
		DisplayMetrics metrics = TheApp.getContext().getResources().getDisplayMetrics();
		return metrics.heightPixels / metrics.density;
	}

	/**
	 * Cached after the first call, so init should run first to set THUMB_WIDTH. With a 256 MB heap
	 * and THUMB_WIDTH 690, k is 100*256/690, about 37, and the limit is 20. With 64 MB, k is about
	 * 9.3 and the limit is 5.
	 */
	public static int getThumbCashLimit() {
		if (THUMB_CASH_LIMIT == -1) {
			Runtime rt = Runtime.getRuntime();
			float maxMemory = rt.maxMemory();
			float availableMegs = maxMemory  / 1024.0f / 1024.0f;
			float k = 100.0f * availableMegs / THUMB_WIDTH;
			if (k > 20) {
				THUMB_CASH_LIMIT = 20;
			} else if (k > 10) {
				THUMB_CASH_LIMIT = 10;
			} else {
				THUMB_CASH_LIMIT = 5;
			}
			LogUtils.e(LOG_TAG, "availableMegs=" + availableMegs + " THUMB_WIDTH=" + THUMB_WIDTH); 
		}
		return THUMB_CASH_LIMIT;
	}
	
	/**
	 * Bytes of maximum heap per screen pixel choose the scale. A 256 MiB heap over 1080 by 1920
	 * pixels gives about 129, so full scale; above 25 gives half, otherwise a quarter.
	 */
	public static float getDrawerScale(Context context) {
		Runtime rt = Runtime.getRuntime();
		float maxMemory = rt.maxMemory();
		int screen = DinamicDimensions.getDisplayMaxWidth() * DinamicDimensions.getDisplayMinWidth();
		float k = maxMemory / screen;
		
		if (k > 50) {
			return 1f;
		} else if (k > 25) {
			return .5f;
		}
		return .25f;
	}
	
	/**
	 * Treats any device whose phone type is PHONE_TYPE_NONE as a tablet.
	 */
	public static boolean isTablet(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
    }
	
	/**
	 * Diagonal in inches from pixels over densityDpi, the generalized density bucket, so the size
	 * is approximate; 5 inches or more counts as a tablet. A 1080 by 1920 screen at 480 dpi gives
	 * 2.25 by 4 inches, about 4.6, so false.
	 */
	public static boolean isTabletScreen(Activity context) { 
	    DisplayMetrics dm = new DisplayMetrics();
	    context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int width = dm.widthPixels;
	    int height = dm.heightPixels;
	    int dens = dm.densityDpi;
	    double wi = (double) width / dens;
	    double hi = (double) height / dens;
	    double x = Math.pow(wi, 2);
	    double y = Math.pow(hi, 2);
	    // screen diagonal in inches
	    double screenInches = Math.sqrt(x + y);
	    LogUtils.e(LOG_TAG, "screenInches=" + screenInches);
        return (screenInches >= 5.0);
    }

}
