/*
 * Shows an existing contact of the user's account and lets the user rename it, change its avatar,
 * delete it, chat with it or send it an invitation. Show packs the user's and the contact's id,
 * login and name, plus the UI level, into the intent. onCreate reads them back on each creation
 * and looks the contact up by login in the store opened for the user's login. Rename, delete and
 * avatar upload each call the store with a ContactUserData and a callback, hide the wait dialog
 * when the store answers and, on success, update the local copy of the contact or ask the store to
 * refresh from the network. Rename and delete then finish with RESULT_OK, while an avatar upload
 * keeps the screen open.
 */
package com.brinenia.tocomailforgmail.uiuser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.ui.BrineniaAvatarImageView;
import com.brinenia.tocoboxcommon.utils.AbstractAvatarChanger;
import com.brinenia.tocoboxcommon.utils.FileUtils;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.EMailActivityWrite;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.drawer.DrawerActivity;
import com.brinenia.tocomailforgmail.localstore.ContactUserData;
import com.brinenia.tocomailforgmail.localstore.MyAvatarRef;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.ui.PopupMessage;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;
import com.brinenia.tocomailforgmail.utils.AvatarChanger;

import java.io.File;
import java.io.IOException;

public class ContactEditActivity extends BrineniaActivity {
	private static final String LOG_TAG = "ContactEditActivity";
    
    /**
     * Request code used by Show; the caller sees RESULT_OK after a successful rename or delete.
     */
    public static final int REQUEST_ID = 2032;

    private String userId = null;
    private String userLogin = null;
    private String userName = null;
    
    private String contactId = null;
    private String contactLogin = null;
    private String contactName = null;
    
    private ContactStore mContactStore;
    protected User.uiLevel mUiLevel;

    /**
     * False until the avatar is first tapped; it makes the drawing file get seeded from the
     * current avatar only on the first tap in this activity instance.
     */
    private boolean isWasEdited = false;

    private BrineniaAvatarImageView imgAvatar;
    private EditText editContactLogin;
    private EditText editContactName;
    
    /**
     * Avatar of mContact; it is null when the contact was not found or has no avatar.
     */
    private MyAvatarRef mAvatar;
    /**
     * Local copy of the contact found by login. It is null if the store has no match, a case that
     * onChat and the avatar-upload callback check for.
     */
    private Contact mContact;
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(TFGMainApp.RM().get_layout_activity_contact_edit());
        
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        userLogin = intent.getStringExtra("userLogin");
        userName = intent.getStringExtra("userName");
        
        contactId = intent.getStringExtra("contactId");
        contactLogin = intent.getStringExtra("contactLogin");
        contactName = intent.getStringExtra("contactName");
        
        // Unlike the create screen, nothing is read from savedInstanceState; the intent is read
        // again on every creation, and isWasEdited starts false again.
        mUiLevel = User.uiLevel.valueOf(intent.getStringExtra("uiLevel"));

        
       FontManager.fontToAllTextView(findViewById(TFGMainApp.RM().get_id_rootview()));

       View clickView = findViewById(TFGMainApp.RM().get_id_clickView());
       // Layouts without a dedicated click area fall back to the root view, so the listener is
       // attached there instead.
       if (clickView == null) {
           clickView = findViewById(TFGMainApp.RM().get_id_rootview());
       }

