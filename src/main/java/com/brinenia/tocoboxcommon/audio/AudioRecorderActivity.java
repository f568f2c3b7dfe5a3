/*
 * Shows a full-screen translucent overlay added straight to the WindowManager and records audio
 * into the attachment's path, then reports success or failure to a listener. ShowAndRecord builds
 * the single static instance, inflates the layout and checks the microphone permission. An
 * existing grant or a granted request leads to startRecording, while a refusal leads to Cancel.
 * While recording, the Task thread updates the timer and flashes the colorer view on the UI thread
 * until 30 seconds pass or stop() flags it. stop() and the Task's timeout path both release the
 * recorder under the instance lock, so whichever runs second finds it null.
 */
package com.brinenia.tocoboxcommon.audio;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.AudioAttach;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.io.IOException;

public class AudioRecorderActivity extends FrameLayout  {
	/**
	 * 30 * 1000 ms is a 30 second cap, measured by Task from the start time.
	 */
	private static final long MAX_RECORD_LENGTH = 30 * 1000;
	private static final String LOG_TAG = "AudioRecorder";

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;
	
	private int mStartX;
	private int mStartY;
	
	private Task mTask;

	private AudioRecorder mRecorder;

	private AudioAttach mAudioAttach;
	
	private RecorderView mRecorderView;
	
	private BrineniaCommonActivity mContext;
	
	/**
	 * Static, so only one overlay is reachable at a time: each ShowAndRecord call replaces it, and
	 * the permission callback and click listener reach the current instance through it.
	 */
	private static AudioRecorderActivity mDialog;

	/**
	 * Flipped on every tick, so the colorer alternates between RED and WHITE once a second.
	 */
	private boolean mIsColored = false;
	
	private int RED = Color.rgb(253, 7, 7);
	private int WHITE = Color.rgb(182, 203, 215);
	
	/**
	 * Reused layout params for mColorer; setColorerDimensions rewrites their margins on every
	 * tick.
	 */
	private FrameLayout.LayoutParams lp;
	private View mColorer; 
	
	private OnRecordingFinishedListener mOnRecordingFinishedListener;
	
	private View mRootView;
	
	protected AudioRecorderActivity(Context context) {
		super(context);
	}
	
	public interface OnRecordingFinishedListener {
		void OnRecordingFinished(boolean RecordingSucceeded);
	}

	/**
	 * Resizes the overlay to the current display size; needs mWindowParams and mWindowManager from
	 * ShowAndRecord.
	 */
	public void updateViewLayout() {
		mWindowParams.width = DinamicDimensions.getCurrentDisplayWidth(getContext()); 
		mWindowParams.height = DinamicDimensions.getCurrentDisplayHeight(getContext());
		mWindowParams.x = 0;
		mWindowParams.y = 0;

        mWindowManager.updateViewLayout(AudioRecorderActivity.this, mWindowParams);
	}
	
