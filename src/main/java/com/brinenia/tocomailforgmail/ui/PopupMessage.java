/*
 * Static helpers that show message dialogs with one button and confirm dialogs with two or three
 * buttons. Each public overload turns string ids into text through the application context and
 * then calls MakeMessage (a single OK button) or the private Confirm. The private Confirm takes
 * the layout, either the yes/no or the yes/no/cancel one. Dialogs are built on
 * TFGMainApp.getStorredContext(); no method here reads the Context argument. A button label of -1
 * keeps the layout's default text.
 */
package com.brinenia.tocomailforgmail.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocomailforgmail.TFGMainApp;

public class PopupMessage {
	private static final String LOG_TAG = "PopupMessage";

	private PopupMessage() {
	}

	public static void ShowMessage(Context context, int stringId) {
		String msg = TFGMainApp.getStaticApplicationContext().getString(stringId);
		ShowMessage(context, msg);
	}
	
	/**
	 * The header is always the app name; ShowErrorMessage gives the same dialog.
	 */
	public static void ShowMessage(Context context, String msg) {
		String header = TFGMainApp.getStaticApplicationContext()
				.getString(R.string.app_name_tfg);
		MakeMessage(header, msg, null, null);
	}

	public static void ShowMessage(Context context, int headerId, int msgId, Runnable onOk) {
		String header = TFGMainApp.getStaticApplicationContext().getString(headerId);
		String msg = TFGMainApp.getStaticApplicationContext().getString(msgId);
		MakeMessage(header, msg, null, onOk);
	}
	
	public static void ShowMessage(Context context, String header, String msg, final Runnable onOk) {
		MakeMessage(header, msg, null, onOk);
	}
	
	public static void ShowErrorMessage(Context context, String message) {
		String header = TFGMainApp.getStaticApplicationContext()
				.getString(R.string.app_name_tfg);
		MakeMessage(header, message, null, null);
	}

	public static void ShowErrorMessage(Context context, int stringId) {
		String msg = TFGMainApp.getStaticApplicationContext().getString(stringId);
		ShowErrorMessage(context, msg);
	}
	
	public static void Confirm(Context context, int headerId, int msgId, Runnable onOk,
			final Runnable onCancel) {

		// -1 for both labels keeps the default button texts of the layout.
		Confirm(context, headerId, msgId, -1, -1, onOk, onCancel);
	}

	public static void Confirm(Context context, int headerId, int msgId,
			int okBtnLabel, int notOkBtnLabel, Runnable onOk,
			final Runnable onCancel) {
		String txt = TFGMainApp.getStaticApplicationContext().getString(msgId);
		
		Confirm(context, headerId, txt, okBtnLabel, notOkBtnLabel, onOk, onCancel);
	}
	
	public static void Confirm(Context context, int headerId, int msgId,
			int okBtnLabel, int middleBtnLabel, int notOkBtnLabel,
			Runnable onOk, Runnable onMiddle, final Runnable onCancel) {
		String txt = TFGMainApp.getStaticApplicationContext().getString( msgId );
		Confirm(context, headerId, txt, okBtnLabel, middleBtnLabel, notOkBtnLabel, onOk, onMiddle, onCancel);
	}
	
	public static void Confirm(Context context, int mainlayout, int headerId, int msgId,
			int okBtnLabel, int notOkBtnLabel, Runnable onOk,
			final Runnable onCancel) {
		String txt = TFGMainApp.getStaticApplicationContext().getString( msgId );
		// Middle label -1 and a null onMiddle: if the given layout has a middle button, it only
		// closes the dialog.
		Confirm(context, mainlayout, headerId, txt, okBtnLabel, -1, notOkBtnLabel, onOk, null, onCancel);
	}
	

	


	public static void Confirm(Context context, int headerId, String msg,
			Runnable onOk, final Runnable onCancel) {

		Confirm(context, headerId, msg, -1, -1, onOk, onCancel);
	}
	
	public static void Confirm(Context context, int headerId, String msg,
			int okBtnLabel, int notOkBtnLabel, Runnable onOk,
			final Runnable onCancel) {
		
		// Two-button form: the middle label is -1 and onMiddle is null.
		Confirm(context, TFGMainApp.RM().get_layout_activity_message_yesno(), headerId, msg,
				okBtnLabel, -1, notOkBtnLabel, onOk, null, onCancel);
	}
	
