/*
 * Lets the user replace an avatar through a popup menu of sources: gallery, camera (only when
 * camera hardware is present), drawing and clipart. EditAvatar records the target filename and
 * builds the menu on its first call; each menu item then starts another activity. The host
 * activity must forward its results to onActivityResult, which decodes the returned image and
 * writes it as a PNG to the avatar file. Gallery and camera images are crop-scaled to 256x256
 * before writing. The camera path depends on mCurrentPhotoPath being set before capture, and
 * subclasses supply the icons, labels and drawing handler.
 */
package com.brinenia.tocoboxcommon.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.drawer.DrawerAbstractActivity;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.ui.ActivityClipArt;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.ui.macmenu.MacMenu;
import com.brinenia.tocoboxcommon.ui.macmenu.MacMenuFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * класс для редактирования аватары
 */
public abstract class AbstractAvatarChanger {
	/**
	 * Chooses the menu shape in EditAvatar: AutoByOrientation gives DoubleCircle in portrait and
	 * the one-side circle otherwise, and OneSide is the fallback for any value not matched
	 * explicitly.
	 */
	public enum MenuType{DoubleCircle, OneSide, AutoByOrientation, FromCornerSign};
	
	private static final String LOG_TAG = "AvatarChanger";
	/**
	 * Target avatar size in pixels; it serves both as the sampling hint when decoding and as the
	 * final crop-scale size.
	 */
	private static int REAL_AVATAR_STANDART_WIDTH = 256;
	private static int REAL_AVATAR_STANDART_HEIGHT = 256;
	/**
	 * Built on the first EditAvatar call and reused afterwards, so later position, direction or
	 * menu type are ignored and the item listeners keep the first call's activity, view and
	 * uiLevel.
	 */
	private MacMenu mSelectChangetoolMenu = null;
	// request codes
	private final static int CAPTURE_REQUEST_ID = 127;
	private final static int GALLERY_REQUEST_ID = 128;
	// путь к локальному файлу аватара
	private String mAvatarFilename;
	private String mCurrentPhotoPath; // полный путь для фоток с камеры

	protected AbstractAvatarChanger() {
	}

	protected void recycle() {
	}

	/**
	 * Converts the clicked view's position into coordinates relative to rootView and uses the full
	 * display size as the bounding rect, then delegates to EditAvatar.
	 */
	public void EditAvatarUser(Activity context, View rootView, View clickedView, String avatarFilename, User.uiLevel UiLevel, int direction, MenuType menuType) {
		int[] location = new int[2];
		BrineniaCommonActivity.getLocationInParent(clickedView, rootView, location);

		int width = DinamicDimensions.getCurrentDisplayWidth(context);
		int height = DinamicDimensions.getCurrentDisplayHeight(context);
		Rect rootRect = new Rect(0, 0, width, height);
		LogUtils.e("AvatarChanger", "getLocationInParent XY=" + location[0] + " " + location[1] + " rootRect=" + rootRect.toString());
		EditAvatar(context, clickedView, location[0], location[1], rootRect, avatarFilename, UiLevel, direction, menuType);
	}
	
	/**
	 * The caller gives coordinates and bounds directly; this path always uses the one-side menu.
	 */
	public void EditAvatarAdmin(Activity context, View clickedView, int x, int y, Rect parentRect, String avatarFilename, User.uiLevel UiLevel, int direction ) {
		EditAvatar(context, clickedView, x, y, parentRect, avatarFilename, UiLevel, direction, MenuType.OneSide);
	}

