/*
 * Shows one stored picture attachment full screen and can export it to the device pictures. Show()
 * passes the owner login and the filename. onCreate uses these to look the picture up in that
 * login's attachment store and displays its bitmap. Save writes the same bitmap out and confirms
 * with a popup.
 */
package com.brinenia.tocomailforgmail.uiuser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.AttachmentStore;
import com.brinenia.tocoboxcommon.localstore.Picture;
import com.brinenia.tocoboxcommon.localstore.StoreUtils;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.ui.PopupMessage;
import com.brinenia.tocomailforgmail.ui.BrineniaActivity;

public class PictureActivity extends BrineniaActivity
{

    private String login = null;
    private String mImgFilename = null;

    private ImageView mImg;
    private Picture mPict;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        Intent intent;
        super.onCreate(savedInstanceState);

        setContentView(TFGMainApp.RM().get_layout_activity_picture());

        intent = getIntent();
        mImgFilename = intent.getStringExtra("imgFilename");
        login = intent.getStringExtra("login");

        FontManager.fontToAllTextView(findViewById(TFGMainApp.RM().get_id_rootview()));

        mImg = (ImageView) findViewById(TFGMainApp.RM().get_id_img());

        // The store is per login, so the login extra must match the account that owns the file.
        // The lookup result is used without a null check.
        AttachmentStore store = AttachmentStore.getInstance(TFGMainApp.getStaticApplicationContext(), login);
        mPict = store.findPictureByFilename(mImgFilename);

        // mPict is kept as a field so onSave can reuse the same picture.
        mImg.setImageBitmap(mPict.getBitmap());
    }

    public void onBack(View v)
    {
        TheApp.getInstance().playSound();
        finish();
    }

    public void onSave(View v)
    {
        TheApp.getInstance().playSound();
        // Passes the bitmap from the picture found in onCreate, then shows a confirmation message.
        StoreUtils.savePhotoToPictures(mPict.getBitmap(), null);
        PopupMessage.ShowMessage(PictureActivity.this, R.string.app_name_tfg, R.string.msg_image_saved, null);
    }

    /**
     * Starts a normal activity, not for a result. The extras are read back in onCreate under the
     * same keys.
     */
    public static void Show(Context context, String login, String filename)
    {
        Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra("login", login);
        intent.putExtra("imgFilename", filename);
        context.startActivity(intent);
    }

}
