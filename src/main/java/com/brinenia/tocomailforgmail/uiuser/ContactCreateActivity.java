/*
 * Lets the user add a new contact, with a name, an e-mail and an optional avatar, to the contact
 * store of the account whose login the caller passes in. Callers start it through Show, which puts
 * the login, an optional e-mail to prefill and the UI level in the intent and waits on REQUEST_ID;
 * onCreate reads these back, or reads the saved bundle after the activity is recreated. The name
 * and e-mail can be typed or filled from the system contact picker. An avatar chosen through
 * AvatarChanger comes back in onActivityResult, which keeps its file path in mNewAvatarFilename.
 * onSave checks the fields and hands everything to the store, which answers asynchronously, and
 * only a successful create returns RESULT_OK.
 */
package com.brinenia.tocomailforgmail.uiuser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.ui.BrineniaAvatarImageView;
import com.brinenia.tocoboxcommon.utils.AbstractAvatarChanger;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.localstore.ContactUserData;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.ui.PopupMessage;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;
import com.brinenia.tocomailforgmail.utils.AvatarChanger;

import java.util.List;

public class ContactCreateActivity extends BrineniaActivity {
	private static final String LOG_TAG = "ContactCreateActivity";
    
    /**
     * Request code that Show passes to startActivityForResult, so the calling activity can
     * recognise this screen's result.
     */
    public static final int REQUEST_ID = 2045;
    /**
     * Request code for the contact picker; onActivityResult tests it before offering the result to
     * AvatarChanger.
     */
    private static final int CONTACT_PICKER_RESULT = 1001;
    
    private ContactStore mContactStore;
    protected User.uiLevel mUiLevel;

    
    private String login = null;

    private BrineniaAvatarImageView imgAvatar;
    private EditText editContactName;
    private EditText editContactEmail;
    
    private String contactId = null;
    /**
     * Path of the avatar file picked in this session, null until one is chosen; it is kept across
     * recreation and sent to the store with the new contact.
     */
    private String mNewAvatarFilename = null;
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(TFGMainApp.RM().get_layout_activity_contact_create());
        FontManager.fontToAllTextView(findViewById(TFGMainApp.RM().get_id_rootview()));

        editContactName = (EditText) findViewById(TFGMainApp.RM().get_id_editContactName());
        editContactEmail = (EditText) findViewById(TFGMainApp.RM().get_id_editContactEmail());
        imgAvatar = (BrineniaAvatarImageView) findViewById(TFGMainApp.RM().get_id_imgAvatar());

