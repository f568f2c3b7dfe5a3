/*
 * Turns a MessageStore's messages into the rows of an Android mail list and draws each row.
 * takeData sorts the messages and builds the MessageLine list. It inserts a date header whenever
 * the day string changes, drops messages that miss the lowercase filter, and folds some messages
 * that share a login set into one thread line with a counter. While building the list it also
 * counts unread, non-empty messages per foreign sender in mMailCount. getView then picks a header,
 * thread or single-message row for each line, and both row builders fill a shared ViewHolder and
 * call the static setEmailInfoView for names, avatars, subject and preview. A filter set with
 * setFilter is read only inside takeData, so it changes the rows only after takeData runs again.
 */
package com.brinenia.tocomailforgmail.localstore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.AttachmentStore;
import com.brinenia.tocoboxcommon.localstore.AvatarRef;
import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.localstore.LocalStore;
import com.brinenia.tocoboxcommon.localstore.MessageMIME;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.MessageThumbnail;
import com.brinenia.tocoboxcommon.localstore.NewMessage;
import com.brinenia.tocoboxcommon.ui.AbstractAttachmentView;
import com.brinenia.tocoboxcommon.utils.CMCEmailQuoteStripper;
import com.brinenia.tocoboxcommon.utils.DateUtils;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.ui.AttachmentView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.mail.MessagingException;

import org.json.JSONException;

/**
 * Список с Thumbnails сообщений
 */
public class MessageAdapter extends MyBrineniaCategorizedListAdapter {
	private static final String LOG_TAG = "MessageAdapter";
	/**
	 * Copied from the store in takeData; it picks the header layout, the avatar and label rules in
	 * setEmailInfoView, and whether thread grouping is allowed at all.
	 */
	public MessageStore.MessageListType mMessageListType;
	/**
	 * Mixed row model in sorted order: header lines (date set, msg null) followed by the message
	 * or thread lines of that day; replaced on each takeData.
	 */
	private List<MessageLine> mMsg;
	private Context context;
	/**
	 * Login of the current account, taken from the store in takeData; rows compare sender and
	 * recipients against it to decide direction, colors and which avatar gets a tag.
	 */
	private String myUserLogin = null;
	/**
	 * Both colors are resolved once in the constructor and reused for every row's text.
	 */
	private int color_white;
	private int color_black;
	/**
	 * With mLastClickedMsgId, controls the selected-row highlight; it shows only while this is
	 * true and the row's message id equals the stored id.
	 */
	private boolean mIsShowSelected = false;
	/**
	 * Message id rather than position, so the highlight follows the same message after takeData
	 * rebuilds and shifts the rows.
	 */
	private String mLastClickedMsgId = null;
	/**
	 * Either null (no filtering) or an already lowercased search text; takeData lowercases each
	 * field before testing it with contains.
	 */
	private String mFilter;

	/**
	 * takeData runs first so myUserLogin and mMessageListType are set before the AttachmentStore
	 * call below uses the login.
	 */
	public MessageAdapter(Context ctx, MessageStore messageStore) {
		super();
		context = ctx;
		takeData(messageStore);
		// The returned instance is not kept here.
		AttachmentStore.getInstance(TheApp.getContext(), myUserLogin);
		color_black = TFGMainApp.getStaticApplicationContext().getResources().getColor(R.color.brinenia_black);
		color_white = TFGMainApp.getStaticApplicationContext().getResources().getColor(R.color.brinenia_white);
	}

	public void setShowSelected(boolean isShowSelected) {
		mIsShowSelected = isShowSelected;
	}

