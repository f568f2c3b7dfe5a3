/*
 * Lets the user draw a picture and mail it. The static show methods start the activity for a
 * result and pass the sender details and optional message fields as intent extras, and onCreate
 * builds the drawer screen. onDone saves the canvas, reloads a draft or builds a new message,
 * attaches the picture and hands the message to EmailSender. Results of the activities EmailSender
 * starts come back through onActivityResult, and leaving goes through the confirm dialog in
 * onExit.
 */
package com.brinenia.tocomailforgmail.drawer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.AttachmentStore;
import com.brinenia.tocoboxcommon.localstore.MessageMIME;
import com.brinenia.tocoboxcommon.localstore.MessageStore;
import com.brinenia.tocoboxcommon.localstore.NewMessage;
import com.brinenia.tocoboxcommon.localstore.Picture;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.network.EmailSender;
import com.brinenia.tocomailforgmail.ui.PopupMessage;

/**
 * Drawer that sends its picture as an e-mail: a new message, a reply or forward (with the quoted
 * original) or a draft. Without a recipient the contact picker opens first. The result goes back
 * under request code 1012, as for EMailActivityWrite.
 */
public class DrawerSenderActivity extends DrawerParentActivity {
    private static final String LOG_TAG = "DrawerSenderActivity";

    /**
     * Set only in onDone and null before that, which is why onActivityResult checks it before
     * passing results on.
     */
    private EmailSender mSender;

    /**
     * A blank drawing: to, subject and replyText go in as null extras, so onDone starts an empty
     * message with no body.
     */
    public static void show(Activity activity, String userId, String login, User.uiLevel UiLevel) {
        show(activity, userId, login, UiLevel, null, null, null);
    }

    /**
     * The level travels as its name() string, so a null UiLevel throws NullPointerException here
     * before the activity starts.
     */
    public static void show(Activity activity, String userId, String login, User.uiLevel UiLevel, String to, String subject, String replyText) {
        Intent intent = new Intent(activity, DrawerSenderActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("login", login);
        intent.putExtra("uiLevel", UiLevel.name());
        intent.putExtra("to", to);
        intent.putExtra("subject", subject);
        intent.putExtra("replyText", replyText);
        activity.startActivityForResult(intent, 1012);
    }

    /**
     * Only msgId identifies the message. If no draft matches it, onDone falls back to the to,
     * subject and replyText extras, which this path never sets.
     */
    public static void ShowDraftMessage(Activity activity, String userId, String login, User.uiLevel UiLevel, String msgId) {
        Intent intent = new Intent(activity, DrawerSenderActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("login", login);
        intent.putExtra("uiLevel", UiLevel.name());
        intent.putExtra("msgId", msgId);
        LogUtils.i(LOG_TAG, "ShowDraftMessage msgId=" + msgId);
        activity.startActivityForResult(intent, 1012);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e(LOG_TAG, "onCreate");
        // The layout is set and fonts applied before super.onCreate, so the view lookups in
        // DrawerParentActivity have a content view to search.
        setContentView(TFGMainApp.RM().get_layout_activity_drawer_sender());
        FontManager.fontToAllTextView(findViewById(TFGMainApp.RM().get_id_rootview()));
        super.onCreate(savedInstanceState);
        mAnimatedUp =  findViewById(TFGMainApp.RM().get_id_animatedUp());
        mAnimatedDown=tools.getBottomToolbar();
    }

    @Override
    protected void onExit() {
        LogUtils.e(LOG_TAG, "onExit");
        // Both buttons play the click sound, but only OK closes the screen, through
        // superOnBackPressed.
        PopupMessage.Confirm(this,
                R.string.wait, R.string.your_changes_will_be_lost,
                R.string.ok, R.string.cancel,
                new Runnable() {
                    public void run() {
                        TheApp.getInstance().playSound();
                        DrawerSenderActivity.this.superOnBackPressed();
                    }
                },
                new Runnable() {
                    public void run() {
                        TheApp.getInstance().playSound();
                    }
                });
    }

    /**
     * Saves the drawing as a picture, puts it on the message and sends it once a recipient is
     * known. An empty canvas sends nothing and leaves the screen.
     */
    @Override
    protected void onDone() {
        LogUtils.e(LOG_TAG, "onDone");
        if (!canvas.isDrawed()) {
            superOnBackPressed();
            return;
        }
        super.onDone();
        // The attachment is taken to be the store's latest picture right after SaveBitmap. A null
        // result sends the message without a picture.
        canvas.SaveBitmap(login);
        Picture att = AttachmentStore.getInstance(TFGMainApp.getStaticApplicationContext(), login).getLastPicture();

        Intent intent = getIntent();
        NewMessage msg = null;
        String msgId = intent.getStringExtra("msgId");
        // A draft found by msgId is reused as it is, and the to, subject and replyText extras are
        // ignored in that case.
        if (msgId != null)
            msg = MyStoreFactory.getMessageStoreInstance(this, login, MessageStore.MessageListType.UserMessageList).findDraftMessageById(msgId);
        if (msg == null) {
            String replyText = intent.getStringExtra("replyText");
            String body = null;
            // With replyText "Hi", the body is two newlines, the separator line, the
            // original-message line and then "Hi". Without replyText the body stays null.
            if (replyText != null)
                body = "\n\n" + MessageMIME.ZONE_SEPARATOR + "\n" + MessageMIME.ORIGINAL_MESSAGE_TEXT + "\n" + replyText;
            msg = new NewMessage(login, intent.getStringExtra("to"), intent.getStringExtra("subject"), body);
        }
        if (att != null)
            msg.addAttachment(att);

        mSender = new EmailSender(this, intent.getStringExtra("userId"), login, mUiLevel, msg);
        // Send runs only inside the callback, so it waits until SelectContact has a recipient.
        // Keeping mSender in a field lets onActivityResult reach the same sender when the picker
        // returns.
        mSender.SelectContact(new Runnable() {
            @Override
            public void run() {
                mSender.Send();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled contact choice leaves the drawer open, so Done can be pressed again.
        if (mSender != null && mSender.onActivityResult(requestCode, resultCode, data) && resultCode != Activity.RESULT_OK)
            btnOnDone.setEnabled(true);
    }
}
