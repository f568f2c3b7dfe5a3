/*
 * Shows one stored email inside a fragment. ShowUserMessage records the account, message id and
 * list type, then LoadEmail asks the message store for the MIME message. On success
 * MessageToScreen fills the dates, recipient details, HTML or plain body, avatar and attachment
 * strip, and finally marks the message seen. onCreateView reads mMessageListType when it wires the
 * delete button, so that wiring only takes effect if the list type was set before the view was
 * created. Reply, reply-all and forward reuse the sender, recipients, subject and content that
 * MessageToScreen leaves in fields, and finish hides the fragment rather than removing it.
 */
package com.brinenia.tocomailforgmail.uiuser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.Attachment;
import com.brinenia.tocoboxcommon.localstore.AttachmentStore;
import com.brinenia.tocoboxcommon.localstore.AudioAttach;
import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.localstore.FreeAttach;
import com.brinenia.tocoboxcommon.localstore.MessageMIME;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.MessageThumbnail;
import com.brinenia.tocoboxcommon.localstore.Picture;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.localstore.VideoAttach;
import com.brinenia.tocoboxcommon.ui.ShowProgressListener;
import com.brinenia.tocoboxcommon.ui.BrineniaAvatarImageView;
import com.brinenia.tocoboxcommon.ui.BrineniaButton;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.utils.DateUtils;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.EMailActivityWrite;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.drawer.DrawerSenderActivity;
import com.brinenia.tocomailforgmail.localstore.MessageAdapter;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.localstore.ProfileStore;
import com.brinenia.tocomailforgmail.localstore.SubscribeStore;
import com.brinenia.tocomailforgmail.ui.AttachmentFilenameView;
import com.brinenia.tocomailforgmail.ui.PopupMessage;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;

/**
 * Holds one message's state in fields. These fields are filled in two stages: ShowUserMessage sets
 * the identifiers, and MessageToScreen sets the parsed content.
 */
public class EmailReadFragment extends Fragment {
	private final static String	LOG_TAG								= "EmailReadFragment";
	
	private View rootView;
	private TextView			editFrom;
	private TextView			editTo;
	private TextView			editSubject;
	private TextView			txtToDetailToTitle;
	private TextView			txtToDetailToText;
	private TextView			txtToDetailCcTitle;
	private TextView			txtToDetailCcText;
	private TextView			txtToDetailBccTitle;
	private TextView			txtToDetailBccText;
	
	/**
	 * msgId, srvType, userId and login are set only by ShowUserMessage; every store lookup and
	 * activity launch below depends on them.
	 */
	private String				msgId							= null;
	private String				srvType							= null;
	private String				userId							= null;
	private String				login							= null;
	/**
	 * Assigned in OnMessageLoaded before MessageToScreen runs. MessageToScreen and onAttachShow
	 * dereference it without a null check.
	 */
	private MessageMIME			mMessage						= null;
	/**
	 * Holds either the valid cached attachments for msgId or, failing that, the attachments parsed
	 * from mMessage. Its indexes are the tags stored on picture views, so its order must not
	 * change after rendering.
	 */
	private List<Attachment>	mAttachments					= null;
	private User.uiLevel                    mUiLevel                        = null;
	
	/**
	 * Filled by MessageToScreen and passed unchanged to the compose screens by onReply, onReplyAll
	 * and onForward.
	 */
	private String				mSubject;
	private String				mContent;
	private String				mFromLogin;
	private List<String>		mToLogins;
	/**
	 * Holds the other party of the conversation used for the avatar: the sender, or the single
	 * recipient when the user sent the message. It is null when there is no single other party.
	 */
	private String				mContactLogin;
	
	private TextView			txtDate;
	private TextView			txtDateDetail;
	private WebView				webBodyHTML;
	private View				layoutSubject;
	private LinearLayout		attachLayout;
	private LinearLayout		attachLayoutShowHide;
	private BrineniaAvatarImageView imgAvatar;
	private BrineniaButton			btnReply;
	private View 				btnDelete;
	private View                layoutDetail;
	private ImageView           arrowShow;
	private ImageView                       attach_icon;
	
	/**
	 * Decides the delete action, the reply button visibility and the quarantine approve/reject
	 * row; ShowUserMessage sets it to UserMessageList.
	 */
	private MessageStore.MessageListType	mMessageListType;
	/**
	 * The button pair rotates the detail arrow, the layout pair expands and collapses the detail
	 * panel, and the attach pair does the same for the attachment strip.
	 */
	private Animation mButtonAnimShow;
	private Animation mButtonAnimHide;
	private Animation mLayoutAnimShow;
	private Animation mLayoutAnimHide;
	private Animation mAttachAnimShow;
	private Animation mAttachAnimHide;
	
