/*
 * Base activity for the app's screens. It stores itself as the app context on create and resume,
 * and it locks phones to portrait when the resource manager asks for that. In debug builds it
 * wraps each layout in a frame that carries a debug text overlay. On pause it starts a background
 * countdown that destroys the stores and the idle connector, unless a resume clears the shared
 * timestamp first. It also forwards permission results to one listener and offers static helpers
 * for recycling tagged bitmaps, measuring offsets inside an ancestor and driving the soft
 * keyboard.
 */
package com.brinenia.tocoboxcommon.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.utils.DebugMonitor;
import com.brinenia.tocoboxcommon.utils.DebugMonitor.DebugType;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.LogUtils;

public abstract class BrineniaCommonActivity extends FragmentActivity {

    private static final String LOG_TAG = "BrineniaCommonActivity";
    /**
     * The activity is passed back with the results, so one listener object can serve several
     * screens.
     */
    public interface OnRequestPermissionsResultListener {
        void OnRequestPermissionsResult(
                BrineniaCommonActivity activity,
                int requestCode,
                @NonNull String permissions[],
                @NonNull int[] grantResults);
    }

    /**
     * Ids passed to showProgress and hideProgress.
     */
    public static int AUTHENTICATING_DIALOG = 0;
    public static int UNAUTHENTICATING_DIALOG = 1;
    public static int PLEASE_WAIT_DIALOG = 3;
    public static int NOWORDS_DIALOG = 4;

    /**
     * Start time in milliseconds of the latest idle countdown, or null once a resume has cancelled
     * it. It is static and volatile because the main thread writes it and the countdown thread
     * reads it, for every instance. A pause in one activity followed by a resume in another still
     * cancels the countdown.
     */
    private static volatile Long sIsNeedClose = null;
    /**
     * The single pending countdown. It is static so that each new pause, in any instance, can
     * cancel the previous one.
     */
    private static AsyncTask<Void, Void, Void> mTask = null;

    /**
     * One slot per DebugType. Slots are filled only by the debug branch of setContentView and stay
     * null otherwise, which makes setValue do nothing.
     */
    protected TextView[] dbg = new TextView[DebugType.values().length];

    private OnRequestPermissionsResultListener mOnRequestPermissionsResultListener = null;

