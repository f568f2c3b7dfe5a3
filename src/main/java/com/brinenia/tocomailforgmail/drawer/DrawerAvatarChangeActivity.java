/*
 * Drawing screen for changing an avatar, opened by DrawerActivity.EditAvatar, with a transparent
 * canvas in ROUND rect mode. It asks before leaving only when something was drawn, and on done it
 * always saves the bitmap and reports RESULT_OK.
 */
package com.brinenia.tocomailforgmail.drawer;

import android.app.Activity;
import android.os.Bundle;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.drawer.DrawCanvas;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.ui.PopupMessage;

public class DrawerAvatarChangeActivity extends DrawerParentActivity {
    private static final String LOG_TAG = "DrawerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e(LOG_TAG, "onCreate");
        setContentView(TFGMainApp.RM().get_layout_activity_avatar_drawer());
        super.onCreate(savedInstanceState);
        canvas.setTransparent();
        canvas.setRectMode(DrawCanvas.RectMode.ROUND);

        mAnimatedUp =  findViewById(TFGMainApp.RM().get_id_animatedUp());
        mAnimatedDown=tools.getBottomToolbar();
    }

    @Override
    protected void onExit() {
        LogUtils.e(LOG_TAG, "onExit");
        // An untouched canvas closes at once; after drawing, this Confirm overload without button
        // labels asks first, and only its first runnable leaves the screen.
        if(canvas.isDrawed()) {
            PopupMessage.Confirm(this,
                    R.string.wait, R.string.your_changes_will_be_lost,
                    new Runnable() {
                        public void run() {
                            TheApp.getInstance().playSound();
                            DrawerAvatarChangeActivity.this.superOnBackPressed();
                        }
                    },
                    new Runnable() {
                        public void run() {
                            TheApp.getInstance().playSound();
                        }
                    });
        }else{
           superOnBackPressed();
        }
    }

    @Override
    protected void onDone() {
        LogUtils.e(LOG_TAG, "onDone");
        // Unlike DrawerActivity.onDone there is no isDrawed check, so the bitmap is saved and
        // RESULT_OK set even for an untouched canvas.
        super.onDone();
        canvas.SaveBitmap(login);
        setResult(Activity.RESULT_OK);
        superOnBackPressed();
    }
}
