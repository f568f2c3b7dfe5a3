/*
 * A RadioGroup that also manages RadioButtons nested inside child layouts, so choices can sit in
 * several rows. A hierarchy listener reacts when a ViewGroup is added directly to the group. It
 * collects every RadioButton in that subtree depth-first and gives each button an id if it has
 * none. It also makes an already-checked button the group's selection. Each button gets a listener
 * that calls check(id), and the group then unchecks the previous choice. Removing the child
 * ViewGroup detaches those listeners. The checking flag makes check ignore calls that arrive while
 * a check is already running.
 */
package com.brinenia.tocoboxcommon.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

/*
 * RadioGroup only handles radio buttons that are its direct children.
 * This customized RadioGroup allows radio buttons in multiple rows.
 */
public class MultiRowsRadioGroup extends RadioGroup {

	public MultiRowsRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MultiRowsRadioGroup(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Marker type for the listeners this group installs on nested buttons.
	 */
	public interface MultiRowsOnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
	}
	
	/**
	 * True only while super.check runs; check calls made during that time are dropped.
	 */
	private boolean checking = false;
	
	private void init(){
		setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			
            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Only ViewGroups added or removed directly under this group are handled here;
                // direct RadioButton children are left to RadioGroup.
                if(parent == MultiRowsRadioGroup.this && child instanceof ViewGroup){
                    for(RadioButton rbutton: getRadioButtonFromGroup((ViewGroup)child)){
                        rbutton.setOnCheckedChangeListener(null);
                    }
                }
            }
            
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onChildViewAdded(View parent, View child){
                if(parent == MultiRowsRadioGroup.this && child instanceof ViewGroup){
                    for(final RadioButton radioButton: getRadioButtonFromGroup((ViewGroup)child)){
                        int id = radioButton.getId();
                        // check works by view id, so a button without one gets a generated id, or
                        // its hash code below API 17.
                        if(id == View.NO_ID){
                        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                        		id = View.generateViewId();
                        	}else{
                        		id = radioButton.hashCode();
                        	}
                            radioButton.setId(id);
                        }
                        // A button checked in the layout becomes the group's selection as it is
                        // added.
                        if(radioButton.isChecked()){
                            check(id);
                        }
                        
                        radioButton.setOnCheckedChangeListener(new MultiRowsOnCheckedChangeListener() {
							@Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Only a change to checked reacts, so unchecks done by the group
                                // are ignored. The listener is removed around check so state
                                // changes on this button don't call back into it.
                                if(isChecked){
                                    radioButton.setOnCheckedChangeListener(null);
                                    check(buttonView.getId());
                                    radioButton.setOnCheckedChangeListener(this);
                                }
                            }
                        });
                    }
                }
            }
        });
    }
	
	/**
	 * Example: a button's listener calls check while super.check is still updating buttons;
	 * checking is true, so that inner call does nothing.
	 */
	@Override
	public void check(int id) {
		// guard against recursive calls
		if (!checking) {
			checking = true;
			super.check(id);
			checking = false;
		}
	}
	
	private ArrayList<RadioButton> getRadioButtonFromGroup(ViewGroup vg){
        // Both branches create an empty list; the null check below decides whether it gets filled.
        ArrayList<RadioButton> vrbutton = vg == null ? new ArrayList<RadioButton>():new ArrayList<RadioButton>();
        
        if(vg != null){
            getRadioButtonFromGroup(vg, vrbutton);
        }
        
        return vrbutton;
    }
    
    /**
     * Walks children in order and recurses into every nested ViewGroup, appending buttons to the
     * caller's list.
     */
    private void getRadioButtonFromGroup(ViewGroup vg, ArrayList<RadioButton> vrbutton){
        View v = null;
        int count = vg.getChildCount();
        
        for(int x = 0; x < count; x++){
            v = vg.getChildAt(x);
            
            if(v instanceof RadioButton){
                vrbutton.add((RadioButton)v);
            }else if(v instanceof ViewGroup || v instanceof LinearLayout){
                getRadioButtonFromGroup((ViewGroup)v, vrbutton);
            }
        }
    }
}