	/* The contact picker is only offered from Android 3.0 on */
	if (!TFGMainApp.isHoneycomb11OrLater())
	{
	findViewById(TFGMainApp.RM().get_id_contactPicker()).setVisibility(View.GONE);
	}
			
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            login = intent.getStringExtra("login");
            /* Pre-fill the e-mail field with the login passed by the caller, if any */
            editContactEmail.setText(intent.getStringExtra("newContactLogin"));
            // valueOf needs the exact name of a User.uiLevel constant, so the intent must carry
            // "uiLevel"; Show always puts it there.
            mUiLevel = User.uiLevel.valueOf(intent.getStringExtra("uiLevel"));
        } else {
        	login = savedInstanceState.getString("login");
            mUiLevel = User.uiLevel.valueOf(savedInstanceState.getString("uiLevel"));
            // Restoring the path and decoding the file again keeps a picked avatar on screen
            // across recreation such as rotation; the bitmap itself is not stored in the bundle.
            mNewAvatarFilename = savedInstanceState.getString("mNewAvatarFilename");
            if (null != mNewAvatarFilename) {
                imgAvatar.setImageBitmap(BitmapFactory.decodeFile(mNewAvatarFilename));  
            }

        }

       
        // The store is opened for the account login, so the new contact goes into that account's
        // list.
        mContactStore = MyStoreFactory.getContactUserStoreInstance(this, login); 
        
        imgAvatar.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		TheApp.getInstance().playSound();
        		AvatarChanger.create().EditAvatarUser(ContactCreateActivity.this, findViewById(TFGMainApp.RM().get_id_rootview()), v, null, mUiLevel, 5,AbstractAvatarChanger.MenuType.AutoByOrientation);
        	}
        });
        

        // The new contact's id is the current time in milliseconds as a decimal string, cut to at
        // most 20 characters; it is fixed once per onCreate and reused by every save attempt on
        // this screen.
        contactId = "" + System.currentTimeMillis();
        if (contactId.length() > 20) contactId = contactId.substring(0, 20);

        editContactEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					// Pressing Done on the keyboard runs the same save path as the save button;
					// returning false leaves the action unconsumed, so the keyboard's default
					// handling also runs.
					onSave(editContactEmail);
				}
				return false;
			}
	    });
        
        
        
        // Show the contact picker button only if some app can handle the pick intent
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
        PackageManager pkManager = getPackageManager();
        List<ResolveInfo> lst = pkManager.queryIntentActivities(contactPickerIntent, 0);
        // The button is shown only when at least one activity resolves the pick intent and the
        // device is on Honeycomb or later; this setting replaces the visibility set earlier in
        // onCreate.
        if(lst.size() > 0 && TFGMainApp.isHoneycomb11OrLater()) {
        	findViewById(TFGMainApp.RM().get_id_contactPicker()).setVisibility(View.VISIBLE);
        } else {
        	findViewById(TFGMainApp.RM().get_id_contactPicker()).setVisibility(View.GONE);
        }
        
        imgAvatar.setCornerSign(R.drawable.contacts_corner_sign, Gravity.RIGHT|Gravity.BOTTOM);
        
        
    }
    
    public void onLaunchContactPicker(View view) {
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		contactPickerIntent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
		startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT); 
        
    }
    
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    	
    	savedInstanceState.putString("login", login);
    	savedInstanceState.putString("uiLevel", mUiLevel.name());
    	savedInstanceState.putString("mNewAvatarFilename", mNewAvatarFilename);
    	
    }
    
    
    public static void Show(Activity context, String login, User.uiLevel UiLevel) {
    	Show(context, login, UiLevel, null);
    }
    
	public static void Show(Activity context, String login, User.uiLevel UiLevel, String newContactLogin) {
		Intent intent = new Intent(context, ContactCreateActivity.class);
		intent.putExtra("login", login);
		if (newContactLogin != null) {
		  intent.putExtra("newContactLogin", newContactLogin);
		}
		intent.putExtra("uiLevel", UiLevel.name());
		context.startActivityForResult(intent, REQUEST_ID);
	}
      
	public void onBack(View v) {
		TheApp.getInstance().playSound();
		finish();
    }

	public void onSave(View v) {
		TheApp.getInstance().playSound();

		final String newContactName = editContactName.getText().toString();
		final String newContactEmail = editContactEmail.getText().toString();
		// An empty name or e-mail ends the save with no message; only a non-empty e-mail that
		// fails TextUtils.isEmail gets a popup.
		if (newContactName.length() == 0) return;
		if (newContactEmail.length() == 0) return;
		if(false == TextUtils.isEmail(newContactEmail)) {
			PopupMessage.ShowMessage(this, R.string.loginNotEmail);
			return;
		}
		
		
		// The wait dialog stays up until the store's callback. On failure it is hidden and the
		// screen stays open with the entered data, so the user can retry.
		showProgress(PLEASE_WAIT_DIALOG);
		mContactStore.CreateContact(new ContactUserData(contactId, newContactName, newContactEmail, mNewAvatarFilename), new ContactStore.OnContactRequestListener() {
			@Override
			public void OnContactCreated(boolean isOk) {
				hideProgress(PLEASE_WAIT_DIALOG);
				if (isOk) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For a picker result, the returned URI is queried and its first row supplies the display
		// name and the e-mail, which overwrite whatever was typed in both fields.
		if (requestCode == CONTACT_PICKER_RESULT && resultCode == RESULT_OK) {
			String name = "";
			String email = "";
			Uri contactData = data.getData();
			Cursor cursor =  getContentResolver().query(contactData, null, null, null, null);
			cursor.moveToFirst();
			
			name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
			email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));        
			cursor.close();
			
			LogUtils.e(LOG_TAG, "name="+name+" email="+email);
			
			editContactName.setText(name);
			editContactEmail.setText(email);
			
		} else if (AvatarChanger.getInstance()!=null && AvatarChanger.getInstance().onActivityResult(this, requestCode, resultCode, data)) {
			// AvatarChanger claims the results it started. When it handles one, the new file path
			// is kept for onSave and onSaveInstanceState, and the image is shown at once.
			mNewAvatarFilename = AvatarChanger.getInstance().getAvatarPath();
			imgAvatar.setWhiteBackgroundOn();
			imgAvatar.setImageBitmap(BitmapFactory.decodeFile(mNewAvatarFilename));
		}
		else {
			// Any result that neither branch handles, including a cancelled picker, goes to the
			// base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		
	}

}
