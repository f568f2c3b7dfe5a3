/*
 * Maps the resource getters declared by ResourceManagerMain onto entries of the one app resource
 * set, so shared code can reach layouts, view IDs, drawables, colors and strings without compiling
 * against this app's R class. Every getter except isAvatarCircleEnabled, getGMailClientId and
 * getGMailClientSecret returns an int resource constant, which callers hand on to calls such as
 * setContentView, findViewById, inflate or getString. The two string getters resolve their text at
 * call time through TFGMainApp's static application context, and the flag is a fixed value. No
 * fields are kept, so the getters may be called in any order and from any number of callers;
 * DrawerSenderActivity, for one, reaches them through TFGMainApp.RM().
 */
package com.brinenia.tocomailforgmail;

import com.brinenia.tfgmain.R;

/**
 * The app's resource manager: each getter returns the resource of the same name from the one
 * resource set (com.brinenia.tfgmain.R).
 */
public class ResourceManager extends ResourceManagerMain {

	/**
	 * Returns the resource ID of the color, not an ARGB value. It has to go through
	 * Resources.getColor or ContextCompat.getColor before it reaches a Paint or
	 * setBackgroundColor, which would otherwise treat the ID itself as a color.
	 */
	@Override
	public int get_color_brinenia_blue() {
		return R.color.brinenia_blue;
	}

	/**
	 * A constant with no resource behind it, so resource qualifiers such as screen size or night
	 * mode cannot change it. Changing it here changes it for every caller at once.
	 */
	@Override
	public boolean isAvatarCircleEnabled() {
		return true;
	}

	/**
	 * The same int comes back on every device. The platform picks the density variant of the
	 * drawable only when it is loaded from the ID.
	 */
	@Override
	public int get_drawable_launcher_icon() {
		return R.drawable.launcher_icon;
	}

	@Override
	public int get_drawable_notification_icon() {
		return R.drawable.notification_icon;
	}

	/**
	 * A separate R entry from notification_icon, so replacing one of the two drawables leaves the
	 * other unchanged.
	 */
	@Override
	public int get_drawable_notification_small_icon() {
		return R.drawable.notification_small_icon;
	}

	@Override
	public int get_drawable_audio_recorder_background() {
		return R.drawable.audio_recorder_background;
	}

	/**
	 * View IDs such as img only resolve inside a view tree that declares them. findViewById on a
	 * root without the ID returns null rather than throwing, so a missing ID shows up later as a
	 * NullPointerException at the caller.
	 */
	@Override
	public int get_id_img() {
		return R.id.img;
	}

	/**
	 * Same constant as getActivityInputTextLayout_text, since both return R.id.text. Renaming that
	 * ID in one layout breaks the lookups of every other layout that still declares it.
	 */
	@Override
	public int get_id_text() {
		return R.id.text;
	}

	/**
	 * Layout IDs are for inflate or setContentView. Passing one to findViewById finds nothing.
	 */
	@Override
	public int get_layout_filter_item() {
		return R.layout.filter_item;
	}

	@Override
	public int get_id_btnCancel() {
		return R.id.btnCancel;
	}

	/**
	 * Shares R.id.btnDone with get_id_btnDone further down, so the two getters are interchangeable
	 * and any layout looked up through either must declare that ID.
	 */
	@Override
	public int getActivityInputTextLayout_btnDone() {
		return R.id.btnDone;
	}

	@Override
	public int getActivityInputTextLayout_text() {
		return R.id.text;
	}

	/**
	 * The two ID getters above are looked up inside this layout, so activity_input_text must
	 * declare btnDone and text.
	 */
	@Override
	public int getActivityInputTextLayout() {
		return R.layout.activity_input_text;
	}

	@Override
	public int getActivityColorSelectLayout_btnSelect() {
		return R.id.btnSelect;
	}

	@Override
	public int getActivityColorSelectLayout_seek_bar_color() {
		return R.id.seek_bar_color;
	}

	@Override
	public int getActivityColorSelectLayout_color_picker() {
		return R.id.color_picker;
	}

	@Override
	public int getActivityColorSelectLayout_seek_bar() {
		return R.id.seek_bar;
	}

