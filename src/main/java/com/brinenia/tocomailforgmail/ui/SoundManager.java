/*
 * Single shared object that loads five short sounds into one SoundPool. It plays them at the
 * current system-stream volume when the signed-in user's sound preference is on. create builds the
 * instance on its first call only; later calls return it and ignore their arguments. Each play
 * method reads SoundPrefs for the current user, works out the volume and plays the sound once.
 */
package com.brinenia.tocomailforgmail.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.sound.ISoundManager;
import com.brinenia.tocoboxcommon.sound.SoundPrefs;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;

public class SoundManager implements ISoundManager {

	private SoundPool spool;
	private int soundTapID;
	private int soundSentID;
	private int soundNewEmailID;
	private int soundSwipeID;
	private int soundDeleteID;

	
	private static SoundManager instance = null;

	private AudioManager mAudioManager;

	private SoundManager(Context context, int tapSound, int sendSound, int newEmailSound, int swipeSound, int deleteSound) {
		// At most two sounds play at once; a third play makes the pool stop one of the active
		// streams.
		spool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
		// load returns an id at once while decoding goes on in the background, so a play just
		// after creation may be silent.
		soundTapID = spool.load(context, tapSound, 1);
		soundSentID = spool.load(context, sendSound, 1);
		soundNewEmailID = spool.load(context, newEmailSound, 1);
		soundSwipeID = spool.load(context, swipeSound, 1);
		soundDeleteID = spool.load(context, deleteSound, 1);
		
		// Volume comes from the application context, not from the context passed in.
		mAudioManager = ((AudioManager)TheApp.getStaticApplicationContext().getSystemService(Context.AUDIO_SERVICE));
	}

	public static SoundManager create(Context context, int tapSound, int sendSound, int newEmailSound, int swipeSound, int deleteSound) {
		if (instance == null)
			instance = new SoundManager(context, tapSound, sendSound, newEmailSound, swipeSound, deleteSound);
		return instance;
	}
	private float getCurrentVolume()
	{
		// The float cast avoids integer division. Example: system volume 5 with a system maximum of
		// 7 gives 5/7 ≈ 0.714.
		return ((float)mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
	}
	
	public void playSound() {
		SoundPrefs sp = new SoundPrefs();
		if(sp.getUserSound(TokenManager.getInstance().getUserLogin())){
			float currentVolume = getCurrentVolume();			
			// Same volume on both channels, priority 1, no loop (0), normal rate (1f).
			spool.play(soundTapID, currentVolume, currentVolume, 1, 0, 1f);
		}
	}
	
	public void playSoundSentEmail() {
		SoundPrefs sp = new SoundPrefs();
		if(sp.getUserSound(TokenManager.getInstance().getUserLogin())){
			float currentVolume = getCurrentVolume();
			spool.play(soundSentID, currentVolume, currentVolume, 1, 0, 1f);
		}
	}

	public void playSoundNewEmail() {
		SoundPrefs sp = new SoundPrefs();
		if(sp.getUserSound(TokenManager.getInstance().getUserLogin())){
			float currentVolume = getCurrentVolume();
			spool.play(soundNewEmailID, currentVolume, currentVolume, 1, 0, 1f);
		}
	}

	public void playSoundSwipe() {
		SoundPrefs sp = new SoundPrefs();
		if(sp.getUserSound(TokenManager.getInstance().getUserLogin())){
			float currentVolume = getCurrentVolume();
			spool.play(soundSwipeID, currentVolume, currentVolume, 1, 0, 1f);
		}
	}

	public void playSoundDelete() {
		SoundPrefs sp = new SoundPrefs();
		if(sp.getUserSound(TokenManager.getInstance().getUserLogin())){
			float currentVolume = getCurrentVolume();
			spool.play(soundDeleteID, currentVolume, currentVolume, 1, 0, 1f);
		}
	}
}
