/*
 * Application base class whose single instance, stored in onCreate, is reached through static
 * methods. onCreate also keeps a Handler for posting work, clears the cached debug flag and cleans
 * log files, then calls the subclass's soundInit and initializes the audio recorder; the context
 * getters and runOnUiThread rely on this having run. Static fields carry the resource manager, the
 * sound manager and a stored activity, and the sound helpers forward to the sound manager. Version
 * helpers compare SDK_INT with platform version codes so callers can choose newer or older
 * platform calls, while subclasses supply stores, menus, logging, messages and connection
 * handling.
 */
package com.brinenia.tocoboxcommon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.brinenia.tocoboxcommon.audio.AudioRecorder;
import com.brinenia.tocoboxcommon.localstore.StoreFactory;
import com.brinenia.tocoboxcommon.sound.ISoundManager;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.ui.macmenu.IMenuResources;
import com.brinenia.tocoboxcommon.utils.DebugMonitor;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.File;

public abstract class TheApp extends Application {

	public static final String XMLNS="http://com.brinenia.tocoboxcommon/schema";

	public static final String LOG_TAG_SPEC 			= "Log_Lag";
	public static final String LOG_TAG_SPEC2 			= "LogLag";
	
	public static final String LOG_TAG_AUDIO 			= "AudioLog";
	public static final String LOG_TAG_VIDEO 			= "VideoLog";
	public static final String LOG_TAG_LOADMORE 		= "LoadMore";
	public static final String LOG_TAG_PRELOAD 			= "Preload";
	public static final String LOG_TAG_SENDING 			= "SendingLog";
	public static final String LOG_TAG_LOADMSGLIST 		= "LoadMessageList";
	public static final String LOG_TAG_MSGSEARCH 		= "MessageSearch";
	public static final String LOG_TAG_LIFECYCLE 		= "LifeCycle";

	public static final String LOG_TAG_WEBSOCKET 		= "WebSocket";

	/**
	 * Store page addresses; three of these constants hold the same search address.
	 */
	public static final String AMAZON_RATE_Hipmug = "http://www.amazon.com/s/ref=bl_sr_mobile-apps?_encoding=UTF8&field-brandtextbin=Brinenia%20Inc.&node=2350149011";
	public static final String AMAZON_RATE_Pixicle = 	"https://www.amazon.com/review/create-review?ie=UTF8&asin=B00JLT9GDS";
	public static final String AMAZON_INSTALL_PIXICLE = "http://www.amazon.com/Pixicle-Drawing-Image-Editing-Kids/dp/B01AVARVGO/";
	public static final String AMAZON_INSTALL_TOCOMAIL = "http://www.amazon.com/Tocomail-Safe-Email-for-Kids/dp/B00JLT9GDS/";
	public static final String AMAZON_INSTALL_HIPMUG = "http://www.amazon.com/s/ref=bl_sr_mobile-apps?_encoding=UTF8&field-brandtextbin=Brinenia%20Inc.&node=2350149011";
	public static final String AMAZON_OTHER_APPS = "http://www.amazon.com/s/ref=bl_sr_mobile-apps?_encoding=UTF8&field-brandtextbin=Brinenia%20Inc.&node=2350149011";
	public static final String GOOGLE_OTHER_APPS = "https://play.google.com/store/search?q=brinenia";

	
	/**
	 * Set in onCreate and null until then, so getters that use it fail if called earlier.
	 */
	protected static TheApp s_instance = null;
	/**
	 * Nothing in this class assigns the resource and sound managers, so their getters return null
	 * until they are set.
	 */
	protected static IResourceManager mResourceManager = null;
	protected static ISoundManager sSoundManager = null;
	private static BrineniaCommonActivity mStorredContext = null;
	/**
	 * Cached answer of isDebug; null means not yet checked.
	 */
	private static Boolean mIsDebug = null;

	protected abstract void soundInit();

	/**
	 * The context argument is unused; only old debug logs are deleted.
	 */
	public static void init(Context context) {
        DebugMonitor.deleteOldLogs();
	}

	private static Handler mHandler;
	
	@Override
	public void onCreate() {
		super.onCreate();
		s_instance = this;
		// Created on the thread running onCreate, which is the main thread, so posted runnables
		// run on the UI thread.
		mHandler = new Handler();
		// Forces isDebug to check the marker file again for this process.
		mIsDebug=null;

		LogUtils.cleanLogFiles();
		
		// soundInit runs before the audio recorder is set up, and both run after the instance and
		// handler are stored.
		soundInit();
		AudioRecorder.init(this);
		
		LogUtils.i("TheApp", "android.os.Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
	}
	

	public static TheApp getInstance() {
		return s_instance;
	}
	            
    /**
     * Posts to the handler created in onCreate; calling this before onCreate throws
     * NullPointerException.
     */
    public void runOnUiThread(Runnable r){
    	mHandler.post(r);
    }
    
    /**
     * The delay is in milliseconds, counted from the post.
     */
    public void runOnUiThread(Runnable r, long delay){
    	mHandler.postDelayed(r, delay);
    }
	
	public static IResourceManager getResourceManager() {
		return mResourceManager;
	}
	

	public abstract String getUserAgentApp();

	public abstract String getUserAgentBranch();
	
	public static Context getContext() {
		return getStaticApplicationContext();
	}
	
	public static Context getStaticApplicationContext() {
		// Throws NullPointerException if onCreate has not yet stored the instance.
		return s_instance.getApplicationContext();
	}
	
	/**
	 * Same test as isAPI23OrLater.
	 */
	public static boolean isM_API23OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	
	public static boolean isAPI21OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
	public static boolean isAPI23OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Checks API level 11, while isHoneycombOrLater checks level 12 (HONEYCOMB_MR1).
	 */
	public static boolean isHoneycomb11OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	public static boolean isJellyBeanOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}
	