	/**
	 * btnSelect, seek_bar_color, color_picker and seek_bar, returned just above, are expected in
	 * this layout. Dropping one from the XML removes its R field and this class stops compiling.
	 */
	@Override
	public int getActivityColorSelectLayout() {
		return R.layout.activity_color_select;
	}

	@Override
	public int getActivityDrawerClipArtLayout() {
		return R.layout.activity_drawer_clip_art;
	}

	@Override
	public int getActivitySimplifiedColorSelectLayout_gvColors() {
		return R.id.gvColors;
	}

	/**
	 * gvColors, returned just above, belongs to this layout.
	 */
	@Override
	public int getActivitySimplifiedColorSelectLayout() {
		return R.layout.activity_simplified_color_select;
	}

	@Override
	public int getActivityAvatarClipArtLayout_header() {
		return R.id.header;
	}

	@Override
	public int getActivityAvatarClipArtLayout_gvAvatars() {
		return R.id.gvAvatars;
	}

	/**
	 * header and gvAvatars, returned just above, belong to this layout.
	 */
	@Override
	public int getActivityAvatarClipArtLayout() {
		return R.layout.activity_avatar_clip_art;
	}

	/**
	 * headerTitle and the left and right image and button IDs below are looked up in this layout's
	 * views. Where the header is included into another layout, they keep their IDs there as well.
	 */
	@Override
	public int getHeaderLayout() {
		return R.layout.header;
	}

	@Override
	public int getHeaderLayout_headerTitle() {
		return R.id.headerTitle;
	}

	@Override
	public int getHeaderLayout_headerImageRight() {
		return R.id.headerImageRight;
	}

	@Override
	public int getHeaderLayout_headerButtonRight() {
		return R.id.headerButtonRight;
	}

	@Override
	public int getHeaderLayout_headerImageLeft() {
		return R.id.headerImageLeft;
	}

	@Override
	public int getHeaderLayout_headerButtonLeft() {
		return R.id.headerButtonLeft;
	}

	/**
	 * img_left and img_right are also returned by get_id_img_left and get_id_img_right further
	 * down, so each pair yields the same constants.
	 */
	@Override
	public int getSideSwipeLayout() {
		return R.layout.side_swipe;
	}

	@Override
	public int getSideSwipeLayout_animation_layout() {
		return R.id.animation_layout;
	}

	@Override
	public int getSideSwipeLayout_img_left() {
		return R.id.img_left;
	}

	@Override
	public int getSideSwipeLayout_img_right() {
		return R.id.img_right;
	}

	/**
	 * Unlike the int getters, returns the text itself. It is read from resources on each call
	 * through the static application context, and nothing is cached here.
	 */
	@Override
	public String getGMailClientId() {
		return TFGMainApp.getStaticApplicationContext().getString(R.string.gmail_client_id);
	}

	/**
	 * Read the same way as getGMailClientId. Both values are compiled into the resource set, so
	 * replacing them needs a rebuild rather than a settings change.
	 */
	@Override
	public String getGMailClientSecret() {
		return TFGMainApp.getStaticApplicationContext().getString(R.string.gmail_client_secret);
	}

	/**
	 * A color ID like get_color_brinenia_blue, to be resolved the same way before use.
	 */
	@Override
	public int get_color_background_light() {
		return R.color.background_light;
	}

	/**
	 * String IDs, not text. getString picks the translation for the locale active at that moment,
	 * so the subject and message follow the device language.
	 */
	@Override
	public int get_string_invite_friends_subj() {
		return R.string.invite_friends_subj;
	}

	@Override
	public int get_string_invite_friends_msg() {
		return R.string.invite_friends_msg;
	}

	@Override
	public int get_string_signature_default() {
		return R.string.signature_default;
	}

	/**
	 * Inflated as a layout, not looked up as a view ID.
	 */
	@Override
	public int get_layout_progress_dialog() {
		return R.layout.progress_dialog;
	}

	@Override
	public int get_layout_activity_message_ok() {
		return R.layout.activity_message_ok;
	}

	@Override
	public int get_layout_activity_message_yesno() {
		return R.layout.activity_message_yesno;
	}

	@Override
	public int get_layout_activity_message_yesnocancel() {
		return R.layout.activity_message_yesnocancel;
	}