	public static void Confirm(Context context, int headerId, String msg,
			int okBtnLabel, int middleBtnLabel, int notOkBtnLabel,
			Runnable onOk, Runnable onMiddle, final Runnable onCancel) {
		Confirm(context, TFGMainApp.RM().get_layout_activity_message_yesnocancel(), headerId, msg,
				okBtnLabel, middleBtnLabel, notOkBtnLabel, onOk, onMiddle, onCancel);
	}
	

	
	private static void Confirm(Context context, int mainlayout, int headerId, String msg,
			int okBtnLabel, int middleBtnLabel, int notOkBtnLabel,
			final Runnable onOk, final Runnable onMiddle, final Runnable onCancel) {
		// Built on the stored context; show() below is wrapped, so an exception there, such as
		// when that context's window is gone, is printed instead of thrown.
		final Dialog dialog = new Dialog(TFGMainApp.getStorredContext());
		dialog.setContentView(mainlayout);
		dialog.getWindow().getDecorView()
				.setBackgroundResource(android.R.color.transparent);
		dialog.setCancelable(true);
		
		FontManager.fontToAllTextView( dialog.findViewById(TFGMainApp.RM().get_id_rootview()) );
		
		TextView btnYes = (TextView) dialog
				.findViewById( TFGMainApp.RM().get_id_btnPositive() );
		TextView btnNo = (TextView) dialog
				.findViewById( TFGMainApp.RM().get_id_btnNegative() );
		TextView btnMiddle = (TextView) dialog
				.findViewById( TFGMainApp.RM().get_id_btnMiddle() );
		
		// setText(int) reads the value as a string resource id, so -1 must be skipped.
		if(okBtnLabel != -1)
			btnYes.setText(okBtnLabel);
				
		if(notOkBtnLabel != -1)
			btnNo.setText(notOkBtnLabel);
		
		// The yes/no layout may have no middle button, and then findViewById returns null, so its
		// label and listener are set only when it is found.
		if(middleBtnLabel != -1 && btnMiddle != null)
			btnMiddle.setText(middleBtnLabel);
		

		TextView text = (TextView) dialog
				.findViewById(TFGMainApp.RM().get_id_txtHeader());
		// The header arrives as a resource id, while the message is already a string.
		String txt1 = TFGMainApp.getStaticApplicationContext().getString( headerId );
		text.setText(txt1);

		TextView text1 = (TextView) dialog
				.findViewById(TFGMainApp.RM().get_id_txtMsg());
		text1.setText(msg);

		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The callback runs before dismiss; dismiss does not fire the cancel listener, so
				// only one callback runs per choice.
				if (onOk != null)
					onOk.run();
				dialog.dismiss();
			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onCancel != null)
					onCancel.run();
				dialog.dismiss();
			}
		});
		
		if(btnMiddle != null){
			btnMiddle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (onMiddle != null)
						onMiddle.run();
					dialog.dismiss();
				}
			});
		}

		// Back or an outside tap counts as the negative choice.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				if (onCancel != null) {
					onCancel.run();
				}

			}
		});
		try{
			dialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private static void MakeMessage(String header, String msg, String ok,
			final Runnable onOk) {
		final Dialog dialog = new Dialog(TFGMainApp.getStorredContext());
		dialog.setContentView(TFGMainApp.RM().get_layout_activity_message_ok());
		dialog.getWindow().getDecorView()
				.setBackgroundResource(android.R.color.transparent);
		dialog.setCancelable(true);
		
		FontManager.fontToAllTextView( dialog.findViewById(TFGMainApp.RM().get_id_rootview()) );
		
		TextView btnYes = (TextView) dialog
				.findViewById( TFGMainApp.RM().get_id_btnPositive() );
		TextView text = (TextView) dialog
				.findViewById(TFGMainApp.RM().get_id_txtHeader());

		text.setText(header);

		TextView text1 = (TextView) dialog
				.findViewById(TFGMainApp.RM().get_id_txtMsg());
		text1.setText(msg);

		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onOk != null)
					onOk.run();
				
				dialog.dismiss();
			}
		});

		// Cancelling with back or an outside tap also runs onOk, so the callback runs whichever
		// way the dialog closes.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				if (onOk != null) {
					onOk.run();
				}

			}
		});
		dialog.show();
	}
}
