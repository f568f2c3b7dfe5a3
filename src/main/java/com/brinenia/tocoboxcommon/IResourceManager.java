package com.brinenia.tocoboxcommon;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Pair;

import com.brinenia.tocoboxcommon.drawer.DrawCanvas;
import com.brinenia.tocoboxcommon.drawer.toolbar.DrawerToolButtonInfo;
import com.brinenia.tocoboxcommon.utils.FontManager;

import java.util.ArrayList;

/**
 * Each app supplies one subclass. TheApp.getResourceManager returns the static instance, which
 * stays null until a TheApp subclass assigns it, so callers reached before that get null.
 */
public abstract class IResourceManager {
	
	/*
	 * Returns true if app is Google Play product
	 */
	public abstract boolean isGooglePlayRequire();

	/*
	 * Returns the fonts to use in the project 
	 */
	public abstract String getFontRegular();
	public abstract String getFontBold();
	public abstract String getFontThin();

	/**
	 * Not abstract. By default it returns FontManager.getFont() rather than the face named by
	 * getFontBold(), so a subclass wanting another bold face must override it.
	 */
	public Typeface getHelpLayerTextBoldType() {
		return FontManager.getFont();
	}
	
	/*
	 * Methods to modify the position of the elements in the help layer
	 */
	public abstract float getHelpXModifier();
	
	public abstract float getHelpYModifier();
	
	/*
	 * Returns the color of the text in the help layer's messages
	 */	
	public abstract int getHelpLayerTextColor();

	/*
	 * Returns the shadow color of the text in the help layer's messages
	 */
	public abstract int getHelpLayerTextShadowColor();
	
	/*
	 * Returns the common blue color
	 */
	public abstract int get_color_brinenia_blue();
	
	/*
	 * Returns ambient color to apply
	 */
	public abstract int get_drawer_background_color();

	/*
	 * Returns true if the avatars are drawed in a circle
	 */	
	public abstract boolean isAvatarCircleEnabled();

	/*
	 * Obtain package path
	 * Path to Google Play product (if exists)
	 */
	public abstract String getMarketPackageName();

	/*
	 * Returns the toolbar info (icons, mode and text)
	 */
	public abstract DrawerToolButtonInfo[] getToolbarInfo(boolean isTablet);
	public abstract String getOpenFileTitle(Context context, String path);

	/*
	 * Returns drawables from default resources
	 */
	public abstract int get_drawable_launcher_icon();

	public abstract int get_drawable_notification_icon();

	public abstract int get_drawable_notification_small_icon();

	public abstract int get_drawable_button_background();

	public abstract int get_drawable_audio_recorder_background();

	public abstract int get_id_img();

	public abstract int get_id_text();

	public abstract int get_layout_filter_item();

	public abstract int get_drawable_drawer_background();

	public abstract int get_id_paidMarker();

	public abstract int get_id_btnCancel();

	public abstract int get_drawable_image_loading();

	public abstract int get_drawable_avatar_loading();

	
	public abstract int get_drawable_avatar_rect_from();

	public abstract int get_drawable_avatar_rect_to();

	public abstract int get_id_rootview();

	public abstract int get_id_color_layer();

	public abstract int get_drawable_empty_avatar_rect_round();

	public abstract int get_drawable_empty_avatar_rect_square();
		
	public abstract int get_drawable_avatar_rect();

	public abstract int get_drawable_avatar_rect_admin();

	public abstract int get_dimen_attach_width();

	public abstract int get_dimen_attach_height();
	
	public abstract int get_dimen_drawer_actionbar_button_width();

	public abstract int getActivityInputTextLayout_btnDone();

	public abstract int getActivityInputTextLayout_text();

	public abstract int getActivityInputTextLayout();

	public abstract int getActivityColorSelectLayout_btnSelect();

	public abstract int getActivityColorSelectLayout_seek_bar_color();

	public abstract int getActivityColorSelectLayout_color_picker();

	public abstract int getActivityColorSelectLayout_seek_bar();

	public abstract int getActivityColorSelectLayout();

	public abstract int getActivityDrawerClipArtLayout();
	
	public abstract int getActivitySimplifiedColorSelectLayout_gvColors();

	public abstract int getActivitySimplifiedColorSelectLayout();
	
	public abstract int getActivityAvatarClipArtLayout_header();

	public abstract int getActivityAvatarClipArtLayout_gvAvatars();

	public abstract int getActivityAvatarClipArtLayout();
	
	public abstract int getHeaderLayout();
	public abstract int getHeaderLayout_headerTitle();
	public abstract int getHeaderLayout_headerImageRight();
	public abstract int getHeaderLayout_headerButtonRight();
	public abstract int getHeaderLayout_headerImageLeft();
	public abstract int getHeaderLayout_headerButtonLeft();
	public abstract int getSideSwipeLayout();
	public abstract int getSideSwipeLayout_drawable_left();
	public abstract int getSideSwipeLayout_animation_layout();
	public abstract int getSideSwipeLayout_img_left();
	public abstract int getSideSwipeLayout_img_right();
	public abstract int getSideSwipeLayout_drawable_right();
	public abstract int getSideSwipeLayout_drawable_left_ok();
	public abstract int getSideSwipeLayout_drawable_right_ok();

	/*
	 * True if the orientation is locked on phones
	 */
	public abstract boolean isLockOrientationInPhones();
        

    /**
     * BrineniaCommonPrefs reads this once, into a static field, when that class loads. An override
     * only takes effect if the resource manager is set before then.
     */
    public DrawCanvas.RectMode getDefaultAvatarRectMode() {
        return DrawCanvas.RectMode.SQUARE;
    }

    public abstract boolean isShakeUndoEnabled();
       
	/*
	 * id and names of drawables which should be allowed to draw shapes only
	 * may be null
	 */
	public abstract int[] getDrawerColoredStamps();
	public abstract ArrayList<Pair<Integer, Integer>> getDrawerTexturedColoredStamps();
	public abstract ArrayList<Pair<Integer, Integer>> getDrawerPartiallyColoredStamps();
	public abstract int[] getDrawersPaidResources();
	public abstract String[] getDrawersPaidFilters();

	/**
	 * Returns color which should be used at the beginning
	 * @return color which should be used at the beginning
	 */
	public abstract int getDrawerStartColor();
	
	public abstract int getDrawerStartColorDarkness();
	public abstract float getDrawerStartColorX();
	public abstract float getDrawerStartColorY();
	

}
