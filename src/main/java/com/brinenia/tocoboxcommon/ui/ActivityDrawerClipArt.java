/*
 * Concrete clip-art picker that sets its layout before the base onCreate looks up the grid and
 * root views in it, then adds a cancel button that plays the tap sound and finishes without a
 * result.
 */
package com.brinenia.tocoboxcommon.ui;

import android.os.Bundle;
import android.view.View;

import com.brinenia.tocoboxcommon.TheApp;

public class ActivityDrawerClipArt extends ActivityClipArt {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(TheApp.getResourceManager().getActivityDrawerClipArtLayout());		
				
		super.onCreate(savedInstanceState);

		BrineniaButton btnCancel = (BrineniaButton) findViewById(TheApp.getResourceManager().get_id_btnCancel());
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TheApp.getInstance().playSound();
				finish();
			}
		});
	}
}