	/**
	 * открывает меню выбора способа изменения аватары
	 */
	public void EditAvatar(final Activity context, final View clickedView, int x, int y, Rect parentRect, String avatarFilename, final User.uiLevel UiLevel, int direction, MenuType menuType) {
		// сохраняем имя файла аватары
		mAvatarFilename = avatarFilename;

		LogUtils.e(LOG_TAG, "EditAvatar avatarFilename=" + avatarFilename);
		LogUtils.e(LOG_TAG, "getLocationInParent parentRect=" + parentRect.toString());

		if (mSelectChangetoolMenu == null) {
			
			if(menuType==MenuType.AutoByOrientation) {
				int orientation = context.getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					// Double-circle menus are centred on the view, for example a 100x80 view at
					// (10,20) is anchored at (60,60).
					mSelectChangetoolMenu = MacMenuFactory.createDoubleCircle(context, clickedView, x + clickedView.getWidth() / 2, y + clickedView.getHeight() / 2, parentRect);				
				} else {
					mSelectChangetoolMenu = MacMenuFactory.create(context, clickedView, x, y, parentRect, direction);
				}				
			} else {
				if(menuType == MenuType.DoubleCircle) {
					mSelectChangetoolMenu = MacMenuFactory.createDoubleCircle(context, clickedView, x + clickedView.getWidth() / 2, y + clickedView.getHeight() / 2, parentRect);
				} else {
					if(menuType == MenuType.FromCornerSign) {
						// Anchors near the view's bottom-right corner; the integer division comes
						// first, so a width of 100 gives 100/8 = 12, times 7 = 84.
						mSelectChangetoolMenu = MacMenuFactory.createFromCornerSign(context, clickedView, x + (clickedView.getWidth()/8*7), y + (clickedView.getHeight()/8*7), parentRect, direction);
					} else {					
						mSelectChangetoolMenu = MacMenuFactory.create(context, clickedView, x, y, parentRect, direction);
					}
				}
			}
			

			// Gallery item: asks any app that can supply an image; its answer returns under
			// GALLERY_REQUEST_ID.
			mSelectChangetoolMenu.addItem(context, getResId_menu_galery(), getStringResId_menu_avatar_edit_gallery(),
				new MacMenu.OnClickListener() {

					@Override
					public void onClick(View v, int x, int y) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						context.startActivityForResult(Intent.createChooser(intent, "Select Picture"),
								GALLERY_REQUEST_ID);
					}
				});

