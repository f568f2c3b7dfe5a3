/*
 * Stops the shared AudioPlayer when created, then finishes without showing any content.
 */
package com.brinenia.tocoboxcommon.audio;

import android.app.Activity;
import android.os.Bundle;

public class StopActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AudioPlayer.getInstance().stop();
		finish();
	}

}
