/*
 * Keeps a per-user sound on/off flag in a private SharedPreferences file, keyed by a fixed prefix
 * followed by the user id; a user whose flag was never set reads as on.
 */
package com.brinenia.tocoboxcommon.sound;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinenia.tocoboxcommon.TheApp;

public class SoundPrefs {

	private static final String PREFS_FILENAME = "brinenia_sound_prefs.cfg";
	private static final String PREFKEY_USER_SOUNDS = "user_sounds_";
	
	private static final boolean DEFAULT_USER_SOUNDS = true;
	
	/**
	 * Built by the field initializer, so TheApp must already have a context whenever a SoundPrefs
	 * is constructed.
	 */
	private SharedPreferences m_prefs = TheApp.getContext().getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
	
	public boolean getUserSound(String userId) {
		return m_prefs.getBoolean(PREFKEY_USER_SOUNDS+userId, DEFAULT_USER_SOUNDS);
	}
	
	public void setUserSound(String userId, boolean value) {
		// commit() writes to disk before returning; its success result is dropped.
		m_prefs.edit().putBoolean(PREFKEY_USER_SOUNDS+userId, value).commit();
	}
	
}