			if (TheApp.checkCameraHardware(context)) {
				mSelectChangetoolMenu.addItem(context, getResId_menu_camera(), getStringResId_menu_avatar_edit_camera(),
					new MacMenu.OnClickListener() {

						@Override
						public void onClick(View v, int x, int y) {
							Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Ensure that there's a camera activity to handle the intent
							if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
								// Create the File where the photo should go
								File photoFile = null;
								try {
									// The target file is created and its path stored before
									// launch, because the camera writes to the given URI and
									// onActivityResult reads the image back from
									// mCurrentPhotoPath.
									photoFile = FileUtils.createImageFile(context, true);

									mCurrentPhotoPath = photoFile.getAbsolutePath();
								} catch (IOException ex) {
									// Error occurred while creating the File
									ex.printStackTrace();
									// If the file cannot be created, the camera is not started at
									// all.
									return;
								}
								// Continue only if the File was successfully created
								if (photoFile != null) {
									// Exposes the file as a FileProvider content URI under this
									// authority so that the camera app is able to write to it.
									Uri photoURI = FileProvider.getUriForFile(context, "com.brinenia.tocomail.fileprovider", photoFile);

									takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
									context.startActivityForResult(takePictureIntent, CAPTURE_REQUEST_ID);
								}
							}
						}
					});

			}

			mSelectChangetoolMenu.addItem(context, getResId_menu_drawer(),
				getStringResId_menu_avatar_edit_drawer(), new MacMenu.OnClickListener() {

					@Override
					public void onClick(View v, int x, int y) {
						// Passes mAvatarFilename as read at click time, not as it was when the
						// menu was built.
						EditAvatar(context, clickedView, mAvatarFilename, UiLevel);
					}
				});

			mSelectChangetoolMenu.addItem(context, getResId_menu_clipart(),
				getStringResId_menu_avatar_edit_clipart(), new MacMenu.OnClickListener() {

					@Override
					public void onClick(View v, int x, int y) {
						ActivityClipArt.ShowAvatarClipart(context);
					}
				});

		}

		// Runs on every call, both when the menu was just built and when it already existed.
		mSelectChangetoolMenu.ShowOrHide();
	}

	/**
	 * обработка результатов от "Gallery", "Camera"
	 *
	 * @return - true если результат был обработан
	 */
	public boolean onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		// A successful drawing result counts as handled without any file work here.
		if (requestCode == DrawerAbstractActivity.DrawerActivity_REQUEST_ID && resultCode == Activity.RESULT_OK) {
			return true;
		}

		// The result carrying clipart_avatar_resource_id: that drawable is decoded and written as
		// a PNG without scaling, and a missing id (-1) returns false.
		if (requestCode == 2204 && resultCode == Activity.RESULT_OK) {
			if (mAvatarFilename == null) {
				mAvatarFilename = DrawerAbstractActivity.getDefaultFilename();
			}
			int clipart_avatar_resource_id = data.getIntExtra("clipart_avatar_resource_id", -1);
			if (clipart_avatar_resource_id == -1) {
				return false;
			}

			Bitmap bmp = BitmapFactory
				.decodeResource(TheApp.getStaticApplicationContext().getResources(),
					clipart_avatar_resource_id);

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(mAvatarFilename);
				// PNG is lossless, so the quality argument of 90 does not change the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
				bmp.recycle();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Throwable ignore) {
				}
			}

			return false;
		}

		if (requestCode == GALLERY_REQUEST_ID && resultCode == Activity.RESULT_OK) {
			Uri mImageUri = data.getData();

			String imagePath;
			// file: URIs give the path directly; other schemes are resolved by FileUtils. When
			// that resolution yields null, the bitmap is read through the content resolver at full
			// size instead.
			if ("file".equals(mImageUri.getScheme())) {
				imagePath = mImageUri.getPath();

				LogUtils.d(LOG_TAG, "imagePath[file]=" + imagePath);
			} else {
				imagePath = FileUtils.getRealPathFromURI(mImageUri);

				LogUtils.d(LOG_TAG, "imagePath[cursor]=" + imagePath);
			}

			Bitmap bmpFromFile = null;
			if (imagePath == null) {
				try {
					bmpFromFile = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
						mImageUri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Decodes with downsampling toward 256x256 to limit memory use; the crop-scale
				// below sets the exact size.
				bmpFromFile = ImageUtils.decodeSampledBitmapFromFile(imagePath,
					REAL_AVATAR_STANDART_WIDTH, REAL_AVATAR_STANDART_HEIGHT);
			}

			LogUtils.e(LOG_TAG, "mImageUri=" + mImageUri + " imagePath=" + imagePath);
			if (bmpFromFile != null) {
				if (mAvatarFilename == null) {
					mAvatarFilename = DrawerAbstractActivity.getDefaultFilename();
				}
				Bitmap bmpScaled = ImageUtils.scaleBitmapCrop(bmpFromFile,
					REAL_AVATAR_STANDART_WIDTH, REAL_AVATAR_STANDART_HEIGHT);

				// scaleBitmapCrop may hand back the same bitmap, so the source is recycled only
				// when a new one was made; otherwise the bitmap about to be written would be
				// recycled.
				if (bmpScaled != bmpFromFile) {
					bmpFromFile.recycle();
				}

				FileOutputStream out = null;
				try {
					out = new FileOutputStream(mAvatarFilename);
					bmpScaled.compress(Bitmap.CompressFormat.PNG, 90, out);

					bmpScaled.recycle();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (Throwable ignore) {
					}
				}
			}
		}

		if (requestCode == CAPTURE_REQUEST_ID && resultCode == Activity.RESULT_OK) {
			Bitmap imageBitmap = ImageUtils.decodeSampledBitmapFromFile(mCurrentPhotoPath,
				REAL_AVATAR_STANDART_WIDTH, REAL_AVATAR_STANDART_HEIGHT);
			// Удалим исходник
			File f = new File(mCurrentPhotoPath);
			// The camera's file is deleted right after decoding; when no avatar filename was set,
			// that same path becomes the output, and the file is recreated holding the scaled
			// image.
			f.delete();

			if (imageBitmap != null) {
				if (mAvatarFilename == null) {
					mAvatarFilename = mCurrentPhotoPath;
				}
				Bitmap bmpScaled = ImageUtils.scaleBitmapCrop(imageBitmap,
					REAL_AVATAR_STANDART_WIDTH, REAL_AVATAR_STANDART_HEIGHT);

				if (bmpScaled != imageBitmap) {
					imageBitmap.recycle();
				}

				FileOutputStream out = null;
				try {
					out = new FileOutputStream(mAvatarFilename);
					bmpScaled.compress(Bitmap.CompressFormat.PNG, 90, out);
					bmpScaled.recycle();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (Throwable ignore) {
					}
				}
			}
		}

		// Reached for unknown request codes, non-OK results, and any decode or write that failed.
		return false;
	}


	/**
	 * Falls back to the default filename without storing it in mAvatarFilename.
	 */
	public String getAvatarPath() {
		return mAvatarFilename != null ? mAvatarFilename : DrawerAbstractActivity.getDefaultFilename();
	}

	/**
	 * обработчик пункта меню рисования аватары
	 */
	protected abstract void EditAvatar(final Activity context, final View clickedView,
									   String absolutePathToAvatar, final User.uiLevel UiLevel);

	/**
	 * Subclasses give the drawable and string resource ids for the menu items that EditAvatar
	 * adds.
	 */
	protected abstract int getResId_menu_drawer();

	protected abstract int getResId_menu_galery();

	protected abstract int getResId_menu_clipart();

	protected abstract int getResId_menu_camera();

	protected abstract int getStringResId_menu_avatar_edit_drawer();

	protected abstract int getStringResId_menu_avatar_edit_camera();

	protected abstract int getStringResId_menu_avatar_edit_clipart();

	protected abstract int getStringResId_menu_avatar_edit_gallery();

}
