/*
 * Base drawing screen that ties a DrawCanvas to one or two toolbars, an OK/Cancel pair and an
 * optional filter strip, while each subclass supplies the actual views through the find* methods.
 * onCreate reads the launch extras, loads the given image into the canvas, attaches every listener
 * and sets up the slide animations. After that, toolbar clicks arrive in OnToolSelected. Some
 * change the canvas tool at once; others start a picker or camera activity, and onActivityResult
 * applies that activity's answer to the canvas. Between those two calls, mWaitingInfo holds the
 * last clicked button and mCurrentPhotoPath holds the camera's target file. Static helpers write
 * bitmaps to PNG files and hand them to the media scanner.
 */
package com.brinenia.tocoboxcommon.drawer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.drawer.filters.Filter;
import com.brinenia.tocoboxcommon.drawer.toolbar.ADrawerToolbar;
import com.brinenia.tocoboxcommon.drawer.toolbar.DrawerToolButtonInfo;
import com.brinenia.tocoboxcommon.drawer.toolbar.DrawerToolbarGroup;
import com.brinenia.tocoboxcommon.drawer.toolbar.IOnToolSelectedListener;
import com.brinenia.tocoboxcommon.localstore.StoreUtils;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.ui.ActivityClipArt;
import com.brinenia.tocoboxcommon.ui.BrineniaButton;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.DinamicDimensions;
import com.brinenia.tocoboxcommon.utils.FileUtils;
import com.brinenia.tocoboxcommon.utils.ImageUtils;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocoboxcommon.utils.ShakeDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class DrawerAbstractActivity extends BrineniaCommonActivity implements IOnToolSelectedListener {
	/**
	 * Public request code; nothing in this class reads it.
	 */
	public static final int DrawerActivity_REQUEST_ID = 3124;
    /**
     * Sets the given ActivityInfo orientation and marks it as fixed in mIsOrientationLocked;
     * onCreate sets the same flag when it picks an orientation from an opened file.
     */
    public void lockOrientation(int orientation) {
		setRequestedOrientation(orientation);
		mIsOrientationLocked = true;
	}
	// 		CHAT PARENT - DRAWER INTENT PARAMS
	public static class ExtraKeys{
		public static final String login = "login";
		public static final String filename = "filename";  // путь к существующему файлу, или к тому что надо создать
		public static final String isAvatar = "isAvatar";
		public static final String isEditAsStamp = "isEditAsStamp";
	}

    /**
     * Default file inside the pictures directory; see the one-argument overload for how the path
     * is formed.
     */
    public static String getDefaultFilename(){
        return getDefaultFilename(DEFAULT_FILENAME);
    }

    private static final int[] colors = new int[] {
			-15658735, -15658735,
			-7829368, -5614268, -1175262,
			-1149167, -4608, -16737980,
			-4469743, -10040099, -16733458,
			-13421688, -2254405, -1179529, -5627256,
			-8952201, -11176073, -21948,
			-21897, -30584,
			-1
			};
	protected String			login;
	/**
	 * Holds the horizontal toolbar and, when the subclass supplies one, the vertical toolbar;
	 * every toolbar update in this class goes through the group, not the single bars.
	 */
	protected DrawerToolbarGroup		tools;
	/**
	 * The two bars are also kept separately so updateActionBars can show one and hide the other
	 * depending on orientation.
	 */
	private ADrawerToolbar		tools_hor;
	private ADrawerToolbar		tools_vert;
	protected DrawCanvas	canvas;
	/**
	 * Null unless the resource manager enables shake-to-undo, which is why every use checks for
	 * null first.
	 */
	private ShakeDetector	mShaker;
	/**
	 * Button from the most recent OnToolSelected call; clipart results arrive later in
	 * onActivityResult and are applied with this info, so it must not be overwritten between
	 * launching the picker and its result.
	 */
	private DrawerToolButtonInfo	mWaitingInfo;
	protected User.uiLevel	mUiLevel = User.uiLevel.standard;
	protected boolean	mIsOrientationLocked = false;
	/**
	 * Absolute path of the file the camera app writes into; set just before the capture intent
	 * starts, read when the capture result returns, and kept in the instance state because the
	 * activity may be recreated while the camera is in front.
	 */
	private String mCurrentPhotoPath;
	private static final String STATE_CURRENT_PHOTO_PATH = "currentPhotoPath";
	private static final String DEFAULT_FILENAME = "tmp.png";
	/**
	 * Request codes that onActivityResult tells apart: the PRINT codes feed the chosen image to
	 * the gallery or camera tool, the PAPER codes feed it to the paper tool; gallery and capture
	 * differ in whether a URI or the camera file path comes back.
	 */
	static final int PRINT_CAPTURE_REQUEST_ID = 3;
	private static final int PRINT_GALLERY_REQUEST_ID = 1;
	private static final String LOG_TAG = "DrawerAbstractActivity";
	private static final int PAPER_GALLERY_REQUEST_ID = 2;
	static final int PAPER_CAPTURE_REQUEST_ID = 4;

	/**
	 * onCreate calls each find method once. Cancel, OK and the canvas are used without null
	 * checks, so those must be non-null; Done, Back, the vertical toolbar and the filters layout
	 * may be null.
	 */
	protected abstract View findOkCancelButtons();
	protected abstract View findBtnCancel();
	protected abstract View findBtnOk();
	protected abstract BrineniaButton findBtnDone();
	protected abstract BrineniaButton findBtnBack();
	protected abstract DrawCanvas findDrawCanvas();
	protected abstract ADrawerToolbar findDrawerActionBar();
	/**
	 * Default of null leaves only the horizontal toolbar, and then updateActionBars changes no
	 * visibility.
	 */
	protected ADrawerToolbar findDrawerActionBarVert(){ return null; };
	protected abstract View findFiltersLayout();
	protected abstract View findFiltersListView();
	protected abstract View findFiltersSeekBar();
	/**
	 * Runs from the Back button and from onBackPressed once neither the toolbar nor onCancel used
	 * the press.
	 */
	protected abstract void onExit();
	
	/**
	 * Appends the name directly to the directory string with no separator added, so the result is
	 * a path inside the pictures directory only if StoreUtils.getDir ends its result with a
	 * separator; e.g. the default yields that directory followed by tmp.png.
	 */
	public static String getDefaultFilename(String filename){
		return StoreUtils.getDir(TheApp.getStaticApplicationContext(), StoreUtils.SubDirs.pictures.name())+filename;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Calls the base class's onCreateWithFreeOrientation rather than super.onCreate; when a
        // non-avatar file is given, the orientation is then chosen below from the image shape.
        super.onCreateWithFreeOrientation(savedInstanceState);
		mFiltersLayout = findFiltersLayout();
		mOkCancelButtons = findOkCancelButtons();
		// The Cancel button only undoes through onCancel; the boolean it returns is ignored here.
		findBtnCancel().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                TheApp.getInstance().playSound();
				onCancel();
			}
		});

        findBtnOk().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                TheApp.getInstance().playSound();
                // Opening the filter strip disabled the canvas, so it is re-enabled before Done
                // commits the current work.
                if(mFiltersLayout != null && mFiltersLayout.getVisibility() == View.VISIBLE){
                    canvas.setEnabled(true);
                }
                canvas.Done();

                // After Done, the toolbar check moves back to the canvas's previous tool and the
                // bar scrolls to its start.
                tools.updateChecks(canvas.getPrevTool());
               tools.scrollToStart();
			}
		});

		final Intent intent = getIntent(); 
		login        = intent.getStringExtra(ExtraKeys.login);
		// valueOf throws IllegalArgumentException for any string that is not a User.uiLevel
		// constant; a missing extra falls back to standard.
		final  String uiLevel = intent.getStringExtra("uiLevel");
		if (uiLevel != null) {
		    mUiLevel = User.uiLevel.valueOf(uiLevel);
		}else {
			mUiLevel = User.uiLevel.standard;
		}
	    final boolean isAvatar = intent.getBooleanExtra(ExtraKeys.isAvatar, false);
	    final String filename   = intent.getStringExtra(ExtraKeys.filename);
        final boolean isEditAsStamp = intent.getBooleanExtra(DrawerAbstractActivity.ExtraKeys.isEditAsStamp, false);
        LogUtils.e(LOG_TAG, "onCreate filename="+filename+" isEditAsStamp="+isEditAsStamp);

		canvas =  findDrawCanvas();

		// Without a filename the canvas stays blank. Avatar files go straight to LoadAvatar; any
		// other file is measured first.
		if (filename != null) {
			if (isAvatar) {
				canvas.LoadAvatar(filename, isEditAsStamp);
			}else{
		        // inJustDecodeBounds makes decodeStream fill only outWidth and outHeight without
		        // allocating pixels, which is all the orientation choice needs.
		        final BitmapFactory.Options options = new BitmapFactory.Options();
		        options.inJustDecodeBounds = true;
                FileInputStream fis;
                try {
                    fis = new FileInputStream(filename);
                    try {
                        BitmapFactory.decodeStream(fis, null, options);
                    } finally {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (java.io.FileNotFoundException e) {
                    e.printStackTrace();
                    finishDrawer();
                    return;
                }

                // Only strictly taller images give portrait: 800x1200 locks portrait, while
                // 1200x800 and a square 1000x1000 both lock landscape. Stamp editing leaves the
                // orientation free.
                if (!isEditAsStamp) {
                    if(options.outWidth < options.outHeight)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    else
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mIsOrientationLocked = true;
                }

				canvas.LoadBitmap(filename, isEditAsStamp);
			}
		}
		// updateButtons tells the activity whether the toolbars should be on screen, and the
		// long-process pair brackets slow canvas work.
		canvas.setOnDrawEventListener(new DrawCanvas.OnDrawEventListener() {
			@Override
			public void updateButtons(boolean isTollbarVisible) {
                LogUtils.e("LogLag", "isTollbarVisible=" + isTollbarVisible);
                // Remembered so the canvas touch listener, onPause and onResume know whether the
                // toolbars are meant to be visible.
                mIsToolbarVisible = isTollbarVisible;
                // Showing the toolbars closes an open filter strip and, if OK/Cancel are up, swaps
                // them for the bars; the bottom view is left alone while the vertical toolbar is
                // in use.
                if (mIsToolbarVisible) {
					if (mFiltersLayout != null && mFiltersLayout.getVisibility() == View.VISIBLE) {
						mFiltersLayout.startAnimation(mAnimationHideFilters);
					}
					if (mOkCancelButtons.getVisibility() == View.VISIBLE) {
						mAnimatedUp.startAnimation(mAnimationShowUp);
						if(!isVertToolbarVisible(getResources().getConfiguration().orientation))
							mAnimatedDown.startAnimation(mAnimationShowDown);
						mOkCancelButtons.startAnimation(mAnimationHideOkCancel);
					}
                }else{
                    mAnimatedUp.startAnimation(mAnimationHideUp);
					if(!isVertToolbarVisible(getResources().getConfiguration().orientation))
						mAnimatedDown.startAnimation(mAnimationHideDown);
                    mOkCancelButtons.startAnimation(mAnimationShowOkCancel);
                }
			}

			@Override
			public void OnBeginLongProcess(final DrawCanvas.Tool tool) {
				// Shake detection pauses for the duration so a shake cannot call Undo while the
				// canvas is busy; OnEndLongProcess resumes it and hides the same progress id 1.
				if(mShaker != null) mShaker.pause();
				DrawerAbstractActivity.this.showProgress(1);
			}

			@Override
			public void OnEndLongProcess(DrawCanvas.Tool tool) {
				DrawerAbstractActivity.this.hideProgress(1);
				if(mShaker != null) mShaker.resume();							
			}

            @Override
            public void showPopupMessage(int resString){
            }

        });
		// Done and Back are optional, so listeners are attached only when the subclass returns a
		// button.
		btnOnDone = findBtnDone();
		if(null != btnOnDone)
			btnOnDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    TheApp.getInstance().playSound();
					onDone();
				}
			});

		BrineniaButton btnOnBack = findBtnBack();
		if(null != btnOnBack)
			btnOnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    TheApp.getInstance().playSound();
                    onExit();
				}
			});

        // The horizontal bar is added first, then the vertical one if any; the toolbar definition
        // depends on avatar mode, and pencil is clicked and checked so the screen opens with
        // pencil selected.
        tools 		    = new DrawerToolbarGroup();
		tools_hor        = findDrawerActionBar();
		tools.addToolbar(tools_hor);
		tools_vert = findDrawerActionBarVert();
		if (tools_vert != null) {
			tools.addToolbar(tools_vert);
		}
		tools.updateButtons(this, TheApp.getResourceManager().getToolbarInfo(isAvatar), canvas.getColor(), canvas.getPrevTool());
        tools.performClick(DrawCanvas.Tool.pencil);
        tools.updateChecks(DrawCanvas.Tool.pencil);
		// The bars and OK/Cancel slide in 400 ms and the filter strip in 800 ms; every hide
		// accelerates and every show decelerates.
		mAnimationHideUp.setDuration(400);
		mAnimationHideDown.setDuration(400);
		mAnimationShowUp.setDuration(400);
		mAnimationShowDown.setDuration(400);
		mAnimationHideOkCancel.setDuration(400);
		mAnimationShowOkCancel.setDuration(400);
		mAnimationHideFilters.setDuration(800);
		mAnimationShowFilters.setDuration(800);
		mAnimationHideUp.setInterpolator(new AccelerateInterpolator());
		mAnimationHideDown.setInterpolator(new AccelerateInterpolator());
		mAnimationShowUp.setInterpolator(new DecelerateInterpolator());
		mAnimationShowDown.setInterpolator(new DecelerateInterpolator());
		mAnimationHideOkCancel.setInterpolator(new AccelerateInterpolator());
		mAnimationShowOkCancel.setInterpolator(new DecelerateInterpolator());
		mAnimationHideFilters.setInterpolator(new AccelerateInterpolator());
		mAnimationShowFilters.setInterpolator(new DecelerateInterpolator());
		
		// A TranslateAnimation moves only the drawing, not the view, so each hide listener sets
		// the view INVISIBLE at the end and each show listener sets it VISIBLE at the start;
		// otherwise a hidden bar would reappear or a shown one slide in unseen.
		mAnimationHideUp.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mAnimatedUp.setVisibility(View.INVISIBLE);
			}
		});		
		mAnimationShowUp.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mAnimatedUp.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});		
		mAnimationHideDown.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mAnimatedDown.setVisibility(View.INVISIBLE);
			}
		});		
		mAnimationShowDown.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mAnimatedDown.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});		
		mAnimationShowOkCancel.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mOkCancelButtons.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mAnimationHideOkCancel.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mOkCancelButtons.setVisibility(View.INVISIBLE);
			}
		});
		// On API 11+ in landscape, a transparent canvas that the strip pushed up is moved back as
		// the strip starts to leave.
		mAnimationHideFilters.setAnimationListener(new Animation.AnimationListener() {
			@Override
			@TargetApi(11)
			public void onAnimationStart(Animation animation) {
				if(canvas.isTransparent() && TheApp.isHoneycomb11OrLater() && TheApp.isLandscapeOrientation()){
					canvas.setTranslationY(0);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// When the strip is gone, the grid is detached and forgotten so the next filter
				// selection looks it up again, and the adapter's recycle is called.
				mFiltersLayout.setVisibility(View.INVISIBLE);
			    if (mFiltersListView != null) {
			        mFiltersListView.setAdapter(null);
			        mFiltersListView = null;
                }
                if (mFiltersAdapter != null) {
                    mFiltersAdapter.recycle();
                }
			}
		});
		mAnimationShowFilters.setAnimationListener(new Animation.AnimationListener() {
			@Override
			@TargetApi(11)
			public void onAnimationStart(Animation animation) {
				mFiltersLayout.setVisibility(View.VISIBLE);
				if(canvas.isTransparent() && TheApp.isHoneycomb11OrLater() && TheApp.isLandscapeOrientation()){
					// Moves the canvas up by half the strip height, e.g. a 300 px strip lifts it
					// 150 px; the hide listener resets this to 0.
					canvas.setTranslationY(-mFiltersLayout.getHeight()/2);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});

		
		// While the toolbars are up on a non-avatar canvas, pressing slides both bars out and
		// lifting brings them back; returning false leaves the event to the canvas so drawing
		// still happens.
		canvas.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mIsToolbarVisible && !canvas.isAvatar()) {
					if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
						mAnimatedUp.startAnimation(mAnimationHideUp);
						mAnimatedDown.startAnimation(mAnimationHideDown);
					}
					if (event.getActionMasked() == MotionEvent.ACTION_UP) {
						mAnimatedUp.startAnimation(mAnimationShowUp);
						mAnimatedDown.startAnimation(mAnimationShowDown);
					}
				}
				
				return false;
			}
		});

        // Each shake undoes one step and vibrates for 100 ms only when Undo reports that something
        // was undone.
        if (TheApp.getResourceManager().isShakeUndoEnabled()) {
            final Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            mShaker = new ShakeDetector(this);
            mShaker.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                @Override
                public void onShake() {
                    if(canvas.Undo())
                        vibe.vibrate(100);
                }
            });
        }

		// Image shared to the app via ACTION_SEND
		String action = intent.getAction();    
		// A shared image is taken from the Intent data, or from EXTRA_STREAM when data is empty.
		if (action!=null && action.equalsIgnoreCase(Intent.ACTION_SEND)) {
			Uri attachmentUri = intent.getData();    
			if (attachmentUri == null) {
				attachmentUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			}
			if (attachmentUri != null) {
				// The please-wait dialog stays up until onPostExecute, whether or not a bitmap was
				// loaded.
				showProgress(PLEASE_WAIT_DIALOG);
				new AsyncBrineniaTask<Uri, Void, Bitmap>(){

					@Override
					protected Bitmap doInBackground(Uri... mImageUri) {

						String imagePath;
						// file: URIs give their path directly; other schemes go through
						// FileUtils.getRealPathFromURI, and a null result means the image has to
						// be read as a stream.
						if ("file".equals(mImageUri[0].getScheme())) {
							imagePath = mImageUri[0].getPath();
							LogUtils.d(LOG_TAG, "imagePath[file]=" + imagePath);
						}else{
							imagePath = FileUtils.getRealPathFromURI(mImageUri[0]);
							LogUtils.d(LOG_TAG, "imagePath[cursor]=" + imagePath);
						}

						// Paths are compared canonically against the app's data directory, and a
						// shared path inside it is refused, so nothing loads into the canvas.
						if (imagePath != null && isAppPrivateFile(imagePath)) {
							LogUtils.e(LOG_TAG, "shared image is inside the app data directory: " + imagePath);
							return null;
						}

						Bitmap bmpFromFile = null;
						// Without a file path the full bitmap comes from the content resolver;
						// with one, it is decoded downsampled toward the attachment size.
						if (imagePath == null) {
							try {
								bmpFromFile = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageUri[0]);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}else {
							bmpFromFile = ImageUtils.decodeSampledBitmapFromFile(imagePath, DinamicDimensions.ATTACHMENT_STANDART_WIDTH, DinamicDimensions.ATTACHMENT_STANDART_HEIGHT);
						}



						LogUtils.e("AvatarChanger", "mImageUri=" + mImageUri + " imagePath=" + imagePath);

						if (bmpFromFile != null) {
							// Scaled to fit the attachment box; the source is recycled only when a
							// new bitmap came back, because scaleBitmapToFit may return its input
							// and recycling that would destroy the result.
							Bitmap b = ImageUtils.scaleBitmapToFit(bmpFromFile, DinamicDimensions.ATTACHMENT_STANDART_WIDTH, DinamicDimensions.ATTACHMENT_STANDART_HEIGHT);
							if (b != bmpFromFile){
								bmpFromFile.recycle();
							}
							return b;
						}
						return null;
					}

					@Override
					protected void onPostExecute(Bitmap attachment) {
						hideProgress(PLEASE_WAIT_DIALOG);
						// Runs on the main thread; a null result, from a refused path or a failed
						// read, leaves the canvas as it was.
						if (attachment != null) {
						    canvas.LoadBitmap(attachment, false);
						}
					}

				}.FileworkExecute(attachmentUri);
			}
		}
		// Chooses the initial toolbar for the current orientation; onConfigurationChanged repeats
		// this on rotation.
		updateActionBars(getResources().getConfiguration().orientation);

		// At 500 ms the toolbar jumps 5000 px to the right, and at 1000 ms it smooth-scrolls back
		// to 0, so it visibly slides back from its far end.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tools.scrollTo(5000, 0);
			}
		}, 500);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tools.smoothScrollTo(0, 0);
			}
		}, 1000);
	}
	
    /**
     * Canvas contents and the pending camera path are stored with the activity state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
		canvas.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString(STATE_CURRENT_PHOTO_PATH, mCurrentPhotoPath);
	}
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
		canvas.onRestoreInstanceState(savedInstanceState);
		// A path that is already set is kept; only a null path is filled from the bundle.
		if (mCurrentPhotoPath == null) {
			mCurrentPhotoPath = savedInstanceState.getString(STATE_CURRENT_PHOTO_PATH);
		}
	}

    /**
     * Called only for changes the activity handles itself; it chooses the toolbar again for the
     * new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
		updateActionBars(newConfig.orientation);
	}

	/**
	 * Canonical paths resolve .. segments and links before comparing. With data dir D, D itself
	 * and D/files/a.png match, but Dx/a.png does not, because a separator is appended to D. If a
	 * path cannot be resolved the method returns true, so that image is refused too.
	 */
	private boolean isAppPrivateFile(String path) {
		try {
			final String canonical = new File(path).getCanonicalPath();
			final String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * True when both bars exist and either the canvas is not an avatar or the screen is landscape;
	 * an avatar in portrait keeps the horizontal bar.
	 */
	private boolean isVertToolbarVisible(int orientation){
		return tools_hor != null && tools_vert != null && (!canvas.isAvatar() || orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
	/**
	 * With a single toolbar this changes nothing; with two, exactly one is VISIBLE and the other
	 * INVISIBLE.
	 */
	private void updateActionBars(int orientation){
		if (tools_hor != null && tools_vert != null) {
			if(isVertToolbarVisible(orientation)){
				tools_hor.setVisibility(View.INVISIBLE);
				tools_vert.setVisibility(View.VISIBLE);
			}else {
				tools_hor.setVisibility(View.VISIBLE);
				tools_vert.setVisibility(View.INVISIBLE);
			}
		}
	}

    // CALLBACK
	@Override
	public void OnToolSelected(final DrawerToolButtonInfo info, final boolean isChecked) {
		LogUtils.i("DrawerAbstractActivity", "OnToolSelected info="+info.toString());
		// Stored before dispatch so a clipart picked later is applied with this button.
		mWaitingInfo = info;
		// GO Back
		if(info.mToolAction == DrawerToolButtonInfo.ToolAction.BACK) {
			// BACK returns the toolbar group to the level above, using the current color and
			// previous tool.
			tools.onBackPressed(this, canvas.getColor(), canvas.getPrevTool());
		}else
		if (info.mTool == DrawCanvas.Tool.gallery) {// Call for Pick Photo
			Intent intent = new Intent()
					.setType("image/*")
					.setAction(Intent.ACTION_GET_CONTENT);
			// The picked image returns in onActivityResult under PRINT_GALLERY_REQUEST_ID.
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), PRINT_GALLERY_REQUEST_ID);
		}else
        if (info.mTool == DrawCanvas.Tool.camera) {// Call for Camera
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    // The path is recorded before the camera starts, because the capture result
                    // carries no image and onActivityResult reads this file instead; if no camera
                    // app resolves the intent, nothing happens.
                    photoFile = FileUtils.createImageFile(this, true);
                    mCurrentPhotoPath = photoFile.getAbsolutePath();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    ex.printStackTrace();
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The camera app gets a content URI from FileProvider for the new file, so it
                    // can write into the app's file.
                    Uri photoURI = FileProvider.getUriForFile(this, "com.brinenia.tocomail.fileprovider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, PRINT_CAPTURE_REQUEST_ID);
                }
            }
        }else
		if (info.mTool == DrawCanvas.Tool.print) {
            // A GROUP button opens its child toolbar; a plain BUTTON with a parameter opens the
            // stamp clipart picker with its resource ids and the current color.
            if (info.mButtonType == DrawerToolButtonInfo.ButtonType.GROUP) {
                tools.updateButtons(this, info.mChildToolbar, canvas.getColor(), canvas.getPrevTool());
            }else if (info.mButtonType == DrawerToolButtonInfo.ButtonType.BUTTON) {
                if(info.mToolAction == DrawerToolButtonInfo.ToolAction.WITH_PARAM)
                    ActivityClipArt.ShowStampClipart(this, info.mParam.resIds, canvas.getColor());
            }
		}else
		if (info.mTool == DrawCanvas.Tool.face || info.mTool == DrawCanvas.Tool.eyes || info.mTool == DrawCanvas.Tool.accessories || info.mTool == DrawCanvas.Tool.hair || info.mTool == DrawCanvas.Tool.clothes) {
			// These avatar-part tools always open the stamp clipart picker directly.
			ActivityClipArt.ShowStampClipart(this, info.mParam.resIds, canvas.getColor());
		}else
		if (info.mTool == DrawCanvas.Tool.paper) {
            // Paper buttons open a child toolbar, the background clipart picker with two id lists,
            // the camera or the gallery; camera and gallery results come back under the PAPER
            // request codes.
            if (info.mButtonType == DrawerToolButtonInfo.ButtonType.GROUP) {
                tools.updateButtons(this, info.mChildToolbar, canvas.getColor(), canvas.getPrevTool());
            }else if (info.mButtonType == DrawerToolButtonInfo.ButtonType.BUTTON) {
                if(info.mToolAction == DrawerToolButtonInfo.ToolAction.WITH_PARAM)
                    ActivityClipArt.ShowBackgroundClipart(this, info.mParam.resIds, info.mParam.resIds2);
                else if(info.mToolAction == DrawerToolButtonInfo.ToolAction.PAPER_CAMERA){
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            photoFile = FileUtils.createImageFile(this, true);
                            mCurrentPhotoPath = photoFile.getAbsolutePath();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            ex.printStackTrace();
                        }

                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            Uri photoURI = FileProvider.getUriForFile(this, "com.brinenia.tocomail.fileprovider",
                                    photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, PAPER_CAPTURE_REQUEST_ID);
                        }
                    }
                }else if(info.mToolAction == DrawerToolButtonInfo.ToolAction.PAPER_GALLERY){
                    Intent intent = new Intent()
                            .setType("image/*")
                            .setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PAPER_GALLERY_REQUEST_ID);
                }
            }
        }else
        if (info.mTool == DrawCanvas.Tool.eraser) {
            if (info.mButtonType == DrawerToolButtonInfo.ButtonType.GROUP) {
                tools.updateButtons(this, info.mChildToolbar, canvas.getColor(), canvas.getPrevTool());
                // After opening the eraser's child toolbar, the button at index 2 is clicked.
                tools.performClick(2);
            }else if (info.mButtonType == DrawerToolButtonInfo.ButtonType.BUTTON) {
                // Eraser buttons and radio buttons set the tool with index -1 and always as
                // checked, whatever isChecked says.
                canvas.setTool(info, -1, true);
            }else if (info.mButtonType == DrawerToolButtonInfo.ButtonType.RADIO) {
                canvas.setTool(info, -1, true);
            }

        }else
		if (info.mTool == DrawCanvas.Tool.color) {
			// The simplified ui level gets the simplified color picker; every other level gets the
			// full picker seeded with the current color.
			if(mUiLevel==User.uiLevel.simplified){
				ActivitySimplifiedColorSelect.Show(this);
			}else{
				ActivityColorSelect.Show(this, canvas.getColor());
			}
		}else
		if (info.mTool == DrawCanvas.Tool.letters) {
			ActivityTextInput.Show(this, canvas.getColor());
		}else
        if (info.mTool == DrawCanvas.Tool.filter) {
            LogUtils.e(LOG_TAG, "ActivityFilterSelect Show");
            // Filters work only when the subclass supplies a filter layout; otherwise the button
            // does nothing.
            if (mFiltersLayout != null) {
				mFiltersListView = (TwoWayGridView) findFiltersListView();
				mFiltersListView.setScrollDirectionLandscape(1);
				mFiltersListView.setScrollDirectionPortrait(1);

				// The adapter is built from the canvas result without the filter, so previews
				// start from the unfiltered picture.
				mFiltersAdapter = new FilterAdapter(this, canvas.getResultBitmapWithoutFilter());
				mFiltersListView.setAdapter(mFiltersAdapter);
				mFiltersListView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
						// The chosen filter's default intensity goes into the static
						// Filter.sFilterValue before anything else.
						int index = mFiltersAdapter.getFilterIndex(position);
						Filter.sFilterValue = Filter.getDefaultValue(index);
						// Index -1 or a paid filter leaves filter mode through onCancel and starts
						// a purchase; after the purchase the adapter refreshes so its items
						// update.
						if (index == -1 ||
								FilterAdapter.isPaidFilter(Filter.create(index, Filter.sFilterValue).getTitle())) {
                            onCancel();
							TheApp.getInstance().buy(DrawerAbstractActivity.this, DrawCanvas.GetMore.filters.name(), new Runnable() {
								@Override
								public void run() {
									mFiltersAdapter.notifyDataSetChanged();
								}
							});
						} else {
							// -1 means the filter has no adjustable intensity
							if(Filter.sFilterValue != -1){
								mFiltersSeekBar.setVisibility(View.VISIBLE);
								mFiltersSeekBar.setProgress(Filter.sFilterValue);
							}else{
								mFiltersSeekBar.setVisibility(View.GONE);
							}
							// Only this click passes the real filter index; the seek bar below
							// passes -1.
							canvas.setTool(info, index, true);
						}
					}
				});
				// The seek bar stays hidden until a filter with an intensity is chosen.
				mFiltersSeekBar = (SeekBar) findFiltersSeekBar();
				mFiltersSeekBar.setVisibility(View.GONE);
				mFiltersSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Programmatic changes, such as setProgress in the item click, are ignored
						// so the filter is not applied twice.
						if(!fromUser)
							return;
						Filter.sFilterValue = progress;
						canvas.setTool(info, -1, isChecked);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The final position is applied once more when the drag ends.
						Filter.sFilterValue = seekBar.getProgress();
						canvas.setTool(info, -1, isChecked);
					}
				});

                // The canvas is disabled while the strip is open; OK and onCancel re-enable it.
                canvas.setEnabled(false);
				mAnimatedUp.startAnimation(mAnimationHideUp);
				mFiltersLayout.startAnimation(mAnimationShowFilters);
				if(!isVertToolbarVisible(getResources().getConfiguration().orientation))
					mAnimatedDown.startAnimation(mAnimationHideDown);
				mOkCancelButtons.startAnimation(mAnimationShowOkCancel);
            }
        }else{
            // Every other tool goes straight to the canvas with the button's check state.
            canvas.setTool(info, -1, isChecked);
        }
	}// ON TOOL SELECTED END

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		Uri mImageUri;
		String imagePath;

        if(requestCode==PRINT_GALLERY_REQUEST_ID && resultCode==Activity.RESULT_OK){
            LogUtils.e(LOG_TAG, "onActivityResult PRINT_GALLERY_REQUEST_ID");
            // setDrawed runs before the image is applied, even when the read below fails.
            canvas.setDrawed();
			mImageUri = data.getData();
			if ("file".equals(mImageUri.getScheme())) {
				imagePath = mImageUri.getPath();
				LogUtils.d(LOG_TAG, "imagePath[file]=" + imagePath);
			}else{
				imagePath = FileUtils.getRealPathFromURI(mImageUri);
				LogUtils.d(LOG_TAG, "imagePath[cursor]=" + imagePath);
			}

			if (imagePath != null) {
				LogUtils.e(LOG_TAG, "onActivityResult imagePath!=null");
                canvas.setTool(DrawCanvas.Tool.gallery, imagePath);
			} else {
				try {
					Bitmap bmp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageUri);
					canvas.setTool(DrawCanvas.Tool.gallery, bmp);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
        // The capture result has no data; the image is the file at mCurrentPhotoPath, which must
        // have survived any recreation.
        if(requestCode==PRINT_CAPTURE_REQUEST_ID && resultCode==Activity.RESULT_OK){
            LogUtils.e(LOG_TAG, "onActivityResult PRINT_CAPTURE_REQUEST_ID");
            canvas.setDrawed();
            canvas.setTool(DrawCanvas.Tool.camera, mCurrentPhotoPath);
        }

        if(requestCode==PAPER_GALLERY_REQUEST_ID && resultCode==Activity.RESULT_OK){
            LogUtils.e(LOG_TAG, "onActivityResult PAPER_GALLERY_REQUEST_ID");
            canvas.setDrawed();
            mImageUri = data.getData();

			if ("file".equals(mImageUri.getScheme())) {
				imagePath = mImageUri.getPath();
				LogUtils.d(LOG_TAG, "imagePath[file]=" + imagePath);
			}else{
				imagePath = FileUtils.getRealPathFromURI(mImageUri);
				LogUtils.d(LOG_TAG, "imagePath[cursor]=" + imagePath);
			}

			if (imagePath != null) {
				LogUtils.e(LOG_TAG, "onActivityResult imagePath!=null");
                canvas.setTool(DrawCanvas.Tool.paper, imagePath);
			}else {
				try {
					Bitmap bmp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageUri);
					canvas.setTool(DrawCanvas.Tool.paper, bmp);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
        if(requestCode==PAPER_CAPTURE_REQUEST_ID && resultCode==Activity.RESULT_OK){
            LogUtils.e(LOG_TAG, "onActivityResult PAPER_CAPTURE_REQUEST_ID");
            canvas.setDrawed();
            canvas.setTool(DrawCanvas.Tool.paper, mCurrentPhotoPath);
        }

        // stamp clipart picked
        if(requestCode==ActivityClipArt.ActivityAvatarClipArt_Stamp_REQUEST_ID && resultCode==Activity.RESULT_OK){
			canvas.setDrawed();
			// -1 is the fallback for a missing id; returning early also skips
			// handlePurchaseActivityResult at the end.
			int cliipart_clipart_resource_id = data.getIntExtra("clipart_avatar_resource_id", -1);
			if(cliipart_clipart_resource_id == -1)
				return;
			// Applied with mWaitingInfo, the button clicked before the picker opened.
			canvas.setTool(mWaitingInfo, cliipart_clipart_resource_id, true);
        }

        // background clipart picked
        if(requestCode==ActivityClipArt.ActivityAvatarClipArt_Background_REQUEST_ID && resultCode==Activity.RESULT_OK){
			canvas.setDrawed();
			int cliipart_clipart_resource_id = data.getIntExtra("clipart_avatar_resource_id", -1);
			if(cliipart_clipart_resource_id == -1)
				return;
			canvas.setTool(mWaitingInfo, cliipart_clipart_resource_id, true);
        }

        // text entered
        if(requestCode==ActivityTextInput.REQUEST_ID && resultCode==Activity.RESULT_OK){
			canvas.setDrawed();
			String s = data.getStringExtra("text");
			// A missing text returns early and also skips the purchase handler.
			if(s == null)
				return;
			canvas.setTool(DrawCanvas.Tool.letters, s);
        }

        // color selected
        if(requestCode==ActivityColorSelect.REQUEST_ID && resultCode==Activity.RESULT_OK){
			canvas.setDrawed();
			// A missing extra falls back to the literal default. The toolbar and the canvas both
			// get the color so the color button matches what is drawn.
			Integer color = data.getIntExtra("color", -16777216);
			tools.setColor(color);
			canvas.setColor(color);
        }

        // Every request code is passed on for purchase handling, unless an early return above
        // fired first.
        TheApp.getInstance().handlePurchaseActivityResult(requestCode, resultCode, data);
    }

    @Override
    // KEYBOARD
	public void onBackPressed() {
        TheApp.getInstance().playSound();
        if(!tools.onBackPressed(this, canvas.getColor(), canvas.getPrevTool()))
            if(!onCancel())
                onExit();
    }


	/**
	 * The base version only disables Done so it cannot be pressed twice.
	 */
	protected void onDone(){
		btnOnDone.setEnabled(false);
	}
	protected BrineniaButton btnOnDone;

	/**
	 * Recycles the canvas before finishing, so nothing may use the canvas after this call.
	 */
	protected void superOnBackPressed() {
		canvas.recycle();
		finishDrawer();
	}
	
	protected void finishDrawer(){
        finishAndAnim();
    }

    // UNDO
    public boolean onCancel() {
        boolean res;
        if(mFiltersLayout != null && mFiltersLayout.getVisibility() == View.VISIBLE){
            canvas.setEnabled(true);
            canvas.UndoFilter();
            res = true;
        }else{
            res = canvas.UndoFilter();
            if(!res)
                res = canvas.Undo();
        }
        canvas.Cancel();
        return res;
    }

    @Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id requested from this activity gets the same progress dialog with an empty
		// message.
		return createProgressDialog("");
	}

	
	/**
	 * Offsets are fractions of the view's own size, so 2.0 moves a view twice its height; e.g. a
	 * 60 px bar travels 120 px. The Down and filter animations move downward, the Up and OK/Cancel
	 * ones upward.
	 */
	private Animation mAnimationHideDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
																			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, +2.0f);
	private Animation mAnimationHideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -2.0f);

	private Animation mAnimationShowDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, +2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	private Animation mAnimationShowUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, -2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	private Animation mAnimationHideOkCancel = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
																			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -2.0f);
	private Animation mAnimationShowOkCancel = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, -2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	private Animation mAnimationHideFilters = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, +2.0f);
	private Animation mAnimationShowFilters = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, +2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	/**
	 * Set by subclasses; the toolbar animations use them unchecked, so both must be non-null
	 * before any toolbar animation starts.
	 */
	protected View mAnimatedDown;
	protected View mAnimatedUp;
	private View mOkCancelButtons;
    private View mFiltersLayout;
    private SeekBar mFiltersSeekBar;
    private TwoWayGridView mFiltersListView;
    private FilterAdapter mFiltersAdapter;
	/**
	 * Starts true, matching the toolbars being on screen when the activity opens.
	 */
	private boolean mIsToolbarVisible = true;

	@Override
	public void onPause() {
		super.onPause();
		if (mIsToolbarVisible) {
			if (mFiltersLayout != null && mFiltersLayout.getVisibility() == View.VISIBLE) {
				mFiltersLayout.startAnimation(mAnimationHideFilters);
			} else {
				mAnimatedUp.startAnimation(mAnimationHideUp);
				if(!isVertToolbarVisible(getResources().getConfiguration().orientation))
					mAnimatedDown.startAnimation(mAnimationHideDown);
			}
		}
		if(mShaker != null) mShaker.pause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mIsToolbarVisible) {
			if (mFiltersLayout != null && mFiltersLayout.getVisibility() == View.VISIBLE) {
				mFiltersLayout.startAnimation(mAnimationShowFilters);
			} else {
				mAnimatedUp.startAnimation(mAnimationShowUp);
				if(!isVertToolbarVisible(getResources().getConfiguration().orientation))
					mAnimatedDown.startAnimation(mAnimationShowDown);
			}
		}
		if(mShaker != null) mShaker.resume();		
	}



	/**
	 * Writes a PNG; the quality of 100 has no effect because PNG is lossless. A null filename
	 * returns null. The absolute path is returned even when writing failed, since exceptions are
	 * only printed, while the media scan runs only after a successful write.
	 */
	public static String savePhoto(Bitmap bmp, String filename) {
		if(filename == null)
			return null;
		final File imageFileName = new File(filename);
	    FileOutputStream out = null;
	    try {
	        out = new FileOutputStream(imageFileName);
	        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
	        out.flush();
	        out.close();
	        scanPhoto(imageFileName.getAbsolutePath());
	    } catch (Exception e) {
	    	e.printStackTrace();
	    } finally {
	        if (out != null) {
	            try {
	                out.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return imageFileName.getAbsolutePath();
	}

	public static String savePhotoAsync(Bitmap bmp, String filename) {
		if(filename == null)
			return null;
		final File imageFile = new File(filename);
		// Copies the bitmap before the background write, so the caller may keep changing or
		// recycling the original. The path returns at once, before the file exists.
		final Bitmap fBmp = bmp.copy(bmp.getConfig(), false);
		new AsyncTask<File, Void, Void>() {

			@Override
			protected Void doInBackground(File... params) {
				DrawerAbstractActivity.savePhoto(fBmp, params[0].getAbsolutePath());
				return null;
			}
		}.execute(imageFile);
		return filename;
	}

	private static void scanPhoto(String imageFileName) {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(imageFileName);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    TheApp.getContext().sendBroadcast(mediaScanIntent);
	}
}