	/**
	 * The cast assumes the host activity is always a BrineniaActivity; any other host throws
	 * ClassCastException here.
	 */
	private BrineniaActivity getMyActivity() {
		return (BrineniaActivity) getActivity();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout id comes from the app's resource mapper. attachToRoot is false because the
		// fragment manager attaches the returned view itself.
		rootView = inflater.inflate(TFGMainApp.RM().get_layout_fragment_email_read(), container, false);
		
		// Applies the app font to every TextView in the inflated tree before the individual views
		// are looked up.
		FontManager.fontToAllTextView(rootView);
		
		// Common buttons & tools
		editFrom = (TextView) rootView.findViewById(TFGMainApp.RM().get_id_editFrom());
		editTo = (TextView) rootView.findViewById(TFGMainApp.RM().get_id_editTo());
		editSubject = (TextView) rootView.findViewById(TFGMainApp.RM().get_id_editSubject());
		layoutSubject = rootView.findViewById(TFGMainApp.RM().get_id_layoutSubject());
		webBodyHTML = (WebView) rootView.findViewById(TFGMainApp.RM().get_id_webBodyHTML());
		attachLayoutShowHide = (LinearLayout) rootView.findViewById(TFGMainApp.RM().get_id_attachLayoutShowHide());
		attachLayout = (LinearLayout) rootView.findViewById(TFGMainApp.RM().get_id_attachLayout());
		imgAvatar = (BrineniaAvatarImageView) rootView.findViewById(TFGMainApp.RM().get_id_imgAvatar());
		btnReply = (BrineniaButton) rootView.findViewById(TFGMainApp.RM().get_id_btnReply());
		btnDelete = rootView.findViewById(TFGMainApp.RM().get_id_btnDelete());
		arrowShow = (ImageView) rootView.findViewById(TFGMainApp.RM().get_id_arrowShow());
		layoutDetail = rootView.findViewById(TFGMainApp.RM().get_id_layoutDetail());
		
		txtDate = (TextView) rootView.findViewById(TFGMainApp.RM().get_id_txtDate());
		
		txtDateDetail = (TextView) rootView.findViewById(TFGMainApp.RM().get_id_txtDateDetail());
		
		txtToDetailToTitle = (TextView) rootView.findViewById(TFGMainApp.RM().get_id_txtToDetailToTitle());
		txtToDetailToText = (TextView) rootView.findViewById(TFGMainApp.RM().get_id_txtToDetailToText());
		txtToDetailCcTitle = (TextView) rootView.findViewById(TFGMainApp.RM().get_id_txtToDetailCcTitle());
		txtToDetailCcText = (TextView) rootView.findViewById(TFGMainApp.RM().get_id_txtToDetailCcText());
		txtToDetailBccTitle = (TextView) rootView.findViewById(TFGMainApp.RM().get_id_txtToDetailBccTitle());
		txtToDetailBccText = (TextView) rootView.findViewById(TFGMainApp.RM().get_id_txtToDetailBccText());
		attach_icon = (ImageView) rootView.findViewById(TFGMainApp.RM().get_id_attach_icon());
		
		OnClickListener onReply = new OnClickListener() {
            public void onClick(View v) {
            	onReply();
            }
        };
        
        // Each action has two trigger views, for example reply0 and reply1, which share one
        // listener so both behave the same.
        rootView.findViewById(TFGMainApp.RM().get_id_reply0()).setOnClickListener(onReply);
        rootView.findViewById(TFGMainApp.RM().get_id_reply1()).setOnClickListener(onReply);
        
        OnClickListener onReplyAll = new OnClickListener() {
            public void onClick(View v) {
            	onReplyAll();
            }
        };
        rootView.findViewById(TFGMainApp.RM().get_id_replyAll0()).setOnClickListener(onReplyAll);
        rootView.findViewById(TFGMainApp.RM().get_id_replyAll1()).setOnClickListener(onReplyAll);
        
        OnClickListener onForward = new OnClickListener() {
            public void onClick(View v) {
            	onForward();
            }
        };
        rootView.findViewById(TFGMainApp.RM().get_id_forward0()).setOnClickListener(onForward);
        rootView.findViewById(TFGMainApp.RM().get_id_forward1()).setOnClickListener(onForward);
        
        OnClickListener onDetail = new OnClickListener() {
            public void onClick(View v) {
            	onDetail();
            }
        };
        rootView.findViewById(TFGMainApp.RM().get_id_detail()).setOnClickListener(onDetail);
        
        OnClickListener onAttachmentShow = new OnClickListener() {
            public void onClick(View v) {
            	onAttachShow();
            }
        };
        // Tapping the subject row toggles the attachment strip; onAttachShow ignores taps when the
        // message has no attachments.
        rootView.findViewById(TFGMainApp.RM().get_id_layoutSubject()).setOnClickListener(onAttachmentShow);
        
        // Rotates the arrow about its own centre, from 0 to 180 degrees over 300 ms. setFillAfter
        // keeps the final angle, so the arrow stays flipped until the hide animation turns it back
        // from 180 to 0.
        mButtonAnimShow = new RotateAnimation(0f,         180f, Animation.RELATIVE_TO_SELF,  0.5f,    Animation.RELATIVE_TO_SELF,  0.5f);
        mButtonAnimShow.setDuration(300);
        mButtonAnimShow.setFillAfter(true);
        mButtonAnimHide = new RotateAnimation(180f, 0f,   Animation.RELATIVE_TO_SELF,  0.5f,    Animation.RELATIVE_TO_SELF,  0.5f);
        mButtonAnimHide.setDuration(300);
        mButtonAnimHide.setFillAfter(true);
        
        // Scales only the height, from 0 to full size. The listener makes the panel visible at the
        // start so the growth can be seen; the hide variant sets GONE only at the end so the
        // shrink plays first.
        mLayoutAnimShow = new ScaleAnimation(1, 1, 0, 1);
        mLayoutAnimShow.setDuration(300);
        mLayoutAnimShow.setAnimationListener(new AnimationListener(){
			public void onAnimationEnd(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
				layoutDetail.setVisibility(View.VISIBLE);
			}
        });
        
        mLayoutAnimHide = new ScaleAnimation(1, 1, 1, 0);
        mLayoutAnimHide.setDuration(300);
        mLayoutAnimHide.setAnimationListener(new AnimationListener(){
			public void onAnimationEnd(Animation animation) {
				layoutDetail.setVisibility(View.GONE);
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
			}
        });
        
        // Uses the same show/hide scheme as the detail panel, applied here to the attachment
        // strip.
        mAttachAnimShow = new ScaleAnimation(1, 1, 0, 1);
        mAttachAnimShow.setDuration(300);
        mAttachAnimShow.setAnimationListener(new AnimationListener(){
			public void onAnimationEnd(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
				attachLayoutShowHide.setVisibility(View.VISIBLE);
			}
        });
        
        mAttachAnimHide = new ScaleAnimation(1, 1, 1, 0);
        mAttachAnimHide.setDuration(300);
        mAttachAnimHide.setAnimationListener(new AnimationListener(){
			public void onAnimationEnd(Animation animation) {
				attachLayoutShowHide.setVisibility(View.GONE);
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
			}
        });
        
        
        // In the user list, delete moves the message to trash; in the Deleted list it calls
        // AdminDeleteMessage; in quarantine the button is hidden. For any other type, including a
        // still-null one, the button keeps its layout state and gets no listener.
        if(mMessageListType == MessageStore.MessageListType.UserMessageList) {
        	btnDelete.setVisibility(View.VISIBLE);
        	btnDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					TheApp.getInstance().playSound();
					// msgId is read from the field when the click happens, not when the listener
					// is created.
					MyStoreFactory.getInstance().getMessageStoreInstance().UserMoveMessageToTrash(msgId);
					finish();
				}
			});
        	
        } else if(mMessageListType == MessageStore.MessageListType.Deleted) {
        	btnDelete.setVisibility(View.VISIBLE);
        	btnDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					TheApp.getInstance().playSound();
					MyStoreFactory.getInstance().getMessageStoreInstance().AdminDeleteMessage(msgId);
					finish();
				}
			});
        	
        } else if(mMessageListType == MessageStore.MessageListType.Quarantine) {
        	btnDelete.setVisibility(View.GONE);
        }
        
        finish();
        
        // If the layout starts with the attachment strip visible, it is collapsed with the hide
        // animation one second (1000 ms) after the view is created.
        if (attachLayoutShowHide.getVisibility() == View.VISIBLE){
        	new Handler().postDelayed(new Runnable() {
				public void run() {
					attachLayoutShowHide.startAnimation(mAttachAnimHide);
				}
			}, 1000);
        }
		
		return rootView;
	}
	
	/**
	 * Renders mMessage into the views. It needs mMessage, login and msgId to be set already, and
	 * it runs again from onActivityResult after a contact is created or edited so that names and
	 * corner signs refresh.
	 */
	private void MessageToScreen(){
	    LogUtils.e(LOG_TAG, "MessageToScreen");
		try {
			// Prefers the received date and falls back to the sent date when the received date is
			// null. txtDate gets the short DateUtils form and txtDateDetail gets the locale's long
			// date plus time.
			Date D = mMessage.getReceivedDate();
			if (D != null){
				txtDate.setText(DateUtils.TimeToString(D));
				txtDateDetail.setText(
						DateFormat.getLongDateFormat(TheApp.getStaticApplicationContext()).format(D) + " " +
						DateFormat.getTimeFormat(TheApp.getStaticApplicationContext()).format(D));
			} else {
				D = mMessage.getSentDate();
				if (D != null){
					txtDate.setText(DateUtils.TimeToString(D));
					txtDateDetail.setText(
							DateFormat.getLongDateFormat(TheApp.getStaticApplicationContext()).format(D) + " " +
							DateFormat.getTimeFormat(TheApp.getStaticApplicationContext()).format(D));
				}
			}
			
		} catch (MessagingException e1) {
			e1.printStackTrace();
			try {
				// This path runs only if reading the received date threw. It uses the sent date
				// and shows the long date without the time.
				Date D = mMessage.getSentDate();
				txtDate.setText(DateUtils.TimeToString(D));
				txtDateDetail.setText(DateFormat.getLongDateFormat(TheApp.getStaticApplicationContext()).format(D) );
			} catch (MessagingException e) {
				e.printStackTrace();
			}
		}
        
        // Looks up the attachment cache per account login, keyed by message id.
        AttachmentStore As = AttachmentStore.getInstance(TFGMainApp.getStaticApplicationContext(), login);
        mAttachments = As.findAttachmentsByMessageId(msgId);
        if (mAttachments != null){
        	// Any invalid stored attachment drops the whole cached set
        	for (Attachment pict : mAttachments){
        		if (!pict.isValid()) {
        			mAttachments = null;
        			// Clearing the stored set means parsing below is told, through its second
        			// argument, that no usable cache exists.
        			As.clearAttachments(msgId);
        			break;
        		}
        	}
        }

		try {
			// The second argument is true exactly when there are no cached attachments left after
			// the validity check above.
			mMessage.parsing(login, mAttachments == null, msgId);
             																			
			ContactStore mContacts = MyStoreFactory.getContactUserStoreInstance(
					TFGMainApp.getStaticApplicationContext(), login);
			// Without a contact store nothing can be rendered, so the fragment hides before any
			// body is loaded and the message is not marked seen.
			if (mContacts == null){
		        finish();
				return;
			}
			
			if(mMessage.isHTML()) {
                LogUtils.e(LOG_TAG, "MessageToScreen html");
				mContent = mMessage.getTextHTML();
				// The tag check ignores case; a fragment with no "<html" tag is wrapped by
				// formatHTML before it is loaded.
				if (!mContent.toLowerCase().contains("<html")){
					mContent = TextUtils.formatHTML(mContent);
				}
				webBodyHTML.setWebViewClient(new WebViewClient() {
			        @Override
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			           Uri uri = Uri.parse(url);
			           Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			           try {
						startActivity(intent);
			           } catch (ActivityNotFoundException e) {
			        	   e.printStackTrace();
				   	   }
			           return true;
			        }
			        @Override
			        public void onReceivedError(WebView view, int errorCod, String description, String failingUrl) {
			        	String contentPlain = mMessage.getTextPlain();
			        	if(contentPlain != null && contentPlain.length() > 0) {
			        		mContent = contentPlain;
			        		
			        	} else {
			        		int beginBody = mContent.indexOf("<body", 0);
				        	mContent = TextUtils.fromHtml(beginBody == -1 ? mContent:mContent.substring(beginBody));
			        	}
			        	
			        	webBodyHTML.loadDataWithBaseURL(null, TextUtils.parseTextBody(mContent), null, "utf-8", null);
			        }
			    });
				
				// The body is loaded with a null base URL and a null MIME type, in UTF-8.
				webBodyHTML.loadDataWithBaseURL(null,  mContent, null, "utf-8", null);
				LogUtils.e(LOG_TAG, "HTML mContent=" + mContent);
				// After loading, mContent is replaced by text for reply and forward. For example,
				// "<html><head>…</head><body>Hi</body>" is cut at "<body", which drops the head,
				// before fromHtml converts it.
				int beginBody = mContent.indexOf("<body", 0);
				mContent = TextUtils.fromHtml(beginBody == -1 ? mContent : mContent.substring(beginBody));
				LogUtils.e(LOG_TAG, "mContent=" + mContent);
				
			}else{
                LogUtils.e(LOG_TAG, "MessageToScreen text");
				// A plain body is also shown in the WebView, after it goes through parseTextBody.
				mContent = mMessage.getTextPlain();
				webBodyHTML.loadDataWithBaseURL(null, TextUtils.parseTextBody(mContent), null, "utf-8", null);
				
			}
			
			mFromLogin = mMessage.getFromEmail();
			String fromName = mMessage.getFromName();

			// mToLogins holds every recipient and is used for the avatar and for reply-all. The
			// separate To, Cc and Bcc lists feed only the detail panel.
			mToLogins = mMessage.getAllToEmail();
			List<String> toName = mMessage.getAllToName();
			List<String> toLogins = mMessage.getToEmail();
			List<String> ccLogins = mMessage.getCcEmail();
			List<String> bccLogins = mMessage.getBccEmail();
			
			mSubject = mMessage.getSubject();

			// Own display name: the login, unless a profile store exists, in which case its user
			// name is used.
			String myName =	login;
			ProfileStore store = MyStoreFactory.getProfileStoreInstance();
			if (store != null) {
				myName = store.getUserName();
			} 
			
			// When the user sent the message, the first detail row is titled "from" and shows the
			// user's own name. Otherwise it shows the To list after it has been passed through
			// changeToContactNames.
			if (login.equals(mFromLogin)) {
				txtToDetailToTitle.setText(R.string.from);
				txtToDetailToText.setText(myName);
			} else {
				TextUtils.changeToContactNames(mContacts, toLogins, login, myName);
				txtToDetailToTitle.setText(R.string.to);
				txtToDetailToText.setText(TextUtils.separateNewLine(toLogins));
			}
			
			// A null or empty Cc list hides both the title and the text. Bcc below follows the
			// same rule.
			if (ccLogins == null || ccLogins.size() == 0) {
				txtToDetailCcTitle.setVisibility(View.GONE);
				txtToDetailCcText.setVisibility(View.GONE);
				
			} else {
				TextUtils.changeToContactNames(mContacts, ccLogins, login, myName);
				txtToDetailCcTitle.setVisibility(View.VISIBLE);
				txtToDetailCcText.setVisibility(View.VISIBLE);
				txtToDetailCcText.setText(TextUtils.separateNewLine(ccLogins));
			}
			
			if (bccLogins == null || bccLogins.size() == 0) {
				txtToDetailBccTitle.setVisibility(View.GONE);
				txtToDetailBccText.setVisibility(View.GONE);
			}else {
				TextUtils.changeToContactNames(mContacts, bccLogins, login, myName);
				txtToDetailBccTitle.setVisibility(View.VISIBLE);
				txtToDetailBccText.setVisibility(View.VISIBLE);
				txtToDetailBccText.setText(TextUtils.separateNewLine(bccLogins));
			}

			mContactLogin = mFromLogin;
			// Example: the user sends to one address, so that address becomes the contact. The
			// user sends to two addresses, so mContactLogin is null, the avatar gets no click
			// listener, and setEmailInfoView decides the image.
			if (mContactLogin.equals(login)) {
				if (mToLogins.size() == 1) {
					mContactLogin = mToLogins.get(0);
				} else {
					// TODO no avatar.
					mContactLogin = null;
				}
			}

			if (mContactLogin != null) {
                Contact contact = mContacts.findContactByLogin(mContactLogin);

				// A known contact replaces the header's sender name with the stored contact name
				// and gets the regular corner sign; an unknown address gets the new-contact sign.
				if (contact != null) {
                	LogUtils.e(LOG_TAG, "fromName0="+fromName);
					fromName = contact.getName();
					LogUtils.e(LOG_TAG, "fromName1="+fromName);
					imgAvatar.setCornerSign(R.drawable.contacts_corner_sign, Gravity.TOP | Gravity.RIGHT);
				} else {
					imgAvatar.setCornerSign(R.drawable.contacts_corner_new_sign, Gravity.TOP | Gravity.RIGHT);
				}
				imgAvatar.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						TheApp.getInstance().playSound();
                        // The contact is looked up again when the avatar is clicked, so a contact
                        // saved since rendering opens in the editor rather than the creator. Both
                        // screens report back through onActivityResult.
                        Contact contact = MyStoreFactory.getContactStoreInstance().findContactByLogin(mContactLogin);
                        if (contact != null) {
                            ContactEditActivity.Show(getMyActivity(), contact.getId(), contact.getLogin(),
                                    contact.getName(), userId, login, "", mUiLevel);
                        } else {
                            ContactCreateActivity.Show(getMyActivity(), login,mUiLevel,mContactLogin);
                        }
					}
				});
			}
			
			// The approve/reject row appears only for quarantined messages with an active
			// subscription. The blacklist button inside it is then hidden.
			if (mMessageListType == MessageStore.MessageListType.Quarantine && SubscribeStore.isSubscribe()) {
				rootView.findViewById(TFGMainApp.RM().get_id_layoutApproveReject()).setVisibility(View.VISIBLE);
				rootView.findViewById(TFGMainApp.RM().get_id_btnToBlacklist()).setVisibility(View.GONE);
			} else {
				rootView.findViewById(TFGMainApp.RM().get_id_layoutApproveReject()).setVisibility(View.GONE);
			}
			
			// The thumbnail record supplies the folder for setEmailInfoView. If it is missing, the
			// fragment hides and the message is not marked seen.
			MessageThumbnail msg = MyStoreFactory.getInstance().getMessageStoreInstance().findMessageById(msgId);
			if (msg == null) {
                LogUtils.e(LOG_TAG, "MessageThumbnail not found. msgId=" + msgId);
                finish();
                return;
			}
			Resources r;
			// The support Fragment's getResources throws IllegalStateException when the fragment
			// is not attached, which can happen because this runs from an asynchronous load
			// callback.
			try {
			    r = getResources();
			}
			catch (IllegalStateException e) {
			    e.printStackTrace();
			    finish();
			    return;
            }
			// The boolean result is checked at the next use; when it is false, the avatar is reset
			// to the empty picture.
			boolean res = MessageAdapter.setEmailInfoView(r, mMessageListType, mContacts, login, fromName, mFromLogin, rootView.findViewById(TFGMainApp.RM().get_id_layoutFrom()),
					toName, mToLogins, rootView.findViewById(TFGMainApp.RM().get_id_layoutTo()), imgAvatar, imgAvatar, editFrom, editTo, 
					true, null, null, btnReply, null, editSubject, 
					true, null, mSubject, null, msg.getFolder());
			
			// When recipient names exist, they replace whatever setEmailInfoView wrote into
			// editTo.
			if ( toName != null && toName.size() != 0) {
				editTo.setText(TextUtils.separateNewLine(toName));
			}

			// The subject row is hidden only when all three hold: no subject, no cached
			// attachments, and the parsed message reports none. It stays visible otherwise because
			// it is also the attachment toggle.
			if ((mSubject == null || mSubject.length() == 0) && (mAttachments == null || mAttachments.size() <= 0)
					&& !mMessage.hasAttachments()) {
				layoutSubject.setVisibility(View.GONE);
			} else {
				layoutSubject.setVisibility(View.VISIBLE);
			}
			
			
			if (res == false) {
				imgAvatar.setImageResource(R.drawable.avatar_m_empty);
			}

			// INVISIBLE rather than GONE keeps the button's space in the layout, so the header
			// does not shift for quarantined or deleted messages.
			if ((mMessageListType == MessageStore.MessageListType.Quarantine) || (mMessageListType == MessageStore.MessageListType.Deleted)) {
				// Hide the reply button
	        	btnReply.setVisibility(View.INVISIBLE);
			}

			// Cached attachments are rendered by type. The loop index i is handed on so views can
			// find their entry in mAttachments, and types other than the four listed are skipped.
			if (mAttachments != null && mAttachments.size() > 0 ) {
                attach_icon.setVisibility(View.VISIBLE);
				attachLayout.removeAllViews();
				for (int i = 0; i < mAttachments.size(); i++) {
					Attachment att = mAttachments.get(i);
					if (att.getType() == Attachment.AttachmentType.PICT) {
						Picture pict = (Picture) att;
						ShowAttachment(i, pict);
					}
					else if (att.getType() == Attachment.AttachmentType.AUDIO) {
						AudioAttach audio = (AudioAttach) att;
						ShowAttachment(i, audio);
					}
					else if (att.getType() == Attachment.AttachmentType.VIDEO) {
						VideoAttach video = (VideoAttach) att;
						ShowAttachment(i, video);
					}
					else if (att.getType() == Attachment.AttachmentType.FREE) {
						FreeAttach free = (FreeAttach) att;
						ShowAttachment(i, free);
					}
				}
			}
			else if ( mMessage.hasAttachments() ) {
                attach_icon.setVisibility(View.VISIBLE);
            	// With no cache, the list parsed from the message replaces mAttachments. Null
            	// entries are skipped, but their indexes are still counted.
            	mAttachments = mMessage.getAttachments();
            	attachLayout.removeAllViews();
            	if (mAttachments.size() > 0 ) {
					for (int i = 0; i < mAttachments.size(); i++) {
						Attachment att = mAttachments.get(i);
						if (att != null) {
							if (att.getType() == Attachment.AttachmentType.PICT) {
								Picture pict = (Picture) att;
								
								ShowAttachment(i, pict);
							}
							else if (att.getType() == Attachment.AttachmentType.AUDIO) {
								AudioAttach audio = (AudioAttach) att;
								
								ShowAttachment(i, audio);
							}
							else if (att.getType() == Attachment.AttachmentType.VIDEO) {
								VideoAttach video = (VideoAttach) att;
								
								ShowAttachment(i, video);
							}
							else if (att.getType() == Attachment.AttachmentType.FREE) {
								FreeAttach free = (FreeAttach) att;
								ShowAttachment(i, free);
							}
						}
					}
            	}
			}
			else {
                // With no attachments at all, both the icon and the strip are hidden and any old
                // attachment views are removed.
                attach_icon.setVisibility(View.GONE);
				attachLayoutShowHide.setVisibility(View.GONE);
				attachLayout.removeAllViews();
                LogUtils.e(LOG_TAG, "Has NO attachments" );
			}
		} catch (MessagingException e) {
			e.printStackTrace();
			finish();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			finish();
			return;
		}
		
		// Marks the message seen. Parsing errors and early returns above skip this.
		MyStoreFactory.getInstance().getMessageStoreInstance().markSeen(new String[]{msgId}, true);
	}
	
	/**
	 * A picture is shown only if it has a thumbnail bitmap. The tag stores its index in
	 * mAttachments, not its position in attachLayout, so skipped pictures do not shift later
	 * lookups.
	 */
	private void ShowAttachment(int i, Picture pict) {
		Bitmap bmp = pict.getBitmapThumbnail();
		if (bmp != null) {
			ImageView imgAttach = new ImageView(getMyActivity());
			imgAttach.setImageBitmap(bmp);
			imgAttach.setTag(Integer.valueOf(i));
			attachLayout.addView(imgAttach);
			imgAttach.setOnClickListener(onClickPict);
		}
	}
	/**
	 * Audio, video and free attachments all get a filename view built from the same mAttachments
	 * entry the parameter came from.
	 */
	private void ShowAttachment(int i, AudioAttach audio) {
		AttachmentFilenameView imgAttach = new AttachmentFilenameView(getMyActivity());
		imgAttach.setSource(mAttachments.get(i));
		attachLayout.addView(imgAttach);
	}
	private void ShowAttachment(int i, VideoAttach video) {
		AttachmentFilenameView imgAttach = new AttachmentFilenameView(getMyActivity());
		imgAttach.setSource(mAttachments.get(i));
		attachLayout.addView(imgAttach);
	}
	private void ShowAttachment(int i, FreeAttach free) {
		AttachmentFilenameView imgAttach = new AttachmentFilenameView(getMyActivity());

		imgAttach.setSource(mAttachments.get(i));
		attachLayout.addView(imgAttach);
	}
	
	private OnClickListener onClickPict = new OnClickListener() {
        public void onClick(View v) {
			TheApp.getInstance().playSound();
        	// The tag set in ShowAttachment gives the index into mAttachments; it stays valid only
        	// while mAttachments is the list that was rendered.
        	int pos = (Integer) v.getTag();

			PictureActivity.Show(getMyActivity(), login, mAttachments.get(pos).getAbsolutePath());
        }
	};

	/**
	 * Does nothing when the message has no attachments. Otherwise a GONE strip is expanded, and a
	 * visible strip, including one still animating, is collapsed.
	 */
	private void onAttachShow() {
		if ((mAttachments != null && mAttachments.size() > 0) || mMessage.hasAttachments()) {
			if (attachLayoutShowHide.getVisibility() == View.GONE) {
				LogUtils.e(LOG_TAG, "mAttachAnimShow");
				attachLayoutShowHide.startAnimation(mAttachAnimShow);
			} else {
				attachLayoutShowHide.startAnimation(mAttachAnimHide);
				LogUtils.e(LOG_TAG, "mAttachAnimHide");
			}
		}
	}
	
	/**
	 * Fetches the message through the store for this login and list type. The progress dialog is
	 * shown and hidden only while an activity is attached; a successful load renders the message,
	 * and a failed one shows an error popup that hides the fragment when it is dismissed.
	 */
	private void LoadEmail() {
		MyStoreFactory.getMessageStoreInstance(getMyActivity(), login, mMessageListType).getMessage(getMyActivity(), 
				new ShowProgressListener() {
        
	        public void showProgress() {
	    		if (getActivity() != null) {
	    			((BrineniaActivity)getActivity()).showProgress(BrineniaCommonActivity.PLEASE_WAIT_DIALOG);
	    		}
	        }
	        public void hideProgress() {
	    		if (getActivity() != null) {
	    			((BrineniaActivity)getActivity()).hideProgress(BrineniaCommonActivity.PLEASE_WAIT_DIALOG);
	    		}
	        }
		}, msgId, login, userId, srvType, 
		new MessageStore.OnMessageLoadedListener() {
			
			
			public void OnMessageLoaded(boolean bOk, MessageMIME msg, boolean bStartedDownloadMore) {
				if (bOk){
					mMessage = msg;
					MessageToScreen();
				} else{
					PopupMessage.ShowMessage(getMyActivity(), R.string.error, R.string.txtNoInternetCantReadEmail, new Runnable() {

						public void run() {
							finish();
						}
					});
				}
			}
		});
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e(LOG_TAG, "onActivityResult");
		// Request 1012 with RESULT_OK needs no handling
		if (requestCode == 1012 && resultCode == Activity.RESULT_OK) {
			return;
		}
		// After a contact is created or edited, the whole message is re-rendered so the contact
		// name, corner sign and avatar listener pick up the change. Other results go to the
		// superclass.
		if ((requestCode == ContactCreateActivity.REQUEST_ID || requestCode == ContactEditActivity.REQUEST_ID) && resultCode == Activity.RESULT_OK) {
            LogUtils.e(LOG_TAG, "onActivityResult ok");
			MessageToScreen();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * The simplified UI level opens the drawer sender and every other level opens the full compose
	 * screen. Either way the reply goes to the original sender with the stored subject and text
	 * content.
	 */
	private void onReply() {
		TheApp.getInstance().playSound();
		if (mUiLevel == User.uiLevel.simplified) {
			DrawerSenderActivity.show(getMyActivity(), userId, login, mUiLevel, mFromLogin, mSubject, mContent);
		}else{
			EMailActivityWrite.ShowReplyMessage(getMyActivity(), userId, login, mUiLevel, mFromLogin, mSubject, mContent);
		}
	}

	private void onReplyAll() {
		TheApp.getInstance().playSound();
		
		// Works on a copy, so mToLogins is unchanged. Example: recipients [me, b] and sender a
		// give [me, b, a], then [b, a]. remove drops only the first occurrence of the user's
		// login.
		ArrayList<String> toLogins = new ArrayList<String>(mToLogins);
		toLogins.add(mFromLogin);
		toLogins.remove(login);
		
		if (mUiLevel == User.uiLevel.simplified) {
			DrawerSenderActivity.show(getMyActivity(), userId, login, mUiLevel, TextUtils.separate(toLogins), mSubject, mContent);
		}else{
			EMailActivityWrite.ShowReplyMessage(getMyActivity(), userId, login, mUiLevel, TextUtils.separate(toLogins), mSubject, mContent);
		}
	}

	private void onForward() {
		TheApp.getInstance().playSound();
		if (mUiLevel == User.uiLevel.simplified) {
			// Forwarding passes a null recipient, so the compose screen starts with no addressee.
			DrawerSenderActivity.show(getMyActivity(), userId, login, mUiLevel, null, mSubject, mContent);
		}else{
			EMailActivityWrite.ShowReplyMessage(getMyActivity(), userId, login, mUiLevel, null, mSubject, mContent);
		}
	}
	
	private void onDetail() {
        LogUtils.e(LOG_TAG, "onDetail");
		// The toggle is chosen by the panel's current visibility; because the hide animation sets
		// GONE only at its end, a tap during the hide animation starts another hide.
		if (layoutDetail.getVisibility() == View.GONE) {
			arrowShow.startAnimation(mButtonAnimShow);
			layoutDetail.startAnimation(mLayoutAnimShow);
		}	else {
			arrowShow.startAnimation(mButtonAnimHide);
			layoutDetail.startAnimation(mLayoutAnimHide);
		}
	}
	
	/**
	 * Public entry point; it needs an attached activity because LoadEmail reads it. It always sets
	 * the list type to UserMessageList and then starts the load.
	 */
	public void ShowUserMessage(String userId, String msgId, String srvType, String login, User.uiLevel UiLevel) {
		this.userId = userId;
		this.msgId = msgId;
		this.srvType = srvType;
		this.login = login;

		mMessageListType = MessageStore.MessageListType.UserMessageList;
		mUiLevel = UiLevel;
		LoadEmail();
	}
	
	public void finish(){
		// The fragment is hidden, not removed, so its views and fields remain. The null check
		// skips the transaction when the fragment has no manager.
		if (getFragmentManager() != null)
		getFragmentManager().beginTransaction().hide(this).commit();
	}

}