	@Override
	public int get_layout_activity_user() {
		return R.layout.activity_user;
	}

	@Override
	public int get_layout_activity_auth() {
		return R.layout.activity_auth;
	}

	@Override
	public int get_layout_activity_drawer() {
		return R.layout.activity_drawer;
	}

	@Override
	public int get_layout_activity_avatar_drawer() {
		return R.layout.activity_avatar_drawer;
	}

	/**
	 * DrawerSenderActivity sets this layout, not activity_drawer, as its content view. The two are
	 * separate files, so an ID added to one is not found in the other.
	 */
	@Override
	public int get_layout_activity_drawer_sender() {
		return R.layout.activity_drawer_sender;
	}

	/**
	 * The fragment layouts are inflated by their fragments, so their view IDs resolve from the
	 * fragment's root view.
	 */
	@Override
	public int get_layout_user_fragment_mailbox() {
		return R.layout.user_fragment_mailbox;
	}

	@Override
	public int get_layout_user_fragment_contacts() {
		return R.layout.user_fragment_contacts;
	}

	@Override
	public int get_layout_user_fragment_profile() {
		return R.layout.user_fragment_profile;
	}

	@Override
	public int get_layout_activity_signature() {
		return R.layout.activity_signature;
	}

	@Override
	public int get_layout_fragment_email_read() {
		return R.layout.fragment_email_read;
	}

	@Override
	public int get_layout_email_list_element() {
		return R.layout.email_list_element;
	}

	@Override
	public int get_layout_email_list_messaging_element() {
		return R.layout.email_list_messaging_element;
	}

	@Override
	public int get_layout_activity_email_read() {
		return R.layout.activity_email_read;
	}

	@Override
	public int get_layout_activity_email_write() {
		return R.layout.activity_email_write;
	}

	@Override
	public int get_layout_fragment_messaging() {
		return R.layout.fragment_messaging;
	}

	@Override
	public int get_layout_activity_messaging() {
		return R.layout.activity_messaging;
	}

	@Override
	public int get_layout_email_list_date_element() {
		return R.layout.email_list_date_element;
	}

	@Override
	public int get_layout_email_list_date_element_parent() {
		return R.layout.email_list_date_element_parent;
	}

	@Override
	public int get_layout_messaging_contact_list_element() {
		return R.layout.messaging_contact_list_element;
	}

	@Override
	public int get_layout_email_list_date_element_messaging() {
		return R.layout.email_list_date_element_messaging;
	}

	@Override
	public int get_layout_contact_list_element() {
		return R.layout.contact_list_element;
	}

	@Override
	public int get_layout_contact_list_invite_element() {
		return R.layout.contact_list_invite_element;
	}

	@Override
	public int get_layout_contact_compact_list_element() {
		return R.layout.contact_compact_list_element;
	}

	@Override
	public int get_layout_activity_contact_select() {
		return R.layout.activity_contact_select;
	}

	@Override
	public int get_layout_activity_contact_edit() {
		return R.layout.activity_contact_edit;
	}

	@Override
	public int get_layout_activity_contact_create() {
		return R.layout.activity_contact_create;
	}

	@Override
	public int get_layout_picture_list_element() {
		return R.layout.picture_list_element;
	}

	@Override
	public int get_layout_activity_picture() {
		return R.layout.activity_picture;
	}

	@Override
	public int get_id_layoutApproveReject() {
		return R.id.layoutApproveReject;
	}

	@Override
	public int get_id_listBCC() {
		return R.id.listBCC;
	}

	@Override
	public int get_id_listCC() {
		return R.id.listCC;
	}

	@Override
	public int get_id_layoutCCBCC() {
		return R.id.layoutCCBCC;
	}

	/**
	 * Returns R.id.editBoby as spelled. The R field is generated from the layout, so the ID in the
	 * XML and the name here must change together.
	 */
	@Override
	public int get_id_editBoby() {
		return R.id.editBoby;
	}

	@Override
	public int get_id_editSubject() {
		return R.id.editSubject;
	}

	@Override
	public int get_id_editTo() {
		return R.id.editTo;
	}

	@Override
	public int get_id_newMsg() {
		return R.id.newMsg;
	}

