/*
 * Checkbox with the app's own drawable that plays a tap sound on each check change while the
 * current user's sound preference is on. Wrap code that sets the state in startInit() and
 * finishInit(). startInit detaches the inner listener, so changes made during setup are silent and
 * unreported. finishInit attaches a wrapper that plays the sound and then forwards the change to
 * the listener stored by the overridden setOnCheckedChangeListener. The players are static, so
 * every instance shares them.
 */
package com.brinenia.tocomailforgmail.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.sound.SoundPrefs;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;

public class BrineniaCheckBox extends CheckBox{
	
	/**
	 * Created on the first init outside the layout editor; MediaPlayer.create can return null, so
	 * the listener checks both players before use.
	 */
	private static MediaPlayer soundChecked  = null;
	private static MediaPlayer soundUnchecked = null;
	
	public BrineniaCheckBox(Context context) {
		super(context, null);
		init(context, null);
	}
	public BrineniaCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		// In the layout editor, skip the drawable and the MediaPlayer setup.
		if(!isInEditMode()){
			setButtonDrawable(R.drawable.brinenia_checkbox);
			if(BrineniaCheckBox.soundChecked == null)
				BrineniaCheckBox.soundChecked = MediaPlayer.create(getContext(), R.raw.buttontap);
			
			// the unchecked sound reuses the checked one
			if(BrineniaCheckBox.soundUnchecked == null)
				BrineniaCheckBox.soundUnchecked = BrineniaCheckBox.soundChecked;
			
			
		}
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);	
		
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
	}
	
	public void startInit(){
		// Calls super directly because this class's own override only stores the listener.
		super.setOnCheckedChangeListener(null);
	}
	
	public void finishInit(){
		super.setOnCheckedChangeListener(new OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	SoundPrefs sp = new SoundPrefs();
            	if(sp.getUserSound(TokenManager.getInstance().getUserLogin())){
	            	if (isChecked){
	            		if(BrineniaCheckBox.soundChecked != null)
	            		{
		            		// If the sound is already playing, rewind it so quick taps restart one
		            		// sound instead of being dropped.
		            		if(BrineniaCheckBox.soundChecked.isPlaying())
		            			BrineniaCheckBox.soundChecked.seekTo(0);
		            		else
		            			BrineniaCheckBox.soundChecked.start();
	            		}
	            	}
	            	else{
	            		if(BrineniaCheckBox.soundUnchecked != null)
	            		{
	            			if(BrineniaCheckBox.soundUnchecked.isPlaying())
	            				BrineniaCheckBox.soundUnchecked.seekTo(0);
	            			else
	            				BrineniaCheckBox.soundUnchecked.start();
	            		}
	            	}
            	}
                //call original listener
            	if(mOnCheckedChangeListener != null)
                	mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);                
                
                
            }  
        });
	}
	
	/**
	 * The caller's listener, called after the sound; nothing is reported until finishInit has run.
	 */
	private OnCheckedChangeListener mOnCheckedChangeListener = null;
	
	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// Only stores the listener; finishInit must run before it hears any change.
		mOnCheckedChangeListener = listener;
	}
	
}
