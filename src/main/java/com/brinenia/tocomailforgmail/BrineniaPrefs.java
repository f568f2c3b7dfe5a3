/*
 * Keeps this app's own settings in a private SharedPreferences file, separate from the default
 * preferences, through one lazily created instance. Most settings are per account: the key is a
 * fixed prefix followed by the login, and reads fall back to a default when the key is absent.
 * Every setter writes with commit(), so the value is on disk when the setter returns. isNeedClear
 * and setCleared work as a pair: the first compares the stored version code with the installed
 * one, and the second records the installed one once clearing is done.
 */
package com.brinenia.tocomailforgmail;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.LogUtils;

public class BrineniaPrefs {
	private static final String LOG_TAG="BrineniaPrefs";
	
	
	private static final String PREFS_FILENAME = "brinenia_prefs.cfg";
	private static final String PREFKEY_NEED_CLEAR_ON_UPDATE = "need_clear_on_update_to_version";
	private static final String PREFKEY_USER_HELP = "user_help_need_to_show_";
	private static final String PREFKEY_USER_SIGNATURE = "user_signature_";
	
	private static final String PREFKEY_USER_SIGNATURE_ON_OFF = "user_signature_onoff_";
	
	private static final boolean DEFAULT_USER_SIGNATURE_ON_OFF = true;
	
	private static final String PREFKEY_USER_PASSWORD_PROTECT_ON_OFF = "user_password_protect_onoff_";
	
	private static final boolean DEFAULT_USER_PASSWORD_PROTECT_ON_OFF = false;

	private SharedPreferences m_prefs = null; 
	
	private static BrineniaPrefs mInstance = null;
	/**
	 * The first call builds the instance, and that reads the application context, so it must come
	 * after the application's onCreate has set its instance.
	 */
	public static BrineniaPrefs getInstance() {
		if( mInstance == null )
			mInstance = new BrineniaPrefs();
		return mInstance;
	}
	
	private BrineniaPrefs() {
		m_prefs = TFGMainApp.getStaticApplicationContext().getSharedPreferences( PREFS_FILENAME ,TFGMainApp.getStaticApplicationContext().MODE_PRIVATE );
	}

	// =======================
	// need clear on update
	// the version code of the last cleared install is stored to detect updates from older versions
	private static final boolean DEFAULT_USER_HELP = true;
	private static final int NEED_CLEAR_ON_UPDATE_TO_VERSION = 18;
	private static final int DEFAULT_NEED_CLEAR_ON_UPDATE = 0;
	