	public static AudioRecorderActivity ShowAndRecord(final BrineniaCommonActivity context,  AudioAttach att, final int startX, final int startY, final OnRecordingFinishedListener listener){
		mDialog = new AudioRecorderActivity(context);
		mDialog.mContext = context;
		mDialog.mOnRecordingFinishedListener = listener;
		
        mDialog.mWindowParams = new WindowManager.LayoutParams();
        
		mDialog.mWindowParams.gravity = Gravity.CENTER;
		mDialog.mWindowParams.width = DinamicDimensions.getCurrentDisplayWidth(context); 
		mDialog.mWindowParams.height = DinamicDimensions.getCurrentDisplayHeight(context);
		mDialog.mWindowParams.x = 0;
		mDialog.mWindowParams.y = 0;
		
		// The overlay window never takes key input focus.
		mDialog.mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mDialog.mWindowParams.format = PixelFormat.TRANSLUCENT;
		
		mDialog.mWindowParams.windowAnimations = 0;
		
        mDialog.mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The empty frame is attached first; its content is inflated and added below.
        mDialog.mWindowManager.addView(mDialog, mDialog.mWindowParams);     
        mDialog.mWindowManager.updateViewLayout(mDialog, mDialog.mWindowParams);

		// Used as the absolute pivot, in pixels, of the opening scale animation.
		mDialog.mStartX = startX;
		mDialog.mStartY = startY;
		
		mDialog.mAudioAttach = att;
		
		mDialog.mRootView = View.inflate(context, R.layout.activity_recorder, null);
		mDialog.addView(mDialog.mRootView);

		FontManager.fontToAllTextView(mDialog.mRootView);
		mDialog.mRecorderView = (RecorderView) mDialog.findViewById(R.id.recorderview);
		// Starts as MATCH_PARENT; the margins set later shrink it to a small centred box.
		mDialog.lp = new FrameLayout.LayoutParams(
	            FrameLayout.LayoutParams.MATCH_PARENT,
	            FrameLayout.LayoutParams.MATCH_PARENT);
		
		mDialog.mColorer = mDialog.findViewById(R.id.colorer);

		// RecorderView overrides setOnClickListener and calls this only for an ACTION_UP inside
		// its lower-centre area, so stop() fires only there.
		mDialog.mRecorderView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.stop();
			}
		});
		
		mDialog.mColorer.setBackgroundColor(Color.TRANSPARENT);
		
		// Runs last so mDialog is fully built before startRecording may run synchronously.
		requestPermissions(context);

		return mDialog;
	}

	@TargetApi(Build.VERSION_CODES.M)
    private static void requestPermissions(final BrineniaCommonActivity context) {
        // Below API 23, or with the permission already granted, recording starts at once in the
        // else branch.
        if (TheApp.isM_API23OrLater() && !context.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            context.setOnRequestPermissionsResultListener(new BrineniaCommonActivity.OnRequestPermissionsResultListener() {
                @Override
                public void OnRequestPermissionsResult(final BrineniaCommonActivity context, int permsRequestCode, String[] permissions, int[] grantResults) {
                    switch (permsRequestCode) {
                        // 200 matches the request code passed to requestPermissions below.
                        case 200:
                            // An interrupted request delivers an empty result array
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                if (mDialog != null) {
                                    mDialog.startRecording(context);
                                }
                            } else {
                                if (mDialog != null) {
                                    mDialog.Cancel();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            // The answer arrives later through the listener set above.
            context.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 200);
        } else {
			if (mDialog != null) {
				mDialog.startRecording(context);
			}
		}
    }

	private void startRecording(BrineniaCommonActivity context){
		// A failed prepare() reports false through Cancel and hides the overlay.
		mRecorder = new AudioRecorder(mAudioAttach.getAbsolutePath());
		
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			LogUtils.e(LOG_TAG, "prepare() failed");
			Cancel();
			return;
		}
		
		final long startTime = System.currentTimeMillis();

		LogUtils.e(LOG_TAG, "starting TASK");
		Thread task = new Thread(mDialog.createTask(startTime), "AudioSetTimeRunnable");
		task.start();
		
		// Grows the layout from 0 to full size around the start coordinates.
		ScaleAnimation a = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.ABSOLUTE, mStartX, Animation.ABSOLUTE, mStartY);
		a.setDuration(300);
		a.setInterpolator(new OvershootInterpolator(2.0f));
		mRootView.startAnimation(a);

		mRecorder.start();
	}
	
	private Task createTask(final long startTime) {
		mTask = new Task(startTime);
		return mTask;
	}
	
	private void setColorerDimensions(){
		// The colorer becomes a centred box 2/25 of each dimension: width 1000 gives margins 500 -
		// 40 = 460 each side, leaving 80 px; height 800 gives 400 - 32 = 368, leaving 64 px.
		lp.leftMargin = getWidth() / 2 - getWidth() / 25;
		lp.topMargin = getHeight() / 2 - getHeight() / 25;
		lp.rightMargin = lp.leftMargin;
		lp.bottomMargin = lp.topMargin;
		
		mColorer.setLayoutParams(lp);	
		requestLayout();
	}

    private class Task implements Runnable {
        private final long mStartTime;
        /**
         * Set only through interrupt() from stop(); the loop checks it before posting a tick and
         * again after.
         */
        private boolean isInterrupted = false;
        public Task(long startTime) {
        	mStartTime = startTime;
        }
        
		protected boolean isInterrupted() {
			return isInterrupted;
		}
		
		protected void interrupt() {
			isInterrupted = true;
		}
		
        @Override
        public void run() {
        	LogUtils.e(LOG_TAG, "start TASK");
        	// Ticks roughly once a second and ends once it is flagged or 30000 ms have passed
        	// since mStartTime.
        	while(
        			!isInterrupted() 
        			&& 
        			System.currentTimeMillis() - mStartTime < MAX_RECORD_LENGTH){
        		
            	LogUtils.e(LOG_TAG, "TASK");
    			publishProgress(System.currentTimeMillis());
    			 
    			// A stop during the tick skips the remaining sleep.
    			if(isInterrupted()) {
    				break;
    			}
    			
    			try {
    				Thread.sleep(1000);
    			} catch (InterruptedException ignored) {}
        	}
        	
        	LogUtils.e(LOG_TAG, "end TASK");
        	
        	// Runs on the Task thread, not the UI thread.
        	onPostExecute();
        }

    	private void publishProgress (final long value) {
    		mContext.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// Elapsed milliseconds; 12345 shows as "00:12".
					mRecorderView.setTime(value - mStartTime);
					setColorerDimensions();

					if (mIsColored){
						mIsColored = false;
						mColorer.setBackgroundColor(WHITE);
					} else {
						mIsColored = true;
						mColorer.setBackgroundColor(RED);
					}
					
					// Asks the parent to re-layout too, so the new colorer margins take effect.
					if (getParent()!=null) {
						getParent().requestLayout();
					}
				}
    		});
    	}
    	
    	/**
    	 * Only the timeout path reaches the cleanup below; a stopped task returns early.
    	 */
    	private void onPostExecute() {
    		// After stop() the recording is already released, hidden and reported.
    		if (isInterrupted()) {
    			return;
    		}
    		// Locks the outer instance, the same monitor stop() holds, so the recorder is stopped
    		// and released once.
    		synchronized (AudioRecorderActivity.this) {
    		if (mRecorder != null) {
    			mRecorder.stop(mContext);
    			mRecorder.release();
    			mRecorder = null;
    		}
    		}
    		
    		// Hide starts a view animation, so it and the listener are posted to the UI thread.
    		mContext.runOnUiThread(new Runnable(){
				@Override
				public void run() {
		    		if (mOnRecordingFinishedListener != null) {
		    			mOnRecordingFinishedListener.OnRecordingFinished(true);
		    		}
		    		Hide();
				}
    		});
    	}    	
    }
    
    /**
     * Hide runs only when this call released the recorder. The sound and the success callback run
     * on every call, even when the recorder was already gone.
     */
    public void stop(){
		synchronized (this) {
		if (mRecorder != null) {
			mRecorder.stop(mContext);
			mRecorder.release();
			mRecorder = null;
			Hide();
		}
		}
		
		// Flagging the task makes its onPostExecute return early instead of reporting a second
		// time.
		if (mTask != null) {
			mTask.interrupt();
		}

		TheApp.getInstance().playSound();

		if (mOnRecordingFinishedListener!=null) {
			mOnRecordingFinishedListener.OnRecordingFinished(true);
		}
    }

    /**
     * Reports failure (false) and hides without touching the recorder.
     */
    private void Cancel(){
    	if (mOnRecordingFinishedListener!=null) {
			mOnRecordingFinishedListener.OnRecordingFinished(false);
		}
		Hide();
    }
    
    /**
     * Shrinks the layout toward 50%/60% of its own size, then makes the overlay invisible and
     * removes it from the WindowManager.
     */
    private void Hide() {
		ScaleAnimation a = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.6f);
		a.setDuration(300);
		a.setInterpolator(new AnticipateInterpolator(2.0f));
		
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {
				AudioRecorderActivity.this.setVisibility(View.INVISIBLE);
				// Removes the view only while it is still attached to a window.
				if (getParent() != null) {
					mWindowManager.removeView(AudioRecorderActivity.this);
				}
			}
		});
		mRootView.startAnimation(a);
    }
}
