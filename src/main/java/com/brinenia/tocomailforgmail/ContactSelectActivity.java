/*
 * Lets the user pick contacts of a given login, either a single contact or several. Callers start
 * it with ShowSingleChoice or ShowMultipleChoice, which set the "isSingle" extra and the request
 * code. In single mode a tap returns the contact's login under "login". In multiple mode taps
 * toggle checks, and the send button returns "logins", built from the checked contacts plus an
 * optional typed email. The list is backed by a ContactStore adapter that refreshes from the
 * network on resume and on pull-to-refresh, and that adapter is handed back to the store on
 * destroy.
 */
package com.brinenia.tocomailforgmail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.markupartist.android.widget.PullToRefreshListView;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocoboxcommon.localstore.ContactStore;
import com.brinenia.tocoboxcommon.localstore.BrineniaListAdapter;
import com.brinenia.tocoboxcommon.sound.SoundPrefs;
import com.brinenia.tocoboxcommon.ui.BrineniaButton;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.TextUtils;
import com.brinenia.tocomailforgmail.localstore.ContactAdapter;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.localstore.SubscribeStore;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;

public class ContactSelectActivity extends BrineniaActivity {

    private static final String LOG_TAG = "ContactSelectActivity";

    /**
     * Callers compare these codes in onActivityResult to tell which extra, "login" or "logins", to
     * read.
     */
    public static final int SINGLE_CHOICE_REQUEST_ID = 1915;
    public static final int MULTIPLE_CHOICE_REQUEST_ID = 1916;

    private ContactStore mStore;
    private ContactAdapter mAdapter;

    private String userId = null;
    private String login = null;
    private PullToRefreshListView mListContacts;
    private EditText newEmail;
    private boolean mIsSingle;
    private BrineniaButton btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TFGMainApp.getInstance();
        setContentView(TFGMainApp.RM().get_layout_activity_contact_select());

        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        login = intent.getStringExtra("login");
        // A missing extra defaults to single choice.
        mIsSingle = intent.getBooleanExtra("isSingle", true);

        TFGMainApp.getInstance();
        mListContacts = (PullToRefreshListView) findViewById(TFGMainApp.RM().get_id_listContacts());
        mListContacts.setSoundCoordinator(new PullToRefreshListView.SoundCoordinator() {

            @Override
            public boolean isSoundsEnabled() {
                // Sound follows the preference of the login held by TokenManager, not the "login"
                // extra.
                return (new SoundPrefs().getUserSound(TokenManager.getInstance().getUserLogin()));
            }
        });

        TFGMainApp.getInstance();
        btnSend = (BrineniaButton) findViewById(TFGMainApp.RM().get_id_btnSend());
        TFGMainApp.getInstance();
        newEmail = (EditText) findViewById(TFGMainApp.RM().get_id_newEmail());

        // The free-text email field appears only for subscribers in multiple mode.
        if (SubscribeStore.isSubscribe() && !mIsSingle)
            newEmail.setVisibility(View.VISIBLE);
        else
            newEmail.setVisibility(View.GONE);

        mStore = MyStoreFactory.getContactUserStoreInstance(TFGMainApp.getStaticApplicationContext(), login);
        // Single mode uses no checkboxes; multiple mode uses multi-check so toggleCheck and
        // getCheckedSeparated have state to work on.
        mAdapter = (ContactAdapter) mStore.getContactSelectAdapter(TFGMainApp.getStaticApplicationContext(), login, mIsSingle ? BrineniaListAdapter.CheckType.None : BrineniaListAdapter.CheckType.Multi, false);
        mListContacts.setAdapter(mAdapter);
        if (mIsSingle) {
            mListContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TheApp.getInstance().playSound();
                    // The row id, not the position, is cast to int and used as the adapter index.
                    Contact contact = (Contact) mAdapter.getItem((int) id);
                    Intent data = new Intent();
                    data.putExtra("login", contact.getLogin());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
            btnSend.setVisibility(View.GONE);
        } else {
            mListContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TheApp.getInstance().playSound();
                    mAdapter.toggleCheck((int) id);
                }
            });
            btnSend.setVisibility(View.VISIBLE);
            btnSend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TheApp.getInstance().playSound();
                    // Joins the checked logins and the typed text through TextUtils.separate. If
                    // the result is empty, the button does nothing and the activity stays open.
                    String result = TextUtils.separate(mAdapter.getCheckedSeparated(), newEmail.getText().toString());
                    LogUtils.e(LOG_TAG, "SEND result=" + result);
                    if (result.length() != 0) {
                        Intent data = new Intent();
                        data.putExtra("logins", result);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
            });
        }

        mListContacts.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes the list view to the store, while onResume passes null.
                mStore.UpdateFromNetwork(mListContacts);
            }
        });
    }


    public void onBack(View v) {
        TheApp.getInstance().playSound();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands back the adapter obtained from the store in onCreate.
        mStore.removeAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads contacts from the network each time the screen returns to the foreground.
        mStore.UpdateFromNetwork(null);
    }

    /**
     * Starts the picker in single mode with SINGLE_CHOICE_REQUEST_ID; the caller receives "login".
     */
    public static void ShowSingleChoice(Activity context, String userId, String login) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("login", login);
        intent.putExtra("isSingle", true);
        context.startActivityForResult(intent, SINGLE_CHOICE_REQUEST_ID);
    }

    /**
     * Starts the picker in multiple mode with MULTIPLE_CHOICE_REQUEST_ID; the caller receives
     * "logins".
     */
    public static void ShowMultipleChoice(Activity context, String userId, String login) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("login", login);
        intent.putExtra("isSingle", false);
        context.startActivityForResult(intent, MULTIPLE_CHOICE_REQUEST_ID);
    }

}