	/**
	 * Stores the installed version code so that later isNeedClear calls see the clear as done; if
	 * the package lookup fails, nothing is written.
	 */
	public void setCleared() {
		Integer cur_ver=null;
		try {
			PackageInfo packageInfo = TFGMainApp.getStaticApplicationContext().getPackageManager().getPackageInfo(TFGMainApp.getStaticApplicationContext().getPackageName(), 0);
			cur_ver=packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if( cur_ver != null )
			m_prefs.edit().putInt(PREFKEY_NEED_CLEAR_ON_UPDATE, cur_ver).commit();
	}
	
	/**
	 * Returns true only when the last recorded version is below NEED_CLEAR_ON_UPDATE_TO_VERSION
	 * and the installed one is at or above it. Example: with nothing stored (0) and versionCode 20
	 * it gives true; after setCleared stores 20 it gives false; with versionCode 17 it gives
	 * false. If the package lookup fails, the result is false.
	 */
	public boolean isNeedClear() {
		boolean needClear=false;
		int last_ver = m_prefs.getInt(PREFKEY_NEED_CLEAR_ON_UPDATE, DEFAULT_NEED_CLEAR_ON_UPDATE); 
		LogUtils.e(LOG_TAG, "isNeedClear last_ver=" + last_ver);
		Integer cur_ver=null; 
		try {
			PackageInfo packageInfo = TFGMainApp.getStaticApplicationContext().getPackageManager().getPackageInfo(TFGMainApp.getStaticApplicationContext().getPackageName(), 0);
			cur_ver=packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogUtils.e(LOG_TAG, "isNeedClear cur_ver=" + cur_ver);
		if( cur_ver != null) {
			LogUtils.e(LOG_TAG, "isNeedClear 3");
			if( last_ver<NEED_CLEAR_ON_UPDATE_TO_VERSION) {
				LogUtils.e(LOG_TAG, "isNeedClear 5");
				if( cur_ver >= NEED_CLEAR_ON_UPDATE_TO_VERSION ) {
					LogUtils.e(LOG_TAG, "isNeedClear 6");
					needClear=true;
				} else {
					LogUtils.e(LOG_TAG, "isNeedClear 7");
				}
			}
		}
		return needClear; 
	}
	//=======
	
	public boolean getUserHelp( String login, String slide_name ) {
		// The key is prefix, login, underscore, slide name, so login a and slide b read
		// user_help_need_to_show_a_b; an absent key gives true.
		return m_prefs.getBoolean(PREFKEY_USER_HELP + login + "_" + slide_name, DEFAULT_USER_HELP); // user get help by default
	}

	public void setUserHelp( String login, String slide_name, boolean yes ) {
		m_prefs.edit().putBoolean(PREFKEY_USER_HELP + login + "_" + slide_name, yes).commit();
	}
	// end get help

	// show signatures
	public String getUserSignature( String login ) {
		// A missing signature falls back to the default text without storing it;
		// setDefaultUserSignature is the call that persists the default.
		String signature = m_prefs.getString(PREFKEY_USER_SIGNATURE + login, null );
		if( signature == null )
			signature = getDefaultSignature();
		return signature;
	}

	public String setDefaultUserSignature( String login ) {
		String signature = getDefaultSignature();
		setUserSignature(login, signature);
		return signature;
	}

	/**
	 * Fills the default signature format string from the resource manager with the tablet or phone
	 * word, chosen by DinamicDimensions.isTablet.
	 */
	public String getDefaultSignature() {
		return ( DinamicDimensions.isTablet( TFGMainApp.getStaticApplicationContext() ) ?
				TFGMainApp.getStaticApplicationContext().getString(TFGMainApp.RM().get_string_signature_default(),
						TFGMainApp
								.getStaticApplicationContext()
								.getString( com.brinenia.tfgmain.R.string.device_type_tablet ) )
				:
				TFGMainApp.getStaticApplicationContext().getString(TFGMainApp.RM().get_string_signature_default(),
						TFGMainApp
								.getStaticApplicationContext()
								.getString( com.brinenia.tfgmain.R.string.device_type_phone ) ) );
	}
	
	public void setUserSignature( String login, String userSignature ) {
		m_prefs.edit().putString(PREFKEY_USER_SIGNATURE + login, userSignature).commit();
		}

	public boolean getUserSignatureOnOff( String login ) {
		// The signature is on by default for a login that never set it.
		return m_prefs.getBoolean(PREFKEY_USER_SIGNATURE_ON_OFF+ login, DEFAULT_USER_SIGNATURE_ON_OFF);
	}

	public void setUserSignatureOnOff( String login, boolean userSignatureOnOff) {
		m_prefs.edit().putBoolean(PREFKEY_USER_SIGNATURE_ON_OFF+ login, userSignatureOnOff).commit();
	}

	
	// password protection flag per user
    public boolean getUserPasswordProtectOnOff( String login ) {
    	// Off unless it was set for this login.
    	return m_prefs.getBoolean(PREFKEY_USER_PASSWORD_PROTECT_ON_OFF+ login, DEFAULT_USER_PASSWORD_PROTECT_ON_OFF);
    }

    public void setUserPasswordProtectOnOff( String login, boolean passwordProtectOnOff) {
    	m_prefs.edit().putBoolean(PREFKEY_USER_PASSWORD_PROTECT_ON_OFF+ login, passwordProtectOnOff).commit();
    }
    
    /**
     * Removing the key makes getUserPasswordProtectOnOff return its default, false, again.
     */
    public void removeUserPasswordProtectOnOff( String login ) {
    	m_prefs.edit().remove(PREFKEY_USER_PASSWORD_PROTECT_ON_OFF+ login).commit();
    }
    //===========
    
    
}