	/**
	 * For a header row msg is null and the resulting exception is caught, as is an out-of-range
	 * position; in both cases the previous selection stays.
	 */
	public void setSelected(int pos) {
		try {
			mLastClickedMsgId = mMsg.get(pos).msg.getMsgId();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Header rows (msg null) go to the category view, using the "parent" date layout in
		// Quarantine and Deleted lists. Lines with a thread count use the thread layout; all
		// others use the single-message layout.
		return mMsg.get(position).msg==null?
				(mMessageListType==MessageStore.MessageListType.Quarantine || mMessageListType==MessageStore.MessageListType.Deleted?
						getCategoryView(context, position, convertView, parent, TFGMainApp.RM().get_layout_email_list_date_element_parent(),
								DateUtils.DateToString(mMsg.get(position).date)):
						getCategoryView(context, position, convertView, parent, TFGMainApp.RM().get_layout_email_list_date_element(),
								DateUtils.DateToString(mMsg.get(position).date))):
				mMsg.get(position).isThread()?getThreadView(position, convertView, parent):getMessageView(position, convertView, parent);
	}

	/**
	 * Представление строки сообщения
	 */
	public View getMessageView(int position, View convertView, ViewGroup parent) {
		// Builds a single-message row; it resets everything a thread row may have changed on the
		// same recycled view, since both kinds share the layout and ViewHolder.
		View rowView;
		ViewHolder holder;
		// A recycled view is reused only when its tag holds a holder; otherwise the layout is
		// inflated and every child view is looked up once and cached in the tag.
		if (convertView != null && (convertView.getTag() != null)) {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		} else {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(TFGMainApp.RM().get_layout_email_list_element(), parent, false);
			FontManager.fontToAllTextView(rowView);
			holder = new ViewHolder();
			rowView.setTag(holder);
			holder.img_left = (ImageView) rowView.findViewById(TFGMainApp.RM().get_id_img_left());
			// Listeners are attached only at inflation; clickability is restored below because
			// getThreadView turns it off on recycled rows.
			if(mAvatarOnClickListener!=null)holder.img_left.setOnClickListener(mAvatarOnClickListener);

			holder.img_right = (ImageView) rowView.findViewById(TFGMainApp.RM().get_id_img_right());
			if(mAvatarOnClickListener!=null)holder.img_right.setOnClickListener(mAvatarOnClickListener);

			holder.txtDate = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtDate());
			holder.txtFromTo = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtFromTo());
			holder.labelFromTo = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_labelFromTo());
			holder.txtSubject = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtSubject());
			holder.txtPreview = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtPreview());
			holder.isAttachment = (ImageView) rowView.findViewById(TFGMainApp.RM().get_id_isAttachment());
			holder.isUnread = (View) rowView.findViewById(TFGMainApp.RM().get_id_isUnread());
			holder.layoutFrame =  rowView.findViewById(TFGMainApp.RM().get_id_layoutFrame());
			holder.left_counter =  (TextView) rowView.findViewById(TFGMainApp.RM().get_id_left_counter());

			holder.txtSubjectThread = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtSubjectThread());
			holder.txtDateWithThumb = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtDateWithThumb());
			holder.thumb = (AttachmentView) rowView.findViewById(TFGMainApp.RM().get_id_thumb());

		}

		// getThreadView may have shown the thumbnail and hidden txtDate on this view, so both are
		// reset first.
		if(holder.thumb!=null){
			holder.thumb.setVisibility(View.GONE);
		}
		holder.txtDate.setVisibility(View.VISIBLE);

		//холдер мог быть инсталирован раньше
		if(mAvatarOnClickListener!=null){
			holder.img_left.setClickable(true);
			holder.img_right.setClickable(true);
		}

        LogUtils.i(LOG_TAG, "myUserLogin=" + myUserLogin);

        // Undoes the thread-row visibilities; thread rows are only created for UserMessageList, so
        // other list types never need this reset.
        if(mMessageListType == MessageStore.MessageListType.UserMessageList){
			holder.txtSubject.setVisibility(View.VISIBLE);
			holder.txtPreview.setVisibility(View.VISIBLE);
			holder.txtSubjectThread.setVisibility(View.GONE);
			if(holder.txtDateWithThumb!=null)holder.txtDateWithThumb.setVisibility(View.GONE);
			holder.left_counter.setVisibility(View.GONE);
		}

		ContactStore contactStore = MyStoreFactory.getContactUserStoreInstance(TFGMainApp.getStaticApplicationContext(), myUserLogin);

		// Stays false if reading the message fails before the flag is read; it feeds the swipe tag
		// at the end.
		boolean profan = false;
		try {
            MessageThumbnail msg = mMsg.get(position).msg;
            String msgId = msg.getMsgId();

            // Only a NewMessage that the store also reports as a draft counts, so the draft label
            // and highlight need both checks.
            boolean isDraft = msg instanceof NewMessage && MyStoreFactory.getInstance().getMessageStoreInstance().isMessageInDraft(msgId);
            boolean isError = msg.isErrorState();

            // Clears the bubble background and padding a thread row may have left on this frame.
            holder.layoutFrame.setPadding(0,0,0,0);
            holder.layoutFrame.setBackgroundResource(0);

			String from = msg.getFromEmail();
            List<String> toList = msg.getAllToEmail();

			String fromFull = msg.getFromFull();
			String loginsetStr = msg.getLoginSetAsString();
			List<String> toFullList = msg.getToFull();
			
			profan = msg.isProfanity();

			Resources res = context.getResources();

            // Fills the sender/recipient label and text, avatars, subject and preview; the
            // remaining null and false arguments switch off the detail-screen fields this row
            // lacks.
            setEmailInfoView(res, mMessageListType, contactStore, myUserLogin, fromFull, from, null, toFullList, toList, null, holder.img_right, holder.img_left, null, null, false, holder.labelFromTo, holder.txtFromTo, null, null, holder.txtSubject, false, holder.txtPreview, msg.getSubject(), msg.getPreviewTextOnly(), msg.getFolder());

			// && binds tighter than ||, so the dark-text style applies to unread mail from others,
			// to drafts and to error messages.
			if(msg.isUnread() && !myUserLogin.equals(from)
                    || isDraft
                    || isError) {//highlighted row with dark text

				// Red for errors wins over the selected color, which wins over orange.
				if(isError) {
					holder.isUnread.setBackgroundResource(R.color.brinenia_red);
				}else if(mIsShowSelected && msgId.equals(mLastClickedMsgId)){
                    holder.isUnread.setBackgroundResource(R.color.list_item_selected);
                } else {
                    holder.isUnread.setBackgroundResource(R.color.brinenia_orange);
                }
				if(msg.hasAttachment()) {
					holder.isAttachment.setVisibility(View.VISIBLE);
                    holder.isAttachment.setBackgroundResource(R.drawable.attachment_black);
                } else {
					holder.isAttachment.setVisibility(View.GONE);
                }
                holder.txtDate.setTextColor(color_black);
                holder.labelFromTo.setTextColor(color_black);
                holder.txtFromTo.setTextColor(color_black);
                holder.txtSubject.setTextColor(color_black);
                holder.txtPreview.setTextColor(color_black);
            } else {//read message: light background (or 'selected' color) with white text

                // Read rows get the selected color or the light background, with white text and
                // the white attachment icon.
                if(mIsShowSelected && msgId.equals(mLastClickedMsgId)) {
                    holder.isUnread.setBackgroundResource(R.color.list_item_selected);
                } else {
					holder.isUnread.setBackgroundResource(TFGMainApp.RM().get_color_background_light());
                }

                if(msg.hasAttachment()) {
                    holder.isAttachment.setVisibility(View.VISIBLE);
                    holder.isAttachment.setBackgroundResource(R.drawable.attachment_white);
                } else {
                    holder.isAttachment.setVisibility(View.GONE);
                }
                holder.txtDate.setTextColor(color_white);
                holder.labelFromTo.setTextColor(color_white);
                holder.txtFromTo.setTextColor(color_white);
                holder.txtSubject.setTextColor(color_white);
                holder.txtPreview.setTextColor(color_white);
            }
			
			// Replaces the label set by setEmailInfoView; the ": " suffix is added only when there
			// is recipient or sender text beside it.
			if(isDraft) {
				if(holder.txtFromTo.getText()!=null&&holder.txtFromTo.getText().toString().length()!=0) {
					holder.labelFromTo.setText(res.getString(R.string.draft) + ": ");
				}else {
					holder.labelFromTo.setText(R.string.draft);
				}
			}
			
			// The tags hold the login set string for the avatar click listener. The left avatar is
			// tagged only when the mail comes from someone else, and the right one only when there
			// is at least one recipient.
			if(mAvatarOnClickListener!=null){
                if(from!=null && !from.equalsIgnoreCase(myUserLogin)){
                    holder.img_left.setTag(loginsetStr);
                }else{
					holder.img_left.setTag(null);
				}

				if(toList.size()>0){
					holder.img_right.setTag(loginsetStr);
				}else{
					holder.img_right.setTag(null);
				}
			}else{
				holder.img_left.setTag(null);
				holder.img_right.setTag(null);
			}
			
			holder.txtDate.setText(DateUtils.TimeToString(msg.getDate()));
			
		} catch (JSONException e) {
			e.printStackTrace();
			holder.txtSubject.setText("error");
			holder.txtFromTo.setText("error");
			holder.txtDate.setText("error");
		}
		
		// A message row can be swiped when it is flagged as profanity or when SubscribeStore
		// reports a subscription.
		rowView.setTag(R.id.IS_SIDESWIPABLE, profan || SubscribeStore.isSubscribe());
		
		return rowView;
	}

	/**
	 * Builds a thread row from the first message met for the thread's login set; it shows a
	 * chat-bubble style with preview or attachment thumbnail, plus an unread counter for incoming
	 * threads.
	 */
	public View getThreadView(int position, View convertView, ViewGroup parent) {

		View rowView;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder;
		// Same reuse rule as getMessageView, sharing the layout and ViewHolder.
		if (convertView != null && (convertView.getTag() != null)) {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		} else {

			rowView = inflater.inflate(TFGMainApp.RM().get_layout_email_list_element(), parent, false);
			FontManager.fontToAllTextView(rowView);
			holder = new ViewHolder();
			rowView.setTag(holder);

			holder.img_left = (ImageView) rowView.findViewById(TFGMainApp.RM().get_id_img_left());
			if(mAvatarOnClickListener!=null)holder.img_left.setOnClickListener(mAvatarOnClickListener);

			holder.img_right = (ImageView) rowView.findViewById(TFGMainApp.RM().get_id_img_right());
			if(mAvatarOnClickListener!=null)holder.img_right.setOnClickListener(mAvatarOnClickListener);

			holder.txtDate = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtDate());
			holder.labelFromTo = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_labelFromTo());
			holder.txtFromTo = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtFromTo());
			holder.txtSubject = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtSubject());
			holder.txtPreview =(TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtPreview());
			holder.isAttachment = (ImageView) rowView.findViewById(TFGMainApp.RM().get_id_isAttachment());
			holder.isUnread = (View) rowView.findViewById(TFGMainApp.RM().get_id_isUnread());
			holder.layoutFrame =  rowView.findViewById(TFGMainApp.RM().get_id_layoutFrame());
			holder.left_counter =  (TextView) rowView.findViewById(TFGMainApp.RM().get_id_left_counter());

			holder.txtSubjectThread = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtSubjectThread());
			holder.txtDateWithThumb = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtDateWithThumb());
			holder.thumb = (AttachmentView) rowView.findViewById(TFGMainApp.RM().get_id_thumb());

		}

		//холдер мог быть инсталирован при создании или позже
		if(mAvatarOnClickListener!=null){
			holder.img_left.setClickable(true);
			holder.img_right.setClickable(true);
		}

		LogUtils.i(LOG_TAG, "myUserLogin=" + myUserLogin);
		// hide subject and preview
		holder.txtSubject.setVisibility(View.GONE);
		holder.txtPreview.setVisibility(View.GONE);

		// clear avatar click handlers
		holder.img_left.setTag(null);
		holder.img_right.setTag(null);
		// Avatars on thread rows stay non-clickable even if tags are set later; getMessageView
		// turns clickability back on when the view is reused.
		holder.img_left.setClickable(false);
		holder.img_right.setClickable(false);
		

		// The regular font is applied again because the same view may have been styled differently
		// as a message row.
		Typeface proxima_regular = FontManager.getFont();

		holder.labelFromTo.setTypeface(proxima_regular);
		holder.txtFromTo.setTypeface(proxima_regular);
		holder.txtDate.setTypeface(proxima_regular);

		//set message info
		ContactStore contactStore = MyStoreFactory.getContactUserStoreInstance(TFGMainApp.getStaticApplicationContext(), myUserLogin);

		try {
			
			MessageThumbnail msg = mMsg.get(position).msg;//used only 1st item!!!
			LogUtils.e(LOG_TAG, "mMsg.get("+position+").getThreadCount()=" + mMsg.get(position).getThreadCount());

			String from = msg.getFromEmail();
            List<String> to = msg.getAllToEmail();
			String loginsetStr = msg.getLoginSetAsString();

			String fromFull = msg.getFromFull();
			List<String> toFull = msg.getToFull();

			// Thread rows always use the read style: no attachment icon, light background and
			// white text, whatever the unread state.
			holder.isAttachment.setVisibility(View.GONE);
			holder.isUnread.setBackgroundResource(TFGMainApp.RM().get_color_background_light());
			holder.txtDate.setTextColor(color_white);
			holder.labelFromTo.setTextColor(color_white);
			holder.txtFromTo.setTextColor(color_white);
			holder.txtSubject.setTextColor(color_white);
			holder.txtPreview.setTextColor(color_white);

			Resources res = context.getResources();

            setEmailInfoView(res, mMessageListType, contactStore, myUserLogin, fromFull, from, null, toFull, to, null, holder.img_right, holder.img_left, null, null, false, holder.labelFromTo, holder.txtFromTo, null, null, holder.txtSubject, false, holder.txtPreview, msg.getSubject(), msg.getPreviewTextOnly(), msg.getFolder());

			// The subject line of a thread row shows the preview text.
			holder.txtSubjectThread.setText(msg.getPreviewTextOnly());

            boolean isDraft = msg instanceof NewMessage && MyStoreFactory.getInstance().getMessageStoreInstance().isMessageInDraft(msg.getMsgId());

			if(isDraft) {
				if(holder.txtFromTo.getText()!=null&&holder.txtFromTo.getText().toString().length()!=0) {
					holder.labelFromTo.setText(res.getString(R.string.draft) + ": ");
				}else {
					holder.labelFromTo.setText(R.string.draft);
				}
			}
			
			if(mAvatarOnClickListener!=null){
                if(from!=null && !from.equalsIgnoreCase(myUserLogin)){
                    holder.img_left.setTag(loginsetStr);
                }else{
					holder.img_left.setTag(null);
				}

				if(to.size()>0){
					holder.img_right.setTag(loginsetStr);
				}else{
					holder.img_right.setTag(null);
				}
			}else{
				holder.img_left.setTag(null);
				holder.img_right.setTag(null);
			}

			// If the sender is the current login, the row gets the "tome" bubble with a green
			// thumbnail and no counter. Otherwise it gets the "fromme" bubble, an orange thumbnail
			// and the sender's count from mMailCount. For example, three unread non-empty mails
			// from one sender anywhere in the list show "3"; a missing or zero count hides the
			// counter.
			String login;
	        if(from.equals(myUserLogin)){
		        if(to.size()==1){
					login = to.get(0);
				}
				holder.layoutFrame.setBackgroundResource(R.drawable.messaging_tome);
				holder.thumb.setImgType(AbstractAttachmentView.ImgType.GREEN);
				holder.left_counter.setVisibility(View.GONE);
	        }else {
		        login = from;
				holder.layoutFrame.setBackgroundResource(R.drawable.messaging_fromme);
				holder.thumb.setImgType(AbstractAttachmentView.ImgType.ORANGE);

	            holder.left_counter.setVisibility(View.VISIBLE);

	            Integer count = getThreadCount(position, login);
	            if(count != null && count != 0){
	                holder.left_counter.setText(String.valueOf(count));
		        }
		        else{
			        holder.left_counter.setVisibility(View.GONE);
		        }
	        }

			// With an attachment the thumbnail replaces the preview and the date moves to
			// txtDateWithThumb; without one the preview and the normal date are shown.
			if(msg.hasAttachment()){
				holder.txtSubjectThread.setVisibility(View.GONE);
				holder.txtDateWithThumb.setVisibility(View.VISIBLE);
				holder.txtDate.setVisibility(View.GONE);
				holder.thumb.showAttachment(context, myUserLogin, msg, null);
				holder.thumb.setVisibility(View.VISIBLE);
			}else{
				holder.txtSubjectThread.setVisibility(View.VISIBLE);
				holder.txtDateWithThumb.setVisibility(View.GONE);
				holder.txtDate.setVisibility(View.VISIBLE);
				holder.thumb.setVisibility(View.GONE);
			}

			// Both date fields get the same text so whichever is visible is correct.
			String tmp = DateUtils.TimeToString(msg.getDate());
			holder.txtDate.setText(tmp);
			holder.txtDateWithThumb.setText(tmp);
		} catch (JSONException e) {
			e.printStackTrace();
			holder.txtSubject.setText("error");
			holder.txtFromTo.setText("error");
			holder.txtDate.setText("error");
		}

		// Thread rows are never marked swipeable.
		rowView.setTag(R.id.IS_SIDESWIPABLE, false);
	
		return rowView;
	}

	/**
	 * Per-sender count of unread messages that have preview text or an attachment, excluding the
	 * user's own mail; it is rebuilt in takeData before filtering, so filtered-out messages still
	 * count.
	 */
	private HashMap<String, Integer> mMailCount;

	/**
	 * Lookup is by login only; it returns null for senders with no counted messages.
	 */
	private Integer getThreadCount(int position, String login){
		return mMailCount.get(login);
	}

	/**
	 * Заполнение полей информации о письме
	 *
	 * @param res              - ресурсы
	 * @param mMessageListType - тип списка писем
	 * @param contactStore     - ContactStore
	 * @param myUserLogin      - текущий логин
	 * @param fromName         - имя отправителя
	 * @param from             - логин отправителя
	 * @param fromLayout       - Layout с полями отправителя
	 * @param toName           - имена получателей
	 * @param to               - логины получателей
	 * @param toLayout         - Layout с полями получателей
	 * @param img_right        - аватарка получателей
	 * @param img_left         - аватарка отправителя
	 * @param txtFrom          - поле с именем или логином отправителя
	 * @param txtTo            - поле с именами или логинами получателей
	 * @param isFromToLabelInText    - при возможности вставить метку "от" в текстовое поле
	 * @param labelFromTo      - поле заголовка "от/к"
	 * @param txtFromTo        - поле с именем или логином "от/к"
	 * @param btnReply         - кнопка быстрого ответа
	 * @param hideThisFromMe   - скрываемый элемент для собственных отправленных писем
	 * @param txtSubject       - поле с заголовком сообщения
	 * @param isSubjectLabelInText - вставить метку темы в текстовое поле
	 * @param txtPreview       - поле с текстом сообщения
	 * @param subject          - заголовок сообщения
	 * @param preview          - текст сообщения
	 * @param folder            - папка
	 * @return - true если установлена хотя бы одна аватарка
	 */
	public static boolean setEmailInfoView(Resources res, MessageStore.MessageListType mMessageListType, ContactStore contactStore, String myUserLogin,
	                                       String fromName, String from, View fromLayout,
	                                       List<String> toName, List<String> to, View toLayout,
	                                       ImageView img_right, ImageView img_left, TextView txtFrom,
	                                       TextView txtTo, boolean isFromToLabelInText, TextView labelFromTo,
	                                       TextView txtFromTo, View btnReply, View hideThisFromMe,
	                                       TextView txtSubject, boolean isSubjectLabelInText, TextView txtPreview, String subject,
	                                       String preview , String folder) {

		if(fromName!=null) {
			fromName = fromName.replaceAll("\"", "");
			fromName = fromName.replaceAll("<", "\n");
			fromName = fromName.replaceAll(">", "");
		}

		// Both avatars start hidden and are shown only where a contact, an unknown placeholder or
		// the multi-recipient icon applies.
		if(img_right!=null)img_right.setVisibility(View.GONE);
		if(img_left!=null) img_left.setVisibility(View.GONE);

		boolean isAnyAvatarSet = false;

		// Quarantine and Deleted lists show no placeholder avatar for senders missing from the
		// contacts.
		boolean isShowUnknown = true;

		if(mMessageListType == MessageStore.MessageListType.Quarantine
				|| mMessageListType == MessageStore.MessageListType.Deleted) {
			// для карантина и удаленных аватарку неизвестного отправителя не ставить
			isShowUnknown = false;

		}


		// In the user list, the user's own mail outside the inbox drops the sender name so only
		// the recipients are shown; from must be non-null for this list type. Otherwise a known
		// contact's name replaces the parsed sender name and its avatar, or the empty one, goes on
		// the left, which then needs img_left.
		if(mMessageListType==MessageStore.MessageListType.UserMessageList && from.equalsIgnoreCase(myUserLogin) && folder!=null && !folder.equalsIgnoreCase("inbox")){
			fromName = null;
			if(hideThisFromMe!=null)hideThisFromMe.setVisibility(View.GONE);
		} else if(contactStore!= null) {

			Contact fromContact = contactStore.findContactByLogin(from);
            if(fromContact != null){
				fromName = fromContact.getName();
				AvatarRef av = fromContact.getAvatar();
				if(av!=null){
					isAnyAvatarSet = true;
					av.showAvatar(img_left);
				}else{
                    img_left.setImageResource(R.drawable.avatar_m_empty);
				}
                img_left.setVisibility(View.VISIBLE);
			}else if(isShowUnknown){
                img_left.setImageResource(R.drawable.avatar_m_empty);
                img_left.setVisibility(View.VISIBLE);
			}
		}

		// Quick reply is offered only in the user list and only for mail from someone else.
		if(mMessageListType==MessageStore.MessageListType.UserMessageList && !from.equalsIgnoreCase(myUserLogin)){
			if(btnReply!=null)btnReply.setVisibility(View.VISIBLE);
		} else {
			if(btnReply!=null)btnReply.setVisibility(View.GONE);
		}

		// Single recipient: in the user list, when a sender name remains and the recipient is the
		// user or the folder is inbox, recipient names are dropped. Otherwise a known contact's
		// name is written into toName at index 0 and its avatar goes on the right.
		if(to.size() == 1 ){
			if(mMessageListType==MessageStore.MessageListType.UserMessageList && (to.get(0).equalsIgnoreCase(myUserLogin) || folder!=null && folder.equalsIgnoreCase("inbox")) && fromName!=null) {
				toName = null;
			}else if(to.size() == 1){
			
				if(toName!=null && contactStore!=null) {
					Contact toContact = contactStore.findContactByLogin(to.get(0));
					if(toContact!=null){
						toName.set(0, toContact.getName());
						AvatarRef avatarTo = toContact.getAvatar();
						if(avatarTo!=null){
							isAnyAvatarSet = true;
							avatarTo.showAvatar(img_right);
						}else{
                            img_right.setImageResource(R.drawable.avatar_m_empty);
                        }
                        img_right.setVisibility(View.VISIBLE);//тут и надо сетить right !!
					}else if(isShowUnknown){
                        img_right.setImageResource(R.drawable.avatar_m_empty);
                        img_right.setVisibility(View.VISIBLE);//тут и надо сетить right !!
					}
				}
			}
		
		}else{
			// Any recipient count other than one, including zero: in the user list with a sender
			// name the recipients are hidden. Otherwise each entry of toName matching a known
			// contact is replaced by index, which needs toName at least as long as to. The
			// multi-avatar icon is then shown and counts as a set avatar.
			if(mMessageListType==MessageStore.MessageListType.UserMessageList && fromName != null) {
				toName = null;
			}else {
				for (int idx = 0; idx < to.size(); idx++) {
					if(toName!=null && contactStore!=null) {
						Contact toContact = contactStore.findContactByLogin(to.get(idx));
						if (toContact != null) {
							toName.set(idx, toContact.getName());
						}
					}
				}

				isAnyAvatarSet = true;
                img_right.setImageResource(R.drawable.avatar_multi);
                img_right.setVisibility(View.VISIBLE);
			}
		}

        // Chooses label and text from which names survived. Both present gives the from label and
        // the sender name, then a newline (a space in Quarantine and Deleted), the to string, ": "
        // and the joined recipients. Only recipients gives the to label with the names; only a
        // sender gives the from label with the name.
        if(txtFromTo!=null) {

			String label_from_to = null;
			String from_to = null;

		        if(fromName!=null && toName!=null) {
					label_from_to = res.getString(R.string.from);
					from_to = fromName + (mMessageListType==MessageStore.MessageListType.Quarantine || mMessageListType==MessageStore.MessageListType.Deleted?" ":"\n")+ res.getString(R.string.to) + ": " + TextUtils.separate(toName);
				}else if(fromName == null && toName != null) {
					label_from_to = res.getString(R.string.to);
					from_to =  TextUtils.separate(toName);
		        } else if (fromName != null && toName == null) {
					label_from_to = res.getString(R.string.from);
					from_to =  fromName;
					if (isFromToLabelInText) {
						from_to =  TheApp.getStaticApplicationContext().getString(R.string.from) + from_to;
				}
		        }
		        
			// With a separate label view the ": " goes on the label; without one, label and text
			// are merged into txtFromTo.
			if (labelFromTo != null) {
				labelFromTo.setText(label_from_to + ": ");
				txtFromTo.setText(from_to);
			} else {
				txtFromTo.setText(label_from_to + ": " + from_to);
			}
		
		}

		// Detail-style callers pass both fields; the from string can be put in front of the sender
		// name in bold, with the span ending at its length.
		if(txtFrom!=null && txtTo!=null){
			if (fromName != null && isFromToLabelInText) {
				String add_from = TheApp.getStaticApplicationContext().getString(R.string.from);

	            SpannableString span = new SpannableString(add_from + " " + fromName);

	            span.setSpan(
			            new StyleSpan(Typeface.BOLD), /*Span to add */
			            0,  /*Start of the span (inclusive) */
			            add_from.length(), /*End of the span (exclusive) */
			            0  /*Flags */
	            );
	            txtFrom.setText(span);
			}else{
	            txtFrom.setText(fromName);
			}
			txtTo.setText(TextUtils.separate(toName));
		}

		// The optional sender and recipient blocks collapse when their names were dropped above.
		if(fromLayout!=null){
			fromLayout.setVisibility(fromName==null?View.GONE:View.VISIBLE);
		}
		if(toLayout!=null){
			toLayout.setVisibility(toName==null?View.GONE:View.VISIBLE);
		}

		// Subjects recognized by containsAllMessagingSubj are blanked; takeData uses the same
		// check to decide thread grouping.
		if(subject!=null && CMCEmailQuoteStripper.containsAllMessagingSubj(subject)) {
			subject = "";
		}

		if(subject==null){
			subject = "";
		}
		if(preview == null){
			preview = "";
		}

		// subject is non-null here; with the label option the subject string is put in front in
		// bold, like the sender label above.
		if(subject!=null && isSubjectLabelInText) {

			String add_from = TheApp.getStaticApplicationContext().getString(R.string.subject);
			SpannableString span = new SpannableString(add_from + " " + subject);
		
			span.setSpan(
						new StyleSpan(Typeface.BOLD), /*Span to add */
						0,  /*Start of the span (inclusive) */
						add_from.length(), /*End of the span (exclusive) */
						0  /*Flags */
			);
			txtSubject.setText(span);
		}else{
			txtSubject.setText(subject);
		}

		// txtSubject is always written above, so callers must pass it; txtPreview is optional.
		if(txtPreview!=null)txtPreview.setText(preview);
		// True when a contact avatar or the multi-recipient icon was placed; placeholder avatars
		// do not count.
		return isAnyAvatarSet;
	}

	@Override
	public int getCount() {
		// A null row list counts as empty.
		return mMsg==null? 0:mMsg.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the message of a line, and null for header rows or positions past the end.
		if (position >= getCount()) {
			return null;
		}
		Object obj = null;
		try {
			MessageLine msgLine = mMsg.get(position);
			obj = msgLine.msg;
			if (obj == null)
				obj = null;
		} catch (IndexOutOfBoundsException e) {

		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids change whenever takeData rebuilds the rows.
		return position;
	}
	/**
	 * One holder type serves both message and thread rows, which is why each builder resets the
	 * visibilities the other changes.
	 */
	static class ViewHolder {

		ImageView img_left;
		ImageView img_right;

		TextView txtFromTo;
		TextView labelFromTo;//from:, to:, from/to:
		TextView txtDate;
		TextView txtSubject;
		TextView txtPreview;
		ImageView isAttachment;
		View isUnread;
		AttachmentView thumb;
		View layoutFrame;
		TextView left_counter;
		TextView txtSubjectThread;
		TextView txtDateWithThumb;
	}

    /**
     * Returns null for header rows and for out-of-range positions instead of throwing.
     */
    public MessageThumbnail getMsgInfo(int position) {
        LogUtils.i(LOG_TAG, "getMsgInfo(" + position + ") size=" + mMsg.size());
        MessageThumbnail r = null;
        if (mMsg == null) {
            r = null;
        }
        else if (position < 0 || position >= mMsg.size()) {
            r = null;
        }else {
            r = mMsg.get(position).msg;
            if(r==null)r = null;
        }
        return r;
    }

    /**
     * True only for an in-range line that heads a thread.
     */
    public boolean isThread(int position) {
        LogUtils.i(LOG_TAG, "isThread(" + position + ") size=" + mMsg.size());
        if (mMsg == null) {
            return false;
        }
		return position >= 0 && position < mMsg.size() && mMsg.get(position).isThread();
    }

    @Override
    public boolean takeData(LocalStore store) {
        // The store must be a MessageStore; the cast fails otherwise.
        MessageStore data = (MessageStore) store;
        Date lastDate;
        lastDate = null;
        String lastDateString = null;
        myUserLogin = data.getMyUserLogin();
        mMessageListType = data.getMessageListType();
        List<MessageThumbnail> msgList = data.getMessageList();
        // The list returned by the store is sorted in place; header insertion and thread grouping
        // below depend on this order.
        Collections.sort(msgList, MessageStore.MESSAGE_COMPARATOR);
        mMsg = new ArrayList<MessageLine>();
		mMailCount = new HashMap<>();
        // Maps a login set string to the mMsg index of its thread head, so later members can be
        // folded into it.
        HashMap<String, Integer> subThread = new HashMap<String, Integer>();
        // Raised with every added line, so it always equals mMsg.size() after each loop pass.
        int threadIdx = 0;

	    for (int i = 0; i < msgList.size(); i++) {
            MessageThumbnail msg = msgList.get(i);

	        // message text used for filtering
	        String subj = null;
	        // With a filter active, the plain-text body is parsed from the stored MIME; if that
	        // yields nothing or fails, the preview text is used instead.
	        if(mFilter!=null) {
		        MessageMIME messageMIME;
		        try {
			        messageMIME = data.getMessageMIME(msg.getMsgId());
			        if(messageMIME!=null) {
						messageMIME.parsing(data.getDefaultAccount(), false, msg.getMsgId());
				        subj = messageMIME.getTextPlain();
			        }
		        } catch (JSONException e) {
			        e.printStackTrace();
		        } catch (MessagingException e) {
			        e.printStackTrace();
		        } catch (IOException e) {
			        e.printStackTrace();
		        }

		        if(subj==null){
					try {
						subj = msg.getPreviewTextOnly();
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        }
	        }

	        Date msgDate = null;

            MessageLine addMayBe = null;
            String from = null;
            String fromFull = null;
            String loginSet = null;
            try {
                from = msg.getFromEmail();
                // Using "from full" from message only if "filter text" exists
                if(mFilter!=null){
                    fromFull = msg.getFromFull();
                }

                loginSet = msg.getLoginSetAsString();

	            // The unread counter counts only foreign senders, and only mail that has preview
	            // text or an attachment.
	            if(!from.equalsIgnoreCase(myUserLogin)) {
		            if(isNotEmpty(msg)&&msg.isUnread()) {
			            Integer threadCount = mMailCount.get(from);
			            if(threadCount == null){
				            threadCount = 0;
			            }
			            mMailCount.put(from, ++threadCount);
		            }
	            }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String currentDateString = null;
            String subject = msg.getSubject();
	        // filter by subject, login set, full sender name and message text
	        boolean isFilterOn = mFilter == null;
	        if(!isFilterOn) {
		        isFilterOn |= subject!=null && subject.toLowerCase().contains(mFilter);
		        isFilterOn |= loginSet!=null && loginSet.toLowerCase().contains(mFilter);
		        isFilterOn |= fromFull!=null && fromFull.toLowerCase().contains(mFilter);
		        isFilterOn |= subj!=null && subj.toLowerCase().contains(mFilter);
	        }
	        // If the date cannot be read, the previous message's date is used, so the message
	        // stays under the current header.
	        if(isFilterOn){
                try {
                    msgDate = msg.getDate();
                } catch (JSONException e) {
                    e.printStackTrace();
                    msgDate = lastDate;
                }
				currentDateString = DateUtils.DateToString(msgDate);
            }

            String preview = null;
            try {
                preview = msg.getPreviewTextOnly();
            } catch (JSONException e) {
                e.printStackTrace();
            }

	        // Grouping applies only without a filter, in the user list, for subjects matched by
	        // containsAllMessagingSubj with text or an attachment, and with a known login set. A
	        // later message with an already seen login set only raises the head's count and adds
	        // no line or header.
	        if(mFilter==null&&(subject!=null && CMCEmailQuoteStripper.containsAllMessagingSubj(subject)
			        && (preview!=null && preview.length()!=0 || msg.hasAttachment())
			        && mMessageListType==MessageStore.MessageListType.UserMessageList
			        && loginSet!=null))
	        {
                Integer threadIdx2 = subThread.get(loginSet);
                if(threadIdx2!=null){
                    MessageLine head = mMsg.get(threadIdx2);
                    head.incThread();
                    continue;
                }else if(lastDate!=null && currentDateString.equals(lastDateString)){
                    threadIdx2=threadIdx;
                }else {
                    threadIdx2=threadIdx+1;
                }
                subThread.put(loginSet, threadIdx2);
                addMayBe = new MessageLine(msg);
                addMayBe.incThread();
            }

            // currentDateString is set only for messages that pass the filter, so filtered-out
            // messages never create headers.
            if(currentDateString != null) {//true only if the message passes the filter
                if (lastDate == null || !currentDateString.equals(lastDateString)) {
                    mMsg.add(new MessageLine(msgDate));
                    threadIdx++;
                    lastDate = msgDate;
                    lastDateString = DateUtils.DateToString(msgDate);
                }
            }

            // addMayBe is the new thread head when grouping started above; otherwise a plain
            // message line is added.
            if(isFilterOn) {
                mMsg.add(addMayBe == null ? new MessageLine(msg) : addMayBe);
                threadIdx++;
            }
        }

        // Always reports success.
        return true;
    }

	@Override
	public boolean isCategoryView(int position) {
		// Out-of-range positions are not headers.
		if( position >= mMsg.size() ){
			return false;
		}
		
		try{
			return mMsg.get(position).isDateView();
		}catch(IndexOutOfBoundsException e){
			
		}
		
		return false;
	}

	/**
	 * Returns the date of the nearest header above position, or null for position 0, an empty list
	 * or no header above; for a header row it returns the previous header.
	 */
	@Override
	public String getCategoryForThis(int position) {
		
		if(mMsg.size()==0||position==0) {
			return null;
		}
		
		for(int i = position - 1; i>=0; i--) {
			try{
			if(mMsg.get(i).isDateView()) {
				return DateUtils.DateToString(mMsg.get(i).date);
			}
			}catch(IndexOutOfBoundsException e){
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * A line is either a date header (date set) or a message (msg set). A non-null mThreadCount
	 * marks a thread head; it starts at 1 for the head, so a head with two folded messages holds
	 * 3.
	 */
	private static class MessageLine {
        public MessageThumbnail msg;
        public Date date;
        public Integer mThreadCount = null;

		public MessageLine(MessageThumbnail msgInfoRef) {
			msg = msgInfoRef;
		}

		public MessageLine(Date categoryDate) {
			date = categoryDate;
		}

		public void incThread() {
			if(mThreadCount==null){
				mThreadCount=0;
			}
			mThreadCount++;
			LogUtils.e("MessageAdapter", "mThreadCount=" + mThreadCount);
		}

		public boolean isDateView(){
			return date != null;
		}
		
		public Integer getThreadCount(){
			return mThreadCount;
		}

		public boolean isThread() {
			return mThreadCount!=null;
		}
	}

	/**
	 * A message counts as non-empty when its preview text has characters or it has an attachment.
	 */
	private boolean isNotEmpty(MessageThumbnail msg) throws JSONException {
		String textPreview = msg.getPreviewTextOnly();
		return (textPreview!= null && textPreview.length()!= 0) || msg.hasAttachment();
	}

	/**
	 * Asks the message store to load messages past the one with the lowest number; the callback
	 * runs when loading completes, or right away if that id cannot be read. onComplite must not be
	 * null, and loaded messages appear only after takeData runs again.
	 */
	public void LoadMore(final Runnable onComplite){
		try {
			((MyMessageStore)MyStoreFactory.getInstance().getMessageStoreInstance()).LoadMore(null, ((MyMessageStore) MyStoreFactory.getInstance().getMessageStoreInstance()).getMessageIdWithMinNumber(), new Runnable() {
	            @Override
	            public void run() {
	                onComplite.run();
	            }
	        });
		} catch (JSONException e) {
			onComplite.run();
			e.printStackTrace();
		}
	}

	/**
	 * An empty string turns filtering off; any other text is lowercased to match the lowercased
	 * fields in takeData.
	 */
	public void setFilter(String filter){
		if(filter == null || filter.length() == 0) {
			mFilter = null;
		}else{
			mFilter = filter.toLowerCase();
		}
	}

	public String getFilter(){
		return mFilter;
	}
}
