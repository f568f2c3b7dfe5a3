/*
 * Shows the app's own progress dialogs while a user signs in or out, and passes activity results
 * on to the token manager. onCreateDialog picks the message by dialog id and passes it to
 * createProgressDialog. createProgressDialog inflates the progress layout found through
 * TFGMainApp.RM(), applies the app fonts and sets the message text.
 */
package com.brinenia.tocomailforgmail.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;

public class BrineniaActivity extends BrineniaCommonActivity {

	private static final String LOG_TAG = "BrineniaActivity";

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
	
		// Both dialog ids come from the parent class; any other id gets the generic please-wait
		// text.
		if(id == AUTHENTICATING_DIALOG){
			d = createProgressDialog(getText(R.string.ui_activity_authenticating));
		}else if (id == UNAUTHENTICATING_DIALOG) {
			d = createProgressDialog(getText(R.string.logout) + "...");
		} else {
			d = createProgressDialog(getText(R.string.please_wait));
		}
		return d;
	}
	@Override
	protected Dialog createProgressDialog(CharSequence text) {
		
		Dialog dialog = new Dialog(this);
		dialog.setContentView(TFGMainApp.RM().get_layout_progress_dialog());
		// A transparent decor background lets only the custom layout show, without the default
		// dialog frame.
		dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		// Back and outside taps cannot close the dialog, so the cancel listener below runs only
		// when code calls cancel() on it.
		dialog.setCancelable(false);
		
		FontManager.fontToAllTextView( dialog.findViewById(TFGMainApp.RM().get_id_rootview()) );
		
		TextView msg = (TextView) dialog.findViewById(TFGMainApp.RM().get_id_txtMsg());

		msg.setText(text);
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
			public void onCancel(DialogInterface dialog) {
				LogUtils.i(LOG_TAG, "dialog cancel has been invoked");
			}
		});
		
		return dialog;
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		
		// Every result goes to TokenManager whatever its request code; this activity handles none
		// of them itself.
		TokenManager.onActivityResult(requestCode, resultCode, data);
		
	}

	
}