	/**
	 * forward1, reply1 and replyAll1 are different IDs from forward0, reply0 and replyAll0 below.
	 * Each must exist in whichever layout it is looked up in.
	 */
	@Override
	public int get_id_forward1() {
		return R.id.forward1;
	}

	@Override
	public int get_id_reply1() {
		return R.id.reply1;
	}

	@Override
	public int get_id_replyAll1() {
		return R.id.replyAll1;
	}

	@Override
	public int get_id_isAttachment() {
		return R.id.isAttachment;
	}

	@Override
	public int get_id_date() {
		return R.id.date;
	}

	@Override
	public int get_id_forward0() {
		return R.id.forward0;
	}

	@Override
	public int get_id_reply0() {
		return R.id.reply0;
	}

	@Override
	public int get_id_replyAll0() {
		return R.id.replyAll0;
	}

	@Override
	public int get_id_webBodyHTML() {
		return R.id.webBodyHTML;
	}

	@Override
	public int get_id_attachLayoutShowHide() {
		return R.id.attachLayoutShowHide;
	}

	@Override
	public int get_id_attachLayout() {
		return R.id.attachLayout;
	}

	@Override
	public int get_id_listTo() {
		return R.id.listTo;
	}

	@Override
	public int get_id_layoutTo() {
		return R.id.layoutTo;
	}

	@Override
	public int get_id_emailCC() {
		return R.id.emailCC;
	}

	@Override
	public int get_id_emailBCC() {
		return R.id.emailBCC;
	}

	@Override
	public int get_id_layoutFrom() {
		return R.id.layoutFrom;
	}

	@Override
	public int get_id_emailTo() {
		return R.id.emailTo;
	}

	@Override
	public int get_id_darker() {
		return R.id.darker;
	}

	@Override
	public int get_id_scrollAttachLayout() {
		return R.id.scrollAttachLayout;
	}

	/**
	 * The button IDs from here down are plain view IDs. A layout that leaves one out gives null
	 * from findViewById instead of an error when it is inflated.
	 */
	@Override
	public int get_id_btnBack() {
		return R.id.btnBack;
	}

	@Override
	public int get_id_btnOk() {
		return R.id.btnOk;
	}

	@Override
	public int get_id_btnDelete() {
		return R.id.btnDelete;
	}

	@Override
	public int get_id_OkCancelButtons() {
		return R.id.OkCancelButtons;
	}

	@Override
	public int get_id_btnNegative() {
		return R.id.btnNegative;
	}

	@Override
	public int get_id_btnPositive() {
		return R.id.btnPositive;
	}

	@Override
	public int get_id_btnMiddle() {
		return R.id.btnMiddle;
	}

	@Override
	public int get_id_btnSend() {
		return R.id.btnSend;
	}

	@Override
	public int get_id_imgAttachmentLeft() {
		return R.id.imgAttachmentLeft;
	}

	@Override
	public int get_id_imgAttachmentRight() {
		return R.id.imgAttachmentRight;
	}

	@Override
	public int get_id_editFrom() {
		return R.id.editFrom;
	}

	/**
	 * Same constants as getSideSwipeLayout_img_left and getSideSwipeLayout_img_right.
	 */
	@Override
	public int get_id_img_left() {
		return R.id.img_left;
	}

	@Override
	public int get_id_img_right() {
		return R.id.img_right;
	}

	@Override
	public int get_id_thumb() {
		return R.id.thumb;
	}

	@Override
	public int get_id_txtPreview() {
		return R.id.txtPreview;
	}

	@Override
	public int get_id_txtSubject() {
		return R.id.txtSubject;
	}

	@Override
	public int get_id_txtFrom() {
		return R.id.txtFrom;
	}

	@Override
	public int get_id_isUnread() {
		return R.id.isUnread;
	}

	@Override
	public int get_id_txtSubjectThread() {
		return R.id.txtSubjectThread;
	}

	@Override
	public int get_id_chkSignature() {
		return R.id.chkSignature;
	}

	@Override
	public int get_id_chkSounds() {
		return R.id.chkSounds;
	}

	@Override
	public int get_id_etSignature() {
		return R.id.etSignature;
	}

