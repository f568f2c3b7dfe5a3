/*
 * Shows the about screen. onCreate inflates the layout, applies the app font to every text view
 * under the root view, and writes the package's versionName into the version label. The other
 * handlers, wired from the layout, each play a click sound first and then open an external page in
 * a viewer activity, start the feedback flow, or close the screen. Other screens open it through
 * the static Show helper.
 */
package com.brinenia.tocomailforgmail.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocomailforgmail.R;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;
import com.brinenia.tocomailforgmail.uiuser.UserActivity;

public class AboutActivity extends BrineniaActivity {
    private static final String LOG_TAG = "AboutActivity";


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_about);

        FontManager.fontToAllTextView(findViewById(R.id.rootview));

        // Collects display metrics; the dp size is pixels divided by density, so 1080x1920 pixels
        // at density 3.0 gives 360.0X640.0.
        String debug_info = "";
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        debug_info += "density="+metrics.density+"\n";
        debug_info += "scaledDensity="+metrics.scaledDensity+"\n";
        debug_info += "resolution Pixels: " + metrics.widthPixels + "X" + metrics.heightPixels+"\n";
        debug_info += "resolution Dpi: " + metrics.widthPixels / metrics.density + "X" + metrics.heightPixels / metrics.density+"\n";

        try {
            // Looks up this app's own package; if NameNotFoundException is thrown, the stack trace
            // is printed and the version label keeps its layout default.
            PackageInfo packageInfo = TFGMainApp.getStaticApplicationContext().getPackageManager().getPackageInfo(TFGMainApp.getStaticApplicationContext().getPackageName(), 0);
            String cur_ver = packageInfo.versionName;
            ((TextView)findViewById(R.id.version)).setText(getString(R.string.version, cur_ver));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onBack(View v) {
        // The sound is played before finish() so the tap is still heard as the screen closes.
        TheApp.getInstance().playSound();
        finish();
    }

    /**
     * Builds an explicit intent for this activity from whatever Context the caller passes.
     */
    public static void Show(Context c) {
        Intent intent = new Intent(c, AboutActivity.class);
        c.startActivity(intent);
    }

    public void onTwitter(View v) {
        // Every tap files a non-fatal exception report through Firebase Crash before the page
        // opens.
        FirebaseCrash.report(new Exception("My twitter first Android non-fatal error"));
        TFGMainApp.getInstance().playSound();
        Intent intent =new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://mobile.twitter.com/Example_App"));
        startActivity(intent);

    }

    public void onFacebook(View v) {
        TFGMainApp.getInstance().playSound();
        Intent intent =new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://m.facebook.com/exampleapp?refsrc=https%3A%2F%2Fwww.facebook.com%2Fexampleapp&_rdr"));
        startActivity(intent);

    }

    public void onWeb(View v) {
        TFGMainApp.getInstance().playSound();
        Intent intent =new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://app.example/gmail"));
        startActivity(intent);
    }

    public void onFeedback(View v) {
        TFGMainApp.getInstance().playSound();
        // Feedback starts only when both the TokenManager and the profile store instances exist;
        // otherwise the tap plays the sound and does nothing else.
        if (TokenManager.getInstance() != null && MyStoreFactory.getProfileStoreInstance() != null) {
            UserActivity.onFeedback(this, null, TokenManager.getInstance().getUserLogin(), MyStoreFactory.getProfileStoreInstance().getUserName());
        }
    }

}
