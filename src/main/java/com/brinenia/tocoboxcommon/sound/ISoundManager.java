/*
 * Declares five parameterless calls, each asking an implementation to play a sound effect.
 */
package com.brinenia.tocoboxcommon.sound;

public interface ISoundManager {

	void playSound();
	
	void playSoundNewEmail();
	
	void playSoundSentEmail();
	
	void playSoundDelete();
	
	void playSoundSwipe();
}
