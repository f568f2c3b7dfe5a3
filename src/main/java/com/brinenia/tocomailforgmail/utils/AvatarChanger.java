/*
 * Supplies the app-specific parts of AbstractAvatarChanger: editing an avatar opens
 * DrawerActivity, and four menu entries (gallery, camera, drawer, clipart) each get a drawable and
 * a string resource id. One current instance is kept in a static field; create replaces it after
 * recycling the previous one, and getInstance returns it.
 */
package com.brinenia.tocomailforgmail.utils;

import android.app.Activity;
import android.view.View;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.localstore.User;
import com.brinenia.tocoboxcommon.utils.AbstractAvatarChanger;
import com.brinenia.tocomailforgmail.drawer.DrawerActivity;

public class AvatarChanger extends AbstractAvatarChanger {
	
	private static AvatarChanger mInstance = null;

	// //////////////////////////////////////////////////////////////
	static public AbstractAvatarChanger create(){
		// Recycles the previous instance before replacing it, so after repeated create calls only
		// the newest one is held.
		if (mInstance!=null){
			mInstance.recycle();
		}
		mInstance = new AvatarChanger();
		return mInstance;
	}
	
	/**
	 * Returns null until create has been called.
	 */
	static public AbstractAvatarChanger getInstance(){
		return mInstance;
	}
	// //////////////////////////////////////////////////////////////

	@Override
	protected void EditAvatar(Activity context, View avatarAnim, String avatarFilename, User.uiLevel UiLevel) {
		// avatarAnim is not used; only the activity, filename and UI level are passed to
		// DrawerActivity.
		DrawerActivity.EditAvatar(context, avatarFilename, UiLevel);
	}

	@Override
	protected int getResId_menu_galery() {
		return R.drawable.menu_galery;
	}

	@Override
	protected int getStringResId_menu_avatar_edit_gallery() {
		return R.string.menu_galery;
	}

	@Override
	protected int getResId_menu_camera() {
		return R.drawable.menu_camera;
	}

	@Override
	protected int getStringResId_menu_avatar_edit_camera() {
		return R.string.menu_camera;
	}

	@Override
	protected int getResId_menu_drawer() {
		return R.drawable.menu_drawer;
	}

	@Override
	protected int getStringResId_menu_avatar_edit_drawer() {
		// The drawer entry uses the general edit string rather than a menu-specific one.
		return R.string.edit;
	}

	@Override
	protected int getResId_menu_clipart() {
		return R.drawable.menu_clipart;
	}

	@Override
	protected int getStringResId_menu_avatar_edit_clipart() {
		return R.string.menu_avatar_edit_clipart;
	}
}
