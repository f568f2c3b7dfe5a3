/*
 * An Android screen for picking a color from a ColorSelectView, with a SeekBar for darkness and a
 * Select button that returns the final color. Show starts it for a result and passes the starting
 * color under COLOR_RESOURCE_ID. onCreate first restores the view's saved selection and then links
 * the seek bar to the view's darkness. Select saves that state and returns the darkened color
 * under the same key with RESULT_OK. Cancel finishes without setting a result, so the caller gets
 * the platform default, RESULT_CANCELED.
 */
package com.brinenia.tocoboxcommon.drawer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.ui.BrineniaButton;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.utils.FontManager;

public class ActivityColorSelect extends BrineniaCommonActivity {
    /**
     * ActivitySimplifiedColorSelect also starts with this request code, so a caller can handle a
     * result from either picker in one branch.
     */
    public static final int REQUEST_ID = 2345;

    /**
     * The passed color only decides how the seek bar starts: if it equals the drawer start color,
     * darkness is reset to the start darkness.
     */
    public static void Show(Activity context, int color) {
        Intent i = new Intent(context, ActivityColorSelect.class);
        i.putExtra(COLOR_RESOURCE_ID, color);
        context.startActivityForResult(i, REQUEST_ID);
    }

    /**
     * Used both for the incoming starting color and for the returned color, and
     * ActivitySimplifiedColorSelect uses it for its result too.
     */
    public static final String COLOR_RESOURCE_ID = "color";
    private ColorSelectView mColorsSelectView;
    private SeekBar mSeekBar;
    private View mSeekBarColor;

    @Override
    protected Dialog createProgressDialog(CharSequence msg) {
        return null;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(TheApp.getResourceManager().getActivityColorSelectLayout());

        Intent i = getIntent();
        // If the extra is missing, the default is the drawer start color, which then takes the
        // start-darkness branch below.
        final int color = i.getIntExtra(COLOR_RESOURCE_ID, TheApp.getResourceManager().getDrawerStartColor());

        FontManager.fontToAllTextView(findViewById(TheApp.getResourceManager().get_id_rootview()));

        mSeekBar = (SeekBar) findViewById(TheApp.getResourceManager().getActivityColorSelectLayout_seek_bar());
        // A resource id of -1 means the layout has no preview strip, so mSeekBarColor stays null
        // and the whole preview block below is skipped.
        if (TheApp.getResourceManager().getActivityColorSelectLayout_seek_bar_color() != -1)
            mSeekBarColor = findViewById(TheApp.getResourceManager().getActivityColorSelectLayout_seek_bar_color());
        mColorsSelectView = (ColorSelectView) findViewById(TheApp.getResourceManager().getActivityColorSelectLayout_color_picker());
        // The view's selection is held in static fields, so restoring here drops any changes from
        // a session that was cancelled and goes back to the last saved pick.
        mColorsSelectView.restore();
        if (mSeekBarColor != null) {
            mColorsSelectView.setOnColorChangeListener(new ColorSelectView.OnColorChangeListener() {
                @Override
                public void OnColorChanged(int newColor) {
                    // The strip ignores newColor and uses getOrigColor, the raw pixel under the
                    // pick point, so it shows the hue without the seek bar's darkening.
                    mSeekBarColor.setBackgroundColor(mColorsSelectView.getOrigColor());
                }
            });
            // Posting delays the first strip update until onCreate has returned. If the view has
            // no bitmap yet, getOrigColor falls back to its stored color.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mSeekBarColor.setBackgroundColor(mColorsSelectView.getOrigColor());
                }
            });
        }
        // The view stores darkness as 255 minus progress. Progress 255 means no black overlay and
        // progress 0 means a fully black overlay.
        mSeekBar.setMax(255);
        // setProgress runs before the change listener is attached, so it does not reach the view.
        // That is why the view's darkness is also set directly here.
        if (color == TheApp.getResourceManager().getDrawerStartColor()) {
            mSeekBar.setProgress(TheApp.getResourceManager().getDrawerStartColorDarkness());
            mColorsSelectView.setDarkness(TheApp.getResourceManager().getDrawerStartColorDarkness());
        } else {
            mSeekBar.setProgress(mColorsSelectView.getDarkness());
        }
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb clears the view's preview paint, which hides the magnified
                // circle.
                mColorsSelectView.finishDarkness();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step recomputes the mixed color and redraws, and this also brings the
                // magnified preview circle back.
                mColorsSelectView.setDarkness(progress);
            }
        });

        BrineniaButton btnCancel = findViewById(TheApp.getResourceManager().get_id_btnCancel());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TheApp.getInstance().playSound();
                // Cancel skips save, so the next restore throws away this session's position and
                // darkness.
                finish();
            }
        });

        BrineniaButton btnSelect = findViewById(TheApp.getResourceManager()
                .getActivityColorSelectLayout_btnSelect());
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TheApp.getInstance().playSound();
                // Saving the selection means the next time this screen opens, restore starts from
                // this pick.
                mColorsSelectView.save();
                Intent data = new Intent();
                data.putExtra(COLOR_RESOURCE_ID, mColorsSelectView.getColor());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