       // Tapping outside the fields hides the soft keyboard
       clickView.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               LogUtils.e(LOG_TAG, "rootview onClick");
               InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
               // Any window token of this activity works here, so the name field's token is used
               // to hide the keyboard whichever field has focus.
               imm.hideSoftInputFromWindow(editContactName.getWindowToken(), 0);

            }
        });
	     
        editContactLogin = (EditText) findViewById(TFGMainApp.RM().get_id_editContactLogin());
        editContactName = (EditText) findViewById(TFGMainApp.RM().get_id_editContactName());
        imgAvatar = (BrineniaAvatarImageView) findViewById(TFGMainApp.RM().get_id_imgAvatar());
        
        editContactLogin.setText(contactLogin);
        editContactName.setText(contactName);
      
        mContactStore = MyStoreFactory.getContactUserStoreInstance(this, userLogin);
        mContact = mContactStore.findContactByLogin(contactLogin);
        
        // When no contact matches, the avatar view keeps its layout image and mAvatar stays null,
        // so a later tap opens the editor with the drawing file deleted.
        if (mContact != null) {
            mAvatar = (MyAvatarRef)mContact.getAvatar();
            LogUtils.e(LOG_TAG, "mAvatar="+mAvatar);
            if (mAvatar != null) {
            	mAvatar.showAvatar(imgAvatar);
            } else {
            	imgAvatar.setImageResource(R.drawable.add_avatar);
            }
        }
        
        imgAvatar.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		TheApp.getInstance().playSound();
        		try {
	        		// On later taps the drawing file is left as it is, so the editor reopens on
	        		// the last drawing rather than on the stored avatar.
	        		if (!isWasEdited) {
	        				// Seed the drawing file with the current avatar, or clear it if there is none
	        				String filename = mAvatar != null ? mAvatar.getAbsolutePath() : null;
	        				if(filename != null){
		        				File av_file = new File(filename);
		        				if (mAvatar!=null && av_file.exists()) {
		        					// Copying into DrawerActivity's default file lets the editor
		        					// open on the contact's current avatar. When there is no
		        					// avatar file, deleting the default file keeps an earlier
		        					// drawing from showing up.
		        					FileUtils.copy(av_file, new File(DrawerActivity.getDefaultFilename()));
								} else {
									(new File(DrawerActivity.getDefaultFilename())).delete();
								}
	        				} else {
	        					(new File(DrawerActivity.getDefaultFilename())).delete();
	        				}
	        		}
	        		isWasEdited = true;
					AvatarChanger.create().EditAvatarUser(ContactEditActivity.this, findViewById(TFGMainApp.RM().get_id_rootview()), v, DrawerActivity.getDefaultFilename(), mUiLevel, 5,AbstractAvatarChanger.MenuType.AutoByOrientation);
        		} catch (IOException e) {
					// If the copy throws, EditAvatarUser is skipped, and because isWasEdited has
					// not yet been set, the next tap tries to seed the file again.
					e.printStackTrace();
				}
        	}
        });
        
        imgAvatar.setCornerSign(R.drawable.contacts_corner_sign, Gravity.RIGHT|Gravity.BOTTOM);
        
    }
    
    public static void Show(Activity context, String contactId, String contactLogin, String contactName, String userId, String userLogin, String userName, User.uiLevel UiLevel) {
		Intent intent = new Intent(context, ContactEditActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("userLogin", userLogin);
		intent.putExtra("userName", userName);

		intent.putExtra("contactId", contactId);
		intent.putExtra("contactLogin", contactLogin);
		intent.putExtra("contactName", contactName);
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
		// Only the name is taken from the form. The login field's text is never read, and the
		// store gets the login passed in the intent.
		if (newContactName.length() == 0) return;
		
		showProgress(PLEASE_WAIT_DIALOG);
		mContactStore.EditContact(new ContactUserData(contactId, newContactName, contactLogin, null), new ContactStore.OnContactRequestListener() {
			@Override
			public void OnContactCreated(boolean isOk) {
				hideProgress(PLEASE_WAIT_DIALOG);
				if (isOk) {
					// On success, the local copy is renamed in place, marked edited, written
					// through flush and pushed to the list adapters; if the contact is not in the
					// local store, a network refresh is requested instead.
					Contact contact =  mContactStore.findContactByLogin(contactLogin);
					LogUtils.e(LOG_TAG, "contact="+contact);
					if(contact == null){
						mContactStore.UpdateFromNetwork(null);
					}else{
						contact.setName(newContactName);
						mContactStore.setEdited();
						mContactStore.flush(TFGMainApp.getStaticApplicationContext());
						mContactStore.updateAdapters();
					}
					setResult(RESULT_OK);
					finish();
				}
			}
		});
    }
    
	/** Delete the contact from our list after confirmation */
	public void onDelete(View v) {
		TheApp.getInstance().playSound();

        // The confirmation text is formatted with the contact's name; the second Runnable, run on
        // cancel, only plays the click sound.
        PopupMessage.Confirm(this, R.string.wait, getString(R.string.confirm_delete_contact_msg, contactName), new Runnable() {
            @Override
            public void run() {
                TheApp.getInstance().playSound();
                showProgress(PLEASE_WAIT_DIALOG);
                mContactStore.DeleteContact(new ContactUserData(contactId, contactName, contactLogin, null), new ContactStore.OnContactRequestListener() {
                    @Override
                    public void OnContactCreated(boolean isOk) {
                        hideProgress(PLEASE_WAIT_DIALOG);
                        if (isOk) {
                            // When local removal by login returns false, the store is refreshed
                            // from the network instead; otherwise the removal is flushed and the
                            // adapters are updated.
                            if (!mContactStore.deleteContactByLogin(contactLogin)) {
                            	mContactStore.UpdateFromNetwork(null);
                            }
                            else {
                                mContactStore.flush(TFGMainApp.getStaticApplicationContext());
                                mContactStore.updateAdapters();
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        },
		new Runnable() {
			public void run() {
                TheApp.getInstance().playSound();
			}
		});
	}

    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AvatarChanger decides whether the result belongs to it. Only then is the new file
		// uploaded for this contact, with the name and login left null.
		if (AvatarChanger.getInstance() != null && AvatarChanger.getInstance().onActivityResult(this, requestCode, resultCode, data)) {
			final String filename = AvatarChanger.getInstance().getAvatarPath();
			showProgress(PLEASE_WAIT_DIALOG);
			mContactStore.UploadAvatar(new ContactUserData(contactId, null, null, filename), new ContactStore.OnContactRequestListener() {
				@Override
				public void OnContactCreated(boolean isOk) {
					hideProgress(PLEASE_WAIT_DIALOG);
					if (isOk) {
						mContactStore.UpdateFromNetwork(null);
						imgAvatar.setWhiteBackgroundOn();
						// After a successful upload, the new image is shown at once and copied
						// over the contact's local avatar file, which is then reloaded so cached
						// views match. On failure, only the dialog is hidden and the old avatar
						// stays.
						imgAvatar.setImageBitmap(BitmapFactory.decodeFile(filename));
						if(mContact != null && mContact.getAvatar()!=null && mContact.getAvatar().getAbsolutePath()!=null) {
							try {
								FileUtils.copy(new File(filename), new File(mContact.getAvatar().getAbsolutePath()));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							mContact.getAvatar().ReloadLocal();
						}
					}
				}
			});
		
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
    public void onChat(View v) {
        // The contact's login comes from the loaded contact when there is one, or else from the
        // intent, and is combined with the user's login by TextUtils.separate; the chat opens at
        // the standard UI level whatever mUiLevel is.
        MessagingActivity.show(this, userId, userLogin, userName, User.uiLevel.standard, TextUtils.separate(mContact != null ? mContact.getLogin() : contactLogin, userLogin));
    }
    
    /* Send the contact an invitation mail; the message body is formatted with the user's name */
	public void onInvite(View v) {
		// Like onChat, the invitation always uses the standard UI level, and its subject and body
		// come from string resources.
		EMailActivityWrite.showInvite(this, userId,  userLogin, User.uiLevel.standard, contactLogin,
       		getString(TFGMainApp.RM().get_string_invite_friends_subj()),
       	getString(TFGMainApp.RM().get_string_invite_friends_msg(), userName));
       	}

}
