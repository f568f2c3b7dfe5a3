/*
 * A password field that commits its text when it loses focus or on the keyboard's Done action. An
 * empty entry, or one of 6 to 20 characters, goes to the OnSaveChangesListener. Any other length
 * shows a message instead. The field is then cleared and the masked hint restored. Gaining focus
 * clears the hint, and lifting a finger on the field shows the keyboard.
 */
package com.brinenia.tocoboxcommon.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;

// enable hint only when text is empty and out of focus
public class PasswordEditText extends EditText {

	public interface OnSaveChangesListener{
		public void onSaveChanges(String newPassword);
	}

	/**
	 * With no listener set, valid input is cleared without being delivered.
	 */
	private OnSaveChangesListener mOnSaveChangesListener = null;

	public PasswordEditText(Context context) {
		super(context, null);
		init(context, null);
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public void setOnSaveChangesListener(OnSaveChangesListener l) {
		mOnSaveChangesListener = l;	
	}

	private void init(Context context, AttributeSet attrs) {
		// Password variation with text class hides the typed characters.
		setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		setHintTextColor(Color.BLACK);

		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus commits the text just as Done does.
				if (hasFocus) {
					setHint("");
				} else {
					onActionDone();
				}
			}
		});

		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE){
					onActionDone();
				}
				// Returns false so the Done action is not consumed and default handling still
				// runs.
				return false;
			}
		});
	}

	/**
	 * Switches between masked and plain text input.
	 */
	public void setPasswordType(boolean isPwd){
		if(isPwd){
			setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}else{
			setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	private void onActionDone() {
		setHint("******");

		// Example: "abc" (3) shows the message, while "" and "secret1" (7) go to the listener.
		// Either way the field is cleared.
		if (getText().toString().length() == 0
				|| (getText().toString().length() >= 6 && getText().toString().length() <= 20)) {
			if (mOnSaveChangesListener != null) {
				mOnSaveChangesListener.onSaveChanges(getText().toString());
			}
			setText("");	
		} else {
			TheApp.getInstance().ShowMessage(getContext(), R.string.pwd_must_be_6_20);
			setText("");
		}
	}

	/**
	 * Returns the raw text without the length check or the listener, and clears the field.
	 */
	public String getNewPasswordAndClear() {
		String currentText = getText().toString();

		setHint("******");
		setText("");

		return currentText;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Shown on release, after super has not yet handled the event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			BrineniaCommonActivity.showKeyboard(this);
		}
		return super.onTouchEvent(event);
	}
}
