/*
 * Runs the compose screen for an e-mail: it builds or reloads a NewMessage, lets the user fill the
 * To/CC/BCC pickers, subject and body, and attach pictures, drawings, audio, video and files, then
 * hands the message to an EmailSender or keeps it as a draft. onCreate takes one of three starts:
 * an external share or mailto intent, an in-app launch through the static Show helpers, or a
 * restore from saved state keyed by the draft id. Attachments live in mNewMessage's list, and
 * every change rebuilds the attachment strip through ShowAttachments. Each tile's Integer tag is
 * its list index, which the floating menus use to edit or delete it. Camera, gallery, drawer and
 * video results return through onActivityResult, which first lets the sender claim them, and
 * onPause, onBack and most attachment results write the message back to the draft store.
 */
package com.brinenia.tocomailforgmail;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.audio.AudioRecorderActivity;
import com.brinenia.tocoboxcommon.drawer.DrawerAbstractActivity;
import com.brinenia.tocoboxcommon.localstore.Attachment;
import com.brinenia.tocoboxcommon.localstore.AttachmentStore;
import com.brinenia.tocoboxcommon.localstore.AudioAttach;
import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.NewMessage;
import com.brinenia.tocoboxcommon.localstore.Picture;
import com.brinenia.tocoboxcommon.localstore.BrineniaListAdapter;
import com.brinenia.tocoboxcommon.localstore.User.uiLevel;
import com.brinenia.tocoboxcommon.localstore.VideoAttach;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.ui.macmenu.MacMenu;
import com.brinenia.tocoboxcommon.ui.macmenu.MacMenuFactory;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.FileUtils;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.ImageUtils;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.drawer.DrawerActivity;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.network.EmailSender;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;
import com.brinenia.tocomailforgmail.ui.AttachmentFilenameView;
import com.brinenia.tocomailforgmail.ui.AttachmentView;
import com.brinenia.tocomailforgmail.ui.EmailPicker;
import com.brinenia.tocomailforgmail.ui.PopupMessage;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class EMailActivityWrite extends  BrineniaActivity {
	
	private static final String LOG_TAG = "EMailActivityWrite";

	/**
	 * Request codes matched in onActivityResult: the camera writes to the file at
	 * mCurrentPhotoPath, and the gallery returns a URI in the result data.
	 */
	private static final int CAPTURE_REQUEST_ID = 1;
	private static final int GALLERY_REQUEST_ID = 2;
	/**
	 * Inline spinner shown while a picked or captured image is decoded off the UI thread; it is
	 * separate from the PLEASE_WAIT_DIALOG used for shared images and extra files in onCreate.
	 */
	private ProgressBar mAddPictProgress;
	/**
	 * Absolute path of the file created for the camera app to write into; it is read back when
	 * CAPTURE_REQUEST_ID returns and deleted right after decoding.
	 */
	private String mCurrentPhotoPath;
	
	/**
	 * Account identity. For external intents it comes from the token and profile store, for in-app
	 * launches from the extras, and on restore from the saved bundle; it is passed to every store
	 * lookup and to EmailSender.
	 */
	private String userId = null;
	private String login = null;
	private uiLevel mUiLevel;

	private EditText editSubject;
	private EditText editBoby;

	private View btnAddAttach;
	/**
	 * Horizontal strip holding one tile per attachment; ShowAttachments always rebuilds its
	 * children from scratch rather than patching them.
	 */
	private LinearLayout imgAttachLayout;
	private EmailPicker emailTo;
	private EmailPicker emailBCC;
	private EmailPicker emailCC;
	private ListView listTo;
	private ListView listBCC;
	private ListView listCC;
	private View layoutCCBCC;
	/**
	 * Wrapper of the strip, visible only while the message has at least one attachment.
	 */
	private LinearLayout imgAttachLayoutShowHide;
	/**
	 * Scroll container of the strip; createMenuRight subtracts its scroll offset when placing
	 * per-attachment menus.
	 */
	private HorizontalScrollView scrollAttachLayout;
	
	/**
	 * Vertical reveal and collapse of the CC/BCC block, built at the end of onCreate and started
	 * by onCCBCCShow.
	 */
	private Animation mLayoutAnimShow;
	private Animation mLayoutAnimHide;
	
	/**
	 * Set for launches through showInvite or showFeedback. The body is taken as given,
	 * SaveDataToNewMessage uses the invite link text, and Back closes without an explicit save.
	 */
	private boolean isInvite = false;
	/**
	 * When true and there is earlier text, the body gets the signature followed by an Original
	 * message block. It is false for shared text, mailto bodies, drafts and invites.
	 */
	private boolean isReply = true;
	/**
	 * True when the message was loaded by draft id; it changes which branch onBack takes.
	 */
	private boolean isDraft = false;
	/**
	 * Set by any subject or body edit, any picker change and any attachment tile shown; onBack
	 * saves a loaded draft only when this is set.
	 */
	private boolean isEdited = false;
	
	/**
	 * Every launcher uses request code 1012, so the caller receives a single code from this
	 * screen. No recipients or subject are passed, so onCreate creates an empty message whose body
	 * holds only the signature.
	 */
	public static void ShowWriteNewMessage(Activity activity, String IN_userId, String IN_login, uiLevel IN_UiLevel) {
		Intent intent = new Intent(activity, EMailActivityWrite.class);
		intent.putExtra("userId", IN_userId);
		intent.putExtra("login", IN_login );
		intent.putExtra("uiLevel", IN_UiLevel.name());
		activity.startActivityForResult( intent, 1012 );
	}

	/**
	 * Reply launch: isInvite false makes onCreate quote IN_replayText under the signature, and
	 * IN_to is given to NewMessage as the recipient string.
	 */
	public static void ShowReplyMessage(Activity activity, String IN_userId, String IN_login, uiLevel IN_UiLevel, String IN_to, String IN_ReSubject, String IN_replayText) {
		Intent intent = new Intent(activity, EMailActivityWrite.class );
		intent.putExtra("userId", IN_userId);
		intent.putExtra("login", IN_login );
		intent.putExtra("to", IN_to );
		intent.putExtra("subject", IN_ReSubject );
		intent.putExtra("replyText", IN_replayText );
		intent.putExtra("uiLevel", IN_UiLevel.name() );
		intent.putExtra("isInvite", false );
		activity.startActivityForResult( intent, 1012 );
	}

	/**
	 * Draft launch: only the login, level and message id are sent, and onCreate reloads the draft
	 * by that id, so userId stays null on this path.
	 */
	public static void ShowDraftMessage(Activity activity, String IN_login, uiLevel IN_UiLevel, String IN_msgId) {
		Intent intent = new Intent(activity, EMailActivityWrite.class );
		intent.putExtra("login", IN_login );
		intent.putExtra("uiLevel", IN_UiLevel.name() );
		intent.putExtra("msgId", IN_msgId );
		LogUtils.i(LOG_TAG, "ShowDraftMessage msgId=" + IN_msgId);
		activity.startActivityForResult( intent, 1012 );
	}

	/**
	 * Invite launch with no extra files; delegates to showFeedback with a null attachment array.
	 */
	public static void showInvite(Activity activity, String IN_userId, String IN_login, uiLevel IN_UiLevel, String IN_to, String IN_ReSubject, String IN_replayText) {
		showFeedback(activity,IN_userId,  IN_login, IN_UiLevel,  IN_to,  IN_ReSubject,  IN_replayText, null);
	}

	/**
	 * Sets isInvite, so onCreate places the text without quoting. Each path in IN_atachments
	 * becomes an Attachment in onCreate's background task, and the array extra is only added when
	 * it is non-null.
	 */
	public static void showFeedback(Activity activity, String IN_userId, String IN_login, uiLevel IN_UiLevel, String IN_to, String IN_ReSubject, String IN_replayText, String[] IN_atachments) {
		Intent intent = new Intent(activity, EMailActivityWrite.class );
		intent.putExtra("userId", IN_userId);
		intent.putExtra("login", IN_login );
		intent.putExtra("to", IN_to );
		intent.putExtra("subject", IN_ReSubject );
		intent.putExtra("replyText", IN_replayText );
		intent.putExtra("uiLevel", IN_UiLevel.name() );
		intent.putExtra("isInvite", true );
		if (IN_atachments != null)
			intent.putExtra("attachments", IN_atachments );
		activity.startActivityForResult( intent, 1012 );
	}

	/**
	 * Contact store behind the suggestion lists. Its filter is shared by the To, CC and BCC
	 * pickers because all three use the same adapter.
	 */
	private ContactStore mContactStore;
	private BrineniaListAdapter mContactAdapter;
	/**
	 * The message being composed. It is null before onCreate assigns it and after onSend hands it
	 * to the sender.
	 */
	private NewMessage mNewMessage = null;
	
	/**
	 * One search adapter shared by all three pickers: typing sets the store filter and refreshes
	 * mContactAdapter, and positions index into that same adapter.
	 */
	private EmailPicker.SearchAdapter mSearchAdapter = new EmailPicker.SearchAdapter() {
		
		@Override
		public void Search(String s) {
			mContactStore.setFilter(s);
			mContactStore.updateAdapters();
		}
		
		@Override
		public Object getItem(int position) {
			return mContactAdapter.getItem(position);
		}
		
		// Label for a suggestion row: the contact's name, or its login when the name is null or
		// empty, and null when the adapter has no contact at that position.
		@Override
		public String getItemText(int position) {
			Contact contact = (Contact) mContactAdapter.getItem(position);
			String ret = null;
			if (contact != null) 
			{
				ret = contact.getName();
				if (ret == null || ret.length() == 0)
					ret = contact.getLogin();
			}
			return ret;
		}
		
		// A null filter restores the full contact list in every picker at once.
		@Override
		public void CancelSearch() {
			mContactStore.setFilter( null );
			mContactStore.updateAdapters();
		}
	};

	/**
	 * Wires views and listeners, picks a start path, then fills subject and body. The order
	 * matters: mNewMessage must exist before EmailSender is built near the end.
	 * updateToFieldsByMessage may run before mContactStore is assigned, which is why that method
	 * fetches the store itself.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( TFGMainApp.RM().get_layout_activity_email_write() );
		mRootView = findViewById(TFGMainApp.RM().get_id_rootview());
		FontManager.fontToAllTextView(mRootView);

		editSubject = (EditText) findViewById(TFGMainApp.RM().get_id_editSubject());
		editBoby = (EditText) findViewById( TFGMainApp.RM().get_id_editBoby() );

		btnAddAttach = findViewById(TFGMainApp.RM().get_id_btnAddAttach());
		btnAddAttach.setOnClickListener( mAddPictureListener );
		
		imgAttachLayout = (LinearLayout) findViewById(TFGMainApp.RM().get_id_imgAttachLayout());
		imgAttachLayoutShowHide = (LinearLayout) findViewById(TFGMainApp.RM().get_id_imgAttachLayoutShowHide());
		scrollAttachLayout = (HorizontalScrollView) findViewById( TFGMainApp.RM().get_id_scrollAttachLayout() );

		emailTo = (EmailPicker)findViewById(TFGMainApp.RM().get_id_emailTo());
		listTo = (ListView)findViewById(TFGMainApp.RM().get_id_listTo());
		emailTo.setListView(listTo);
		
		layoutCCBCC = findViewById( TFGMainApp.RM().get_id_layoutCCBCC() );
		
		emailCC = (EmailPicker)findViewById(TFGMainApp.RM().get_id_emailCC());
		listCC = (ListView)findViewById(TFGMainApp.RM().get_id_listCC());
		emailCC.setListView(listCC);
		
		emailBCC = (EmailPicker)findViewById(TFGMainApp.RM().get_id_emailBCC());
		listBCC = (ListView)findViewById(TFGMainApp.RM().get_id_listBCC());
		emailBCC.setListView(listBCC);
		
		// A single listener serves all three pickers, so any recipient change marks the message
		// edited.
		EmailPicker.OnChangeListener ls = new EmailPicker.OnChangeListener() {
			
			@Override
			public void OnChange() {
				LogUtils.v(LOG_TAG, "EmailPicker changed");
				isEdited = true;
			}
		};
		emailTo.setOnChangeListener( ls );
		emailCC.setOnChangeListener( ls );
		emailBCC.setOnChangeListener( ls );
		
		mAddPictProgress = (ProgressBar)findViewById( TFGMainApp.RM().get_id_progress() );
		String replayText = null;
	    String subject = null;
		// Fresh start; the else branch rebuilds from the bundle written by onSaveInstanceState.
		if( savedInstanceState == null ) {
			Intent intent = getIntent();
			String action = intent.getAction();
			// A non-null action means another app started the screen with ACTION_SEND or
			// ACTION_VIEW. The static helpers set no action, so in-app launches take the else
			// branch.
			if( action!= null )
			{
				// External starts carry no identity extras, so the login comes from the current
				// token; with no signed-in login the screen closes at once.
				login =  TokenManager.getInstance().getUserLogin();
				if( login == null )
				{
					finish();
					return;
				}
				userId =  MyStoreFactory.getProfileStoreInstance(this, login, null).getUserId();
				MyStoreFactory.getMessageStoreInstance(this, login, MessageStore.MessageListType.UserMessageList);

				mUiLevel = MyStoreFactory.getProfileStoreInstance().getUserUiLevel();
				mNewMessage = new NewMessage( login, null, null, null );
				LogUtils.d(LOG_TAG, "userId=" + userId + " login=" + login + " mUiLevel=" + mUiLevel);
				// When profile data is missing, a not-logged-in popup is shown and the screen
				// closes only when the popup's callback runs.
				if( userId == null || login == null || mUiLevel == null )
				{
					PopupMessage.ShowMessage(this, com.brinenia.tfgmain.R.string.msg_send_when_not_logined_title, com.brinenia.tfgmain.R.string.msg_send_when_not_logined_msg, new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}  );
					return;
				}
				
				if( action.equalsIgnoreCase( Intent.ACTION_SEND ) )
				{
					// Shared text becomes the body as it is, with no quote block and no signature.
					if( intent.hasExtra(Intent.EXTRA_TEXT) )
					{
						replayText = intent.getStringExtra(Intent.EXTRA_TEXT);
						isReply = false;
					}
					
					// The shared file may arrive as the data URI or as EXTRA_STREAM; the data URI
					// wins when both are set.
					Uri attachmentUri = intent.getData();
					if (attachmentUri == null) {
						attachmentUri = (Uri)intent.getParcelableExtra( Intent.EXTRA_STREAM );
					}
					LogUtils.d(LOG_TAG, "action=" + action + " replyText=" + replayText + 
							" attachmentUri=" + attachmentUri);
					if (attachmentUri != null) {
						showProgress(BrineniaActivity.PLEASE_WAIT_DIALOG);
				        // Decodes the shared image off the UI thread; the wait dialog stays up
				        // until onPostExecute hides it.
				        new AsyncBrineniaTask<Uri, Void, Picture>() {

				            protected Picture doInBackground( Uri... mImageUri) {
				            	
				                String imagePath = null;
				                // A file: URI gives the path directly, and other schemes go
				                // through FileUtils.getRealPathFromURI. When no path results, the
				                // bitmap is read from the content resolver by URI instead of being
				                // decoded from a file.
				                if( "file".equals( mImageUri[0].getScheme() ) )
				                {
				                    imagePath = mImageUri[0].getPath();
				                    LogUtils.d(LOG_TAG, "imagePath[file]=" + imagePath);
				                }else
				                {
				                    imagePath = FileUtils.getRealPathFromURI( mImageUri[0] );
				                    LogUtils.d(LOG_TAG, "imagePath[cursor]=" + imagePath);
				                }

				                Bitmap bmp = null;
				                if (imagePath == null) {
				                    try {
				                        bmp = MediaStore.Images.Media.getBitmap( EMailActivityWrite.this.getContentResolver(), mImageUri[0]);
				                    } catch (FileNotFoundException e) {
				                        e.printStackTrace();
				                    } catch (IOException e) {
				                        e.printStackTrace();
				                    }
				                } else {
			                    	bmp = ImageUtils.decodeSampledBitmapFromFile(imagePath, 
			                        		DinamicDimensions.ATTACHMENT_STANDART_WIDTH, DinamicDimensions.ATTACHMENT_STANDART_HEIGHT);
				                }
				                LogUtils.d("AvatarChanger","mImageUri=" + mImageUri + " imagePath=" + imagePath);
				                // An image whose canonical path lies inside the app's own data
				                // directory is dropped, so sharing such a file yields no
				                // attachment. A path that cannot be resolved also counts as
				                // inside.
				                if( bmp != null && imagePath != null && isInAppDataDir( imagePath ) )
				                {
				                    bmp.recycle();
				                    bmp = null;
				                }
				                
				                Picture attach = null;
				        		if( bmp != null )
				        		{
				        			// scaleBitmapToFit may return the same bitmap. The source is
				        			// recycled only when a new one was made, so the bitmap about
				        			// to be stored is not freed first.
				        			Bitmap bmpScaled = ImageUtils.scaleBitmapToFit(bmp, 
				                    		DinamicDimensions.ATTACHMENT_STANDART_WIDTH, DinamicDimensions.ATTACHMENT_STANDART_HEIGHT);
				        			if( bmpScaled != bmp )
				        				bmp.recycle();
				        			try
				        			{
					    				// The picture is stored under the new message's id, and
					    				// bmpScaled is recycled once the store has it. If
					    				// addPicture throws, attach stays null and no tile is
					    				// added. Shared pictures are flagged edit-as-stamp, and
					    				// onEditPictureDrawer later passes that flag to the
					    				// drawer.
					    				attach = AttachmentStore.getInstance( TFGMainApp.getStaticApplicationContext(), login).addPicture( bmpScaled, null, null, null, new Date(), mNewMessage.getMsgId());
					    				bmpScaled.recycle();
					    				attach.setEditAsStamp(true);
					        		} catch (Exception e) { e.printStackTrace(); }
				        		}
				                return attach;
				            }

				            protected void onPostExecute( Picture attach) {
				            	hideProgress(BrineniaActivity.PLEASE_WAIT_DIALOG);
				            	if( attach != null )
				            	{
				            		if (attach != null) {
				            			// The thumbnail is refreshed before the strip is rebuilt,
				            			// so the new tile shows the stored picture.
				            			attach.forceUpdateThumb();
					            		mNewMessage.addAttachment( attach );
					            		ShowAttachments();
					            	}
				            	}
				            }
				        }.FileworkExecute( attachmentUri );
					}				
				}
				
				// A mailto: link fills recipients, subject and body; any other VIEW URI closes the
				// screen.
				if( action.equalsIgnoreCase( Intent.ACTION_VIEW ) )
				{
					Uri uri = intent.getData();
			        if ( !MailTo.isMailTo(uri.toString()))
			        {
			            finish();
			            return;
			        }
			        
			        MailTo m = MailTo.parse(uri.toString());
			        mNewMessage.setTo(m.getTo());
			        updateToFieldsByMessage();

			        subject = m.getSubject();
			        String body = m.getBody();
			        if (body != null) {
			        	replayText = body; // text to send
			        	isReply = false; // need send this without signature
			        }
				}
				
			} else {
				
				// In-app launch: everything comes from the extras set by the static helpers, with
				// uiLevel stored by its enum name.
				userId = intent.getStringExtra( "userId" );
				login = intent.getStringExtra( "login" );
				String[] atachments = intent.getStringArrayExtra("attachments");

				MyStoreFactory.getMessageStoreInstance(this, login, MessageStore.MessageListType.UserMessageList);
				
				mUiLevel = uiLevel.valueOf(intent.getStringExtra( "uiLevel" ));
				String msgId = intent.getStringExtra( "msgId" );
				// A message id means a draft, which is looked up in the message store; if it is
				// not found, mNewMessage stays null here.
				if( msgId != null )
				{
					isDraft = true;
					mNewMessage = MyStoreFactory.getMessageStoreInstance(this, login, MessageStore.MessageListType.UserMessageList).findDraftMessageById(msgId);
					if( mNewMessage != null )
					{
						// SaveDataToNewMessage adds a Tocomail link when saving. The same text and
						// URL are passed here to take it back out of the body before editing.
						replayText =TextUtils.removeHrefToTocomail( mNewMessage.getBodyText(), "Tocomail", "https://tocomail.com/gmail" );
		        		subject = mNewMessage.getSubject();
						updateToFieldsByMessage();
						ShowAttachments();
					}
					LogUtils.d(LOG_TAG, "onCreate msgId=" + msgId + " mNewMessage=" + mNewMessage);
					isReply = false;
				}
				else
				{
			        subject = intent.getStringExtra( "subject" );
	        		// New or reply message seeded from the to and subject extras; the body is
	        		// placed further down from replyText.
	        		mNewMessage = new NewMessage( login, 
	        				intent.getStringExtra( "to" ),
	        				subject, 
	        				null );
					updateToFieldsByMessage();
	        		replayText = intent.getStringExtra( "replyText" );
					isInvite = intent.getBooleanExtra("isInvite", false);
					// Invites are never treated as replies, so their text is not quoted.
					isReply = !isInvite;
				}
				
				if( atachments != null )
				{
					showProgress(BrineniaActivity.PLEASE_WAIT_DIALOG);
			        // Wraps each path in an Attachment on a background thread. A JSONException
			        // skips that file and the loop goes on, and the task returns true in every
			        // case.
			        new AsyncBrineniaTask<String[], Void, Boolean>() {
						@Override
						protected Boolean doInBackground(String[]... params) {
							boolean rv = false;
							String[] atts = params[0];
							for( String att_path : atts )
							{
								try {
									Attachment f = Attachment.create(new File( att_path ), null, null, null, new Date(), mNewMessage.getMsgId() );
									mNewMessage.addAttachment(f);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							rv = true;
							return rv;
						}
						
						@Override
						protected void onPostExecute(Boolean result) {
							hideProgress(BrineniaActivity.PLEASE_WAIT_DIALOG);
							boolean b = (Boolean) result;
							if( b )
								ShowAttachments();
						}
			        }.FileworkExecute( new String[][]{atachments} );
				}
			}
			// The store's last-picture slot, which is read when the drawer returns, is cleared on
			// a fresh start but not on restore.
			mAttachmentStore = AttachmentStore.getInstance( TFGMainApp.getStaticApplicationContext(), login);
			mAttachmentStore.clearLastPicture();
		} else {

			// Restore path: the saved draft id, if there is one, reloads the message. isDraft and
			// isReply are worked out again from it because they are not saved.
			String msgId = savedInstanceState.getString("msgId");
			userId = savedInstanceState.getString("userId");
			login = savedInstanceState.getString("login");
			if( msgId != null )
			{
				mNewMessage = MyStoreFactory.getMessageStoreInstance(this, login, MessageStore.MessageListType.UserMessageList).findDraftMessageById(msgId);
				isDraft = true;
				isReply = false;
			}
			LogUtils.d(LOG_TAG, "onCreate savedInstanceState login=" + login);

			MyStoreFactory.getMessageStoreInstance(this, login, MessageStore.MessageListType.UserMessageList);
			// With no saved id, or no draft matching it, the screen continues with an empty
			// message.
			if( mNewMessage == null )
				mNewMessage = new NewMessage( login, null, null, null );
			
			mUiLevel = uiLevel.valueOf(savedInstanceState.getString("uiLevel"));
			isInvite = savedInstanceState.getBoolean("isInvite");

			mAttachmentStore = AttachmentStore.getInstance( TFGMainApp.getStaticApplicationContext(), login);
			if( mNewMessage != null )
			{
				ShowAttachments();
				updateToFieldsByMessage();
			}
		}
		
		// The sender is built around the message object that exists now; onSend later calls
		// SelectContact and Send on it.
		mSender = new EmailSender( this, userId, login, mUiLevel, mNewMessage );
		if( subject != null )
			editSubject.setText(subject);
		
		// By default the body starts with one newline. With the signature switched on, it becomes
		// two newlines, a ---- line and the signature text.
		String signature = "\n";
		BrineniaPrefs prefs = BrineniaPrefs.getInstance();
		boolean signatureOnOff = prefs.getUserSignatureOnOff(TokenManager.getInstance().getUserLogin());
		if (signatureOnOff) {
			String messageSignature = prefs.getUserSignature(TokenManager.getInstance().getUserLogin());
			signature = "\n\n----\n" + messageSignature;
		}
		
		// Example with signature S and earlier text R in reply mode: the body is two newlines,
		// ----, S, then two newlines, ----, Original message:, a blank line and R. Text that is
		// not a reply replaces the signature entirely.
		if( replayText != null)
		{
			LogUtils.d(LOG_TAG, "replyText=" + replayText );
			if (isReply)
				editBoby.setText(signature + "\n\n----\nOriginal message:\n\n" + replayText);
			else
				editBoby.setText( replayText );
		}
		else
		{
			editBoby.setText(signature);
		}
		
		// All three suggestion lists share one adapter from the contact store, so filtering from
		// any picker changes the rows shown in all of them.
		mContactStore = MyStoreFactory.getContactUserStoreInstance(this, login);
		mContactAdapter = (BrineniaListAdapter) mContactStore.getContactCompactAdapter( this, login );
		listTo.setAdapter(mContactAdapter);
		emailTo.setSearchAdapter( mSearchAdapter );
		
		listBCC.setAdapter(mContactAdapter);
		emailBCC.setSearchAdapter( mSearchAdapter );

		listCC.setAdapter(mContactAdapter);
		emailCC.setSearchAdapter( mSearchAdapter );

		// On any layout pass, the add, draw and audio menus are closed. They are window views, so
		// they are removed through the WindowManager and nulled, and the next tap builds them
		// again.
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout()
			{
				LogUtils.d(LOG_TAG, "onGlobalLayout");
				if( mAddPictureMenu != null || mDrawDeleteMenu != null || mAudioDeleteMenu != null )
				{
	    			WindowManager mWindowManager = (WindowManager) getSystemService( WINDOW_SERVICE );
					if( mAddPictureMenu != null )
						mWindowManager.removeView(mAddPictureMenu);
					if( mDrawDeleteMenu != null )
						mWindowManager.removeView(mDrawDeleteMenu);
					if( mAudioDeleteMenu != null )
						mWindowManager.removeView(mAudioDeleteMenu);
					mAddPictureMenu = null;
					mDrawDeleteMenu = null;
					mAudioDeleteMenu = null;
				}
			}
		});
		
		// Edits to subject or body mark the message edited. Their starting text is set above,
		// before this watcher is attached, so filling them does not count as an edit.
		TextWatcher tw = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isEdited = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
			
		};
		editSubject.addTextChangedListener(tw);
		editBoby.addTextChangedListener(tw);
		
		// Scales only the Y axis, from 0 to 1, about the default top-left pivot. The block is made
		// visible when the animation starts, so it is drawn while it grows.
		mLayoutAnimShow = new ScaleAnimation( 1.0f, 1.0f, 0.0f, 1.0f);
		mLayoutAnimShow.setDuration(300);
		mLayoutAnimShow.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation arg0) { layoutCCBCC.setVisibility( View.VISIBLE ); }
			@Override public void onAnimationRepeat(Animation arg0) {}
			@Override public void onAnimationEnd(Animation arg0) {}
		});
		
		// The reverse collapse. GONE is applied when the animation ends, so the shrink is seen
		// before the block stops taking space.
		mLayoutAnimHide = new ScaleAnimation( 1.0f, 1.0f, 1.0f, 0.0f);
		mLayoutAnimHide.setDuration(300);
		mLayoutAnimHide.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation arg0) {}
			@Override public void onAnimationRepeat(Animation arg0) {}
			@Override public void onAnimationEnd(Animation arg0) { layoutCCBCC.setVisibility( View.GONE ); }
		});
	}
	
	/**
	 * Copies recipients from mNewMessage into the pickers, pairing each address with the contact
	 * found for it in the store. An empty list leaves its picker untouched, and any CC or BCC
	 * entry reveals the CC/BCC block without animation.
	 */
	private void updateToFieldsByMessage() {
		if( mContactStore == null )
			mContactStore = MyStoreFactory.getContactUserStoreInstance(this, login);

		List<String> to = mNewMessage.getAllToEmail();
		List<EmailPicker.Data> toContacts = new ArrayList<EmailPicker.Data>();
		for( int i=0; i<to.size(); i++ )
			toContacts.add( new EmailPicker.Data( to.get(i), mContactStore.findContactByLogin( to.get(i) ) ) );
		List<String> cc = mNewMessage.getCC();
		List<EmailPicker.Data> ccContacts = new ArrayList<EmailPicker.Data>();
		for( int i=0; i<cc.size(); i++ )
			ccContacts.add( new EmailPicker.Data( cc.get(i), mContactStore.findContactByLogin( cc.get(i) ) ) );
		List<String> bcc = mNewMessage.getBCC();
		List<EmailPicker.Data> bccContacts = new ArrayList<EmailPicker.Data>();
		for( int i=0; i<bcc.size(); i++ )
			bccContacts.add( new EmailPicker.Data( bcc.get(i), mContactStore.findContactByLogin( bcc.get(i) ) ) );
		
		if( to.size() != 0 )
			emailTo.setEmails( toContacts );

		if( cc.size() != 0 )
		{
			emailCC.setEmails( ccContacts );
			layoutCCBCC.setVisibility( View.VISIBLE ); 
		}
		if( bcc.size() != 0 )
		{
			emailBCC.setEmails( bccContacts );
			layoutCCBCC.setVisibility( View.VISIBLE ); 
		}
	}
	
	/**
	 * Toggles the CC/BCC block according to its current visibility. It also closes all three
	 * suggestion lists and clears the shared filter, so the lists start full next time.
	 */
	public void onCCBCCShow(View v) {
		if( layoutCCBCC.getVisibility() != View.VISIBLE )
		{
			layoutCCBCC.startAnimation(mLayoutAnimShow);
		}
		else
		{
			layoutCCBCC.startAnimation(mLayoutAnimHide);
		}
		
		listCC.setVisibility(View.GONE);
		listBCC.setVisibility(View.GONE);
		listTo.setVisibility(View.GONE);
		mContactStore.setFilter(null);
		mContactStore.updateAdapters();
	}
	
	/**
	 * Lets an open audio recorder overlay lay itself out again after a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if( mAudioRecorderActivity != null )
			mAudioRecorderActivity.updateViewLayout();
	}

    /**
     * The add menu is built on the first tap, centred on the button. Audio is offered only when a
     * microphone exists, and video and camera only when a camera exists; drawing and gallery are
     * always offered. Later taps toggle it until a layout pass or onPause discards it.
     */
    private View.OnClickListener mAddPictureListener = new View.OnClickListener()
    {
		@Override
		public void onClick(View v) {
			LogUtils.d(LOG_TAG,"mAddPictureListener.onClick" );
			if( mAddPictureMenu == null )
			{
				int[] location = new int[2];
				getLocationInParent(v, mRootView, location);
				LogUtils.d(LOG_TAG,"getLocationInParent XY=" + location[0] + " " + location[1]);
				mAddPictureMenu = createMenuLeft( EMailActivityWrite.this, v, location[0] + v.getWidth()/2, location[1] + v.getHeight()/2);
				if( TFGMainApp.checkMicrophoneHardware(EMailActivityWrite.this) )
					mAddPictureMenu.addItem( EMailActivityWrite.this, com.brinenia.tfgmain.R.drawable.menu_audio, com.brinenia.tfgmain.R.string.menu_audio, new MacMenu.OnClickListener() {
						@Override
						public void onClick(View v, int clickX, int clickY) {
							onAddAudioRecord(v, clickX, clickY);
						}
					}, true);
				if( TFGMainApp.checkCameraHardware(EMailActivityWrite.this) ) {
					mAddPictureMenu.addItem( EMailActivityWrite.this, com.brinenia.tfgmain.R.drawable.menu_video, com.brinenia.tfgmain.R.string.menu_video, new MacMenu.OnClickListener() {
						@Override
						public void onClick(View v, int clickX, int clickY) {
							onAddVideoRecord(v);
						}
					});
				}
				mAddPictureMenu.addItem( EMailActivityWrite.this, com.brinenia.tfgmain.R.drawable.menu_drawer, com.brinenia.tfgmain.R.string.menu_draw, new MacMenu.OnClickListener() {
					@Override
					public void onClick(View v, int clickX, int clickY) {
						onAddPictureDrawer(v);
					}
				});
				if( TFGMainApp.checkCameraHardware(EMailActivityWrite.this) )
					mAddPictureMenu.addItem( EMailActivityWrite.this, com.brinenia.tfgmain.R.drawable.menu_camera, com.brinenia.tfgmain.R.string.menu_camera, new MacMenu.OnClickListener() {
						@Override
						public void onClick(View v, int clickX, int clickY) {
							onAddPictureCamera(v);
						}
					} );
				mAddPictureMenu.addItem( EMailActivityWrite.this, com.brinenia.tfgmain.R.drawable.menu_galery, com.brinenia.tfgmain.R.string.menu_galery, new MacMenu.OnClickListener() {
					@Override
					public void onClick(View v, int clickX, int clickY) {
						onAddPictureGallery(v);
					}
				});
			}
			mAddPictureMenu.ShowOrHide();
		}
	};

    private MacMenu mAddPictureMenu = null;
    private View mRootView;

    /**
     * The menu is bounded by the whole display, with a fixed last argument of 20.
     */
    private MacMenu createMenuLeft( Context context, View clickedView, int x, int y ) {
		final int width = DinamicDimensions.getCurrentDisplayWidth(context);
		final int height = DinamicDimensions.getCurrentDisplayHeight(context);
		LogUtils.d(LOG_TAG, "createMenu x=" + x + " y=" + y + " wodth=" + width + " height=" + height );
		return MacMenuFactory.create( context, clickedView, x, y, new Rect(0, 0, width, height), 20 );
	}

    /**
     * For tiles in the scrolling strip, the strip's scroll offset is removed from x first.
     * Example: a tile centre at x 500 with 200 px scrolled gives 300, and on a 1080 px wide
     * display 300 is not above 540, so 24 is passed.
     */
    private MacMenu createMenuRight( Context context, View clickedView, int x, int y ) {
    	x -= scrollAttachLayout.getScrollX();
		final int width = DinamicDimensions.getCurrentDisplayWidth(context);
		final int height = DinamicDimensions.getCurrentDisplayHeight(context);
		LogUtils.d(LOG_TAG, "createMenu x=" + x + " y=" + y + " wodth=" + width + " height=" + height );
		// menu direction depends on which half of the screen was clicked
		return MacMenuFactory.create( context, clickedView, x, y, new Rect(0, 0, width, height), (x>width/2) ? 20 : 24 );
	}

    private MacMenu mDrawDeleteMenu = null;
    /**
     * Picture tile menu: draw reopens the picture in the drawer and delete removes it. A new menu
     * is built on every tap and kept in the field, so layout passes and onPause can remove it.
     */
    private View.OnClickListener mDrawDeleteListener = new View.OnClickListener()
    {
		@Override
		public void onClick(View v) {
			LogUtils.d(LOG_TAG,"mDrawDeleteListener.onClick v=" + v.getClass().getName());
			View addPict = v;
			int[] location = new int[2];
			getLocationInParent(addPict, mRootView, location);
			mDrawDeleteMenu = createMenuRight( EMailActivityWrite.this, v, location[0] + addPict.getWidth()/2, location[1] +  addPict.getHeight()/2 );
			mDrawDeleteMenu.addItem( EMailActivityWrite.this, com.brinenia.tfgmain.R.drawable.menu_drawer, com.brinenia.tfgmain.R.string.menu_draw, new MacMenu.OnClickListener() {
				@Override
				public void onClick(View v, int clickX, int clickY) {
					// Both actions read the Integer tag that ShowAttachment puts on a tile, which
					// is the attachment's position in mNewMessage's list; with no tag the action
					// does nothing.
					Object tag = v.getTag( );
					if( tag != null )
					{
						int index = (Integer)tag;
						onEditPictureDrawer(v, index);
					}
				}
			});
			mDrawDeleteMenu.addItem( EMailActivityWrite.this, com.brinenia.tfgmain.R.drawable.menu_delete, com.brinenia.tfgmain.R.string.btnDelete, new MacMenu.OnClickListener() {
				@Override
				public void onClick(View v, int clickX, int clickY) {
					Object tag = v.getTag( );
					if( tag != null )
					{
						int index = (Integer)tag;
						ClearAttachment(index);
					}
				}
			});
			mDrawDeleteMenu.ShowOrHide();
		}
	};
	
	private MacMenu mAudioDeleteMenu = null;
    /**
     * Audio tile menu offering delete and play, placed like the picture menu.
     */
    private View.OnClickListener mAudioDeleteListener = new View.OnClickListener()
    {
		@Override
		public void onClick(View v) {
			LogUtils.d(LOG_TAG,"mAudioDeleteListener.onClick v=" + v.getClass().getName());
			int[] location = new int[2];
			getLocationInParent(v, mRootView, location);
			mAudioDeleteMenu = createMenuRight( EMailActivityWrite.this, v, location[0] + v.getWidth()/2, location[1] + v.getHeight()/2 );
			mAudioDeleteMenu.addItem( EMailActivityWrite.this, com.brinenia.tfgmain.R.drawable.menu_delete, com.brinenia.tfgmain.R.string.btnDelete, new MacMenu.OnClickListener() {
				@Override
				public void onClick(View v, int clickX, int clickY) {
					Object tag = v.getTag( );
					LogUtils.d(LOG_TAG,"mAudioDeleteListener.onClick delete v=" + v.getClass().getName() + " tag=" + tag);
					if( tag != null )
					{
						int index = (Integer)tag;
						ClearAttachment(index);
					}
				}
			});
			mAudioDeleteMenu.addItem( EMailActivityWrite.this, com.brinenia.tfgmain.R.drawable.radial_menu_play, com.brinenia.tfgmain.R.string.menu_play, new MacMenu.OnClickListener() {
				@Override
				public void onClick(View v, int clickX, int clickY) {
					LogUtils.d(LOG_TAG,"mAudioDeleteListener.onClick play v=" + v.getClass().getName());
					// Once playback reports completion through the Runnable, this listener is set
					// on the tile again so the next tap opens the menu.
					AttachmentView imgAttach = (AttachmentView)v;
					imgAttach.play( new Runnable() {
						
						@Override
						public void run() {
							v.setOnClickListener( mAudioDeleteListener );
						}
					});
				}
			} );
			mAudioDeleteMenu.ShowOrHide();
		}
	};
	
	private MacMenu mVideoDeleteMenu = null;
    /**
     * Video tile menu: the same delete and play pattern as audio, with the video listener set
     * again after playback.
     */
    private View.OnClickListener mVideoDeleteListener = new View.OnClickListener()
    {
		@Override
		public void onClick(View v) {
			LogUtils.d(LOG_TAG,"mVideoDeleteListener.onClick v=" + v.getClass().getName());
			int[] location = new int[2];
			getLocationInParent(v, mRootView, location);
			mVideoDeleteMenu = createMenuRight( EMailActivityWrite.this, v, location[0] + v.getWidth()/2, location[1] + v.getHeight()/2 );
			mVideoDeleteMenu.addItem( EMailActivityWrite.this, com.brinenia.tfgmain.R.drawable.menu_delete, com.brinenia.tfgmain.R.string.btnDelete, new MacMenu.OnClickListener() {
				@Override
				public void onClick(View v, int clickX, int clickY) {
					Object tag = v.getTag( );
					if( tag != null )
					{
						int index = (Integer)tag;
						ClearAttachment(index);
					}
				}
			});
			mVideoDeleteMenu.addItem( EMailActivityWrite.this, com.brinenia.tfgmain.R.drawable.video_attachment_play_green, com.brinenia.tfgmain.R.string.menu_play, new MacMenu.OnClickListener() {
				@Override
				public void onClick(View v, int clickX, int clickY) {
					AttachmentView imgAttach = (AttachmentView)v;
					imgAttach.play( new Runnable() {
						
						@Override
						public void run() {
							v.setOnClickListener( mVideoDeleteListener );
						}
					});
				}
			} );
			mVideoDeleteMenu.ShowOrHide();
		}
	};
	
	private MacMenu mFreeDeleteMenu = null;
    /**
     * Menu for other files: delete, or open the stored file through AttachmentView.openFile; an
     * IOException while opening is only printed.
     */
    private View.OnClickListener mFreeDeleteListener = new View.OnClickListener()
    {
		@Override
		public void onClick(View v) {
			LogUtils.d(LOG_TAG,"mFreeDeleteListener.onClick v=" + v.getClass().getName());
			int[] location = new int[2];
			getLocationInParent(v, mRootView, location);
			mFreeDeleteMenu = createMenuRight( EMailActivityWrite.this, v, location[0] + v.getWidth()/2, location[1] + v.getHeight()/2 );
			mFreeDeleteMenu.addItem( EMailActivityWrite.this, com.brinenia.tfgmain.R.drawable.menu_delete, com.brinenia.tfgmain.R.string.btnDelete, new MacMenu.OnClickListener() {
				@Override
				public void onClick(View v, int clickX, int clickY) {
					Object tag = v.getTag( );
					LogUtils.d(LOG_TAG,"mFreeDeleteListener.onClick delete v=" + v.getClass().getName() + " tag=" + tag);
					if( tag != null )
					{
						int index = (Integer)tag;
						ClearAttachment(index);
					}
				}
			});
			mFreeDeleteMenu.addItem( EMailActivityWrite.this, com.brinenia.tfgmain.R.drawable.radial_menu_play, com.brinenia.tfgmain.R.string.open, new MacMenu.OnClickListener() {
				@Override
				public void onClick(View v, int clickX, int clickY) {
					AttachmentView imgAttach = (AttachmentView)v;
					try {
						AttachmentView.openFile(EMailActivityWrite.this, imgAttach.getAttachment().getFile());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} );
			mFreeDeleteMenu.ShowOrHide();
		}
	};

	/**
	 * Removes an attachment by list position and rebuilds every tile, so the tags are renumbered.
	 * Example: deleting index 1 of three attachments moves the old index 2 to 1, and its new tile
	 * is tagged 1.
	 */
	private void ClearAttachment(int id) {
		mNewMessage.clearAttachment( id );
		ShowAttachments();
	}
	
	/**
	 * Drops the final attachment without rebuilding the strip; used when video capture is
	 * cancelled, to remove the entry that startVideoRecord appended.
	 */
	private void ClearLastAttachment() {
		mNewMessage.clearLastAttachment( );
	}

	/**
	 * Opens the drawer on a blank canvas; onActivityResult then picks up the drawing as the
	 * store's last picture under DrawerActivity_REQUEST_ID.
	 */
	public void onAddPictureDrawer(View v) {
		DrawerActivity.EditAttach(EMailActivityWrite.this, login, null, mUiLevel, false );
	}

	/**
	 * Only picture attachments can be redrawn. The stored file path and its edit-as-stamp flag go
	 * to the drawer, and other types are ignored.
	 */
	public void onEditPictureDrawer(View v, int index) {
		Attachment att = mNewMessage.getAttachments().get(index);
		if( att != null && att.getType() == Attachment.AttachmentType.PICT )
		{
			Picture pict = (Picture)att;
			DrawerActivity.EditAttach(EMailActivityWrite.this, login, pict.getAbsolutePath(), mUiLevel, pict.isEditAsStamp() );
		}
	}

	/**
	 * Lets the user pick any image through a chooser; the URI returns to onActivityResult under
	 * GALLERY_REQUEST_ID.
	 */
	public void onAddPictureGallery(View v) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST_ID);
	}

	/**
	 * Runs only if some app handles image capture. The target file is created first and its path
	 * kept in mCurrentPhotoPath. The camera gets a FileProvider URI, whose authority must match a
	 * provider declared for the app.
	 */
	public void onAddPictureCamera(View v) {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if( takePictureIntent.resolveActivity(getPackageManager()) != null )
		{
			File photoFile = null;
			try {
				photoFile = FileUtils.createImageFile(this, false);
				mCurrentPhotoPath = photoFile.getAbsolutePath();
			} catch (IOException ex) {
				ex.printStackTrace();
				return;
			}

			if (photoFile == null)
				return;

			Uri photoURI = FileProvider.getUriForFile(this,
					"com.brinenia.tocomailforgmail.fileprovider",
					photoFile);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			startActivityForResult(takePictureIntent, CAPTURE_REQUEST_ID);
		}
	}

	private AudioRecorderActivity mAudioRecorderActivity;
	/**
	 * The audio attachment is appended before recording starts and is handed to the recorder. On
	 * success the draft is saved and the strip rebuilt. On failure the last attachment is removed,
	 * which relies on nothing else being appended while recording runs.
	 */
	public void onAddAudioRecord(View v, int clickX, int clickY) {
		String msgId = null;
		// If getMsgId throws a JSONException, the id stays null and the attachment is stored
		// without one.
		try {
			msgId = mNewMessage.getMsgId();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Attachment att = AttachmentStore.getInstance().addAudioAttach(login, mNewMessage.getToAsString(), null, new Date(), msgId);
		mNewMessage.addAttachment(att);
		mAudioRecorderActivity = AudioRecorderActivity.ShowAndRecord(this, (AudioAttach) att, clickX, clickY, new AudioRecorderActivity.OnRecordingFinishedListener() {
			@Override
			public void OnRecordingFinished(boolean isOk) {
				if( isOk )
				{
					MyStoreFactory.getMessageStoreInstance(EMailActivityWrite.this, login, MessageStore.MessageListType.UserMessageList).SaveDraft(mNewMessage);
					ShowAttachments();
				}
				else
				{
					ClearAttachment(mNewMessage.getAttachments().size() - 1);
				}
				mAudioRecorderActivity = null;
			}
		});
	}

	public void onAddVideoRecord(View v) {
		requestVideoPermissions();
	}

	/**
	 * On API 23 and later without storage write permission, it registers a listener and requests
	 * the permission with code 200. Recording starts only when the listener sees code 200 with the
	 * first result granted; a denial does nothing. With an existing grant or an older API,
	 * recording starts at once.
	 */
	@TargetApi(23)
	private void requestVideoPermissions() {
		if (TheApp.isM_API23OrLater()
				&& !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

			setOnRequestPermissionsResultListener(new BrineniaCommonActivity.OnRequestPermissionsResultListener() {
				@Override
				public void OnRequestPermissionsResult(BrineniaCommonActivity context, int permsRequestCode, String[] permissions, int[] grantResults) {
					switch (permsRequestCode) {
						case 200:
							if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
								startVideoRecord();
							}
							break;
					}
				}
			});
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
		} else {
			startVideoRecord();
		}
	}

	/**
	 * A video attachment is appended first as the target: the capture result copies the recording
	 * into the file of the last attachment. EXTRA_DURATION_LIMIT is given in seconds, so capture
	 * stops after 10.
	 */
	private void startVideoRecord( ) {
		String msgId = null;
		try {
			msgId = mNewMessage.getMsgId();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mNewMessage.addAttachment( AttachmentStore.getInstance().addVideoAttach(login, mNewMessage.getToAsString(), null, new Date(), msgId) );
		// Показать активити с записью видео
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
		if( intent.resolveActivity(getPackageManager()) != null ) {
			startActivityForResult(intent, 2236 );
		}
	}
	
	/**
	 * Rebuilds the strip: it shows or hides the wrapper by list size and passes the old tiles to
	 * recycleTagedImagesFromView, where bitmap tiles carry the NEED_RECYCLE tag. It then removes
	 * all views and adds one tile per attachment, tagged with its index.
	 */
	private void ShowAttachments() {
		ArrayList<Attachment> atts = mNewMessage.getAttachments();
		if( atts.size() > 0 )
			imgAttachLayoutShowHide.setVisibility( View.VISIBLE );
		else
			imgAttachLayoutShowHide.setVisibility( View.GONE );
		BrineniaActivity.recycleTagedImagesFromView( imgAttachLayout, false);
		imgAttachLayout.removeAllViews();
		for( int i=0; i<atts.size(); i++ ) {
			ShowAttachment( i, atts.get(i) );
		}
	}

	/**
	 * Picture tile. A null thumbnail adds no tile, but later tiles still carry their list index as
	 * the tag, so the menus still reach the right attachment. Every call marks the message edited,
	 * including those made while a draft is loading.
	 */
	private void ShowAttachment(int index, Bitmap bmp) {
		isEdited = true;
		if( bmp != null )
		{
            int minMargins = (int)getResources().getDimension(com.brinenia.tfgmain.R.dimen.quarter_border_margin);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(minMargins, minMargins, minMargins, minMargins);
            
            ImageView imgAttach = new ImageView( EMailActivityWrite.this );
            imgAttach.setLayoutParams( lp );

            imgAttach.setTag( Integer.valueOf(index) );
            imgAttach.setImageResource( 0 );
            imgAttach.setImageBitmap( bmp );
            
            imgAttachLayout.addView( imgAttach );
            imgAttach.setTag( com.brinenia.tfgmain.R.id.NEED_RECYCLE, true );
            imgAttach.setOnClickListener(mDrawDeleteListener);
		}
	}
	/**
	 * Chooses a tile by type: pictures become bitmap tiles, and audio, video and other files
	 * become filename tiles, each with its own menu listener. A null attachment or any other type
	 * adds nothing.
	 */
	private void ShowAttachment(int index, Attachment att) {
		if( att != null )
		{
			isEdited = true;
			if( att.getType() == Attachment.AttachmentType.PICT )
			{
				Picture pict = (Picture)att;
				Resources res = getResources();
				// The thumbnail is requested at the attach_width and attach_height_pict sizes from
				// resources.
				ShowAttachment(index, pict.getBitmapThumbnail( 
						(int)res.getDimension(com.brinenia.tfgmain.R.dimen.attach_width), 
						(int)res.getDimension(com.brinenia.tfgmain.R.dimen.attach_height_pict) ) );
			}
			else if( att.getType() == Attachment.AttachmentType.AUDIO )
			{
				AttachmentFilenameView imgAttach = new AttachmentFilenameView( EMailActivityWrite.this );
				imgAttach.setTag( Integer.valueOf(index) );
				imgAttach.setSource( att );
	            imgAttachLayout.addView( imgAttach );
	            imgAttach.setOnClickListener(mAudioDeleteListener);
			}
			else if( att.getType() == Attachment.AttachmentType.VIDEO )
			{
				AttachmentFilenameView imgAttach = new AttachmentFilenameView( EMailActivityWrite.this );
				imgAttach.setTag( Integer.valueOf(index) );
				imgAttach.setSource( att );
	            imgAttachLayout.addView( imgAttach );
	            imgAttach.setOnClickListener(mVideoDeleteListener);
			}
			else if( att.getType() == Attachment.AttachmentType.FREE )
			{
				AttachmentFilenameView imgAttach = new AttachmentFilenameView( EMailActivityWrite.this );
				imgAttach.setTag( Integer.valueOf(index) );
				imgAttach.setSource( att );
	            imgAttachLayout.addView( imgAttach );
	            imgAttach.setOnClickListener(mFreeDeleteListener);
			}
		}
	}
	
	/**
	 * Saves only what the restore branch of onCreate reads back. mUiLevel must be set at this
	 * point, or name() throws.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if( mNewMessage != null )
			try { savedInstanceState.putString( "msgId", mNewMessage.getMsgId() ); } catch (JSONException e) { e.printStackTrace(); }
		savedInstanceState.putString( "userId", userId );
		savedInstanceState.putString( "login", login );
		savedInstanceState.putString( "uiLevel", mUiLevel.name() );
		savedInstanceState.putBoolean("isInvite", isInvite);
	}
	
	/**
	 * Copies subject and body into the message and wraps the body with a Tocomail link: invites
	 * use the invite link text, other messages the word Tocomail. A recipient list is replaced
	 * only when its picker yields a non-empty string, so an empty picker leaves that list on the
	 * message as it was.
	 */
	private void SaveDataToNewMessage() {
		String body = editBoby.getText().toString();
		if (isInvite)
			body = TextUtils.makeHrefToTocomail(body,  getString(com.brinenia.tfgmain.R.string.invite_friends_hrefText), "https://tocomail.com/gmail");
		else
			body = TextUtils.makeHrefToTocomail(body,  "Tocomail", "https://tocomail.com/gmail");
		mNewMessage.setSubject(editSubject.getText().toString());
		mNewMessage.setBodyText(body);
		String to = getEmailData(emailTo);
		if (to != null && to.length()!=0)
			mNewMessage.setTo(to);
		String cc = getEmailData(emailCC);
		if (cc != null && cc.length()!=0)
			mNewMessage.setCC(cc);
		String bcc = getEmailData(emailBCC);
		if (bcc != null && bcc.length()!=0)
			mNewMessage.setBCC(bcc);
	}
	
	/**
	 * Saves the fields, then lets the sender select a contact. When that finishes, the field is
	 * cleared before sending, so onPause no longer saves or removes a draft for this message.
	 */
	public void onSend(View v) {
		TheApp.getInstance().playSound();
		SaveDataToNewMessage();
		mSender.SelectContact(new Runnable() {
			@Override
			public void run() {
				mNewMessage = null;
				mSender.Send();
			}
		});
	}
	
    private EmailSender mSender;
    
    /**
     * Joins the picker's entries with TextUtils.separate, starting from null: a contact adds its
     * login, free text adds its toString. Returns null when nothing is selected.
     */
    private String getEmailData(EmailPicker picker) {
		String rv = null;
		ArrayList<EmailPicker.Data> data = picker.getSelected();
		for (EmailPicker.Data o : data) {
			Object obj = o.getItem();
			if (obj != null)
				rv = TextUtils.separate(rv, ((Contact)obj).getLogin());
			else
				rv = TextUtils.separate(rv, o.toString());
		}
		return rv;
	}

	/**
	 * The sender gets the first chance at every result. Otherwise the request code picks the
	 * handler, and unknown codes go to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (mSender.onActivityResult(requestCode, resultCode, data)) {
			return;
		}
		// Gallery pick: the same decode, data-directory check and scaling as for a shared image,
		// but the picture is stored with the recipients string and added inside the task. On
		// success the draft is saved and the strip rebuilt.
		if (requestCode == GALLERY_REQUEST_ID && resultCode == RESULT_OK ) {
			showAddPictProgress( );
	        new AsyncBrineniaTask<Uri, Void, Boolean>() {

	            protected Boolean doInBackground( Uri... mImageUri) {
	            	
	                String imagePath = null;
	                if( "file".equals( mImageUri[0].getScheme() ) )
	                {
	                    imagePath = mImageUri[0].getPath();
	                    LogUtils.d(LOG_TAG, "imagePath[file]=" + imagePath);
	                }else
	                {
	                    imagePath = FileUtils.getRealPathFromURI( mImageUri[0] );
	                    LogUtils.d(LOG_TAG, "imagePath[cursor]=" + imagePath);
	                }

	                Bitmap bmp = null;
	                if (imagePath == null) {
	                    try {
	                        bmp = MediaStore.Images.Media.getBitmap( EMailActivityWrite.this.getContentResolver(), mImageUri[0]);
	                    } catch (FileNotFoundException e) {
	                        e.printStackTrace();
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                } else {
                    	bmp = ImageUtils.decodeSampledBitmapFromFile(imagePath, 
                        		DinamicDimensions.ATTACHMENT_STANDART_WIDTH, DinamicDimensions.ATTACHMENT_STANDART_HEIGHT);
	                }
	                LogUtils.i("AvatarChanger","mImageUri=" + mImageUri + " imagePath=" + imagePath);
	                if( bmp != null && imagePath != null && isInAppDataDir( imagePath ) )
	                {
	                    bmp.recycle();
	                    bmp = null;
	                }
	                
	        		boolean b = false;
	        		if( bmp != null )
	        		{
	        			Bitmap bmpScaled = ImageUtils.scaleBitmapToFit(bmp, 
	                    		DinamicDimensions.ATTACHMENT_STANDART_WIDTH, DinamicDimensions.ATTACHMENT_STANDART_HEIGHT);
	        			if( bmpScaled != bmp )
	        				bmp.recycle();
	        			try
	        			{
		        			// The message's list is changed on the background thread here; the
		        			// strip is rebuilt only in onPostExecute, on the UI thread.
		        			Picture att = mAttachmentStore.addPicture( bmpScaled, login, mNewMessage.getToAsString(), null, new Date(), mNewMessage.getMsgId() );
		    				bmpScaled.recycle();
		    				if( att != null )
		    				{
		    					att.setEditAsStamp(true);
		    					mNewMessage.addAttachment( att );
		    					b = true;
		    				}
		    			}
	        			catch (Exception e) { e.printStackTrace(); } 
	        		}
	                return b;
	            }

	            protected void onPostExecute( Boolean result) {
	            	hideAddPictProgress( );
	            	boolean isOk = false;
	            	// A null result skips the save; false only hides the spinner.
	            	if( result != null )
	            	{
	            		isOk = result;
	            		if( isOk )
	            		{
	            			saveToDraft();
	            			ShowAttachments();
	            		}
	            	}
	            }
	        }.FileworkExecute( data.getData() );
		} else if (requestCode == CAPTURE_REQUEST_ID && resultCode == RESULT_OK ) {
			// Camera result: the photo at mCurrentPhotoPath is decoded, and the file is deleted
			// right after, whether or not a bitmap was obtained. The scaled copy is what goes to
			// the attachment store.
			showAddPictProgress( );
	        new AsyncBrineniaTask<String, Void, Boolean>() {

	            protected Boolean doInBackground(String... params) {
	                Bitmap imageBitmap = ImageUtils.decodeSampledBitmapFromFile(params[0], 
	                		DinamicDimensions.ATTACHMENT_STANDART_WIDTH, DinamicDimensions.ATTACHMENT_STANDART_HEIGHT);
	                new File(params[0]).delete();
	                boolean b = false;
	        		if (imageBitmap != null) {
	        			Bitmap bmpScaled = ImageUtils.scaleBitmapToFit(imageBitmap, 
	                    		DinamicDimensions.ATTACHMENT_STANDART_WIDTH, DinamicDimensions.ATTACHMENT_STANDART_HEIGHT);
	        			if( bmpScaled != imageBitmap )
	        				imageBitmap.recycle();
	        			try
	        			{
		    				Picture att = mAttachmentStore.addPicture( bmpScaled, login, mNewMessage.getToAsString(), null, new Date(), mNewMessage.getMsgId() );
		    				bmpScaled.recycle();
		    				if( att != null )
		    				{
		    					att.setEditAsStamp(true);
		    					mNewMessage.addAttachment( att );
		    					b = true;
		    				}
		    			}
	        			catch (Exception e) { e.printStackTrace(); } 
	        		}
	                return b;
	            }
	            
	            protected void onPostExecute( Boolean result ) {
	            	hideAddPictProgress( );
	            	if( result != null )
	            	{
	            		saveToDraft();
	            		ShowAttachments();
	            	}
	            }
				
	        }.FileworkExecute( mCurrentPhotoPath );
		} else if (requestCode == DrawerAbstractActivity.DrawerActivity_REQUEST_ID && resultCode == RESULT_OK ) {
			// The drawer leaves its output as the store's last picture. Drawn pictures get
			// edit-as-stamp false, unlike imported images, and the thumbnail is refreshed before
			// the strip is rebuilt.
			Picture attachment = mAttachmentStore.getLastPicture( );
			if( attachment != null )
			{
				attachment.setEditAsStamp(false);
				attachment.forceUpdateThumb();
				mNewMessage.addAttachment( attachment );
				saveToDraft();
				ShowAttachments();
			}
		} else if (requestCode == VideoAttach.REQUEST_VIDEO_CAPTURE ) {
			// On success, the video is copied into the file of the last attachment, which is the
			// entry added by startVideoRecord. The source entry is then deleted through the
			// content resolver, where an IllegalArgumentException is only printed. On cancel, that
			// entry is removed.
			if (resultCode == RESULT_OK ) {
				showAddPictProgress( );
				new AsyncBrineniaTask<Intent, Void, Void>() {
	                
					@Override
					protected Void doInBackground(Intent... params) {
						
						VideoAttach.saveVideoFileOnActivityResult(EMailActivityWrite.this, params[0], mNewMessage.getLastAttachment().getFile());

						try {
							EMailActivityWrite.this.getContentResolver().delete(params[0].getData(), null, null);
						} catch (IllegalArgumentException ex) {
							ex.printStackTrace();
						}
						return null;
					}
	
	            	@Override
	    	        protected void onPostExecute(Void result) {
	            		hideAddPictProgress( );
	            		saveToDraft();
	            		ShowAttachments();
	    	        }

	            }.FileworkExecute( data );
			} else {
				ClearLastAttachment( );
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first. Example with
	 * data dir /d/app: /d/app/f/x.png is inside, while /d/appx/y.png is not, because the prefix
	 * check includes the separator. An IOException counts as inside, so the image is dropped.
	 */
	private boolean isInAppDataDir( String path ) {
		try {
			String dataDir = new File( getApplicationInfo().dataDir ).getCanonicalPath();
			String canonical = new File( path ).getCanonicalPath();
			return canonical.equals( dataDir ) || canonical.startsWith( dataDir + File.separator );
		} catch (IOException e) {
			e.printStackTrace();
			return true;
		}
	}

	private void showAddPictProgress( ) {
		mAddPictProgress.setVisibility( View.VISIBLE );
	}

	private void hideAddPictProgress( ) {
		mAddPictProgress.setVisibility( View.GONE );
	}
	
	public void onBackPressed( ) {
		onBack( null );
	}
	
	/**
	 * Back with an invite closes without an explicit save. A new message that was edited is saved
	 * and flushed through saveToDraft. A loaded draft is saved without a flush, and only when
	 * edited. onPause still runs after finish and saves or removes the draft whenever mNewMessage
	 * is set.
	 */
	public void onBack(View v) {
		TheApp.getInstance().playSound();
		if( isInvite )
		{
			finish();
		}
		else if( !isDraft && isEdited )
		{
			TheApp.getInstance().playSound();
			saveToDraft( );
			finish();
		}
		else
		{
			if( isEdited )
			{
				SaveDataToNewMessage();
				MyStoreFactory.getMessageStoreInstance(this, login, MessageStore.MessageListType.UserMessageList).SaveDraft(mNewMessage);
			}
			finish();
		}
	}

	/**
	 * Writes the current fields into the message, stores it as a draft, then flushes the message
	 * store.
	 */
	private void saveToDraft() {
		SaveDataToNewMessage();
		MessageStore msgStore = MyStoreFactory.getMessageStoreInstance(this, login, MessageStore.MessageListType.UserMessageList);
		msgStore.SaveDraft(mNewMessage);
		msgStore.flush(TFGMainApp.getStaticApplicationContext());
	}

	/**
	 * Tapping the recipient area hands focus to the body field.
	 */
	public void onEmailClick(View v) {
		editBoby.requestFocus();
	}

	/**
	 * Removes any of the five floating menus from the WindowManager and nulls them, so the next
	 * tap builds them again. Then an empty message is removed from the drafts and a non-empty one
	 * is saved, and the shared contact filter is reset.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		if( mAddPictureMenu != null || mDrawDeleteMenu != null || mAudioDeleteMenu != null || mVideoDeleteMenu != null || mFreeDeleteMenu != null )
		{
			WindowManager mWindowManager = (WindowManager) getSystemService( WINDOW_SERVICE );
			if( mAddPictureMenu != null )
				mWindowManager.removeView(mAddPictureMenu);
			if( mDrawDeleteMenu != null )
				mWindowManager.removeView(mDrawDeleteMenu);
			if( mAudioDeleteMenu != null )
				mWindowManager.removeView(mAudioDeleteMenu);
			if( mVideoDeleteMenu != null )
				mWindowManager.removeView(mVideoDeleteMenu);
			if( mFreeDeleteMenu != null )
				mWindowManager.removeView(mFreeDeleteMenu);
			mAddPictureMenu = null;
			mDrawDeleteMenu = null;
			mAudioDeleteMenu = null;
			mVideoDeleteMenu = null;
			mFreeDeleteMenu = null;
		}
		
		if( mNewMessage != null )
		{
			// isEmpty decides between removing and saving, so leaving a blank compose screen
			// leaves no draft behind.
			if( mNewMessage.isEmpty() ) {
				MyStoreFactory.getMessageStoreInstance(this, login, MessageStore.MessageListType.UserMessageList).RemoveDraft(mNewMessage);
			} else {
				saveToDraft( );
			}
		}
		if( mContactStore != null )
		{
			mContactStore.setFilter( null );
			mContactStore.updateAdapters();
		}
	}

	/**
	 * Attachment store for this login, assigned in both the fresh and restore paths of onCreate;
	 * the gallery, camera and drawer results read it.
	 */
	private AttachmentStore mAttachmentStore;
}