	@Override
	public int get_id_addPict() {
		return R.id.addPict;
	}

	@Override
	public int get_id_arrowShow() {
		return R.id.arrowShow;
	}

	/**
	 * DrawerSenderActivity looks this ID up right after super.onCreate and keeps the view as
	 * mAnimatedUp, so activity_drawer_sender must declare it.
	 */
	@Override
	public int get_id_animatedUp() {
		return R.id.animatedUp;
	}

	@Override
	public int get_id_progress() {
		return R.id.progress;
	}

	@Override
	public int get_id_attach_icon() {
		return R.id.attach_icon;
	}

	@Override
	public int get_id_chkPasswordProtect() {
		return R.id.chkPasswordProtect;
	}

	/**
	 * The Right and Left text, date and layout IDs come as separate constants, one set per side.
	 */
	@Override
	public int get_id_txtDateRight() {
		return R.id.txtDateRight;
	}

	@Override
	public int get_id_txtDateLeft() {
		return R.id.txtDateLeft;
	}

	@Override
	public int get_id_txtTextRight() {
		return R.id.txtTextRight;
	}

	@Override
	public int get_id_txtTextLeft() {
		return R.id.txtTextLeft;
	}

	@Override
	public int get_id_layoutTextRight() {
		return R.id.layoutTextRight;
	}

	@Override
	public int get_id_layoutTextLeft() {
		return R.id.layoutTextLeft;
	}

	@Override
	public int get_id_imgAttachLayout() {
		return R.id.imgAttachLayout;
	}

	@Override
	public int get_id_imgAttachLayoutShowHide() {
		return R.id.imgAttachLayoutShowHide;
	}

	@Override
	public int get_id_addPictProgress() {
		return R.id.addPictProgress;
	}

	@Override
	public int get_id_txtToDetailToText() {
		return R.id.txtToDetailToText;
	}

	@Override
	public int get_id_txtToDetailToTitle() {
		return R.id.txtToDetailToTitle;
	}

	@Override
	public int get_id_layoutDetail() {
		return R.id.layoutDetail;
	}

	@Override
	public int get_id_layoutFrame() {
		return R.id.layoutFrame;
	}

	@Override
	public int get_id_txtToDetailCcTitle() {
		return R.id.txtToDetailCcTitle;
	}

	@Override
	public int get_id_txtToDetailCcText() {
		return R.id.txtToDetailCcText;
	}

	@Override
	public int get_id_txtToDetailBccTitle() {
		return R.id.txtToDetailBccTitle;
	}

	@Override
	public int get_id_txtToDetailBccText() {
		return R.id.txtToDetailBccText;
	}

	@Override
	public int get_id_txtDateDetail() {
		return R.id.txtDateDetail;
	}

	@Override
	public int get_id_txtDate() {
		return R.id.txtDate;
	}

	@Override
	public int get_id_pictView() {
		return R.id.pictView;
	}

	@Override
	public int get_id_txtName() {
		return R.id.txtName;
	}

	@Override
	public int get_id_txtLogin() {
		return R.id.txtLogin;
	}

	@Override
	public int get_id_txtMsg() {
		return R.id.txtMsg;
	}

	@Override
	public int get_id_editContact() {
		return R.id.editContact;
	}

	@Override
	public int get_id_editContactName() {
		return R.id.editContactName;
	}

	@Override
	public int get_id_editContactLogin() {
		return R.id.editContactLogin;
	}

	@Override
	public int get_id_imgAvatar() {
		return R.id.imgAvatar;
	}

	@Override
	public int get_id_txtDateWithThumb() {
		return R.id.txtDateWithThumb;
	}

	@Override
	public int get_id_drawCanvas() {
		return R.id.drawCanvas;
	}

	@Override
	public int get_id_layoutSubject() {
		return R.id.layoutSubject;
	}

	@Override
	public int get_id_newEmail() {
		return R.id.newEmail;
	}

	@Override
	public int get_id_edit_button() {
		return R.id.edit_button;
	}

	@Override
	public int get_id_listMailbox() {
		return R.id.listMailbox;
	}

	@Override
	public int get_id_editContactEmail() {
		return R.id.editContactEmail;
	}

	@Override
	public int get_id_clickView() {
		return R.id.clickView;
	}

