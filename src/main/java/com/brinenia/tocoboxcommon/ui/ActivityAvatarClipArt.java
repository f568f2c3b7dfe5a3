/*
 * Clip-art screen with its own layout, whose header's right button plays the click sound and
 * closes the screen.
 */
package com.brinenia.tocoboxcommon.ui;

import android.os.Bundle;
import android.view.View;

import com.brinenia.tocoboxcommon.TheApp;

public class ActivityAvatarClipArt extends ActivityClipArt
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before the parent's onCreate runs.
		setContentView(TheApp.getResourceManager().getActivityAvatarClipArtLayout());
		
		super.onCreate(savedInstanceState);

		HeaderView header = (HeaderView)findViewById(TheApp.getResourceManager().getActivityAvatarClipArtLayout_header());
		
		// When the layout has no header, no close handler is installed.
		if (header!=null)
		{
			header.setOnRightClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					TheApp.getInstance().playSound();
					ActivityAvatarClipArt.this.finish();
				}
			});
		}
	}
}