	public static boolean isGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
	
	public static boolean isKitkatOrLater() {
		return Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT;
	}
	
	public static boolean isIceCreamSandwichOrLater_14(){
		return Build.VERSION.SDK_INT>= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static float getDisplayDensity(){
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// Scale factor from dp to pixels, for example 2.0 on an xhdpi screen.
		return metrics.density;
	}
	
	public static boolean isLandscapeOrientation(){
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	public abstract StoreFactory getStoreFactory();
	
	public ISoundManager getSoundManager(){
		return sSoundManager;
	}
    public void playSound(){
    	// Each play method forwards to the static sound manager and throws NullPointerException
    	// while it is null.
    	sSoundManager.playSound();
    }

    public void playSoundSentEmail(){
    	sSoundManager.playSoundSentEmail();
    }

    public void playSoundNewEmail(){
    	sSoundManager.playSoundNewEmail();
    }

    public void playSoundDelete(){
    	sSoundManager.playSoundDelete();
    }

    public void playSoundSwipe(){
    	sSoundManager.playSoundSwipe();
    }

    public abstract void Log(String line);
	
    public static final BrineniaCommonActivity getStorredContext() {
        return mStorredContext;
    }

    public static void setStorredContext(BrineniaCommonActivity context) {
        // Holds a static reference to the activity until it is replaced or cleared with null.
        mStorredContext = context;
    }
    /**
     * This variable answers question: is the user under the test group.
     * When the user is in the test group then a lot of different actions could be performed like:
     *   saving logcat to sd;
     * This method tries to do anything quickly, so don't worry to ask question 
     * @return true if the user is in the test group
     */
    public static boolean isDebug() {
    	if (mIsDebug==null) {
    		String path = DebugMonitor.getLogPath();
    		// A missing log path returns false without caching, so later calls check again.
    		if (path == null) {
    			return false;
    		}
    		File testingFile = new File(path,"debugmonitor");
    		// Debug mode is on exactly when a file named debugmonitor exists in the log directory;
    		// the result stays cached until the next onCreate.
    		mIsDebug = testingFile.exists();
    		LogUtils.e("isTesting", "isTesting()=" + testingFile.exists());
    	}
		return mIsDebug;
	}
    /**
     * @return true when we are running logcat to sd card
     */
    public static boolean isSavingLogs() {
		return false;
	}
    public static boolean checkVideoCameraHardware(Context context) {
        // Video needs both a camera and a microphone, so a device with a camera but no microphone
        // returns false.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
        	return checkMicrophoneHardware(context);
        } else {
            // no camera on this device
            return false;
        }
    }

    public static boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }
    public static boolean checkMicrophoneHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
            // this device has a microphone
        	return true;
        } else {
            // no microphone on this device
            return false;
        }
    }
	/**
	 * Purchase hooks: the defaults report an unpaid app, buy does nothing and
	 * handlePurchaseActivityResult returns false, so the result is not treated as handled.
	 */
	public boolean isPaid(){
		return false;    	
	}
	
	public boolean isPaidMarkerStandalone(){
		return false; 
	}

	public boolean isPaidMarkerInvisible(){
		return false;    	
	}
	
	public void buy(Context ctx, Object somedata, final Runnable updateUI){
		
	}

	public abstract IMenuResources getMenuResources();

	public boolean handlePurchaseActivityResult(final int requestCode, final int resultCode, final Intent data){
		return false;
	}
	
	public abstract long get_DISCONNECT_TIMEOUT();

	public abstract void ShowMessage(Context context, int dontforgetemail);

    /**
     * It should be used instead of <code>context.getColor(resId)</code>
     * @param resId - color resource id
     * @return color
     */
    public static int getColorResId(final int resId) {
	    // Context.getColor exists from API 23; older levels fall back to Resources.getColor.
	    return isAPI23OrLater()
                ? getStaticApplicationContext().getColor(resId)
                : getStaticApplicationContext().getResources().getColor(resId);
    }

    /**
     * It should be used instead of <code>context.getDrawable(resId)</code>
     * @param resId - drawable resource id
     * @return drawable
     */
    public static Drawable getDrawableResId(final int resId) {
        // Context.getDrawable exists from API 21; older levels use Resources.getDrawable.
        return isAPI21OrLater()
                ? getStaticApplicationContext().getDrawable(resId)
                : getStaticApplicationContext().getResources().getDrawable(resId);
    }

    public abstract void killAllStoreInstances();

	public abstract void relogin();

	public abstract void IdleConnectorDestroy();

	public abstract void IdleConnectorResume();
}
