/*
 * Stores the avatar rectangle mode and the rating-prompt state in one private SharedPreferences
 * file, behind a lazily created single instance. isTimeToReview counts calls and records a start
 * time, Reviewed moves that time forward and ReviewLater clears the count, so all three work on
 * the same two keys.
 */
package com.brinenia.tocoboxcommon;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinenia.tocoboxcommon.drawer.DrawCanvas;

/**
 * Preferences of libtococommon
 *
 */
public class BrineniaCommonPrefs {
	private static final String LOG_TAG = "BrineniaPrefs";

	private static final String PREFS_FILENAME = "brinenia_common_prefs.cfg";

	private static final boolean DEFAULT_RATE_NOW = false;
    /** define time for review */
    private static final long MIN_TIME_BEFORE_REVIEW =  1000*60*60*24*5;// 5 days
    /** time for next review after review request*/
	private static final long TIME_REVIEW_AGAIN = 1000*60*60*24*24;// 24 days
    /** prefered logins before review request*/
    private static final int MIN_TIMES_LOGIN = 7;

	private static BrineniaCommonPrefs mInstance = null;
	
    private SharedPreferences m_prefs;
    
    public static final String RectMode_KEY="RectMode";
    /**
     * Evaluated once at class load, so TheApp's resource manager must already be set by then.
     */
    public static final DrawCanvas.RectMode RectMode_DEFAULT = TheApp.getResourceManager().getDefaultAvatarRectMode();
    private static final String PREFKEY_REVIEW_TIME="review_time";
    private static final String PREFKEY_TIMES_LOGIN="times_login";
	private static final String PREFKEY_RATE_NOW = "is_rate_now";

	public static BrineniaCommonPrefs getInstance() {
		if ( mInstance == null )
            mInstance = new BrineniaCommonPrefs();
		return mInstance;
	}

	private BrineniaCommonPrefs() {
		// Needs TheApp.onCreate to have run first.
		m_prefs = TheApp.getStaticApplicationContext().getSharedPreferences(
                PREFS_FILENAME,
                Context.MODE_PRIVATE);
	}

    public void removeAll() {
        // Also resets the rating timer and the login count.
        m_prefs.edit().clear().commit();
    }
    
    public DrawCanvas.RectMode getRectMode(){
    	// valueOf throws IllegalArgumentException for a stored name that is not a RectMode
    	// constant.
    	return DrawCanvas.RectMode.valueOf(m_prefs.getString(RectMode_KEY, RectMode_DEFAULT.name()));
    }
    
    public void setRectMode(DrawCanvas.RectMode value){
    	m_prefs.edit().putString(RectMode_KEY, value.name()).commit();
    }

    /**
     * @return is it time to ask for a review
     */
    public boolean isTimeToReview(){
    	boolean isTime = false;
    	long review_time=m_prefs.getLong(PREFKEY_REVIEW_TIME, 0);
    	// Zero means unset: the first call stores the current time, which starts the five-day
    	// wait.
    	if(review_time==0){
    		review_time=System.currentTimeMillis();
    		m_prefs.edit().putLong(PREFKEY_REVIEW_TIME, review_time).commit();
    	}
    	
    	//count module: ask for the review only after 7 logins
    	int times_login = m_prefs.getInt(PREFKEY_TIMES_LOGIN, 0);
    	times_login++;
    	
    	m_prefs.edit().putInt(PREFKEY_TIMES_LOGIN, times_login).commit();
    	if (times_login>=MIN_TIMES_LOGIN){
    		// Example: on the seventh call, six days in, 518,400,000 ms exceeds 432,000,000 ms, so
    		// the result is true.
    		isTime = System.currentTimeMillis()-review_time>MIN_TIME_BEFORE_REVIEW;
    	}
    	return isTime; 
    }
    
    /**
     * set next review date on review_time + ask again time
     * */
    public void Reviewed(){
    	// Storing now plus 24 days minus 5 days means the five-day test next passes 24 days from
    	// now.
    	long nextreview = System.currentTimeMillis()+TIME_REVIEW_AGAIN-MIN_TIME_BEFORE_REVIEW; 
    	m_prefs.edit().putLong(PREFKEY_REVIEW_TIME, nextreview).commit();
    }
    /**
     * reset the login counter
     */    
    public void ReviewLater(){
    	// The next six isTimeToReview calls then return false whatever the elapsed time.
    	m_prefs.edit().putInt(PREFKEY_TIMES_LOGIN, 0).commit();
    }
    
    
    public boolean isRateNow() {
        boolean out = m_prefs.getBoolean(PREFKEY_RATE_NOW, DEFAULT_RATE_NOW);
        // Flipping the flag makes successive calls return false, true, false and so on.
        m_prefs.edit().putBoolean(PREFKEY_RATE_NOW, !out).commit();
        return out;
    }

}
