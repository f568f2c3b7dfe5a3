package com.brinenia.tocomailforgmail;

import android.graphics.Color;

import com.brinenia.tocoboxcommon.IResourceManager;

/**
 * Concrete subclasses map each abstract getter onto their own generated R class. The few resources
 * fixed here always come from the com.brinenia.tfgmain resources, whichever subclass is in use.
 */
public abstract class ResourceManagerMain extends IResourceManager
{

	@Override
	public int getHelpLayerTextColor() {
		return Color.WHITE;
	}

	/**
	 * The shadow returns the same white as the text in getHelpLayerTextColor, so changing only one
	 * of the two alters how help text stands out on the overlay.
	 */
	@Override
	public int getHelpLayerTextShadowColor() {
		return Color.WHITE;
	}

	/**
	 * The empty avatar drawable serves as the placeholder while an avatar loads, so replacing that
	 * drawable also changes what appears during loading.
	 */
	@Override
	public int get_drawable_avatar_loading() {
		return com.brinenia.tfgmain.R.drawable.avatar_m_empty;
	}

	@Override
	public int get_drawable_image_loading() {
		return com.brinenia.tfgmain.R.drawable.image_loading;
	}
	
	@Override
	public int get_drawable_avatar_rect()
	{
		return com.brinenia.tfgmain.R.drawable.avatar_rect;
	}
	
	@Override
	public int get_drawable_avatar_rect_from()
	{
		return com.brinenia.tfgmain.R.drawable.avatar_rect_from;
	}
	
	@Override
	public int get_drawable_avatar_rect_to()
	{
		return com.brinenia.tfgmain.R.drawable.avatar_rect_to;
	}
	
	@Override
	public int get_drawable_avatar_rect_admin()
	{
		return com.brinenia.tfgmain.R.drawable.avatar_rect_admin;
	}

	/**
	 * This returns a dimension resource identifier, not a size in pixels. Callers must resolve it
	 * through Resources, which also applies density scaling.
	 */
	@Override
	public int get_dimen_attach_width() {
		return com.brinenia.tfgmain.R.dimen.attach_width;
	}

	/**
	 * This is the height counterpart of get_dimen_attach_width, taken from the same resource set,
	 * so the two values stay paired.
	 */
	@Override
	public int get_dimen_attach_height() {
		return com.brinenia.tfgmain.R.dimen.attach_height;
	}

	/**
	 * Each concrete build returns its own OAuth client credentials for the Gmail API as plain
	 * strings.
	 */
	abstract public String getGMailClientId();
	abstract public String getGMailClientSecret();

	abstract public int get_color_background_light();

	/**
	 * These getters return string resource identifiers, not text. The text has to be looked up
	 * through Resources before it is shown or sent.
	 */
	abstract public int get_string_invite_friends_subj();
	abstract public int get_string_invite_friends_msg();
	abstract public int get_string_signature_default();

	/**
	 * Every getter from here on returns a layout resource identifier. The value must name a layout
	 * in the subclass's resources, otherwise inflation fails at runtime.
	 */
	abstract public int get_layout_progress_dialog();
	abstract public int get_layout_activity_message_ok();
	abstract public int get_layout_activity_message_yesno();
	abstract public int get_layout_activity_message_yesnocancel();

	// user
	abstract public int get_layout_activity_user();
	abstract public int get_layout_activity_auth();
	abstract public int get_layout_activity_drawer();
	abstract public int get_layout_activity_avatar_drawer();
	abstract public int get_layout_activity_drawer_sender();
	abstract public int get_layout_user_fragment_mailbox();
	abstract public int get_layout_user_fragment_contacts();
	abstract public int get_layout_user_fragment_profile();
	abstract public int get_layout_activity_signature();

	//email
	abstract public int get_layout_fragment_email_read();
	abstract public int get_layout_email_list_element();
	abstract public int get_layout_email_list_messaging_element();
	abstract public int get_layout_activity_email_read();
	abstract public int get_layout_activity_email_write();

	abstract public int get_layout_fragment_messaging();
	abstract public int get_layout_activity_messaging();

	abstract public int get_layout_email_list_date_element();
	abstract public int get_layout_email_list_date_element_parent();
	abstract public int get_layout_messaging_contact_list_element();
	abstract public int get_layout_email_list_date_element_messaging();

	// contact
	abstract public int get_layout_contact_list_element();
	abstract public int get_layout_contact_list_invite_element();
	abstract public int get_layout_contact_compact_list_element();
	abstract public int get_layout_activity_contact_select();
	abstract public int get_layout_activity_contact_edit();
	abstract public int get_layout_activity_contact_create();

	abstract public int get_layout_picture_list_element();
	abstract public int get_layout_activity_picture();

	/**
	 * These return view identifiers rather than views. Each one only resolves through findViewById
	 * when the inflated layout actually contains a view with that identifier, otherwise the lookup
	 * yields null.
	 */
	abstract public int get_id_layoutApproveReject();
	abstract public int get_id_listBCC();
	abstract public int get_id_listCC();
	abstract public int get_id_layoutCCBCC();
	abstract public int get_id_editBoby();
	abstract public int get_id_editSubject();
	abstract public int get_id_editTo();
	abstract public int get_id_newMsg();
	abstract public int get_id_forward1();
	abstract public int get_id_reply1();
	abstract public int get_id_replyAll1();
	abstract public int get_id_isAttachment();
	abstract public int get_id_date();
	abstract public int get_id_forward0();
	abstract public int get_id_reply0();
	abstract public int get_id_replyAll0();
	abstract public int get_id_webBodyHTML();
	abstract public int get_id_attachLayoutShowHide();
	abstract public int get_id_attachLayout();

