/*
 * Feeds a list view with a single conversation. takeData pulls the non-draft messages from a
 * MyMessageStore and keeps those that match the login set and have preview text or an attachment.
 * It also adds a date header row whenever the formatted date changes. getView draws header rows
 * through the categorized base adapter and draws message rows as bubbles: right for the user's own
 * mail, left for everyone else. Attachment thumbnails go into a small recently-used cache, which
 * the attachment views fill through a post-update listener.
 */
package com.brinenia.tocomailforgmail.localstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.AttachmentStore;
import com.brinenia.tocoboxcommon.localstore.AvatarRef;
import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.localstore.LocalStore;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.MessageThumbnail;
import com.brinenia.tocoboxcommon.localstore.NewMessage;
import com.brinenia.tocoboxcommon.ui.AbstractAttachmentView;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.utils.DateUtils;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.ui.AttachmentView;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MessagingAdapter extends
		MyBrineniaCategorizedListAdapter {

	private static final String LOG_TAG = "MessagingAdapter";

	/**
	 * One list row: a date header when date is set, otherwise a message row holding the thumbnail
	 * and its preview text; the two constructors never set both.
	 */
	private static class MessageLine {
		public Date date;
		public MessageThumbnail msg;
		private String text;

		public MessageLine(MessageThumbnail msg, String text) {
			this.msg = msg;
			this.text = text;
		}

		public MessageLine(Date date) {
			this.date = date;
		}

		public boolean isDateView() {
			return date != null;
		}

		public boolean isMessageView() {
			return date == null;
		}

		/**
		 * Prefers the text captured at load time; when that is null or empty it asks the message
		 * for its preview again, and a parse failure yields the empty string.
		 */
		public String getText() {
			String t = "";
			if (text == null || text.length() == 0) {
				try {
					t = msg.getPreviewTextOnly();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				t = text;
			}
			return t;
		}

	}

	private BrineniaCommonActivity context;
	private MyMessageStore mStore;
	private List<MessageLine> mMsg;
	/**
	 * Logins split from the constructor string; used to filter messages, to look up avatars and to
	 * request older mail.
	 */
	private ArrayList<String> mLoginSet;
	private AvatarRef mMyAvatar;
	private HashMap<String, AvatarRef> mAvatarTo;
	private String myUserLogin = null;
	private AttachmentStore mAttachmentStore;
	private ThumbCash mThumbCash = new ThumbCash();

	/**
	 * Bitmap cache keyed by message id with least-recently-used eviction: mQueue holds keys oldest
	 * first, get moves a hit to the tail, and put drops the head once the map reaches the limit
	 * from DinamicDimensions. With limit 3 and keys a, b, c, get("a") reorders the queue to b, c,
	 * a, so put("d") evicts b.
	 */
	private static class ThumbCash {
		private HashMap<String, Bitmap> mThumbCash = new HashMap<String, Bitmap>();
		/**
		 * The isMore flag reported with each bitmap, read back later to decide whether the row
		 * gets a corner sign.
		 */
		private HashMap<String, Boolean> mCashIsMore = new HashMap<String, Boolean>();
		private final ArrayDeque<String> mQueue = new ArrayDeque<String>();

		public Bitmap get(String key) {
			if (mThumbCash.containsKey(key)) {
				mQueue.remove(key);
				mQueue.offer(key);
			}
			return mThumbCash.get(key);
		}	
		
		public Boolean isMore(String key) {
			return mCashIsMore.get(key);
		}

		public void put(String key, Bitmap bmp, boolean isMore) {
			// The evicted entry is removed from both maps to keep them in step with the queue, and
			// its bitmap is recycled to free its pixels.
			if (mThumbCash.size() >= DinamicDimensions.getThumbCashLimit()) {
				String k = mQueue.poll();
				Bitmap b = mThumbCash.remove(k);
				mCashIsMore.remove(k);
				if (b != null) {
					b.recycle();
				}
			}
			mQueue.offer(key);
			mThumbCash.put(key, bmp);
			mCashIsMore.put(key, isMore);
		}

		public Collection<Bitmap> values() {
			return mThumbCash.values();
		}
	}
	
	private AbstractAttachmentView.OnPostUpdateViewListener mExternalOnPostUpdateViewListener = null;
	/**
	 * Handed to every attachment view that loads asynchronously: it stores the finished thumbnail
	 * under the message id so later binds of that row reuse it, then passes the event on to the
	 * external listener if one was set.
	 */
	private AbstractAttachmentView.OnPostUpdateViewListener mMyOnPostUpdateViewListener = new AbstractAttachmentView.OnPostUpdateViewListener() {

		@Override
		public void OnPostUpdateView(String uid, Bitmap bmp, boolean isMore) {
			mThumbCash.put(uid, bmp, isMore);
			if (mExternalOnPostUpdateViewListener != null) {
				mExternalOnPostUpdateViewListener.OnPostUpdateView(uid, bmp, isMore);
			}
		}
		
	};

	/**
	 * Sum of message id hashes kept by isListChanged; zero means there is no previous sum, which
	 * setLastSended forces.
	 */
	private int mCheckSum = 0;
	private boolean mIsUpdateToBottom = true;

	/**
	 * Order matters here: mLoginSet must be split before takeData reads it, and takeData sets
	 * myUserLogin, which opens the contact and attachment stores below. If takeData returns early
	 * because the adapter is inactive, mMsg and myUserLogin stay null.
	 */
	public MessagingAdapter(BrineniaCommonActivity context,
			MessageStore messageStore, AvatarRef myAvatar, String loginSet) {

		this.context = context;
		mLoginSet = TextUtils.splitEmails(loginSet);

		takeData(messageStore);
		this.mMyAvatar = myAvatar;
		mAvatarTo = new HashMap<String, AvatarRef>();
		ContactStore contacts = MyStoreFactory.getContactUserStoreInstance(
				TheApp.getContext(), myUserLogin);
		// Only logins with a stored contact get an avatar; other senders fall back to the empty
		// avatar image when their rows are drawn.
		for (String l : mLoginSet) {
			Contact toContact = contacts.findContactByLogin(l);
			if (toContact != null) {
				mAvatarTo.put(l, toContact.getAvatar());
			}
		}
		mAttachmentStore = AttachmentStore.getInstance(context, myUserLogin);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		// Date rows go through the base class category view with the formatted date; every other
		// row becomes a message bubble.
		if (mMsg.get(position).isDateView()) {
			result = getCategoryView(this.context,
					position, convertView, parent, TFGMainApp.RM()
							.get_layout_email_list_date_element_messaging(),
					DateUtils.DateToString(mMsg.get(position).date));
		} else {
			result = getMessageView(position, convertView, parent);
		}
		return result;
	}
	

	/**
	 * Holds both bubble sides of a row; each bind shows one side and hides the other.
	 */
	static class ViewHolder {
		ImageView img_left;
		ImageView img_right;
		TextView txtDateLeft;
		TextView txtDateRight;
		TextView txtTextLeft;
		TextView txtTextRight;
		LinearLayout layoutTextLeft;
		LinearLayout layoutTextRight;
		AttachmentView imgAttachmentLeft;
		AttachmentView imgAttachmentRight;
	}

	/**
	 * Recycles any tagged bitmap already in the view before switching to a resource image, and
	 * tags the view NEED_RECYCLE false so the resource image is not flagged for recycling.
	 */
	private void setDefaultImage(ImageView img, int resid) {
		BrineniaActivity.recycleTagedImagesFromView(img);
		img.setTag(R.id.NEED_RECYCLE, false);
		img.setImageResource(resid);
	}

	/**
	 * External listener for finished thumbnails; it is called after the adapter's own cache has
	 * been updated.
	 */
	public void setOnPostUpdateViewListener(AbstractAttachmentView.OnPostUpdateViewListener l) {
		mExternalOnPostUpdateViewListener = l;
	}
		
	public View getMessageView(int position, View convertView, ViewGroup container) {
		LayoutInflater inflater = (LayoutInflater) (this.context)
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView;
		ViewHolder newH;
		// A row is inflated again when convertView is null or carries no holder tag. The user's
		// own avatar is set only here, because the right-hand image is the same for every row.
		if (convertView == null || convertView.getTag() == null) {
			rowView = inflater.inflate(TFGMainApp.RM()
					.get_layout_email_list_messaging_element(), container,
					false);
			FontManager.fontToAllTextView(rowView);
			newH = new ViewHolder();
			rowView.setTag(newH);
			newH.img_left = (ImageView) rowView.findViewById(TFGMainApp.RM()
					.get_id_img_left());
			newH.img_right = (ImageView) rowView.findViewById(TFGMainApp.RM()
					.get_id_img_right());
			if (mMyAvatar != null) {
				mMyAvatar.showAvatar(newH.img_right);
			} else {
				setDefaultImage(newH.img_right, R.drawable.avatar_m_empty);
			}
			newH.txtDateLeft = (TextView) rowView.findViewById(TFGMainApp
					.RM().get_id_txtDateLeft());
			newH.txtDateRight = (TextView) rowView.findViewById(TFGMainApp
					.RM().get_id_txtDateRight());
			newH.txtTextLeft = (TextView) rowView.findViewById(TFGMainApp.RM()
					.get_id_txtTextLeft());
			newH.txtTextRight = (TextView) rowView.findViewById(TFGMainApp.RM()
					.get_id_txtTextRight());
			newH.layoutTextLeft = (LinearLayout) rowView
					.findViewById(TFGMainApp.RM().get_id_layoutTextLeft());
			newH.layoutTextRight = (LinearLayout) rowView
					.findViewById(TFGMainApp.RM().get_id_layoutTextRight());
			newH.imgAttachmentLeft = (AttachmentView) rowView
					.findViewById(TFGMainApp.RM().get_id_imgAttachmentLeft());
			newH.imgAttachmentRight = (AttachmentView) rowView
					.findViewById(TFGMainApp.RM().get_id_imgAttachmentRight());
			
			newH.imgAttachmentLeft.setImgType(AbstractAttachmentView.ImgType.ORANGE);
			newH.imgAttachmentRight.setImgType(AbstractAttachmentView.ImgType.GREEN);
			
		} else {
			rowView = convertView;
			newH = (ViewHolder) rowView.getTag();
		}
		boolean isProfanity = false;
		try {
			MessageLine msg = mMsg.get(position);

			String from = msg.msg.getFromEmail();
			// The sender email must equal the user's login exactly; any other sender, including a
			// differently cased one, is shown on the left with a per-sender avatar.
			boolean isFromMe = from.equals(myUserLogin);
			boolean hasAttachment = msg.msg.hasAttachment();
			AttachmentView imgAttachment;
			if (isFromMe) {
				imgAttachment = newH.imgAttachmentRight;
			} else {
				imgAttachment = newH.imgAttachmentLeft;
				AvatarRef av = mAvatarTo.get(from);
				if (av != null) {
					av.showAvatar(newH.img_left);
				} else {					
					setDefaultImage(newH.img_left, R.drawable.avatar_m_empty);
				}
			}

			if (hasAttachment && imgAttachment != null) {
				// Clears a corner sign left over from the row's previous use before the new
				// thumbnail is shown.
				imgAttachment.resetCornerSign();
				String uid = msg.msg.getMsgId();
				// A cached bitmap is shown at once; on a miss the view loads it with
				// mMyOnPostUpdateViewListener, which fills the cache for the next bind.
				Bitmap cashedBmp = mThumbCash.get(uid);
				if (cashedBmp != null) {
					imgAttachment.showAttachment(cashedBmp,
							msg.msg);
					if (mThumbCash.isMore(uid)) {
						imgAttachment.setCornerSign(R.drawable.corner_more, 85);
					}
				} else {
					imgAttachment.showAttachment(this.context,
							myUserLogin, msg.msg,
							mMyOnPostUpdateViewListener);
				}
			}

			// Both text layouts store the row position so code holding only the layout can map it
			// back to a list position.
			newH.layoutTextLeft.setTag(position);
			newH.layoutTextRight.setTag(position);

			if (isFromMe) {
				newH.txtDateRight.setText(DateUtils.TimeToString(msg.msg
						.getDate()));
				newH.txtDateRight.setVisibility(TextView.VISIBLE);
				newH.txtDateLeft.setVisibility(TextView.GONE);
				
				if (msg.getText().length() != 0) {
					// A preview exactly MAX_CHARS_IN_PREVIEW long is treated as cut off and gets
					// an ellipsis; a shorter one is shown as is.
					if (msg.getText().length() == DinamicDimensions.MAX_CHARS_IN_PREVIEW) {
						newH.txtTextRight.setText(msg.getText() + "...");
					} else {
						newH.txtTextRight.setText(msg.getText());						
					}
					// Bubble text is limited to half the display width, for example 540 px on a
					// 1080 px wide display.
					newH.txtTextRight.setMaxWidth(
								(int)(0.5f * DinamicDimensions.getDisplayWidth())
					);
					newH.txtTextRight.setVisibility(TextView.VISIBLE);					
				} else {
					newH.txtTextRight.setVisibility(TextView.GONE);
				}				
				newH.layoutTextLeft.setVisibility(LinearLayout.GONE);
				newH.layoutTextRight.setVisibility(LinearLayout.VISIBLE);

				newH.img_left.setVisibility(ImageView.GONE);
				newH.img_right.setVisibility(ImageView.VISIBLE);

				// Only the sender side's attachment view can become visible, and only when the
				// message has an attachment.
				newH.imgAttachmentRight
						.setVisibility(hasAttachment ? AttachmentView.VISIBLE
								: AttachmentView.GONE);
				newH.imgAttachmentLeft
						.setVisibility(AttachmentView.GONE);
			} else {
				newH.txtDateLeft.setText(DateUtils.TimeToString(msg.msg
						.getDate()));
				newH.txtDateLeft.setVisibility(TextView.VISIBLE);
				newH.txtDateRight.setVisibility(TextView.GONE);

				if (msg.getText().length() != 0) {
					if (msg.getText().length() == DinamicDimensions.MAX_CHARS_IN_PREVIEW) {
						newH.txtTextLeft.setText(msg.getText() + "...");
					} else {
						newH.txtTextLeft.setText(msg.getText());						
					}
					newH.txtTextLeft.setMaxWidth(
						(int)(0.5f * DinamicDimensions.getDisplayWidth())
					);
					newH.txtTextLeft.setVisibility(TextView.VISIBLE);					
				} else {
					newH.txtTextLeft.setVisibility(TextView.GONE);
				}				
				newH.layoutTextLeft.setVisibility(LinearLayout.VISIBLE);
				newH.layoutTextRight.setVisibility(LinearLayout.GONE);

				newH.img_right.setVisibility(ImageView.GONE);
				newH.img_left.setVisibility(ImageView.VISIBLE);

				newH.imgAttachmentLeft
						.setVisibility(hasAttachment ? AttachmentView.VISIBLE
								: AttachmentView.GONE);
				newH.imgAttachmentRight
						.setVisibility(AttachmentView.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			newH.txtTextLeft.setText("error");
			newH.txtTextRight.setText("error");
		}
		// isProfanity is never set to true in this method, so the row is side-swipable exactly
		// when SubscribeStore reports a subscription.
		rowView.setTag(
				R.id.IS_SIDESWIPABLE, 
				isProfanity || SubscribeStore.isSubscribe()
		);
		return rowView;
	}

	@Override
	public int getCount() {
		return (mMsg == null ? 0 : mMsg.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null when no data has been loaded, and also for a date row, since those rows carry
	 * no message.
	 */
	public MessageThumbnail getMsgInfo(int index) {
		LogUtils.i(LOG_TAG, "getMsgInfo(" + index + ") size="	+ (mMsg == null ? 0 : mMsg.size()));
		return (mMsg == null) ? null : mMsg.get(index).msg ;
	}

	/**
	 * Builds a checksum from the message ids: each id's hashCode is added and the sum is kept
	 * modulo 100000, so hashes 70000 and 50000 give 20000. Date rows give null from getItem and
	 * are skipped. A change is reported when there was no previous sum or the sum differs, and the
	 * new sum is then stored. Because hashCode can be negative and Java's remainder keeps the
	 * sign, the sum can be negative.
	 */
	private boolean isListChanged() {
		boolean result = false;
		
		// An empty list counts as changed only once after non-empty content, and it resets the
		// stored sum.
		if (getCount() == 0) {
			LogUtils.e("MessagingAdapter", "mCheckSum=" + mCheckSum);
			if (mCheckSum != 0) {
				setLastSended();
				result = true;
			}
		} else {
			int newCheckSum = 0;
			for (int i = 0; i < getCount(); i++) {
				try {
					MessageThumbnail m = (MessageThumbnail) getItem(i);
					if (m != null) {
						newCheckSum = (newCheckSum + m.getMsgId()
								.hashCode()) % 100000;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			LogUtils.e("MessagingAdapter", "mCheckSum=" + mCheckSum
					+ " newCheckSum=" + newCheckSum);
			result = (mCheckSum == 0 || mCheckSum != newCheckSum);
			mCheckSum = newCheckSum;
		}
		return result;
	}

	/**
	 * Clears the checksum, so the next isListChanged call on a non-empty list reports a change.
	 */
	public void setLastSended() {
		mCheckSum = 0;
	}

	/**
	 * load messages related to user login
	 */
	@Override
	public boolean takeData(LocalStore store) {
		// Returns false without rebuilding the list once the adapter is inactive, for example
		// after close.
		if (!isActive()) {
			return false;
		}
		LogUtils.e("LogLag", "takedata mLoginSet=" + mLoginSet);
		boolean result = true;

		MyMessageStore messageStore = (MyMessageStore) store;
		mStore = messageStore;
		myUserLogin = mStore.getMyUserLogin();
		LogUtils.e("MessagingAdapter", "takeData myUser=" + myUserLogin);

		List<MessageThumbnail> msgs = mStore.getMessageListWithoutDraft();
		// The messages are sorted with the store's comparator and then walked from the last
		// element to the first, so rows appear in the reverse of that order.
		Collections.sort(msgs, MessageStore.MESSAGE_COMPARATOR);
		mMsg = new ArrayList<MessageLine>();

		Date lastDate = null;
		String lastDateStr = null;
		for (int i = msgs.size() - 1; i >= 0; i--) {
			MessageThumbnail m = msgs.get(i);
			String preview = null;
			try {
				preview = m.getPreviewTextOnly();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			boolean hasAttachment = m.hasAttachment();
			// Skips messages outside the conversation's login set, and those with neither preview
			// text nor an attachment.
			if (!m.isLoginSetCorrect(mLoginSet)
					|| (preview == null || preview.length() == 0) && !hasAttachment) {
				LogUtils.e("MessagingAdapter", "NO!! preview=" + preview + " hasAttachment=" + hasAttachment + " m.isLoginSetCorrect(mLoginSet)=" + m.isLoginSetCorrect(mLoginSet));
				continue;
			}
			Date newDate;
			try {
				newDate = m.getDate();
			} catch (JSONException e) {
				e.printStackTrace();
				// If the date cannot be read, the message reuses the last header's date, so no new
				// header is added for it.
				newDate = lastDate;
			}
			String newDateStr = DateUtils.DateToString(newDate);
			// A header is added for the first dated message and whenever DateToString differs from
			// the last header's string, so three messages whose dates format alike give one header
			// followed by three message rows.
			if (newDate != null && (lastDate == null || !newDateStr.equals(lastDateStr))) {
				mMsg.add(new MessageLine(newDate));
				lastDate = newDate;
				lastDateStr = DateUtils.DateToString(newDate);
			}
			mMsg.add(new MessageLine(m, preview));
			LogUtils.e("MessagingAdapter", "YES!! preview=" + preview + " hasAttachment=" + hasAttachment + " m.isUnread()=" + m.isUnread());

		}

		LogUtils.e("MessagingAdapter", "takeData result=" + result);

		// Each completed load marks the unread messages now in the list as seen.
		markAsSeen();

		return result;
	}

	/**
	 * Collects the ids of unread message rows and skips ids that fail to parse. The call goes to
	 * the factory's message store rather than mStore, and it runs even with an empty array.
	 */
	private void markAsSeen() {
		if (!isActive()) {
			return;
		}
		ArrayList<String> msgIds = new ArrayList<String>();
		for (MessageLine l : mMsg) {
			if (l.isMessageView() && l.msg.isUnread()) {
				try {
					msgIds.add(l.msg.getMsgId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}		

		LogUtils.e("MessagingAdapter", "markSeen msgIds.size()=" + msgIds.size());
		MyStoreFactory.getInstance()
				.getMessageStoreInstance()
				.markSeen(msgIds.toArray(new String[msgIds.size()]), true);
	}

	/**
	 * Returns the message for a message row, and null for a date row or for any position at or
	 * past the end.
	 */
	@Override
	public Object getItem(int id) {
		return id >= getCount() ? null : (mMsg.get(id).msg == null ? null
				: mMsg.get(id).msg);
	}

	@Override
	public boolean isCategoryView(int position) {
		return mMsg.size() == 0 ? false : mMsg.get(position).isDateView();
	}

	@Override
	public String getCategoryForThis(int position) {
		if (mMsg.size() == 0) {
			return null;
		}
		for (int i = position - 1; i >= 0; i--) {
			if (mMsg.get(i).isDateView()) {
				return DateUtils.DateToString(mMsg.get(i).date);
			}
		}
		return null;
	}

	/**
	 * After the cached bitmaps are recycled, the adapter is marked inactive, so later takeData,
	 * markAsSeen and LoadMore calls return at once; the cache maps still hold the recycled
	 * entries.
	 */
	@Override
	public void close() {
		LogUtils.e("MessagingAdapter", "close");
		for (Bitmap bmp : mThumbCash.values()) {
			if (bmp != null && !bmp.isRecycled()) {				
				bmp.recycle();
			}
		}
		setActive(false);
	}

	/**
	 * Asks the store for messages older than the one returned by getMessageIdWithMinNumber.
	 * mIsUpdateToBottom stays false while the request is pending and is set back after onComplite
	 * runs. onComplite runs directly when the adapter is inactive or the id cannot be read, and
	 * otherwise from the store's completion callback.
	 */
	public void LoadMore(final Runnable onComplite) {
		if (!isActive()) {
			if (onComplite != null) {
				onComplite.run();
			}
			return;
		}
		mIsUpdateToBottom = false;
		try {
			mStore.LoadMore(mLoginSet, 
					mStore.getMessageIdWithMinNumber(),
					new Runnable() {
						@Override
						public void run() {
							if (onComplite != null) {
								onComplite.run();
							}
							mIsUpdateToBottom = true;
						}
					}
			);
		} catch (JSONException e) {
			if (onComplite != null) {
				onComplite.run();
			}
			mIsUpdateToBottom = true;
			e.printStackTrace();
		}
	}
	
	/**
	 * True as soon as any message row's subject contains NewMessage.getMessagingSubj(); null
	 * subjects are ignored.
	 */
	public boolean hasMessagingSubj() {
		for (MessageLine l : mMsg) {
			if (l.isMessageView()) {
				String subj = l.msg.getSubject();
				if (subj != null && subj.contains(NewMessage.getMessagingSubj())) {
					return true;
				}
			}
		}
		return false;
	}
}
