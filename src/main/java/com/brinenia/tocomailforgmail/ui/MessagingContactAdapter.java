/*
 * List adapter for contact logins. It looks each login up in the contact store once, when the
 * adapter is built, and keeps the results in a map. Rows for known contacts show name, login and
 * avatar, and tapping the row reports the login and the contact. Rows for unknown logins show only
 * the login and an edit button, which reports the login with a null contact. Both cases use one
 * inner click listener that reads the login from the view tag stored under R.id.TAG_POSITION_ID.
 */
package com.brinenia.tocomailforgmail.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.localstore.AvatarRef;
import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.ui.BrineniaAvatarImageView;
import com.brinenia.tocoboxcommon.ui.BrineniaButton;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;

import java.util.HashMap;
import java.util.List;

public class MessagingContactAdapter extends BaseAdapter {

	public interface OnClickListener {
		public void OnClick(String login, Contact contact);
	}
	
	private OnClickListener mOnEditClick;
	private Context mContext;
	/**
	 * A value is null when the store found no contact; a repeated login shares one entry.
	 */
	private HashMap<String,Contact> mContacts;
	private List<String> mLogins;

	public MessagingContactAdapter(Context context, List<String> contactLogins, OnClickListener onEditClick){
		super();
		
		mContext = context;
		mOnEditClick = onEditClick;
		
		ContactStore store = MyStoreFactory.getContactStoreInstance();
		// The list is kept by reference, so logins added to it later are counted but have no map
		// entry and show as unknown contacts.
		mLogins = contactLogins;
		mContacts = new HashMap<String, Contact>();
		for (String l : mLogins) {
			mContacts.put(l, store.findContactByLogin(l));
		}

	}
	
	@Override
	public int getCount() {
		return mLogins.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the cached Contact, which may be null.
		return mContacts.get(mLogins.get(position));
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids follow the list order, not the contacts.
		return position;
	}
	
	private View.OnClickListener mInternalOnEditClick = new View.OnClickListener() {
		
		public void onClick(View v) {
			if(mOnEditClick != null){
				// The tag under this key holds the login string, not a position.
				String login = (String) v.getTag(R.id.TAG_POSITION_ID);
				// For an unknown login the map has no contact, so the callback receives null.
				mOnEditClick.OnClick(login, mContacts.get(login));
			}
				
		}
	};
	

	static class ViewHolder {
		BrineniaAvatarImageView img;
		TextView txtName;
		TextView txtLogin;	
		BrineniaButton editButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// reuse views
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder newH;
		View rowView;

		// A recycled view without a ViewHolder tag is ignored and a new row is inflated.
		if ((convertView == null) || (convertView.getTag() == null)) {
			rowView = inflater.inflate( TFGMainApp.RM().get_layout_messaging_contact_list_element(), parent,
					false);
			FontManager.fontToAllTextView(rowView);
			newH = new ViewHolder();
			rowView.setTag(newH);

			newH.img = (BrineniaAvatarImageView) rowView
					.findViewById(TFGMainApp.RM().get_id_img());
			newH.txtName = (TextView) rowView
					.findViewById(TFGMainApp.RM().get_id_txtName());
			newH.txtLogin = (TextView) rowView
					.findViewById(TFGMainApp.RM().get_id_txtLogin());
			newH.editButton = (BrineniaButton) rowView
					.findViewById(TFGMainApp.RM().get_id_edit_button());
		} else {
			rowView = convertView;
			newH = (ViewHolder) rowView.getTag();
		}
		
		String login = mLogins.get(position);
		Contact contact = mContacts.get(login);
		if(contact != null){
			newH.txtName.setText(contact.getName());
			// Rows are recycled, so each branch undoes what the other set: an unknown row hid the
			// name.
			newH.txtName.setVisibility(View.VISIBLE);
			newH.txtLogin.setText(login);
			AvatarRef avatar = contact.getAvatar();
			if(avatar != null){
				avatar.showAvatar(newH.img);
			}else{
				newH.img.setImageResource(R.drawable.avatar_m_empty);
			}
			
			// Known contacts are edited by tapping the whole row, so the edit button is hidden.
			newH.editButton.setVisibility(View.GONE);
			
			rowView.setTag(R.id.TAG_POSITION_ID, login);
			rowView.setOnClickListener(mInternalOnEditClick);
			
		}else{
			
			newH.img.setImageResource(R.drawable.avatar_m_empty);
			
			// setOnClickListener marks the view clickable even when given null, so clickable is
			// cleared after it.
			rowView.setOnClickListener(null);
			rowView.setClickable(false);
			rowView.setTag(R.id.TAG_POSITION_ID, null);
			newH.txtLogin.setText(login);
			newH.txtName.setVisibility(View.GONE);
			newH.editButton.setVisibility(View.VISIBLE);
			// The login is tagged on the button itself because the button, not the row, is the
			// clicked view here.
			newH.editButton.setTag(R.id.TAG_POSITION_ID, login);
			newH.editButton.setOnClickListener(mInternalOnEditClick);
		}
		
		
		
		return rowView;
	}
}
