/*
 * Runs the free-hand drawing screen for editing an attachment, and prepares and opens the avatar
 * drawing screen. The two static helpers build an Intent carrying the uiLevel name, a filename and
 * mode flags, then start the screen for result with
 * DrawerAbstractActivity.DrawerActivity_REQUEST_ID, so the caller gets results from both screens
 * under one request code. Leaving with back always asks for confirmation, while done stores the
 * drawing only when something was drawn.
 */
package com.brinenia.tocomailforgmail.drawer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.drawer.DrawerAbstractActivity;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.ui.PopupMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawerActivity extends DrawerParentActivity {
    private static final String LOG_TAG = "DrawerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e(LOG_TAG, "onCreate");
        // The layout and its fonts are applied before super.onCreate runs, so any lookup through
        // the find* overrides of DrawerParentActivity during the base onCreate finds the views of
        // this layout.
        setContentView(TFGMainApp.RM().get_layout_activity_drawer());
        FontManager.fontToAllTextView(findViewById(TFGMainApp.RM().get_id_rootview()));
        super.onCreate(savedInstanceState);
        // The two animated views are taken after super.onCreate: the upper one from this layout,
        // the lower one is the bottom toolbar of tools.
        mAnimatedUp =  findViewById(TFGMainApp.RM().get_id_animatedUp());
        mAnimatedDown=tools.getBottomToolbar();
    }

    @Override
    protected void onExit() {
        LogUtils.e(LOG_TAG, "onExit");
        PopupMessage.Confirm(this,
                R.string.wait, R.string.your_changes_will_be_lost,
                R.string.ok, R.string.cancel,
                new Runnable() {
                    public void run() {
                        TheApp.getInstance().playSound();
                        DrawerActivity.this.superOnBackPressed();
                    }
                },
                new Runnable() {
                    public void run() {
                        TheApp.getInstance().playSound();
                    }
                });
    }

    @Override
    protected void onDone() {
        LogUtils.e(LOG_TAG, "onDone");
        // With nothing drawn, no file is written and no result is set here; in both cases the
        // screen closes.
        if(canvas.isDrawed()) {
            super.onDone();
            canvas.SaveBitmap(login);
            setResult(Activity.RESULT_OK);
        }
        superOnBackPressed();
    }

    /**
     * filename is optional: with null, no filename extra is put. uiLevel travels as the enum
     * constant's name string.
     */
    public static void EditAttach(final Activity context, String login, String filename, User.uiLevel UiLevel, boolean isEditAsStamp){
        Intent intent = new Intent(context, DrawerActivity.class);
        intent.putExtra("login", login);
        intent.putExtra("uiLevel", UiLevel.name());
        intent.putExtra("isEditAsStamp", isEditAsStamp);
        if(filename != null) {
            intent.putExtra("filename", filename);
        }
        context.startActivityForResult(intent, DrawerAbstractActivity.DrawerActivity_REQUEST_ID);
    }

    public static void EditAvatar(final Activity context, String avatar, User.uiLevel UiLevel){
        String filename = avatar;
        Intent intent = new Intent(context, DrawerAvatarChangeActivity.class);
        // A null avatar path, or one naming no existing file, is replaced by the default filename.
        if(filename==null || !new File(filename).exists()) {
            // No usable avatar yet: start from the empty avatar template
            filename = DrawerParentActivity.getDefaultFilename();
            Bitmap bmp = BitmapFactory.decodeResource(TheApp.getStaticApplicationContext().getResources(), R.drawable.empty_avatar_for_draw);
            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(filename);

                // PNG is lossless, so the quality value 90 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after the write attempt whether or not it succeeded, since both exceptions are
            // caught above.
            bmp.recycle();
        }
        // The avatar screen is flagged with isAvatar and, unlike EditAttach, gets no login or
        // isEditAsStamp extra.
        intent.putExtra("filename", filename);
        intent.putExtra("isAvatar", true);
        intent.putExtra("uiLevel", UiLevel.name());
        context.startActivityForResult(intent, DrawerAbstractActivity.DrawerActivity_REQUEST_ID);
    }
}
