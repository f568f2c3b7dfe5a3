package com.brinenia.tocomailforgmail.localstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.localstore.AvatarRef;
import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.localstore.LocalStore;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.BrineniaListAdapter;
import com.brinenia.tocoboxcommon.ui.BrineniaAvatarImageView;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.TFGMainApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Contact list sorted by unread mail and name. It can have a trailing invite row and per-login
 * check marks.
 */
@SuppressWarnings("ConstantConditions")
public class ContactAdapter extends BrineniaListAdapter {
    private static final String LOG_TAG = "ContactAdapter";
    private String         mMyAccount;
    private List<Contact>  mContacts;
    private CheckType      mCheckType;
    /**
     * Null when the check type is None. Keyed by login rather than position, so marks stay on the
     * same contacts after takeData re-sorts the list.
     */
    private HashMap<String, Boolean> mChecks = null;
    private boolean        mIsWithInvite;
    private Context        context;
    private boolean        mIsCompact;

    /**
     * Without a message store, contacts are ordered by name only. Otherwise contacts with unread
     * mail come first. Among those, newest last mail comes first. Ties and contacts with no unread
     * mail fall back to a case-insensitive name order, with null names last.
     */
    protected static final Comparator<Contact> CONTACT_COMPARATOR = new Comparator<Contact>() {
        public int compare(Contact arg0, Contact arg1) {
            int result = 0;

            MessageStore messageStore = MyStoreFactory.getInstance().getMessageStoreInstance();
            if (messageStore == null) {
                result = arg0.getName().toUpperCase().compareTo(arg1.getName().toUpperCase());
            } else {
                int unread0 = messageStore.getUnreadCountByLogin(arg0.getLogin());
                int unread1 = messageStore.getUnreadCountByLogin(arg1.getLogin());
                if (unread0 > 0 && unread1 > 0) {
                    // arg1 is compared to arg0, which gives descending dates. For example, B with
                    // last mail at 200 sorts before A at 100.
                    result = Long.valueOf(messageStore.getLastMailDateByLogin(arg1.getLogin()))
                            .compareTo(
                                    Long.valueOf(
                                            MyStoreFactory
                                                    .getInstance()
                                                    .getMessageStoreInstance()
                                                    .getLastMailDateByLogin(arg0.getLogin())
                                    )
                            );
                } else if (unread0 > 0) {
                    return -1;
                } else if (unread1 > 0){
                    return 1;
                }

                if (result == 0) {
                    String name0 = arg0.getName();
                    String name1 = arg1.getName();
                    if (null == name0 && null == name1){
                        result = 0;
                    } else if (null == name0 && name1 != null) {
                        result = 1;
                    } else if (null != name0 && null == name1) {
                        result = -1;
                    } else {
                        result = name0.toUpperCase().compareTo(name1.toUpperCase());
                    }
                }

            }


            return result;
        }
    };

    public ContactAdapter(Context context, LocalStore store, String myAccount, CheckType checkType, boolean isWithInvite, boolean isCompact){
        this.context = context;
        mMyAccount = myAccount;
        mCheckType = checkType;
        mIsWithInvite = isWithInvite;
        mIsCompact = isCompact;
        if(mCheckType != CheckType.None){
            mChecks = new HashMap<String, Boolean>();
        }
        takeData(store);
    }

    /**
     * Requires a check type other than None, because mChecks is null then. An index of -1 only
     * clears the marks.
     */
    public void setSelected(int index){
        mChecks.clear();
        if(index != -1){
            toggleCheck(index);
        }
    }

    /**
     * Returns the new mark. It returns false when the call is ignored, either because the index is
     * out of range or the check type is None.
     */
    public boolean toggleCheck(int index){
        boolean res = false;
        if(mChecks != null && index>=0 && index<mContacts.size() && mCheckType != CheckType.None){
            // In Single mode the marks are cleared before isChecked runs. Toggling the already
            // checked row therefore keeps it checked: clear, isChecked is false, so res becomes
            // true.
            if( mCheckType == CheckType.Single ){
                mChecks.clear();
            }
            res = ! isChecked(index);
            mChecks.put(mContacts.get(index).getLogin(), res);
            notifyDataSetChanged();
        }
        return res;
    }

    private boolean isChecked(int index){
        if(mChecks != null && index>=0 && index<mContacts.size()){
            Boolean b = mChecks.get(mContacts.get(index).getLogin());
            // A login with no entry counts as unchecked.
            return ( b == null ? false : b );
        }
        return false;
    }

    public String getCheckedSeparated(){
        ArrayList<String> lst = new ArrayList<String>();
        // getCount can include the invite row. isChecked rejects that index, so it never adds a
        // login.
        for(int i=0; i< getCount(); i++){
            if( isChecked(i) ){
                lst.add(mContacts.get(i).getLogin());
            }
        }
        return TextUtils.separate(lst);
    }