    /**
     * Subclasses can call this from their own onCreate instead of super.onCreate to skip the
     * portrait lock. It still runs FragmentActivity.onCreate and stores the context.
     */
    protected void onCreateWithFreeOrientation(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TheApp.setStorredContext(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreateWithFreeOrientation(savedInstanceState);
        if (isOrientationLocked()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returns true only when the resource manager asks for locked phones and the screen is not
     * classed as a tablet.
     */
    public boolean isOrientationLocked() {
        return TheApp.getResourceManager().isLockOrientationInPhones() && !DinamicDimensions.isTabletScreen(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // In debug builds the layout and the debug_monitor overlay are inflated into one
        // full-screen frame. Any values already recorded in DebugMonitor are shown at once.
        if (TheApp.isDebug()) {
            FrameLayout frame = new FrameLayout(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            frame.setLayoutParams(lp);
            View originalView = FrameLayout.inflate(this, layoutResID, null);
            frame.addView(originalView);
            // Inflating with frame as the root attaches the overlay to it and returns the frame
            // itself, so the lookups below search both the screen layout and the overlay.
            View debugMonitor = FrameLayout.inflate(this, R.layout.debug_monitor, frame);
            dbg[0] = (TextView) debugMonitor.findViewById(R.id.dbg0);
            if (DebugMonitor.values[0] != null) {
                dbg[0].setText(DebugMonitor.values[0]);
            }
            dbg[1] = (TextView) debugMonitor.findViewById(R.id.dbg1);
            if (DebugMonitor.values[1] != null) {
                dbg[1].setText(DebugMonitor.values[1]);
            }
            dbg[2] = (TextView) debugMonitor.findViewById(R.id.dbg2);
            if (DebugMonitor.values[2] != null) {
                dbg[2].setText(DebugMonitor.values[2]);
            }
            dbg[3] = (TextView) debugMonitor.findViewById(R.id.dbg3);
            if (DebugMonitor.values[3] != null) {
                dbg[3].setText(DebugMonitor.values[3]);
            }
            dbg[4] = (TextView) debugMonitor.findViewById(R.id.dbg4);
            if (DebugMonitor.values[4] != null) {
                dbg[4].setText(DebugMonitor.values[4]);
            }
            dbg[5] = (TextView) debugMonitor.findViewById(R.id.dbg5);
            if (DebugMonitor.values[5] != null) {
                dbg[5].setText(DebugMonitor.values[5]);
            }
            dbg[6] = (TextView) debugMonitor.findViewById(R.id.dbg6);
            if (DebugMonitor.values[6] != null) {
                dbg[6].setText(DebugMonitor.values[6]);
            }
            // The frame goes in through addContentView with the same match-parent params.
            addContentView(frame, lp);
        } else {
            super.setContentView(layoutResID);
        }
    }

    /**
     * index is a DebugType ordinal. An index outside the array throws; a slot left null, as in
     * non-debug builds, makes the call a no-op.
     */
    public void setValue(int index, final String msg) {
        if (dbg[index] != null) {
            dbg[index].setText(msg);
        }
    }

    /**
     * Stamps the current time and cancels any earlier countdown; cancel(true) interrupts its
     * sleep, so that task only logs. It then sleeps for the disconnect timeout on the thread pool.
     */
    private void beginIdleDestroyTimeout() {

        DebugMonitor.setValue(DebugType.IDLE_STATE, "IDLE - going to disconect");

        LogUtils.d("LifeCycle", "beginIdleDestroyTimeout();");
        sIsNeedClose = System.currentTimeMillis();

        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(TheApp.getInstance().get_DISCONNECT_TIMEOUT());
                    // The volatile field is copied once, so the null check and the subtraction use
                    // the same value.
                    Long closeStamp = sIsNeedClose;
                    // Destroys only if no resume has cleared the stamp and the full timeout has
                    // elapsed since it. With a 30000 ms timeout, a pause at 0 s and a resume at 10
                    // s clears the stamp, so the task wakes, finds null and skips.
                    if ( closeStamp != null &&  (System.currentTimeMillis() - closeStamp) >= TheApp.getInstance().get_DISCONNECT_TIMEOUT()) {

                        DebugMonitor.setValue(DebugType.IDLE_STATE, "IDLE - destroy!!!");
                        // The stores, when a factory exists, are destroyed before the idle
                        // connector.
                        if (TheApp.getInstance().getStoreFactory() != null) {
                            TheApp.getInstance().getStoreFactory().destroyStores(BrineniaCommonActivity.this);
                        }
                        TheApp.getInstance().IdleConnectorDestroy();
                    } else {
                        LogUtils.i(LOG_TAG,"beginIdleDestroyTimeout(); not need to destroy");
                    }
                } catch (InterruptedException e) {
                    LogUtils.d("LifeCycle", "beginIdleDestroyTimeout(); Interrupted");
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does not cancel the task. It clears the stamp, which the sleeping task checks when it wakes.
     * The Handler post runs the clearing after the current onResume returns. IdleConnectorResume
     * is called on every resume, whether or not a destroy happened.
     */
    private void stopIdleDestroyTimeout() {

        LogUtils.d("LifeCycle", "stopIdleDestroyTimeout();");
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                sIsNeedClose = null;
                LogUtils.i("LifeCycle", "sDestroyer.cancel(true);");
                DebugMonitor.setValue(DebugType.IDLE_STATE, "IDLE - disconect canceled");
                TheApp.getInstance().IdleConnectorResume();
            }
        });
    }

    @Override
    public void onPause() {
        LogUtils.v("LifeCycle", getClass().getName() + ".onPause");
        super.onPause();
        beginIdleDestroyTimeout();
    }

    @Override
    public void onResume() {
        LogUtils.v("LifeCycle", getClass().getName() + ".onResume");
        super.onResume();
        // Re-storing the context on resume keeps the stored context pointing at the activity now
        // in front.
        TheApp.setStorredContext(this);

        // Re-applies debug values that may have changed while another activity was in front.
        if (TheApp.isDebug()) {
            for (int i = 0; i < DebugType.values().length; i++) {
                if (DebugMonitor.values[i] != null && dbg[i] != null) {
                    dbg[i].setText(DebugMonitor.values[i]);
                }
            }
        }
        stopIdleDestroyTimeout();
    }

    @Override
    public void onStop() {
        LogUtils.v("LifeCycle", getClass().getName() + ".onStop");
        super.onStop();
    }

    @Override
    public void onStart() {
        LogUtils.v("LifeCycle", getClass().getName() + ".onStart");
        super.onStart();
    }

    @Override
    public void onRestart() {
        LogUtils.v("LifeCycle", getClass().getName() + ".onRestart");
        super.onRestart();
    }

    protected abstract Dialog createProgressDialog(CharSequence msg);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.v("LifeCycle", getClass().getName() + ".onDestroy");
    }

    /**
     * Uses the managed dialog API with the ids above. Failures, such as dismissing an id that was
     * never shown, are printed rather than thrown.
     */
    public void showProgress(int id) {
        try {
            showDialog(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress(int id) {
        try {
            dismissDialog(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recycleTagedImagesFromView(View view) {

        recycleTagedImagesFromView(view, true);
    }

    /**
     * Walks the view tree depth-first and recycles bitmaps only in ImageViews tagged NEED_RECYCLE
     * as true. A failure on one view is printed, and its children are still visited. Views that
     * draw a recycled bitmap afterwards need handling such as the placeholder in
     * BrineniaPictImageView.
     */
    public static void recycleTagedImagesFromView(View view, boolean withBackground) {

        try {
            if (view instanceof ImageView) {
                // The tag is checked for null before the Boolean cast, so an untagged view does
                // not fail on unboxing.
                if (view.getTag(R.id.NEED_RECYCLE) != null && (Boolean) view.getTag(R.id.NEED_RECYCLE) == true) {

                    LogUtils.e("RECYCLE", "try to recycle");
                    Drawable drawable = ((ImageView) view).getDrawable();
                    if (drawable instanceof BitmapDrawable) {

                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        Bitmap bmp = bitmapDrawable.getBitmap();

                        if (!bmp.isRecycled()) {
                            bmp.recycle();
                            LogUtils.e("RECYCLE", "recycle! id=" + view.getId());
                        }
                    }

                    if (withBackground) {

                        drawable = ((ImageView) view).getBackground();
                        if (drawable instanceof BitmapDrawable) {

                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            Bitmap bmp = bitmapDrawable.getBitmap();

                            if (!bmp.isRecycled()) {
                                bmp.recycle();
                                LogUtils.e("RECYCLE", "recycle background! id=" + view.getId());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i <  ((ViewGroup)view).getChildCount(); i++) {
                recycleTagedImagesFromView(((ViewGroup)view).getChildAt(i), withBackground);
            }
        }
    }

    /**
     * Sums the left and top offsets of view and each of its ancestors up to parent. If parent is
     * never reached, the walk stops at the hierarchy root.
     */
    public static void getLocationInParent(View view, View parent, int[] loc) {

        if (view == parent) {
            loc[0] = 0;
            loc[1] = 0;
        }
        else {
            int[] myLoc = new int[2];
            ViewParent p = view.getParent();
            // A detached view or the window root ends the walk: the call with two nulls meets the
            // view == parent case and yields zero.
            if (p == null || p.getClass().getCanonicalName().equals("android.view.ViewRootImpl")) {
                getLocationInParent(null, null, myLoc);
            } else {
                getLocationInParent((View) p, parent, myLoc);
            }
            // The sum is added onto loc rather than assigned, so the caller's array must start at
            // zero. For example, a child at left 10 inside a group at left 40, whose parent is the
            // target, gives loc[0] = 50.
            loc[0] += (myLoc[0] + view.getLeft());
            loc[1] += (myLoc[1] + view.getTop());
            LogUtils.e("BrineniaCommonActivity", "XY=" + loc[0] + " " + loc[1]);
        }
    }

    public static void showKeyboard(final EditText et) {

        // The Handler is bound to the calling thread's looper. The 500 ms delay gives the field
        // time to be laid out before focus and SHOW_IMPLICIT are applied.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager mgr = (InputMethodManager) TheApp.getStaticApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                et.requestFocus();
                mgr.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);
    }

    public static void hideKeyboard(EditText et) {

        InputMethodManager imm = (InputMethodManager) TheApp.getStaticApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public void setOnRequestPermissionsResultListener(@Nullable OnRequestPermissionsResultListener listener) {
        // If null is passed, results are ignored.
        mOnRequestPermissionsResultListener = listener;
    }

    /**
     * Only forwards the results; with no listener set they are dropped.
     */
    @Override
    public void onRequestPermissionsResult(
            int permsRequestCode,
            @NonNull String[] permissions,
            @NonNull
            int[] grantResults) {

        if (mOnRequestPermissionsResultListener != null) {
            mOnRequestPermissionsResultListener.OnRequestPermissionsResult(this, permsRequestCode, permissions, grantResults);
        }
    }

    public boolean hasPermission(String permission) {
        // Before API 23 permissions are granted at install, so the answer there is true.
        return (!TheApp.isM_API23OrLater() || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    protected void finishAndAnim() {

        // From Lollipop on, any exit transition runs before the activity finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        }
        else {
            finish();
        }
    }
}
