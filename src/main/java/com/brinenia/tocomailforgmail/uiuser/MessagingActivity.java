/*
 * Shows a message thread with one or more recipients and a header that identifies them. The thread
 * comes from an embedded MessagingFragment, and this activity forwards view clicks and activity
 * results to it. The sender login and the recipient set arrive through the intent built by show(),
 * or from the saved state after a recreation. Recipients are the login set minus the user's own
 * login. A single recipient gets a text title and an Edit or Add contact button. Several
 * recipients get a row of avatars and a collapsible contact list.
 */
package com.brinenia.tocomailforgmail.uiuser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.AvatarRef;
import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.ui.BrineniaButton;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.ui.MessagingContactAdapter;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;

import java.util.ArrayList;
import java.util.List;

public class MessagingActivity extends BrineniaActivity
{
    /**
     * Request code used by show(), so the opener can recognise this activity's result.
     */
    public static final int REQUEST_ID = 124;

    private TextView mTextTitle;
    private View mImageTitle;

    /**
     * Raw recipient string exactly as received. It is what gets saved and passed to the fragment,
     * while toLogins is rebuilt from it.
     */
    private String mLoginSet = null;

    private String userId = null;
    private String login = null;
    private String userName = null;
    private String toUserLogin = null;
    /**
     * Recipients shown in the header. It is never empty after onCreate, because a conversation
     * with only the user's own login falls back to that login.
     */
    private List<String> toLogins = null;

    private LinearLayout ImageTitleLayout;
    private BrineniaButton mEditContact;
    private ImageView mViewContacts;
    private ListView mContactList;
    private View mContactListLayout;
    private View mRootView;
    private MessagingFragment mMessagingFragment;

    private User.uiLevel mUiLevel;

    private ContactStore mContacts;
    /**
     * Only the recipients that exist in the contact store, so it can be shorter than toLogins.
     */
    private List<Contact> mToContact;
    private static final String LOG_TAG = "MessagingActivity";

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        Intent intent;
        super.onCreate(savedInstanceState);

        setContentView(TFGMainApp.RM().get_layout_activity_messaging());

        mRootView = findViewById(TFGMainApp.RM().get_id_rootview());

        FontManager.fontToAllTextView(mRootView);

        mMessagingFragment = (MessagingFragment) getSupportFragmentManager().findFragmentById(TFGMainApp.RM().get_id_fragment_messaging());

