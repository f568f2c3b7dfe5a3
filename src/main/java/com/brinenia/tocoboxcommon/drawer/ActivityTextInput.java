/*
 * Collects text typed in a given color and returns both the string and a cropped image of the
 * rendered text. Show stores the color in a static field before starting the activity, and
 * onCreate applies it. Done captures the EditText's drawing cache and crops it with
 * ImageUtils.getCropRect. It then publishes the bitmap through the static DrawCanvas.sBmp and
 * returns the string under TEXT_RESOURCE_ID with RESULT_OK. A caller that wants the image reads
 * DrawCanvas.sBmp after getting the result.
 */
package com.brinenia.tocoboxcommon.drawer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.ui.BrineniaButton;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.ImageUtils;

public class ActivityTextInput extends BrineniaCommonActivity {
    /**
     * The color is static so it carries over from Show to onCreate without an intent extra. If the
     * activity starts without Show, it keeps the last color it was given, or the drawer start
     * color.
     */
    private static int sColor = TheApp.getResourceManager().getDrawerStartColor();
    private EditText text;

    public static void Show(Activity context, int color) {
        sColor = color;
        Intent i = new Intent(context, ActivityTextInput.class);
        context.startActivityForResult(i, REQUEST_ID);
    }

    public static final String TEXT_RESOURCE_ID = "text";
    /**
     * This request code differs from the color pickers' 2345, so onActivityResult can tell text
     * results apart.
     */
    public static final int REQUEST_ID = 1816;

    @Override
    protected Dialog createProgressDialog(CharSequence msg) {
        return null;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(TheApp.getResourceManager().getActivityInputTextLayout());

        FontManager.fontToAllTextView(findViewById(TheApp.getResourceManager().get_id_rootview()));

        text = (EditText) findViewById(TheApp.getResourceManager().getActivityInputTextLayout_text());

        // Brightness is the integer average of the three channels. White gives 765/3 = 255, which
        // is above 0x7f, so it gets the backdrop. Pure red gives 255/3 = 85, so it does not.
        text.setTextColor(sColor);

        // Light text gets a dark translucent background so it stays readable
        if ((Color.red(sColor) + Color.green(sColor) + Color.blue(sColor)) / 3 > 0x7f) {
            text.setBackgroundColor(Color.argb(0x7f, 0x00, 0x00, 0x00));
        }

        BrineniaButton btnCancel = findViewById(TheApp.getResourceManager().get_id_btnCancel());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BrineniaButton btnDone = findViewById(TheApp.getResourceManager().getActivityInputTextLayout_btnDone());
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setDrawingCacheEnabled(true);

                // The backdrop is cleared and the cursor hidden before capture, so that neither
                // ends up in the captured image.
                text.setBackgroundColor(0x00000000);
                text.setCursorVisible(false);
                // createBitmap copies the cache into a separate bitmap, which is then cropped.
                Bitmap bmp = Bitmap.createBitmap(text.getDrawingCache());

                // getDimension returns pixels as a float, and it is truncated to an int to give
                // the margin passed to getCropRect.
                Rect rect = ImageUtils.getCropRect(bmp, (int) TheApp.getStaticApplicationContext().getResources().getDimension(R.dimen.half_border_margin));

                // The image goes to the canvas through a static field, while the intent carries
                // only the string.
                DrawCanvas.sBmp = Bitmap.createBitmap(bmp, rect.left, rect.top, rect.width(), rect.height());

                Intent data = new Intent();
                data.putExtra(TEXT_RESOURCE_ID, text.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        text.requestFocus();
        // The field takes focus and the soft keyboard is asked to show, so typing can start right
        // away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