    /**
     * Selects the first contact with this login. When none matches, it returns 0 and leaves the
     * selection as it was.
     */
    public int selectPos(String login){
        for (int i = 0; i < mContacts.size(); i++) {
            if (mContacts.get(i).getLogin().equals(login)){
                setSelected(i);
                return i;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int index) {
        // The invite row and out-of-range positions give null.
        if(mContacts != null && index>=0 && index<mContacts.size()) {
            return mContacts.get(index);
        }
        return null;
    }

    @Override
    public long getItemId(int index) {
        // The id is the position, so it changes whenever the list is re-sorted.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Positions past the contacts can only be the invite row, which exists when mIsWithInvite
        // is set. It is inflated fresh each time and gets no tag.
        if ( position >= mContacts.size() ) {
            rowView = inflater.inflate(TFGMainApp.RM().get_layout_contact_list_invite_element(), parent, false);
            FontManager.fontToAllTextView(rowView);
            // The invite row shows the new-contact sign whenever any corner sign is configured,
            // not mConerSignResId itself.
            if ( mConerSignResId != -1 ) {
                    ((BrineniaAvatarImageView) rowView.findViewById(R.id.img)).setCornerSign(
                            R.drawable.contacts_corner_new_sign,
                            mConerSignGravity
                    );
            }

        } else {
            // Only tagged views hold a ViewHolder. Invite rows are untagged, so they are never
            // reused as contact rows.
            if (convertView != null && convertView.getTag() != null) {
                rowView = convertView;
                holder = (ViewHolder) rowView.getTag();
            } else {
                if(mIsCompact){
                    rowView = inflater.inflate(TFGMainApp.RM().get_layout_contact_compact_list_element(), parent, false);
                }else{
                    rowView = inflater.inflate(TFGMainApp.RM().get_layout_contact_list_element(), parent, false);
                }
                FontManager.fontToAllTextView(rowView);

                holder = new ViewHolder();
                rowView.setTag(holder);

                holder.img = (BrineniaAvatarImageView) rowView.findViewById(R.id.img);
                if ( mAvatarOnClickListener != null) {
                    holder.img.setClickable(true);
                    holder.img.setOnClickListener(mAvatarOnClickListener);
                }
                if ( !mIsCompact && mConerSignResId != -1 ) {
                    holder.img.setCornerSign(
                            mConerSignResId,
                            mConerSignGravity
                    );
                }

                holder.txtName = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtName());
                holder.txtLogin = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_txtLogin());
                holder.rootView = rowView.findViewById(R.id.rootview);
                holder.unread_counter = (TextView) rowView.findViewById(TFGMainApp.RM().get_id_unread_counter());
            }

            Contact contact = mContacts.get(position);
            holder.txtName.setText(contact.getName());
            if(MyStoreFactory.getInstance().getMessageStoreInstance() != null) {
                int c = MyStoreFactory.getInstance().getMessageStoreInstance().getUnreadCountByLogin(contact.getLogin());
                if (c > 0) {
                    holder.unread_counter.setText(String.valueOf(c));
                    holder.unread_counter.setVisibility(View.VISIBLE);
                } else {
                    holder.unread_counter.setVisibility(View.GONE);
                }
                String login = contact.getLogin();
                holder.txtLogin.setText(login);
                if (mAvatarOnClickListener != null) {
                    // The position is stored on the avatar so the shared click listener can tell
                    // which row was tapped.
                    holder.img.setTag(position);
                }
                AvatarRef avatar = mContacts.get(position).getAvatar();
                if (avatar != null) {
                    avatar.showAvatar(holder.img);
                } else {
                    holder.img.setImageResource(R.drawable.avatar_m_empty);
                }

                if (mCheckType != CheckType.None) {
                    if (isChecked(position)) {
                        holder.rootView.setBackgroundResource(R.color.list_item_selected);
                    } else {
                        holder.rootView.setBackgroundResource(TFGMainApp.RM().get_color_background_light());
                    }
                }
            }
        }
        return rowView;
    }

    static class ViewHolder {
        TextView  txtName;
        TextView  txtLogin;
        BrineniaAvatarImageView img;
        TextView  unread_counter;
        View      rootView;
    }

    @Override
    public boolean takeData(LocalStore store) {
        LogUtils.e(LOG_TAG, "takeData myAccount="+mMyAccount);
        // Works on a copy, so sorting and removing never change the store's own list.
        mContacts = new ArrayList<Contact>(((ContactStore) store).getContactList());
        Collections.sort(mContacts, CONTACT_COMPARATOR);
        // Only the first contact matching the own account is removed, and this happens after
        // sorting.
        if( mMyAccount != null ){
            Iterator<Contact> iter = mContacts.iterator();
            while( iter.hasNext() ){
                Contact c = iter.next();
                if(mMyAccount.equals(c.getLogin())){
                    iter.remove();
                    break;
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public int getCount() {
        // One extra row for the invite entry.
        return ( mIsWithInvite ) ? ( mContacts.size() + 1 ) : ( mContacts.size() );
    }
}
