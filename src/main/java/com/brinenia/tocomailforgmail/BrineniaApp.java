/*
 * Concrete application class: after the base setup it installs a ResourceManager as the shared
 * resource manager, returns the singleton as BrineniaApp, and opens AboutActivity for showAbout.
 */
package com.brinenia.tocomailforgmail;

import android.app.Activity;

import com.brinenia.tocomailforgmail.ui.AboutActivity;

public class BrineniaApp extends TFGMainApp {
	
	private static final String LOG_TAG="BrineniaApp";
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mResourceManager = new ResourceManager();
	}

	public static BrineniaApp getInstance() {
		return ((BrineniaApp) s_instance);
	}

	@Override
	public void showAbout(Activity context) {
		AboutActivity.Show(context);
	}
}
