/*
 * Shared base for the drawing screens that hands the base class this app's views: each find*
 * override looks a view up by an id from TFGMainApp.RM(), so the subclasses set a layout with
 * those ids before calling super.onCreate. The filter lookups return null, and
 * createProgressDialog builds the wait dialog from the app's progress layout.
 */
package com.brinenia.tocomailforgmail.drawer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.drawer.DrawCanvas;
import com.brinenia.tocoboxcommon.drawer.DrawerAbstractActivity;
import com.brinenia.tocoboxcommon.drawer.toolbar.ADrawerToolbar;
import com.brinenia.tocoboxcommon.ui.BrineniaButton;
import com.brinenia.tocomailforgmail.TFGMainApp;

public abstract class DrawerParentActivity extends DrawerAbstractActivity {
    @Override
    protected DrawCanvas findDrawCanvas() {
        return (DrawCanvas) findViewById(TFGMainApp.RM().get_id_drawCanvas());
    }

    @Override
    protected View findOkCancelButtons() {
        return findViewById(TFGMainApp.RM().get_id_OkCancelButtons());
    }

    @Override
    protected View findFiltersLayout() {
        // These screens have no filters layout, list or seek bar; all three lookups return null.
        return null;
    }

    @Override
    protected View findFiltersListView() {
        return null;
    }

    @Override
    protected View findFiltersSeekBar() {
        return null;
    }

    @Override
    protected View findBtnCancel() {
        return findViewById(TFGMainApp.RM().get_id_btnCancel());
    }

    @Override
    protected View findBtnOk() {
        return findViewById(TFGMainApp.RM().get_id_btnOk());
    }

    @Override
    protected BrineniaButton findBtnDone() {
        return (BrineniaButton) findViewById(TFGMainApp.RM().get_id_btnDone());
    }

    @Override
    protected BrineniaButton findBtnBack() {
        return (BrineniaButton) findViewById(TFGMainApp.RM().get_id_btnBack());
    }

    @Override
    protected ADrawerToolbar findDrawerActionBar() {
        return (ADrawerToolbar) findViewById(TFGMainApp.RM().get_id_drawerActionBar());
    }

    @Override
    protected Dialog createProgressDialog(CharSequence msg) {
        // The msg argument is never shown: the message TextView is hidden, and the window
        // background is made transparent so only the progress layout itself is drawn.
        Dialog dialog = new Dialog(DrawerParentActivity.this);
        dialog.setContentView(TFGMainApp.RM().get_layout_progress_dialog());
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Cancelable with an empty cancel listener, so back only dismisses the dialog and nothing
        // else reacts.
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(TFGMainApp.RM().get_id_txtMsg())).setVisibility(View.GONE);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        return dialog;
    }
}
