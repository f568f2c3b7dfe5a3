/*
 * Shows one message in EmailReadFragment, with a delete action that depends on which list the
 * message came from. Three static launchers fill the intent extras and name the list type and UI
 * level. onCreate decodes them and configures the delete button. For a user message it moves the
 * message to trash; for a deleted one it calls AdminDeleteMessage; for a quarantined one the
 * button is hidden. onActivityResult passes an OK for request 1012 up the chain and reloads the
 * message after a contact is created or edited.
 */
package com.brinenia.tocomailforgmail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;
import com.brinenia.tocomailforgmail.uiuser.ContactCreateActivity;
import com.brinenia.tocomailforgmail.uiuser.ContactEditActivity;
import com.brinenia.tocomailforgmail.uiuser.EmailReadFragment;

public class EMailActivityRead extends BrineniaActivity {

    private static final String LOG_TAG = "EMailActivityRead";

    private String msgId = null;
    private String srvType = null;
    private String userId = null;
    private EmailReadFragment mEmailReadFragment;
    private View btnDelete;
    private String login = null;
    /**
     * Decides which delete action, if any, the button gets.
     */
    private MessageStore.MessageListType mMessageListType;
    private User.uiLevel mUiLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TFGMainApp.RM().get_layout_activity_email_read());
        mEmailReadFragment = (EmailReadFragment) getSupportFragmentManager().findFragmentById(TFGMainApp.RM().get_id_fragment_mail());

        Intent intent = getIntent();
        msgId = intent.getStringExtra("msgId");
        srvType = intent.getStringExtra("srvType");
        userId = intent.getStringExtra("userId");
        login = intent.getStringExtra("login");
        // valueOf throws when the extra is missing or not an enum name; every launcher below sets
        // both extras.
        mMessageListType = MessageStore.MessageListType.valueOf(intent.getStringExtra("MessageListType"));
        mUiLevel = User.uiLevel.valueOf(intent.getStringExtra("uiLevel"));

        FontManager.fontToAllTextView(findViewById(TFGMainApp.RM().get_id_rootview()));

        btnDelete = findViewById(TFGMainApp.RM().get_id_btnDelete());
        // A user message goes to trash, and one already in the deleted list is removed through
        // AdminDeleteMessage. Each click finishes the activity right after the call.
        if (mMessageListType == MessageStore.MessageListType.UserMessageList) {
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TheApp.getInstance().playSound();
                    MyStoreFactory.getInstance().getMessageStoreInstance().UserMoveMessageToTrash(msgId);
                    finish();
                }
            });
        } else if (mMessageListType == MessageStore.MessageListType.Deleted) {
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TheApp.getInstance().playSound();
                    MyStoreFactory.getInstance().getMessageStoreInstance().AdminDeleteMessage(msgId);
                    finish();
                }
            });
        } else if (mMessageListType == MessageStore.MessageListType.Quarantine) {
            btnDelete.setVisibility(View.GONE);
        }
        // The fragment is shown before it is asked to load the message.
        getSupportFragmentManager().beginTransaction().show(mEmailReadFragment).commit();
        mEmailReadFragment.ShowUserMessage(null, msgId, srvType, login, mUiLevel);
    }

    public void onBack(View v) {
        TheApp.getInstance().playSound();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e(LOG_TAG, "onActivityResult");
        // 1012 is the code ShowUserMessage uses. An OK from a nested reader is copied to this
        // activity's own result, and the activity finishes, so the OK reaches the original caller.
        if (requestCode == 1012 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if ((requestCode == ContactCreateActivity.REQUEST_ID || requestCode == ContactEditActivity.REQUEST_ID) && resultCode == Activity.RESULT_OK) {
            LogUtils.e(LOG_TAG, "onActivityResult ok");
            // Reloads the message so the new or edited contact is reflected.
            mEmailReadFragment.ShowUserMessage(null, msgId, srvType, login, mUiLevel);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Other results also go to the fragment, so requests it started get their answers.
            mEmailReadFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts the reader for a quarantined message at the standard UI level, where no delete button
     * is shown. No result is expected.
     */
    public static void ShowQuarantineMessage(BrineniaActivity context, String userId, String msgId, String srvType, String login) {
        Intent intent = new Intent(context, EMailActivityRead.class);
        intent.putExtra("userId", userId);
        intent.putExtra("msgId", msgId);
        intent.putExtra("srvType", srvType);
        intent.putExtra("login", login);
        intent.putExtra("uiLevel", User.uiLevel.standard.name());
        intent.putExtra("MessageListType", MessageStore.MessageListType.Quarantine.name());
        context.startActivity(intent);
    }

    /**
     * Starts the reader for a message in the deleted list at the standard UI level. Delete there
     * calls AdminDeleteMessage.
     */
    public static void ShowDeletedMessage(BrineniaActivity context, String userId, String msgId, String srvType, String login) {
        Intent intent = new Intent(context, EMailActivityRead.class);
        intent.putExtra("userId", userId);
        intent.putExtra("msgId", msgId);
        intent.putExtra("srvType", srvType);
        intent.putExtra("login", login);
        intent.putExtra("uiLevel", User.uiLevel.standard.name());
        intent.putExtra("MessageListType", MessageStore.MessageListType.Deleted.name());
        context.startActivity(intent);
    }

    /**
     * Unlike the other launchers, this one sets no userId extra and uses startActivityForResult
     * with 1012. The caller's onActivityResult sees RESULT_OK when a nested reader reports it.
     */
    public static void ShowUserMessage(BrineniaActivity context, String userId, String msgId,
                                       String srvType, String login, User.uiLevel UiLevel) {
        Intent intent = new Intent(context, EMailActivityRead.class);
        intent.putExtra("msgId", msgId);
        intent.putExtra("srvType", srvType);
        intent.putExtra("login", login);
        intent.putExtra("uiLevel", UiLevel.name());
        intent.putExtra("MessageListType", MessageStore.MessageListType.UserMessageList.name());
        context.startActivityForResult(intent, 1012);
    }
}
