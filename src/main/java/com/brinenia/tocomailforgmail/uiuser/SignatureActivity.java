/*
 * Lets the signed-in user edit their mail signature, which is kept in BrineniaPrefs and keyed by
 * the login from TokenManager. The stored value is converted from HTML to plain text for editing.
 * Save stores the edited text, returns RESULT_OK and closes, and the keyboard Done action triggers
 * the same save. Default only fills the field with the default signature, and nothing is stored
 * until Save.
 */
package com.brinenia.tocomailforgmail.uiuser;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.BrineniaPrefs;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;

public class SignatureActivity extends BrineniaActivity
{

    /**
     * Request code used by show(), so the caller can recognise the result.
     */
    public static final int REQUEST_ID = 2119;
    private EditText etSignature;
    private static final String LOG_TAG = "FeedbackActivity";

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(TFGMainApp.RM().get_layout_activity_signature());

        FontManager.fontToAllTextView(findViewById(TFGMainApp.RM().get_id_rootview()));
        etSignature = (EditText) findViewById(TFGMainApp.RM().get_id_etSignature());

        // The stored signature is rendered through Html.fromHtml and then reduced to plain text,
        // so any markup becomes plain characters in the editor.
        String signature = Html.fromHtml(BrineniaPrefs.getInstance().getUserSignature(TokenManager.getInstance().getUserLogin())).toString();

        etSignature.setText(signature != null ? signature : "");
        etSignature.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Done triggers a save. Returning false keeps the keyboard's own handling of the
                // action.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    onSave(null);
                return false;
            }
        });

    }

    public void onBack(View v)
    {
        TheApp.getInstance().playSound();
        finish();
    }

    public void onSave(View v)
    {
        TheApp.getInstance().playSound();
        // An empty field is ignored. The activity stays open, no result is set and the stored
        // signature is unchanged.
        if (etSignature.getText().toString().length() != 0) {
            BrineniaPrefs.getInstance().setUserSignature(TokenManager.getInstance().getUserLogin(),etSignature.getText().toString());
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Requires a BrineniaActivity caller because the result is delivered under REQUEST_ID.
     */
    public static void show(BrineniaActivity context)
    {
        Intent intent = new Intent(context, SignatureActivity.class);
        context.startActivityForResult(intent, SignatureActivity.REQUEST_ID);
    }

    public void onDefault(View v)
    {
        // Only replaces the field text. The user must still press Save to persist it.
        String signature = BrineniaPrefs.getInstance().getDefaultSignature();
        etSignature.setText(signature != null ? signature : "");
    }


}