	@Override
	public int get_id_btnNewContact() {
		return R.id.btnNewContact;
	}

	@Override
	public int get_id_contact_list() {
		return R.id.contact_list;
	}

	@Override
	public int get_id_contact_list_layout() {
		return R.id.contact_list_layout;
	}

	@Override
	public int get_id_viewContacts() {
		return R.id.viewContacts;
	}

	@Override
	public int get_id_txtFromTo() {
		return R.id.txtFromTo;
	}

	@Override
	public int get_id_btnToMail() {
		return R.id.btnToMail;
	}

	@Override
	public int get_id_btnToContacts() {
		return R.id.btnToContacts;
	}

	@Override
	public int get_id_btnToBlacklist() {
		return R.id.btnToBlacklist;
	}

	@Override
	public int get_id_btnToProfile() {
		return R.id.btnToProfile;
	}

	@Override
	public int get_id_txtSignatureName() {
		return R.id.txtSignatureName;
	}

	@Override
	public int get_id_txtSignature() {
		return R.id.txtSignature;
	}

	@Override
	public int get_id_txtSoundsName() {
		return R.id.txtSoundsName;
	}

	@Override
	public int get_id_btnAddAttach() {
		return R.id.btnAddAttach;
	}

	@Override
	public int get_id_fragment_mail() {
		return R.id.fragment_mail;
	}

	@Override
	public int get_id_fragment_messaging() {
		return R.id.fragment_messaging;
	}

	@Override
	public int get_id_listContacts() {
		return R.id.listContacts;
	}

	@Override
	public int get_id_twUserName() {
		return R.id.twUserName;
	}

	@Override
	public int get_id_twUserEmail() {
		return R.id.twUserEmail;
	}

	@Override
	public int get_id_sidePlaceHolder() {
		return R.id.sidePlaceHolder;
	}

	@Override
	public int get_id_btnNewEmail() {
		return R.id.btnNewEmail;
	}

	@Override
	public int get_id_contactPicker() {
		return R.id.contactPicker;
	}

	@Override
	public int get_id_btnInviteFriends() {
		return R.id.btnInviteFriends;
	}

	@Override
	public int get_id_txtHeader() {
		return R.id.txtHeader;
	}

	@Override
	public int get_id_listHeader() {
		return R.id.listHeader;
	}

	@Override
	public int get_id_btnChangePassword() {
		return R.id.btnChangePassword;
	}

	@Override
	public int get_id_pager() {
		return R.id.pager;
	}

	@Override
	public int get_id_progressSearch() {
		return R.id.progressSearch;
	}

	@Override
	public int get_id_search_clicker() {
		return R.id.search_clicker;
	}

	@Override
	public int get_id_search_edit() {
		return R.id.search_edit;
	}

	@Override
	public int get_id_search_edit_layout() {
		return R.id.search_edit_layout;
	}

	@Override
	public int get_id_btnSearchCancel() {
		return R.id.btnSearchCancel;
	}

	@Override
	public int get_id_left_counter() {
		return R.id.left_counter;
	}

	@Override
	public int get_id_unread_counter() {
		return R.id.unread_counter;
	}

	@Override
	public int get_id_list() {
		return R.id.list;
	}

	@Override
	public int get_id_drawerActionBar() {
		return R.id.drawerActionBar;
	}

	/**
	 * Same constant as getActivityInputTextLayout_btnDone.
	 */
	@Override
	public int get_id_btnDone() {
		return R.id.btnDone;
	}

	@Override
	public int get_id_btnReply() {
		return R.id.btnReply;
	}

	@Override
	public int get_id_title() {
		return R.id.title;
	}

	@Override
	public int get_id_title_layout() {
		return R.id.title_layout;
	}

	@Override
	public int get_id_image_title() {
		return R.id.image_title;
	}

	@Override
	public int get_id_image_title_layout() {
		return R.id.image_title_layout;
	}

	@Override
	public int get_id_detail() {
		return R.id.detail;
	}

	@Override
	public int get_id_labelFromTo() {
		return R.id.labelFromTo;
	}

	@Override
	public int get_id_txtPasswordProtect() {
		return R.id.txtPasswordProtect;
	}
}