	abstract public int get_id_listTo();
	abstract public int get_id_layoutTo();
	abstract public int get_id_emailCC();
	abstract public int get_id_emailBCC();
	abstract public int get_id_layoutFrom();
	abstract public int get_id_emailTo();
	abstract public int get_id_darker();
	abstract public int get_id_scrollAttachLayout();

	abstract public int get_id_btnBack();
	abstract public int get_id_btnOk();
	abstract public int get_id_btnDelete();
	abstract public int get_id_OkCancelButtons();

	abstract public int get_id_btnNegative();
	abstract public int get_id_btnPositive();
	abstract public int get_id_btnMiddle();

	abstract public int get_id_btnSend();
	abstract public int get_id_imgAttachmentLeft();
	abstract public int get_id_imgAttachmentRight();
	abstract public int get_id_editFrom();
	/**
	 * The left and right variants are a pair, and subclasses should supply both so that views on
	 * either side resolve.
	 */
	abstract public int get_id_img_left();
	abstract public int get_id_img_right();
	abstract public int get_id_thumb();
	abstract public int get_id_txtPreview();
	abstract public int get_id_txtSubject();
	abstract public int get_id_txtFrom();
	abstract public int get_id_isUnread();
	abstract public int get_id_txtSubjectThread();

	abstract public int get_id_chkSignature();
	abstract public int get_id_chkSounds();
	abstract public int get_id_etSignature();
	abstract public int get_id_addPict();
	abstract public int get_id_arrowShow();
	abstract public int get_id_animatedUp();
	abstract public int get_id_progress();
	abstract public int get_id_attach_icon();

	abstract public int get_id_chkPasswordProtect();

	/**
	 * The date, text and layout getters here come in left and right pairs, and each side's layout
	 * must contain both of its views.
	 */
	abstract public int get_id_txtDateRight();
	abstract public int get_id_txtDateLeft();
	abstract public int get_id_txtTextRight();
	abstract public int get_id_txtTextLeft();
	abstract public int get_id_layoutTextRight();
	abstract public int get_id_layoutTextLeft();

	abstract public int get_id_imgAttachLayout();
	abstract public int get_id_imgAttachLayoutShowHide();
	abstract public int get_id_addPictProgress();

	abstract public int get_id_txtToDetailToText();
	abstract public int get_id_txtToDetailToTitle();

	abstract public int get_id_layoutDetail();
	abstract public int get_id_layoutFrame();
	abstract public int get_id_txtToDetailCcTitle();
	abstract public int get_id_txtToDetailCcText();

	abstract public int get_id_txtToDetailBccTitle();
	abstract public int get_id_txtToDetailBccText();
	abstract public int get_id_txtDateDetail();

	abstract public int get_id_txtDate();
	abstract public int get_id_pictView();
	abstract public int get_id_txtName();
	abstract public int get_id_txtLogin();

	abstract public int get_id_txtMsg();

	abstract public int get_id_editContact();
	abstract public int get_id_editContactName();
	abstract public int get_id_editContactLogin();
	abstract public int get_id_imgAvatar();
	abstract public int get_id_txtDateWithThumb();
	abstract public int get_id_drawCanvas();

	abstract public int get_id_layoutSubject();
	abstract public int get_id_newEmail();
	abstract public int get_id_edit_button();

	abstract public int get_id_listMailbox();
	abstract public int get_id_editContactEmail();
	abstract public int get_id_clickView();
	abstract public int get_id_btnNewContact();

	abstract public int get_id_contact_list();
	abstract public int get_id_contact_list_layout();
	abstract public int get_id_viewContacts();

	abstract public int get_id_txtFromTo();
	abstract public int get_id_btnToMail();
	abstract public int get_id_btnToContacts();
	abstract public int get_id_btnToBlacklist();
	abstract public int get_id_btnToProfile();
	abstract public int get_id_txtSignatureName();
	abstract public int get_id_txtSignature();
	abstract public int get_id_txtSoundsName();
	abstract public int get_id_btnAddAttach();

	abstract public int get_id_fragment_mail();
	abstract public int get_id_fragment_messaging();
	abstract public int get_id_listContacts();
	abstract public int get_id_twUserName();
	abstract public int get_id_twUserEmail();
	abstract public int get_id_sidePlaceHolder();
	abstract public int get_id_btnNewEmail();
	abstract public int get_id_contactPicker();
	abstract public int get_id_btnInviteFriends();

	abstract public int get_id_txtHeader();
	abstract public int get_id_listHeader();
	abstract public int get_id_btnChangePassword();
	abstract public int get_id_pager();
	abstract public int get_id_progressSearch();

	abstract public int get_id_search_clicker();
	abstract public int get_id_search_edit();
	abstract public int get_id_search_edit_layout();

	abstract public int get_id_btnSearchCancel();
	abstract public int get_id_left_counter();
	abstract public int get_id_unread_counter();

	abstract public int get_id_list();
	abstract public int get_id_drawerActionBar();

	abstract public int get_id_btnDone();
	abstract public int get_id_btnReply();
	abstract public int get_id_title();
	abstract public int get_id_title_layout();
	abstract public int get_id_image_title();
	abstract public int get_id_image_title_layout();
	abstract public int get_id_detail();

	abstract public int get_id_labelFromTo();
	abstract public int get_id_txtPasswordProtect();
}