        mEditContact = (BrineniaButton) findViewById(TFGMainApp.RM().get_id_editContact());
        mViewContacts = (ImageView) findViewById(TFGMainApp.RM().get_id_viewContacts());
        mTextTitle = (TextView) findViewById(TFGMainApp.RM().get_id_title());
        mImageTitle = findViewById(TFGMainApp.RM().get_id_image_title());
        ImageTitleLayout = (LinearLayout) findViewById(TFGMainApp.RM().get_id_image_title_layout());
        // Tapping the avatar row behaves like the contact button, which for several recipients
        // toggles the contact list.
        ImageTitleLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onEditContact(v);
            }
        });

        mContactListLayout = findViewById(TFGMainApp.RM().get_id_contact_list_layout());

        // Posted so the height is applied after the view is attached. The list panel is sized to a
        // third of the display height, for example 640 px on a 1920 px tall display.
        mContactListLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DinamicDimensions.getCurrentDisplayHeight(MessagingActivity.this) / 3);

                mContactListLayout.setLayoutParams(lp);
            }
        });

        mContactList = (ListView) findViewById(TFGMainApp.RM().get_id_contact_list());

        // A fresh launch reads the intent. A recreation reads the keys written by
        // onSaveInstanceState, which use the same names as the intent extras.
        if (savedInstanceState == null) {
            intent = getIntent();
            userId = intent.getStringExtra("userId");
            userName = intent.getStringExtra("userName");
            login = intent.getStringExtra("login");
            mLoginSet = intent.getStringExtra("loginSet");

            toLogins = TextUtils.splitEmails(mLoginSet);
            // List.remove drops only the first occurrence, so repeated copies of the user's own
            // login would remain. For example, set "a@x, me@x" with login "me@x" leaves [a@x].
            toLogins.remove(login);
            if (toLogins.size() == 0)
                toLogins.add(login);

            toUserLogin = TextUtils.separate(toLogins);
            // valueOf needs the exact enum name that show() stores. A missing or unknown name
            // throws.
            mUiLevel = User.uiLevel.valueOf(intent.getStringExtra("uiLevel"));

        } else {
            userId = savedInstanceState.getString("userId");
            userName = savedInstanceState.getString("userName");
            login = savedInstanceState.getString("login");
            mLoginSet = savedInstanceState.getString("loginSet");

            // Splitting, removing the own login, then joining and re-splitting yields the same
            // recipients as the fresh-launch branch.
            ArrayList<String> loginSet = TextUtils.splitEmails(mLoginSet);
            loginSet.remove(login);
            toLogins = TextUtils.splitEmails(TextUtils.separate(loginSet));
            if (toLogins.size() == 0)
                toLogins.add(login);
            toUserLogin = TextUtils.separate(toLogins);

            mUiLevel = User.uiLevel.valueOf(savedInstanceState.getString("uiLevel"));
        }

        // Must be assigned before updateTitle, which looks up each recipient in this per-login
        // store.
        mContacts = MyStoreFactory.getContactUserStoreInstance(TFGMainApp.getStaticApplicationContext(), login);

        updateTitle();
        mMessagingFragment.show(mRootView, userId, login, userName, mUiLevel, mLoginSet);

        LogUtils.e("LifeCycle", "MessagingActivity.onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("userId", userId);
        savedInstanceState.putString("userName", userName);
        savedInstanceState.putString("login", login);
        savedInstanceState.putString("loginSet", mLoginSet);
        // Only the raw inputs are saved. toLogins, toUserLogin and the header are all derived
        // again in onCreate.
        savedInstanceState.putString("uiLevel", mUiLevel.name());
    }

    public void onBubbleClick(View v) {
        mMessagingFragment.onBubbleClick(v);
    }



    /**
     * Rebuilds the header from toLogins and can be called again after a contact edit. It also
     * refreshes mToContact, which onEditContact relies on to choose between creating and editing a
     * contact.
     */
    private void updateTitle()
    {
        mToContact = new ArrayList<>();
        for (String l : toLogins)
        {
            Contact c = mContacts.findContactByLogin(l);
            if (c != null)
                mToContact.add(c);
        }

        if (toLogins.size() == 1) {
            mTextTitle.setVisibility(View.VISIBLE);
            mImageTitle.setVisibility(View.GONE);

            mEditContact.setVisibility(View.VISIBLE);
            mViewContacts.setVisibility(View.GONE);

            // Contact known: its name is the title and the button edits it. Otherwise the raw
            // login is shown and the button offers to add it.
            if (mToContact.size() == 1) {
                mTextTitle.setText(mToContact.get(0).getName() );
                mEditContact.setText(R.string.edit);
            } else {
                mTextTitle.setText(toUserLogin);
                mEditContact.setText(R.string.add);
            }
        } else {

            // Cleared first so that repeated calls do not stack duplicate avatars.
            ImageTitleLayout.removeAllViews();
            int dim = (int) getResources().getDimension(R.dimen.triple_border_margin);
            // One square LayoutParams instance is shared by every avatar image.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dim, dim);
            for (String l : toLogins)
            {
                ImageView im = new ImageView(this);
                im.setLayoutParams(lp);
                Contact c = mContacts.findContactByLogin(l);
                // Recipients with no stored contact, or a contact without an avatar, get the empty
                // avatar image.
                if (c != null) {
                    AvatarRef av = c.getAvatar();
                    if (av != null)
                        av.showAvatar(im);
                    else
                        im.setImageResource(R.drawable.avatar_m_empty);
                }
                else
                    im.setImageResource(R.drawable.avatar_m_empty);
                ImageTitleLayout.addView(im);
            }

            mTextTitle.setVisibility(View.GONE);
            mImageTitle.setVisibility(View.VISIBLE);

            mEditContact.setVisibility(View.GONE);
            mViewContacts.setVisibility(View.VISIBLE);

            // The arrow shows the list panel's current state. An open panel also has its adapter
            // rebuilt so that it reflects fresh contact data.
            if (mContactListLayout.getVisibility() == View.GONE) {
                mViewContacts.setImageResource(R.drawable.messaging_down);
            } else {
                mViewContacts.setImageResource(R.drawable.messaging_up);
                updateContactList();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onBack(View v)
    {
        TheApp.getInstance().playSound();
        // The draft is saved before finishing so that unsent text survives leaving the screen.
        mMessagingFragment.SaveDraftToDisk();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A successful contact edit may change names or avatars, so the header and the fragment
        // are rendered again. A successful contact creation closes this screen instead.
        if (requestCode == ContactEditActivity.REQUEST_ID && resultCode == RESULT_OK) {
            updateTitle();
            mMessagingFragment.show(mRootView, userId, login, userName, mUiLevel, mLoginSet);
        } else if (requestCode == ContactCreateActivity.REQUEST_ID && resultCode == RESULT_OK) {
            finish();
        } else {
            // Any other request is forwarded to the fragment, which starts activities of its own.
            super.onActivityResult(requestCode, resultCode, data);
            mMessagingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts the activity for a result under REQUEST_ID. The uiLevel is passed by enum name to
     * match the valueOf call in onCreate.
     */
    public static void show(Activity context, String userId, String login, String userName, User.uiLevel UiLevel, String loginSet) {
        LogUtils.e("LogLag", "MessagingActivity show loginSet=" + loginSet);
        Intent intent = new Intent(context, MessagingActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("login", login);
        intent.putExtra("uiLevel", UiLevel.name());
        intent.putExtra("loginSet", loginSet);
        context.startActivityForResult(intent, REQUEST_ID);
    }



    @SuppressWarnings("unused")
    public void onEditContact(View v)
    {
        TheApp.getInstance().playSound();

        // With one recipient, a missing contact opens creation for the recipient login and a known
        // contact opens its edit screen. With several recipients, the call toggles the list panel
        // and its arrow.
        if (toLogins.size() == 1) {
            if (mToContact.size() == 0)
                ContactCreateActivity.Show(this, login, mUiLevel, toUserLogin);
            else {
                Contact c = mToContact.get(0);
                ContactEditActivity.Show(this, c.getId(), c.getLogin(), c.getName(),
                        userId, login, userName, mUiLevel);
            }
        } else {
            if (mContactListLayout.getVisibility() == View.GONE) {
                mContactListLayout.setVisibility(View.VISIBLE);
                mViewContacts.setImageResource(R.drawable.messaging_up);
                updateContactList();
            } else {
                mContactListLayout.setVisibility(View.GONE);
                mViewContacts.setImageResource(R.drawable.messaging_down);
            }
        }
    }

    /**
     * Sets a new adapter on each call. A tapped entry without a contact opens creation for that
     * login, and any other entry opens editing.
     */
    private void updateContactList() {
        mContactList.setAdapter(new MessagingContactAdapter(this, toLogins, new MessagingContactAdapter.OnClickListener()
        {
            @Override
            public void OnClick(String contactLogin, Contact contact)
            {
                if (contact == null)
                    ContactCreateActivity.Show(MessagingActivity.this, login, mUiLevel, contactLogin);
                else {
                    ContactEditActivity.Show(MessagingActivity.this, contact.getId(), contact.getLogin(), contact.getName(), userId, login, userName, mUiLevel);
                }
            }
        }));
    }
}
