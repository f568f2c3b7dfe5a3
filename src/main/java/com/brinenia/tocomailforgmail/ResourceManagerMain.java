/*
 * Supplies the mail app's fixed interface settings to the shared toolbox code by overriding
 * IResourceManager getters: swipe icons, fonts, store settings, drawer colours, avatar
 * placeholders and the drawing toolbar. Most getters return a constant or a com.brinenia.tfgmain
 * resource id. The stamp and background getters build fresh int arrays; getToolbarInfo wraps them
 * in ToolButtonParam objects and caches the result in two static fields, one per mode. Two further
 * overrides pair stamps with coloured versions or with fur textures, and getDrawersPaidResources
 * lists stamps and thumbnails by id. Screen layouts, view ids and some strings stay abstract for a
 * concrete subclass to supply.
 */
package com.brinenia.tocomailforgmail;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.IResourceManager;
import com.brinenia.tocoboxcommon.drawer.DrawCanvas;
import com.brinenia.tocoboxcommon.drawer.toolbar.DrawerToolButtonInfo;
import com.brinenia.tocoboxcommon.drawer.toolbar.ToolButtonParam;
import java.util.ArrayList;

/**
 * Provides resource identifiers for swipe layouts, fonts, store settings, and drawer stamp images.
 */
public abstract class ResourceManagerMain extends IResourceManager {

  /**
   * Left and right swipe each come as a pair of getters, a plain icon and an _ok variant. The left
   * pair returns w_move_archive and w_move_archive_green, and the right pair returns w_move_trash
   * and w_move_trash_ok. All four are compile-time constants from com.brinenia.tfgmain.R, so
   * renaming or deleting one of these drawables stops the build at the matching getter instead of
   * surfacing later at run time.
   */
  @Override
  public int getSideSwipeLayout_drawable_left() {
    // com.brinenia.tfgmain.R written out in full is the same class as the bare R imported at the
    // top of this file, so the two spellings used throughout resolve to identical ids. No R class
    // of this file's own package, com.brinenia.tocomailforgmail, is referenced anywhere here.
    // Mixing the two spellings is harmless, but a bare R should not be read as pointing at
    // different resources.
    return com.brinenia.tfgmain.R.drawable.w_move_archive;
  }

  /**
   * The _ok suffix is not used uniformly. The left variant is named w_move_archive_green, while
   * the right one below is w_move_trash_ok, so searching the drawables for _ok finds only the
   * right-hand icon.
   */
  @Override
  public int getSideSwipeLayout_drawable_left_ok() {
    return com.brinenia.tfgmain.R.drawable.w_move_archive_green;
  }

  @Override
  public int getSideSwipeLayout_drawable_right() {
    return com.brinenia.tfgmain.R.drawable.w_move_trash;
  }

  @Override
  public int getSideSwipeLayout_drawable_right_ok() {
    return com.brinenia.tfgmain.R.drawable.w_move_trash_ok;
  }

  /**
   * Android's Context.getString(int, Object...) treats the open_file string as a format pattern
   * and fills it with filename. The string resource therefore needs a placeholder such as %1$s,
   * and every translation needs one too; without it the file name does not appear in the title. A
   * null filename is formatted as the text "null" rather than throwing, because String.format
   * prints null arguments that way. ctx is dereferenced directly, so it must not be null.
   */
  @Override
  public String getOpenFileTitle(Context ctx, String filename) {
    return ctx.getString(com.brinenia.tfgmain.R.string.open_file, filename);
  }

  /**
   * The three font getters return plain names that share the Roboto- prefix and differ only in the
   * weight suffix: Regular, Thin and Bold. They are literals, not resource ids, so a misspelling
   * compiles and is not caught at build time the way a missing R field would be.
   */
  @Override
  public String getFontRegular() {
    return "Roboto-Regular";
  }

  @Override
  public String getFontThin() {
    return "Roboto-Thin";
  }

  @Override
  public String getFontBold() {
    return "Roboto-Bold";
  }

  /**
   * Returns true unconditionally and takes no device argument, so any difference between phones
   * and tablets is not decided here. A subclass that needs another answer has to override this
   * again.
   */
  @Override
  public boolean isLockOrientationInPhones() {
    return true;
  }

  /**
   * com.android.vending is the package name of the Google Play Store app on Android devices. It is
   * returned as a plain string, so nothing checks it at build time.
   */
  @Override
  public String getMarketPackageName() {
    return "com.android.vending";
  }

  /**
   * Hard-coded true, like isLockOrientationInPhones above. Neither getter reads any state, so both
   * give the same answer for every instance and every call.
   */
  @Override
  public boolean isGooglePlayRequire() {
    return true;
  }

  /**
   * The X and Y help modifiers both return 1f and are separate getters, so one axis can be changed
   * without the other. If a caller multiplies a position or size by them, the value 1f leaves it
   * unchanged.
   */
  @Override
  public float getHelpXModifier() {
    return 1f;
  }

  @Override
  public float getHelpYModifier() {
    return 1f;
  }

  /**
   * Round and square empty-avatar placeholders are two distinct drawables. The caller chooses the
   * shape by which getter it calls, since neither takes an argument.
   */
  @Override
  public int get_drawable_empty_avatar_rect_round() {
    return com.brinenia.tfgmain.R.drawable.empty_avatar_rect_round;
  }

  @Override
  public int get_drawable_empty_avatar_rect_square() {
    return com.brinenia.tfgmain.R.drawable.empty_avatar_rect_square;
  }

  /**
   * Eleven ids: face_image56 followed by hats 6 to 15. A new array is built on each call, so a
   * caller may sort or change it freely without affecting later calls. Hats 1 to 5 are not in this
   * list, although all fifteen hats appear among the accessories stamps. face_image56 also appears
   * in the hair stamps and in the textured pairs.
   */
  @Override
  public int[] getDrawerColoredStamps() {
    return new int[] {
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image56,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_6,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_7,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_8,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_9,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_10,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_11,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_12,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_13,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_14,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_15,
    };
  }

  /**
   * Face images 1 to 68 in order, 68 entries, so index i holds face_image(i+1). For example, index
   * 0 is face_image1 and index 67 is face_image68. Only the avatar-mode toolbar calls this, once
   * for its own face button and once inside its print group. The same images are spread over the
   * eyes, accessories and hair lists in normal mode.
   */
  private int[] getDrawerStampFace() {
    return new int[] {
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image1,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image2,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image3,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image4,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image5,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image6,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image7,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image8,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image9,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image10,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image11,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image12,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image13,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image14,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image15,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image16,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image17,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image18,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image19,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image20,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image21,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image22,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image23,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image24,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image25,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image26,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image27,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image28,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image29,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image30,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image31,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image32,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image33,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image34,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image35,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image36,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image37,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image38,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image39,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image40,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image41,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image42,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image43,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image44,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image45,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image46,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image47,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image48,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image49,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image50,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image51,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image52,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image53,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image54,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image55,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image56,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image57,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image58,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image59,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image60,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image61,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image62,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image63,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image64,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image65,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image66,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image67,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image68,
    };
  }

  /**
   * 112 ids in seven runs: eyes 1 to 42, eyes_color 1 to 4, face images 1 to 12, lips 1 to 18,
   * face images 13 to 20, smile 1 to 3 and ear 1 to 25. The face images are split around the lips,
   * so index 46 is face_image1 (42+4) but index 76 is face_image13 (42+4+12+18). Only the normal
   * toolbar uses this list, behind the drawing_stamp_face icon. getDrawerStampFace is used only in
   * avatar mode, so no single toolbar shows face images 1 to 20 twice.
   */
  private int[] getDrawerStampEyes() {
    return new int[] {
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_1,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_2,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_3,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_4,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_5,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_6,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_7,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_8,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_9,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_10,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_11,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_12,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_13,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_14,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_15,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_16,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_17,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_18,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_19,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_20,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_21,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_22,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_23,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_24,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_25,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_26,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_27,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_28,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_29,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_30,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_31,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_32,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_33,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_34,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_35,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_36,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_37,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_38,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_39,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_40,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_41,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_42,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_color_1,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_color_2,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_color_3,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_color_4,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image1,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image2,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image3,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image4,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image5,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image6,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image7,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image8,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image9,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image10,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image11,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image12,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_1,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_2,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_3,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_4,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_5,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_6,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_7,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_8,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_9,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_10,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_11,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_12,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_13,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_14,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_15,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_16,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_17,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_18,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image13,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image14,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image15,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image16,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image17,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image18,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image19,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image20,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_smile_1,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_smile_2,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_smile_3,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_1,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_2,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_3,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_4,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_5,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_6,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_7,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_8,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_9,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_10,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_11,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_12,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_13,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_14,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_15,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_16,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_17,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_18,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_19,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_20,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_21,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_22,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_23,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_24,
        com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_25,
    };
  }



    /**
     * Called only from the normal toolbar's print group, under the drawing_stamp_accessories icon.
     * Hats 6 to 15 also appear in getDrawerColoredStamps. Glasses 1 to 33 and glasses_color 11 to
     * 13 have coloured pairs in getDrawerPartiallyColoredStamps, and the paid list names glasses 4
     * to 33, every glasses_color stamp and hats 1 to 5 and 10 to 15.
     */
    private int[] getDrawerStampAccessories() {
        // The order here fixes each stamp's position in the array, so inserting or moving an entry
        // shifts the index of every stamp after it. The groups are glasses 1 to 33, colour glasses
        // 1 to 13, face images 21 to 28, hats 1 to 15, face images 53 to 68, then face images 43
        // to 52, for 93 entries in all. Face images 56 and 49 are not listed, so a stamp's index
        // cannot be worked out from its name suffix. For example, face_image57 sits right after
        // face_image55. The IDs come from the com.brinenia.tfgmain R class rather than this
        // package's own. The trailing comma before the closing brace is legal in a Java array
        // initializer.
        return new int[] {com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_1, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_2, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_3, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_4,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_5, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_6, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_7, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_9, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_11, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_12, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_13, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_15, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_16, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_17, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_19, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_20, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_21, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_23, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_24, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_25, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_26,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_27, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_28, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_29, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_30,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_31, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_32, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_33,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_1, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_2, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_3, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_4,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_5, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_6, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_7, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_9, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_11, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_12, com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_13,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image21, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image22, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image23, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image24,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image25, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image26, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image27, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image28,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_1, com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_2, com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_3, com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_4,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_5, com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_6, com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_7, com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_9, com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_10, com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_11, com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_13, com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_14, com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_15,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image53, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image54, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image55, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image57,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image58, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image59, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image60, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image61,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image62, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image63, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image64, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image65,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image66, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image67, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image68,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image43, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image44, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image45, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image46,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image47, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image48,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image50, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image51, com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image52,};
    }


  /**
   * Resource manager for the main mail app, built on IResourceManager. It is abstract, so a concrete
   * subclass supplies whatever the base type still requires. The stamp lists below hold R.drawable
   * ids from com.brinenia.tfgmain. Android generates those ids at build time, and they can change
   * between builds. Store a position or a resource name, never the raw int, in anything that
   * outlives the installed build.
   */

    // ================ STAMP ================

    private int[] getDrawerStampHair() {
        // 188 ids: face images 49 and 56, hair_color 1 to 7, hair 1 to 88, beard 1 to 22, whisker
        // 1 to 55, then face images 29 to 42. As an index example, hair_1 is at 9, beard_1 at 97,
        // whisker_1 at 119 and face_image29 at 174. This list holds the two face images that
        // getDrawerStampAccessories leaves out. Together with the eyes and accessories lists, the
        // normal toolbar reaches each face image 1 to 68 exactly once: 1 to 20 in eyes; 29 to 42,
        // 49 and 56 here; and the rest in accessories.
        return new int[] {

                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image49,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image56,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_color_1,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_color_2,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_color_3,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_color_4,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_color_5,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_color_6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_color_7,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_1,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_2,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_3,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_4,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_5,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_7,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_9,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_23,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_24,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_25,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_26,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_27,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_28,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_29,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_30,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_31,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_32,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_33,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_34,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_35,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_36,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_37,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_38,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_39,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_40,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_41,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_42,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_43,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_44,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_45,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_46,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_47,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_48,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_49,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_50,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_51,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_52,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_53,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_54,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_55,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_56,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_57,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_58,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_59,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_60,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_61,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_62,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_63,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_64,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_65,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_66,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_67,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_68,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_69,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_70,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_71,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_72,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_73,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_74,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_75,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_76,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_77,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_78,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_79,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_80,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_81,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_82,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_83,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_84,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_85,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_86,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_87,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_88,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_1,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_2,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_3,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_4,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_5,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_7,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_9,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_22,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_1,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_2,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_3,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_4,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_5,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_7,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_9,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_23,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_24,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_25,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_26,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_27,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_28,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_29,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_30,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_31,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_32,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_33,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_34,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_35,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_36,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_37,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_38,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_39,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_40,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_41,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_42,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_43,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_44,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_45,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_46,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_47,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_48,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_49,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_50,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_51,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_52,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_53,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_54,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_55,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image29,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image30,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image31,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image32,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image33,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image34,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image35,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image36,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image37,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image38,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image39,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image40,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image41,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image42,
        };
    }

    /**
     * Clothes images 1 to 56 in order, so index i holds clothes_image(i+1). The paid list names 47
     * of them. Images 1 to 5, 26, 42, 44 and 47 are the nine it does not name. No clothes stamp
     * has a coloured or textured pair in this class.
     */
    private int[] getDrawerStampClothes() {
        return new int[] {
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image1,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image2,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image3,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image4,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image5,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image7,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image9,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image23,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image24,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image25,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image26,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image27,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image28,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image29,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image30,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image31,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image32,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image33,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image34,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image35,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image36,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image37,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image38,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image39,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image40,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image41,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image42,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image43,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image44,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image45,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image46,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image47,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image48,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image49,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image50,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image51,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image52,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image53,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image54,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image55,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image56,
        };
    }

	
	

	// Pairs each partially colored stamp drawable with its colored counterpart.
	@Override
	public ArrayList<Pair<Integer, Integer>> getDrawerPartiallyColoredStamps() {
		// Builds a fresh list on each call, so a caller may change it without affecting later
		// calls. Each Pair holds the plain stamp first and its _colored drawable second. There are
		// 64 pairs: eyes 13 to 41 without 29 (28 pairs), glasses 1 to 33 (33) and glasses_color 11
		// to 13 (3). No stamp appears twice, so a search by first element finds at most one
		// coloured partner.
		ArrayList<Pair<Integer, Integer>> stamps = new ArrayList<Pair<Integer, Integer>>();
		
		// Eyes 1 to 12 and eyes_42 are in getDrawerStampEyes but have no entry in this list, and
		// neither do eyes_color 1 to 4. The first eyes pair is therefore eyes_13.
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_13, R.drawable.drawing_stamp_eyes_13_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_14, R.drawable.drawing_stamp_eyes_14_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_15, R.drawable.drawing_stamp_eyes_15_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_16, R.drawable.drawing_stamp_eyes_16_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_17, R.drawable.drawing_stamp_eyes_17_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_18, R.drawable.drawing_stamp_eyes_18_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_19, R.drawable.drawing_stamp_eyes_19_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_20, R.drawable.drawing_stamp_eyes_20_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_21, R.drawable.drawing_stamp_eyes_21_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_22, R.drawable.drawing_stamp_eyes_22_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_23, R.drawable.drawing_stamp_eyes_23_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_24, R.drawable.drawing_stamp_eyes_24_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_25, R.drawable.drawing_stamp_eyes_25_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_26, R.drawable.drawing_stamp_eyes_26_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_27, R.drawable.drawing_stamp_eyes_27_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_28, R.drawable.drawing_stamp_eyes_28_colored));
		// The eyes pairs go from 28 straight to 30, so eyes_29 has no _colored partner here even
		// though it is among the eyes stamps. Adding it means inserting a pair between these two
		// lines.
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_30, R.drawable.drawing_stamp_eyes_30_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_31, R.drawable.drawing_stamp_eyes_31_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_32, R.drawable.drawing_stamp_eyes_32_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_33, R.drawable.drawing_stamp_eyes_33_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_34, R.drawable.drawing_stamp_eyes_34_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_35, R.drawable.drawing_stamp_eyes_35_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_36, R.drawable.drawing_stamp_eyes_36_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_37, R.drawable.drawing_stamp_eyes_37_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_38, R.drawable.drawing_stamp_eyes_38_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_39, R.drawable.drawing_stamp_eyes_39_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_40, R.drawable.drawing_stamp_eyes_40_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_eyes_41, R.drawable.drawing_stamp_eyes_41_colored));
		
		// Glasses 1 to 33 are all paired, one per stamp and in number order. They match the first
		// 33 entries of getDrawerStampAccessories, index for index.
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_1, R.drawable.drawing_stamp_glasses_1_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_2, R.drawable.drawing_stamp_glasses_2_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_3, R.drawable.drawing_stamp_glasses_3_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_4, R.drawable.drawing_stamp_glasses_4_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_5, R.drawable.drawing_stamp_glasses_5_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_6, R.drawable.drawing_stamp_glasses_6_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_7, R.drawable.drawing_stamp_glasses_7_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_8, R.drawable.drawing_stamp_glasses_8_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_9, R.drawable.drawing_stamp_glasses_9_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_10, R.drawable.drawing_stamp_glasses_10_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_11, R.drawable.drawing_stamp_glasses_11_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_12, R.drawable.drawing_stamp_glasses_12_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_13, R.drawable.drawing_stamp_glasses_13_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_14, R.drawable.drawing_stamp_glasses_14_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_15, R.drawable.drawing_stamp_glasses_15_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_16, R.drawable.drawing_stamp_glasses_16_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_17, R.drawable.drawing_stamp_glasses_17_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_18, R.drawable.drawing_stamp_glasses_18_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_19, R.drawable.drawing_stamp_glasses_19_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_20, R.drawable.drawing_stamp_glasses_20_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_21, R.drawable.drawing_stamp_glasses_21_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_22, R.drawable.drawing_stamp_glasses_22_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_23, R.drawable.drawing_stamp_glasses_23_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_24, R.drawable.drawing_stamp_glasses_24_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_25, R.drawable.drawing_stamp_glasses_25_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_26, R.drawable.drawing_stamp_glasses_26_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_27, R.drawable.drawing_stamp_glasses_27_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_28, R.drawable.drawing_stamp_glasses_28_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_29, R.drawable.drawing_stamp_glasses_29_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_30, R.drawable.drawing_stamp_glasses_30_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_31, R.drawable.drawing_stamp_glasses_31_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_32, R.drawable.drawing_stamp_glasses_32_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_33, R.drawable.drawing_stamp_glasses_33_colored));
		// Of the colour glasses, only 11 to 13 are paired. glasses_color 1 to 10 appear in the
		// accessories stamps but have no entry here.
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_color_11, R.drawable.drawing_stamp_glasses_color_11_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_color_12, R.drawable.drawing_stamp_glasses_color_12_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_color_13, R.drawable.drawing_stamp_glasses_color_13_colored));
		
		// Returns the local list itself. Because it is rebuilt on every call, nothing is shared
		// between callers.
		return stamps;
	}

	


	
	/**
	 * Pairs each textured stamp with one of three texture drawables: texture_fur,
	 * texture_fur_curly or texture_fur_curly_small. The stamp is the first element and the texture
	 * the second. The list holds 167 pairs, one per stamp: face_image36, beard 1 to 22, hair 1 to
	 * 88, whisker 1 to 55 and face_image56. It is rebuilt on every call.
	 */
	@Override
	public ArrayList<Pair<Integer, Integer>> getDrawerTexturedColoredStamps()
	{
		// android.util.Pair exposes first and second as public final fields, so an entry cannot be
		// retargeted after it is added, only replaced in the list.
		ArrayList<Pair<Integer, Integer>> ret = new ArrayList<Pair<Integer, Integer>>();
		// Ids come from com.brinenia.tfgmain.R, not this package's R, so each stamp and texture
		// must exist as a drawable in that module. A missing or renamed drawable fails at compile
		// time. Android regenerates these ids on each build, so the integers in this list are only
		// valid within the running build; store resource names, not these numbers, if a choice
		// must outlive the build.
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image36,com.brinenia.tfgmain.R.drawable.texture_fur) );
		// Beard textures by run: 1 to 4 curly, 5 plain fur, 6 to 10 curly_small, 11 to 13 fur, 14
		// and 15 curly, 16 fur, 17 to 20 curly_small, 21 fur and 22 curly_small. Each beard
		// appears once, so a search by stamp id finds a single texture whatever the order of the
		// list.
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_1,		com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_2,		com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_3,		com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_4,		com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_5,		com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_6,		com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_7,		com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_8,		com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_9,		com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_10,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_11,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_12,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_13,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_14,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_15,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_16,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_17,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_18,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_19,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_20,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_21,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_22,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		// Hair textures follow no rule by number, so each line has to be read on its own. For
		// instance, hair_9 is curly, hair_10 curly_small and hair_11 curly again. Longer runs
		// exist: 34 to 38 curly, 39 to 42 fur, 48 to 52 curly, 70 to 74 curly_small and 82 to 88
		// fur.
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_1,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_2,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_3,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_4,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_5,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_6,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_7,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_8,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_9,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_10,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_11,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_12,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_13,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_14,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_15,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_16,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_17,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_18,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_19,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_20,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_21,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_22,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_23,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_24,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_25,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_26,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_27,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_28,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_29,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_30,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_31,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_32,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_33,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_34,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_35,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_36,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_37,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_38,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_39,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_40,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_41,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_42,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_43,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_44,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_45,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_46,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_47,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_48,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_49,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_50,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_51,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_52,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_53,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_54,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_55,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_56,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_57,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_58,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_59,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_60,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_61,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_62,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_63,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_64,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_65,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_66,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_67,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_68,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_69,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_70,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_71,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_72,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_73,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_74,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_75,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_76,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_77,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_78,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_79,	com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_80,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_81,	com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_82,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_83,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_84,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_85,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_86,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_87,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		// hair_88 closes the hair run. The hair stamps here are exactly hair 1 to 88, the same
		// range getDrawerStampHair lists, so a hair stamp added there has no pair here until a
		// line is added.
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_88,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		// Whiskers 1 to 55 use texture_fur_curly_small, except 11, 18, 19, 30, 44 and 45, which
		// use texture_fur_curly. No whisker uses plain texture_fur.
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_1,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_2,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_3,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_4,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_5,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_6,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_7,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_8,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_9,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_10,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_11,com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_12,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_13,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_14,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_15,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_16,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_17,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_18,com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_19,com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_20,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_21,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_22,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_23,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_24,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_25,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_26,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_27,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_28,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_29,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_30,com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_31,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_32,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_33,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_34,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_35,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_36,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_37,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_38,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_39,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_40,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_41,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_42,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_43,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_44,com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_45,com.brinenia.tfgmain.R.drawable.texture_fur_curly) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_46,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_47,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_48,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_49,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_50,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_51,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_52,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_53,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_54,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_55,com.brinenia.tfgmain.R.drawable.texture_fur_curly_small) );
		// face_image36 and face_image56 are the only face images with a texture, and both use
		// plain texture_fur; they sit at the two ends of the list. face_image56 is also in
		// getDrawerColoredStamps, getDrawerStampHair and the paid list.
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image56,com.brinenia.tfgmain.R.drawable.texture_fur) );
		return ret;
	}




	/**
	 * Returns a view id, not a drawable: R.id.color_layer from com.brinenia.tfgmain. The field
	 * exists only if some layout in that module declares a view with this id, so removing that id
	 * breaks the build here.
	 */
	@Override
	public int get_id_color_layer() {
		return R.id.color_layer;
	}

	/**
	 * Uses the bare imported R, which is com.brinenia.tfgmain.R, as do the dimen, color_layer and
	 * rootview getters around it.
	 */
	@Override
	public int get_drawable_button_background() {
		return R.drawable.button_background;
	}

	/**
	 * Returns the R.dimen id, not a pixel size. A caller has to resolve it through Resources, for
	 * example with getDimensionPixelSize, to get a number.
	 */
	@Override
	public int get_dimen_drawer_actionbar_button_width() {
		return R.dimen.drawer_actionbar_button_width;
	}

	/**
	 * Returns the colour value itself, Color.WHITE (0xFFFFFFFF), not a resource id, unlike the
	 * R-based getters around it. A caller must not pass it to a resource lookup.
	 */
	@Override
	public int get_drawer_background_color() {
		return Color.WHITE;
	}

	/**
	 * Color.BLUE as a packed ARGB int, 0xFF0000FF. Together with the X, Y and darkness getters
	 * below, it forms the drawer's start-colour settings, all fixed constants.
	 */
	@Override
	public int getDrawerStartColor() {
		return Color.BLUE;
	}

	/**
	 * Going by the 0 to 1 range in the inline comment, 0.25 on a 1080-pixel-wide screen gives 0.25
	 * × 1080 = 270 pixels from the left edge, if the caller scales by the full width.
	 */
	@Override
	public float getDrawerStartColorX() {
		return 0.25f; //0-1 which x of the screen to start painting
	}

	/**
	 * 0.875 is seven-eighths of the way down. On a 1920-pixel-tall screen that is 0.875 × 1920 =
	 * 1680 pixels from the top.
	 */
	@Override
	public float getDrawerStartColorY() {
		return 0.875f; //0-1 which y of the screen to start painting
	}

	/**
	 * 230 on the inline 0 to 255 scale is 230/255, about 90 percent of the maximum darkness.
	 */
	@Override
	public int getDrawerStartColorDarkness() {
		return 230; //0: no darkness, 255: darkness max
	}

	/**
	 * Returns -1 in place of an R.drawable id, while get_drawer_background_color above supplies
	 * white. A caller has to test for -1 before treating the value as a drawable id.
	 */
	@Override
	public int get_drawable_drawer_background() {
		return -1;
	}

	/**
	 * A view id from com.brinenia.tfgmain.R, like get_id_color_layer. Both are fixed here, unlike
	 * the many get_id_ getters left abstract at the end of the class.
	 */
	@Override
	public int get_id_rootview() {
		return R.id.rootview;
	}

	/**
	 * Returns true unconditionally, so shake-to-undo stays on for every subclass that does not
	 * override it.
	 */
	@Override
	public boolean isShakeUndoEnabled() {
		return true;
	}

	/**
	 * 48 war stamps, image1 to image48 in order. The paid list names 13 to 48, so indices 0 to 11
	 * hold the only war stamps it leaves out. A new array is built on each call. Both toolbar
	 * layouts include this category in their print group.
	 */
	private int[] getDrawerStampWar() {
		int[] white_art = new int[] {
				R.drawable.drawing_stamp_war_image1, R.drawable.drawing_stamp_war_image2,
				R.drawable.drawing_stamp_war_image3, R.drawable.drawing_stamp_war_image4,
				R.drawable.drawing_stamp_war_image5, R.drawable.drawing_stamp_war_image6,
				R.drawable.drawing_stamp_war_image7, R.drawable.drawing_stamp_war_image8,
				R.drawable.drawing_stamp_war_image9, R.drawable.drawing_stamp_war_image10,
				R.drawable.drawing_stamp_war_image11, R.drawable.drawing_stamp_war_image12,
				R.drawable.drawing_stamp_war_image13, R.drawable.drawing_stamp_war_image14,
				R.drawable.drawing_stamp_war_image15, R.drawable.drawing_stamp_war_image16,
				R.drawable.drawing_stamp_war_image17, R.drawable.drawing_stamp_war_image18,
				R.drawable.drawing_stamp_war_image19, R.drawable.drawing_stamp_war_image20,
				R.drawable.drawing_stamp_war_image21, R.drawable.drawing_stamp_war_image22,
				R.drawable.drawing_stamp_war_image23, R.drawable.drawing_stamp_war_image24,
				R.drawable.drawing_stamp_war_image25, R.drawable.drawing_stamp_war_image26,
				R.drawable.drawing_stamp_war_image27, R.drawable.drawing_stamp_war_image28,
				R.drawable.drawing_stamp_war_image29, R.drawable.drawing_stamp_war_image30,
				R.drawable.drawing_stamp_war_image31, R.drawable.drawing_stamp_war_image32,
				R.drawable.drawing_stamp_war_image33, R.drawable.drawing_stamp_war_image34,
				R.drawable.drawing_stamp_war_image35, R.drawable.drawing_stamp_war_image36,
				R.drawable.drawing_stamp_war_image37, R.drawable.drawing_stamp_war_image38,
				R.drawable.drawing_stamp_war_image39, R.drawable.drawing_stamp_war_image40,
				R.drawable.drawing_stamp_war_image41, R.drawable.drawing_stamp_war_image42,
				R.drawable.drawing_stamp_war_image43, R.drawable.drawing_stamp_war_image44,
				R.drawable.drawing_stamp_war_image45, R.drawable.drawing_stamp_war_image46,
				R.drawable.drawing_stamp_war_image47, R.drawable.drawing_stamp_war_image48

		};
		return white_art;
	}

	/**
	 * 78 transport stamps in order. The paid list names 13 to 78, which is 66 of them, so the
	 * first twelve, at indices 0 to 11, are the ones not named there.
	 */
	private int[] getDrawerStampTransport() {
		int[] white_art = new int[] {
				R.drawable.drawing_stamp_transport_image1, R.drawable.drawing_stamp_transport_image2, R.drawable.drawing_stamp_transport_image3,
				R.drawable.drawing_stamp_transport_image4, R.drawable.drawing_stamp_transport_image5, R.drawable.drawing_stamp_transport_image6,
				R.drawable.drawing_stamp_transport_image7, R.drawable.drawing_stamp_transport_image8, R.drawable.drawing_stamp_transport_image9,
				R.drawable.drawing_stamp_transport_image10, R.drawable.drawing_stamp_transport_image11, R.drawable.drawing_stamp_transport_image12,
				R.drawable.drawing_stamp_transport_image13, R.drawable.drawing_stamp_transport_image14, R.drawable.drawing_stamp_transport_image15,
				R.drawable.drawing_stamp_transport_image16, R.drawable.drawing_stamp_transport_image17, R.drawable.drawing_stamp_transport_image18,
				R.drawable.drawing_stamp_transport_image19, R.drawable.drawing_stamp_transport_image20, R.drawable.drawing_stamp_transport_image21,
				R.drawable.drawing_stamp_transport_image22, R.drawable.drawing_stamp_transport_image23, R.drawable.drawing_stamp_transport_image24,
				R.drawable.drawing_stamp_transport_image25, R.drawable.drawing_stamp_transport_image26, R.drawable.drawing_stamp_transport_image27,
				R.drawable.drawing_stamp_transport_image28, R.drawable.drawing_stamp_transport_image29, R.drawable.drawing_stamp_transport_image30,
				R.drawable.drawing_stamp_transport_image31, R.drawable.drawing_stamp_transport_image32, R.drawable.drawing_stamp_transport_image33,
				R.drawable.drawing_stamp_transport_image34, R.drawable.drawing_stamp_transport_image35, R.drawable.drawing_stamp_transport_image36,
				R.drawable.drawing_stamp_transport_image37, R.drawable.drawing_stamp_transport_image38, R.drawable.drawing_stamp_transport_image39,
				R.drawable.drawing_stamp_transport_image40, R.drawable.drawing_stamp_transport_image41, R.drawable.drawing_stamp_transport_image42,
				R.drawable.drawing_stamp_transport_image43, R.drawable.drawing_stamp_transport_image44, R.drawable.drawing_stamp_transport_image45,
				R.drawable.drawing_stamp_transport_image46, R.drawable.drawing_stamp_transport_image47, R.drawable.drawing_stamp_transport_image48,
				R.drawable.drawing_stamp_transport_image49, R.drawable.drawing_stamp_transport_image50, R.drawable.drawing_stamp_transport_image51,
				R.drawable.drawing_stamp_transport_image52, R.drawable.drawing_stamp_transport_image53, R.drawable.drawing_stamp_transport_image54,
				R.drawable.drawing_stamp_transport_image55, R.drawable.drawing_stamp_transport_image56, R.drawable.drawing_stamp_transport_image57,
				R.drawable.drawing_stamp_transport_image58, R.drawable.drawing_stamp_transport_image59, R.drawable.drawing_stamp_transport_image60,
				R.drawable.drawing_stamp_transport_image61, R.drawable.drawing_stamp_transport_image62, R.drawable.drawing_stamp_transport_image63,
				R.drawable.drawing_stamp_transport_image64, R.drawable.drawing_stamp_transport_image65, R.drawable.drawing_stamp_transport_image66,
				R.drawable.drawing_stamp_transport_image67, R.drawable.drawing_stamp_transport_image68, R.drawable.drawing_stamp_transport_image69,
				R.drawable.drawing_stamp_transport_image70, R.drawable.drawing_stamp_transport_image71, R.drawable.drawing_stamp_transport_image72,
				R.drawable.drawing_stamp_transport_image73, R.drawable.drawing_stamp_transport_image74, R.drawable.drawing_stamp_transport_image75,
				R.drawable.drawing_stamp_transport_image76, R.drawable.drawing_stamp_transport_image77, R.drawable.drawing_stamp_transport_image78
		};
		return white_art;
	}

	/**
	 * 94 vegetable stamps in order. The paid list names 13 to 94, which is 82 of them, leaving
	 * image1 to image12 unnamed. Index 93 is image94, the last entry.
	 */
	private int[] getDrawerStampVegetables() {
		int[] white_art = new int[] {
				R.drawable.drawing_stamp_vegetables_image1, R.drawable.drawing_stamp_vegetables_image2, R.drawable.drawing_stamp_vegetables_image3,
				R.drawable.drawing_stamp_vegetables_image4, R.drawable.drawing_stamp_vegetables_image5, R.drawable.drawing_stamp_vegetables_image6,
				R.drawable.drawing_stamp_vegetables_image7, R.drawable.drawing_stamp_vegetables_image8, R.drawable.drawing_stamp_vegetables_image9,
				R.drawable.drawing_stamp_vegetables_image10, R.drawable.drawing_stamp_vegetables_image11, R.drawable.drawing_stamp_vegetables_image12,
				R.drawable.drawing_stamp_vegetables_image13, R.drawable.drawing_stamp_vegetables_image14, R.drawable.drawing_stamp_vegetables_image15,
				R.drawable.drawing_stamp_vegetables_image16, R.drawable.drawing_stamp_vegetables_image17, R.drawable.drawing_stamp_vegetables_image18,
				R.drawable.drawing_stamp_vegetables_image19, R.drawable.drawing_stamp_vegetables_image20, R.drawable.drawing_stamp_vegetables_image21,
				R.drawable.drawing_stamp_vegetables_image22, R.drawable.drawing_stamp_vegetables_image23, R.drawable.drawing_stamp_vegetables_image24,
				R.drawable.drawing_stamp_vegetables_image25, R.drawable.drawing_stamp_vegetables_image26, R.drawable.drawing_stamp_vegetables_image27,
				R.drawable.drawing_stamp_vegetables_image28, R.drawable.drawing_stamp_vegetables_image29, R.drawable.drawing_stamp_vegetables_image30,
				R.drawable.drawing_stamp_vegetables_image31, R.drawable.drawing_stamp_vegetables_image32, R.drawable.drawing_stamp_vegetables_image33,
				R.drawable.drawing_stamp_vegetables_image34, R.drawable.drawing_stamp_vegetables_image35, R.drawable.drawing_stamp_vegetables_image36,
				R.drawable.drawing_stamp_vegetables_image37, R.drawable.drawing_stamp_vegetables_image38, R.drawable.drawing_stamp_vegetables_image39,
				R.drawable.drawing_stamp_vegetables_image40, R.drawable.drawing_stamp_vegetables_image41, R.drawable.drawing_stamp_vegetables_image42,
				R.drawable.drawing_stamp_vegetables_image43, R.drawable.drawing_stamp_vegetables_image44, R.drawable.drawing_stamp_vegetables_image45,
				R.drawable.drawing_stamp_vegetables_image46, R.drawable.drawing_stamp_vegetables_image47, R.drawable.drawing_stamp_vegetables_image48,
				R.drawable.drawing_stamp_vegetables_image49, R.drawable.drawing_stamp_vegetables_image50, R.drawable.drawing_stamp_vegetables_image51,
				R.drawable.drawing_stamp_vegetables_image52, R.drawable.drawing_stamp_vegetables_image53, R.drawable.drawing_stamp_vegetables_image54,
				R.drawable.drawing_stamp_vegetables_image55, R.drawable.drawing_stamp_vegetables_image56, R.drawable.drawing_stamp_vegetables_image57,
				R.drawable.drawing_stamp_vegetables_image58, R.drawable.drawing_stamp_vegetables_image59, R.drawable.drawing_stamp_vegetables_image60,
				R.drawable.drawing_stamp_vegetables_image61, R.drawable.drawing_stamp_vegetables_image62, R.drawable.drawing_stamp_vegetables_image63,
				R.drawable.drawing_stamp_vegetables_image64, R.drawable.drawing_stamp_vegetables_image65, R.drawable.drawing_stamp_vegetables_image66,
				R.drawable.drawing_stamp_vegetables_image67, R.drawable.drawing_stamp_vegetables_image68, R.drawable.drawing_stamp_vegetables_image69,
				R.drawable.drawing_stamp_vegetables_image70, R.drawable.drawing_stamp_vegetables_image71, R.drawable.drawing_stamp_vegetables_image72,
				R.drawable.drawing_stamp_vegetables_image73, R.drawable.drawing_stamp_vegetables_image74, R.drawable.drawing_stamp_vegetables_image75,
				R.drawable.drawing_stamp_vegetables_image76, R.drawable.drawing_stamp_vegetables_image77, R.drawable.drawing_stamp_vegetables_image78,
				R.drawable.drawing_stamp_vegetables_image79, R.drawable.drawing_stamp_vegetables_image80, R.drawable.drawing_stamp_vegetables_image81,
				R.drawable.drawing_stamp_vegetables_image82, R.drawable.drawing_stamp_vegetables_image83, R.drawable.drawing_stamp_vegetables_image84,
				R.drawable.drawing_stamp_vegetables_image85, R.drawable.drawing_stamp_vegetables_image86, R.drawable.drawing_stamp_vegetables_image87,
				R.drawable.drawing_stamp_vegetables_image88, R.drawable.drawing_stamp_vegetables_image89, R.drawable.drawing_stamp_vegetables_image90,
				R.drawable.drawing_stamp_vegetables_image91, R.drawable.drawing_stamp_vegetables_image92, R.drawable.drawing_stamp_vegetables_image93,
				R.drawable.drawing_stamp_vegetables_image94
		};
		return white_art;
	}


  /**
   * Lookup tables of drawable resource IDs for the drawing tools: stamp sets, full-size background
   * clip art per category, and matching thumbnails. Every getter builds a new array on each call, so
   * a caller may change or reorder what it gets without affecting later calls. All IDs come from
   * com.brinenia.tfgmain.R, so a renamed or removed drawable breaks the build here rather than at run
   * time.
   */
	// Drawer Stamps //

	// Animals
	private int[] getDrawerStampAnimals()
	{
		// 102 animal stamps in order. Unlike the other themed lists, the paid list names them in
		// blocks: 10 to 19, 30 to 39, 50 to 59, 70 to 79 and 91 to 102, 52 in all. So 1 to 9, 20
		// to 29, 40 to 49, 60 to 69 and 80 to 90, 50 stamps, are not named there.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image1,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image2,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image3,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image4,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image5,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image6,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image7,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image8,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image9,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image10,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image11,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image12,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image13,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image14,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image15,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image16,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image17,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image18,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image19,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image20,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image21,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image22,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image23,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image24,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image25,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image26,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image27,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image28,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image29,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image30,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image31,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image32,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image33,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image34,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image35,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image36,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image37,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image38,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image39,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image40,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image41,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image42,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image43,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image44,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image45,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image46,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image47,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image48,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image49,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image50,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image51,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image52,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image53,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image54,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image55,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image56,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image57,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image58,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image59,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image60,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image61,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image62,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image63,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image64,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image65,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image66,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image67,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image68,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image69,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image70,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image71,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image72,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image73,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image74,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image75,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image76,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image77,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image78,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image79,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image80,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image81,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image82,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image83,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image84,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image85,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image86,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image87,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image88,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image89,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image90,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image91,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image92,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image93,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image94,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image95,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image96,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image97,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image98,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image99,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image100,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image101,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image102
										};
	}

	// Figures
	private int[] getDrawerStampFigures()
	{
		// Twelve figure stamps in order. None of them is named in getDrawersPaidResources.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_stamp_figures_image1,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_figures_image2,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_figures_image3,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_figures_image4,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_figures_image5,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_figures_image6,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_figures_image7,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_figures_image8,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_figures_image9,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_figures_image10,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_figures_image11,
												com.brinenia.tfgmain.R.drawable.drawing_stamp_figures_image12
										};
	}

	/**
	 * The kingdom stamps, image1 to image25 in order (13 to 25 are also in the paid list).
	 */
	private int[] getDrawerStampKingdom() {
		// Of the 25, indices 0 to 11 are the stamps the paid list leaves out.
		int[] white_art = new int[] {
				R.drawable.drawing_stamp_kingdom_image1, R.drawable.drawing_stamp_kingdom_image2,
				R.drawable.drawing_stamp_kingdom_image3, R.drawable.drawing_stamp_kingdom_image4,
				R.drawable.drawing_stamp_kingdom_image5, R.drawable.drawing_stamp_kingdom_image6,
				R.drawable.drawing_stamp_kingdom_image7, R.drawable.drawing_stamp_kingdom_image8,
				R.drawable.drawing_stamp_kingdom_image9, R.drawable.drawing_stamp_kingdom_image10,
				R.drawable.drawing_stamp_kingdom_image11, R.drawable.drawing_stamp_kingdom_image12,
				R.drawable.drawing_stamp_kingdom_image13, R.drawable.drawing_stamp_kingdom_image14,
				R.drawable.drawing_stamp_kingdom_image15, R.drawable.drawing_stamp_kingdom_image16,
				R.drawable.drawing_stamp_kingdom_image17, R.drawable.drawing_stamp_kingdom_image18,
				R.drawable.drawing_stamp_kingdom_image19, R.drawable.drawing_stamp_kingdom_image20,
				R.drawable.drawing_stamp_kingdom_image21, R.drawable.drawing_stamp_kingdom_image22,
				R.drawable.drawing_stamp_kingdom_image23, R.drawable.drawing_stamp_kingdom_image24,
				R.drawable.drawing_stamp_kingdom_image25
		};
		return white_art;
	}

	/**
	 * The building stamps in order: image1 to image95 without 60 and 72 to 75, as in the paid list.
	 */
	private int[] getDrawerStampBuildings() {
		// 90 entries, because five numbers are skipped. Positions shift after each gap:
		// buildings_image61 sits at index 59, right after image59 at 58, and buildings_image76
		// sits at index 70. image95 ends the array at index 89. The paid list names image13 onward
		// with the same gaps, which is 78 stamps.
		int[] white_art = new int[] {
				R.drawable.drawing_stamp_buildings_image1, R.drawable.drawing_stamp_buildings_image2,
				R.drawable.drawing_stamp_buildings_image3, R.drawable.drawing_stamp_buildings_image4,
				R.drawable.drawing_stamp_buildings_image5, R.drawable.drawing_stamp_buildings_image6,
				R.drawable.drawing_stamp_buildings_image7, R.drawable.drawing_stamp_buildings_image8,
				R.drawable.drawing_stamp_buildings_image9, R.drawable.drawing_stamp_buildings_image10,
				R.drawable.drawing_stamp_buildings_image11, R.drawable.drawing_stamp_buildings_image12,
				R.drawable.drawing_stamp_buildings_image13, R.drawable.drawing_stamp_buildings_image14,
				R.drawable.drawing_stamp_buildings_image15, R.drawable.drawing_stamp_buildings_image16,
				R.drawable.drawing_stamp_buildings_image17, R.drawable.drawing_stamp_buildings_image18,
				R.drawable.drawing_stamp_buildings_image19, R.drawable.drawing_stamp_buildings_image20,
				R.drawable.drawing_stamp_buildings_image21, R.drawable.drawing_stamp_buildings_image22,
				R.drawable.drawing_stamp_buildings_image23, R.drawable.drawing_stamp_buildings_image24,
				R.drawable.drawing_stamp_buildings_image25, R.drawable.drawing_stamp_buildings_image26,
				R.drawable.drawing_stamp_buildings_image27, R.drawable.drawing_stamp_buildings_image28,
				R.drawable.drawing_stamp_buildings_image29, R.drawable.drawing_stamp_buildings_image30,
				R.drawable.drawing_stamp_buildings_image31, R.drawable.drawing_stamp_buildings_image32,
				R.drawable.drawing_stamp_buildings_image33, R.drawable.drawing_stamp_buildings_image34,
				R.drawable.drawing_stamp_buildings_image35, R.drawable.drawing_stamp_buildings_image36,
				R.drawable.drawing_stamp_buildings_image37, R.drawable.drawing_stamp_buildings_image38,
				R.drawable.drawing_stamp_buildings_image39, R.drawable.drawing_stamp_buildings_image40,
				R.drawable.drawing_stamp_buildings_image41, R.drawable.drawing_stamp_buildings_image42,
				R.drawable.drawing_stamp_buildings_image43, R.drawable.drawing_stamp_buildings_image44,
				R.drawable.drawing_stamp_buildings_image45, R.drawable.drawing_stamp_buildings_image46,
				R.drawable.drawing_stamp_buildings_image47, R.drawable.drawing_stamp_buildings_image48,
				R.drawable.drawing_stamp_buildings_image49, R.drawable.drawing_stamp_buildings_image50,
				R.drawable.drawing_stamp_buildings_image51, R.drawable.drawing_stamp_buildings_image52,
				R.drawable.drawing_stamp_buildings_image53, R.drawable.drawing_stamp_buildings_image54,
				R.drawable.drawing_stamp_buildings_image55, R.drawable.drawing_stamp_buildings_image56,
				R.drawable.drawing_stamp_buildings_image57, R.drawable.drawing_stamp_buildings_image58,
				R.drawable.drawing_stamp_buildings_image59, R.drawable.drawing_stamp_buildings_image61,
				R.drawable.drawing_stamp_buildings_image62, R.drawable.drawing_stamp_buildings_image63,
				R.drawable.drawing_stamp_buildings_image64, R.drawable.drawing_stamp_buildings_image65,
				R.drawable.drawing_stamp_buildings_image66, R.drawable.drawing_stamp_buildings_image67,
				R.drawable.drawing_stamp_buildings_image68, R.drawable.drawing_stamp_buildings_image69,
				R.drawable.drawing_stamp_buildings_image70, R.drawable.drawing_stamp_buildings_image71,
				R.drawable.drawing_stamp_buildings_image76, R.drawable.drawing_stamp_buildings_image77,
				R.drawable.drawing_stamp_buildings_image78, R.drawable.drawing_stamp_buildings_image79,
				R.drawable.drawing_stamp_buildings_image80, R.drawable.drawing_stamp_buildings_image81,
				R.drawable.drawing_stamp_buildings_image82, R.drawable.drawing_stamp_buildings_image83,
				R.drawable.drawing_stamp_buildings_image84, R.drawable.drawing_stamp_buildings_image85,
				R.drawable.drawing_stamp_buildings_image86, R.drawable.drawing_stamp_buildings_image87,
				R.drawable.drawing_stamp_buildings_image88, R.drawable.drawing_stamp_buildings_image89,
				R.drawable.drawing_stamp_buildings_image90, R.drawable.drawing_stamp_buildings_image91,
				R.drawable.drawing_stamp_buildings_image92, R.drawable.drawing_stamp_buildings_image93,
				R.drawable.drawing_stamp_buildings_image94, R.drawable.drawing_stamp_buildings_image95
		};
		return white_art;
	}

	/**
	 * The 12 geography stamps, image1 to image12 in order.
	 */
	private int[] getDrawerStampGeo() {
		// None of the geography stamps is named in getDrawersPaidResources.
		int[] white_art = new int[] {
				R.drawable.drawing_stamp_geo_image1, R.drawable.drawing_stamp_geo_image2,
				R.drawable.drawing_stamp_geo_image3, R.drawable.drawing_stamp_geo_image4,
				R.drawable.drawing_stamp_geo_image5, R.drawable.drawing_stamp_geo_image6,
				R.drawable.drawing_stamp_geo_image7, R.drawable.drawing_stamp_geo_image8,
				R.drawable.drawing_stamp_geo_image9, R.drawable.drawing_stamp_geo_image10,
				R.drawable.drawing_stamp_geo_image11, R.drawable.drawing_stamp_geo_image12
		};
		return white_art;
	}

	/**
	 * The 12 space stamps, image1 to image12 in order.
	 */
	private int[] getDrawerStampSpace() {
		// Like the geography stamps, none of these is named in the paid list.
		int[] white_art = new int[] {
				R.drawable.drawing_stamp_space_image1, R.drawable.drawing_stamp_space_image2,
				R.drawable.drawing_stamp_space_image3, R.drawable.drawing_stamp_space_image4,
				R.drawable.drawing_stamp_space_image5, R.drawable.drawing_stamp_space_image6,
				R.drawable.drawing_stamp_space_image7, R.drawable.drawing_stamp_space_image8,
				R.drawable.drawing_stamp_space_image9, R.drawable.drawing_stamp_space_image10,
				R.drawable.drawing_stamp_space_image11, R.drawable.drawing_stamp_space_image12
		};
		return white_art;
	}

	// Background Clip Art //

	// Nature
	private int[] getBackgroundNatureClipArt()
	{
		// Four full-size landscape backgrounds. getBackgroundNatureClipArtThumb lists four
		// thumbnails with the same numbers in the same positions, and both toolbar layouts pass
		// the two arrays together into one ToolButtonParam. In this class each full-size list and
		// its thumbnail list have equal length and matching numbers, so keep them in step when
		// editing either one.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_landscapes_image1,
												com.brinenia.tfgmain.R.drawable.drawing_background_landscapes_image2,
												com.brinenia.tfgmain.R.drawable.drawing_background_landscapes_image3,
												com.brinenia.tfgmain.R.drawable.drawing_background_landscapes_image4,
										};
	}

	// Holidays
	private int[] getBackgroundHolidaysClipArt()
	{
		// Eight holiday backgrounds. The paid list refers to numbers 5, 6 and 8 only through their
		// _thumb ids, so none of these full-size ids appears there.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image1,
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image2,
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image3,
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image4,
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image5,
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image6,
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image7,
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image8,
										};
	}

	// Playground
	private int[] getBackgroundPlaygroundClipArt()
	{
		// Four playground backgrounds. None of them, full size or thumbnail, is in the paid list.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_playground_image1,
												com.brinenia.tfgmain.R.drawable.drawing_background_playground_image2,
												com.brinenia.tfgmain.R.drawable.drawing_background_playground_image3,
												com.brinenia.tfgmain.R.drawable.drawing_background_playground_image4,
										};
	}

	// Interiors
	private int[] getBackgroundInteriorsClipArt()
	{
		// Seven interior backgrounds. The paid list names the thumbnails of 5, 6 and 7, not these
		// full-size ids.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image1,
												com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image2,
												com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image3,
												com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image4,
												com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image5,
												com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image6,
												com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image7,
										};
	}

	// Castles
	private int[] getBackgroundCastlesClipArt()
	{
		// Six castle backgrounds, none of them in the paid list in either form.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_castles_image1,
												com.brinenia.tfgmain.R.drawable.drawing_background_castles_image2,
												com.brinenia.tfgmain.R.drawable.drawing_background_castles_image3,
												com.brinenia.tfgmain.R.drawable.drawing_background_castles_image4,
												com.brinenia.tfgmain.R.drawable.drawing_background_castles_image5,
												com.brinenia.tfgmain.R.drawable.drawing_background_castles_image6,
										};
	}

	// Travel
	private int[] getBackgroundTravelClipArt()
	{
		// Four travel backgrounds, none of them in the paid list.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_travel_image1,
												com.brinenia.tfgmain.R.drawable.drawing_background_travel_image2,
												com.brinenia.tfgmain.R.drawable.drawing_background_travel_image3,
												com.brinenia.tfgmain.R.drawable.drawing_background_travel_image4,
										};
	}

	// Sports
	private int[] getBackgroundSportsClipArt()
	{
		// Eight sports backgrounds. The paid list names the thumbnails of 5 to 8.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image1,
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image2,
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image3,
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image4,
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image5,
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image6,
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image7,
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image8,
										};
	}

	// Cities
	private int[] getBackgroundCitiesClipArt()
	{
		// Four city backgrounds, none of them in the paid list.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_cities_image1,
												com.brinenia.tfgmain.R.drawable.drawing_background_cities_image2,
												com.brinenia.tfgmain.R.drawable.drawing_background_cities_image3,
												com.brinenia.tfgmain.R.drawable.drawing_background_cities_image4,
										};
	}

	// Space
	private int[] getBackgroundSpaceClipArt()
	{
		// Four space backgrounds. Across the nine categories there are 4+8+4+7+6+4+8+4+4 = 49
		// full-size backgrounds.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_space_image1,
												com.brinenia.tfgmain.R.drawable.drawing_background_space_image2,
												com.brinenia.tfgmain.R.drawable.drawing_background_space_image3,
												com.brinenia.tfgmain.R.drawable.drawing_background_space_image4,
										};
	}

	// Background Clip Art Thumbnails //

	//Nature
	private int[] getBackgroundNatureClipArtThumb()
	{
		// The thumbnails follow the full-size lists one for one. Each thumbnail getter has the
		// same length as its full-size getter and lists image N at position N−1, with _thumb
		// appended to the name.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_landscapes_image1_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_landscapes_image2_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_landscapes_image3_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_landscapes_image4_thumb,
										};
	}

	//Holidays
	private int[] getBackgroundHolidaysClipArtThumb()
	{
		// These thumbnail ids are the ones getDrawersPaidResources uses for backgrounds: holidays
		// 5, 6 and 8 appear there by exactly these _thumb names.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image1_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image2_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image3_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image4_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image5_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image6_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image7_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image8_thumb,
										};
	}

	//Playground
	private int[] getBackgroundPlaygroundClipArtThumb()
	{
		// Four playground thumbnails, matching getBackgroundPlaygroundClipArt position for
		// position.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_playground_image1_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_playground_image2_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_playground_image3_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_playground_image4_thumb,
										};
	}

	//Interiors
	private int[] getBackgroundInteriorsClipArtThumb()
	{
		// Seven interior thumbnails. Numbers 5 to 7 of these ids are in the paid list.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image1_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image2_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image3_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image4_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image5_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image6_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image7_thumb,
										};
	}

	//Castles
	private int[] getBackgroundCastlesClipArtThumb()
	{
		// Six castle thumbnails, matching the six full-size castle images.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_castles_image1_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_castles_image2_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_castles_image3_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_castles_image4_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_castles_image5_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_castles_image6_thumb,
										};
	}

	//Travel
	private int[] getBackgroundTravelClipArtThumb()
	{
		// Four travel thumbnails, matching getBackgroundTravelClipArt.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_travel_image1_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_travel_image2_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_travel_image3_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_travel_image4_thumb,
										};
	}

	//Sports
	private int[] getBackgroundSportsClipArtThumb()
	{
		// Eight sports thumbnails. Numbers 5 to 8 of these ids are in the paid list.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image1_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image2_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image3_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image4_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image5_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image6_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image7_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_sports_image8_thumb,
										};
	}

	//Cities
	private int[] getBackgroundCitiesClipArtThumb()
	{
		// Four city thumbnails, matching getBackgroundCitiesClipArt.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_cities_image1_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_cities_image2_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_cities_image3_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_cities_image4_thumb,
										};
	}

	//Space
	private int[] getBackgroundSpaceClipArtThumb()
	{
		// Four space thumbnails, the last of the nine thumbnail getters. Like the others, it
		// returns a new array on each call.
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_space_image1_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_space_image2_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_space_image3_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_space_image4_thumb,
										};
	}

    /**
     * Returns -1 rather than an R.id value, the same value get_drawable_drawer_background returns.
     * Check for it before using the result as a view id.
     */
    @Override
    public int get_id_paidMarker() {
        return -1;
    }

    /**
     * Fourteen filter names, B&W first and Ink last, in a new array on each call. They are plain
     * literals, so a typo or a filter renamed elsewhere still compiles here, unlike the drawable
     * ids in the next method.
     */
    @Override
    public String[] getDrawersPaidFilters() {
        return new String[] {
                "B&W",
                "Watercolor",
                "Oil",
                "Dark Neon",
                "Neon",
                "Emboss",
                "Posterize",
                "Sunlight",
                "Vignette",
                "Lookup",
                "Sketch",
                "Toon",
                "Haze",
                "Ink"
        };
    }
    /**
     * Lists the paid stamps and backgrounds as drawable ids, unlike the filters above, which are
     * listed by name. The ids are taken from com.brinenia.tfgmain.R, fully qualified, and not from
     * an R class of this class's own package, because that is where these drawables are generated.
     * Each entry is a direct field reference. Deleting or renaming one of these drawables
     * therefore stops the build here instead of leaving a dangling id. A new drawable that should
     * count as paid appears in this list only once it is added below.
     */
    @Override
    public int[] getDrawersPaidResources() {
        // Entries by group: war 13 to 48 (36), transport 13 to 78 (66), vegetables 13 to 94 (82),
        // kingdom 13 to 25 (13) and buildings 13 to 95 without 60 and 72 to 75 (78). Then come ten
        // background thumbnails; the beard, ear, eyes, face, glasses, hair, hat, lips, smile and
        // whisker stamps; animals (52); and clothes (47). Each themed category leaves its first
        // twelve stamps out, for example war_image1 to war_image12.
        return new int[] {
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image23,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image24,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image25,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image26,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image27,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image28,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image29,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image30,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image31,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image32,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image33,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image34,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image35,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image36,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image37,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image38,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image39,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image40,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image41,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image42,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image43,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image44,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image45,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image46,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image47,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_war_image48,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image23,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image24,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image25,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image26,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image27,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image28,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image29,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image30,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image31,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image32,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image33,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image34,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image35,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image36,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image37,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image38,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image39,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image40,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image41,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image42,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image43,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image44,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image45,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image46,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image47,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image48,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image49,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image50,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image51,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image52,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image53,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image54,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image55,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image56,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image57,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image58,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image59,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image60,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image61,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image62,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image63,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image64,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image65,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image66,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image67,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image68,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image69,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image70,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image71,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image72,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image73,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image74,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image75,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image76,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image77,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_transport_image78,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image23,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image24,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image25,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image26,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image27,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image28,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image29,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image30,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image31,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image32,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image33,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image34,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image35,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image36,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image37,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image38,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image39,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image40,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image41,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image42,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image43,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image44,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image45,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image46,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image47,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image48,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image49,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image50,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image51,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image52,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image53,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image54,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image55,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image56,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image57,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image58,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image59,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image60,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image61,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image62,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image63,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image64,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image65,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image66,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image67,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image68,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image69,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image70,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image71,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image72,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image73,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image74,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image75,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image76,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image77,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image78,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image79,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image80,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image81,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image82,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image83,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image84,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image85,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image86,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image87,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image88,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image89,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image90,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image91,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image92,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image93,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_vegetables_image94,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_kingdom_image13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_kingdom_image14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_kingdom_image15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_kingdom_image16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_kingdom_image17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_kingdom_image18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_kingdom_image19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_kingdom_image20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_kingdom_image21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_kingdom_image22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_kingdom_image23,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_kingdom_image24,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_kingdom_image25,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image23,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image24,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image25,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image26,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image27,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image28,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image29,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image30,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image31,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image32,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image33,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image34,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image35,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image36,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image37,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image38,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image39,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image40,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image41,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image42,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image43,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image44,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image45,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image46,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image47,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image48,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image49,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image50,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image51,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image52,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image53,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image54,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image55,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image56,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image57,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image58,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image59,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image61,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image62,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image63,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image64,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image65,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image66,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image67,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image68,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image69,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image70,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image71,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image76,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image77,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image78,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image79,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image80,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image81,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image82,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image83,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image84,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image85,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image86,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image87,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image88,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image89,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image90,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image91,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image92,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image93,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image94,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_buildings_image95,

                com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image5_thumb,
                com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image6_thumb,
                com.brinenia.tfgmain.R.drawable.drawing_background_holidays_image8_thumb,
                com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image5_thumb,
                com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image6_thumb,
                com.brinenia.tfgmain.R.drawable.drawing_background_interiors_image7_thumb,
                com.brinenia.tfgmain.R.drawable.drawing_background_sports_image5_thumb,
                com.brinenia.tfgmain.R.drawable.drawing_background_sports_image6_thumb,
                com.brinenia.tfgmain.R.drawable.drawing_background_sports_image7_thumb,
                com.brinenia.tfgmain.R.drawable.drawing_background_sports_image8_thumb,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_1,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_3,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_4,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_7,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_9,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_beard_22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_5,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_7,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_9,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_23,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_ear_24,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_5,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_7,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_9,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_26,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_27,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_34,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_35,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_36,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_37,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_38,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_39,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_40,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_41,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_eyes_42,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image1,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image2,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image3,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image4,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image24,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image25,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image26,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image27,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image28,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image34,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image35,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image37,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image38,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image39,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image40,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image41,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image42,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image54,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image55,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image56,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image59,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image60,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image61,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image62,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image63,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image64,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image65,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image66,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image67,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image68,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_4,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_5,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_7,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_9,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_23,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_24,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_25,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_26,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_27,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_28,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_29,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_30,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_31,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_32,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_33,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_1,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_2,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_3,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_4,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_5,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_7,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_9,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_glasses_color_13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_5,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_7,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_23,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_25,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_26,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_27,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_29,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_30,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_31,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_33,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_34,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_35,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_37,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_38,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_40,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_41,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_42,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_45,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_46,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_47,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_51,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_53,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_59,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_60,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_61,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_62,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_63,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_64,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_65,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_67,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_68,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_69,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_70,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_72,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_76,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_77,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_79,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_80,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_81,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_82,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_83,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_84,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_85,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_86,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_87,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_88,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_color_5,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_color_6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_color_7,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_1,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_2,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_3,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_4,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_5,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_hat_15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_1,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_2,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_3,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_5,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_7,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_9,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_lips_18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_smile_1,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_smile_2,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_1,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_2,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_3,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_4,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_5,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_7,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_9,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_23,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_24,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_25,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_26,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_27,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_28,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_29,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_30,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_31,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_32,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_33,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_34,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_35,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_36,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_37,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_38,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_50,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_51,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_52,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_53,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_54,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_whisker_55,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image30,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image31,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image32,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image33,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image34,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image35,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image36,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image37,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image38,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image39,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image50,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image51,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image52,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image53,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image54,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image55,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image56,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image57,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image58,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image59,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image70,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image71,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image72,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image73,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image74,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image75,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image76,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image77,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image78,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image79,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image91,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image92,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image93,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image94,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image95,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image96,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image97,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image98,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image99,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image100,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image101,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_animals_image102,

                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image6,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image7,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image8,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image9,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image10,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image11,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image12,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image13,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image14,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image15,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image16,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image17,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image18,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image19,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image20,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image21,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image22,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image23,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image24,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image25,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image27,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image28,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image29,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image30,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image31,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image32,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image33,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image34,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image35,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image36,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image37,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image38,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image39,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image40,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image41,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image43,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image45,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image46,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image48,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image49,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image50,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image51,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image52,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image53,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image54,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image55,
                com.brinenia.tfgmain.R.drawable.drawing_stamp_clothes_image56,
        };
    }


	/**
	 * Cache for the normal toolbar. It is filled on the first getToolbarInfo(false) call and never
	 * cleared in this class. Because it is static, every instance of every subclass shares it
	 * within the process, so the stamp and background arrays inside are built only once.
	 */
	private static DrawerToolButtonInfo[] sToolbarInfo = null;
	/**
	 * Cache for the avatar toolbar, kept apart from the normal one so each mode is built only when
	 * first asked for. Like sToolbarInfo, it is static and shared by all instances.
	 */
	private static DrawerToolButtonInfo[] sToolbarInfoAvatar = null;
	
	// Builds each toolbar layout once and caches it; avatar mode adds a face stamp button and uses a shorter stamp group.
	@Override
	public DrawerToolButtonInfo[] getToolbarInfo(boolean avatarMode) {
		// avatarMode chooses which cache is read and, if it is still null, filled. The two layouts
		// are built independently, so calling one mode never builds the other.
		if (avatarMode) {
			// Only the first avatar-mode call builds the array; later calls return the same
			// object. Because it is the same array, a caller that replaces an element changes what
			// every later caller sees. The private stamp getters, by contrast, return a new array
			// on each call.
			if (sToolbarInfoAvatar == null) {
				// 12 top-level buttons: face first, then eraser, colour, pencil, brush, letters,
				// print group, paper group, fill, camera, gallery and undo. The face button uses
				// Tool.face with the 68 face images. The print group repeats those same images
				// under Tool.print, then lists the nine themed sets from war to figures, without
				// the normal layout's eyes, accessories, hair and clothes buttons. Each group
				// starts with a box_back BACK entry.
				sToolbarInfoAvatar = new DrawerToolButtonInfo[] 
					{
						new DrawerToolButtonInfo(R.drawable.drawing_stamp_face, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.face, new ToolButtonParam(getDrawerStampFace())),
						
						new DrawerToolButtonInfo(R.drawable.box_eraser, -1, DrawerToolButtonInfo.ButtonType.GROUP, DrawCanvas.Tool.eraser,
							new DrawerToolButtonInfo[] {
								new DrawerToolButtonInfo(R.drawable.box_back, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.eraser, DrawerToolButtonInfo.ToolAction.BACK),
								new DrawerToolButtonInfo(R.drawable.eraser1, -1, DrawerToolButtonInfo.ButtonType.RADIO, DrawCanvas.Tool.eraser, new ToolButtonParam(1)),
								new DrawerToolButtonInfo(R.drawable.eraser2, -1, DrawerToolButtonInfo.ButtonType.RADIO, DrawCanvas.Tool.eraser, new ToolButtonParam(2)),
								new DrawerToolButtonInfo(R.drawable.eraser3, -1, DrawerToolButtonInfo.ButtonType.RADIO, DrawCanvas.Tool.eraser, new ToolButtonParam(3)),
								new DrawerToolButtonInfo(R.drawable.eraser4, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.eraser, DrawerToolButtonInfo.ToolAction.CLEAR_ALL)
							}),
						
						new DrawerToolButtonInfo(R.drawable.box_color, R.drawable.box_color_color, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.color),
						new DrawerToolButtonInfo(R.drawable.box_pencil, R.drawable.box_pencil_color, DrawerToolButtonInfo.ButtonType.RADIO, DrawCanvas.Tool.pencil),
						new DrawerToolButtonInfo(R.drawable.box_brush, R.drawable.box_brush_color, DrawerToolButtonInfo.ButtonType.RADIO, DrawCanvas.Tool.brush),
						new DrawerToolButtonInfo(R.drawable.box_letters, R.drawable.box_letters_color, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.letters),
						
						new DrawerToolButtonInfo(R.drawable.box_print, -1, DrawerToolButtonInfo.ButtonType.GROUP, DrawCanvas.Tool.print,
							new DrawerToolButtonInfo[] {
								new DrawerToolButtonInfo(R.drawable.box_back, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, DrawerToolButtonInfo.ToolAction.BACK),
								
								new DrawerToolButtonInfo(R.drawable.drawing_stamp_face, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampFace())),
								new DrawerToolButtonInfo(R.drawable.drawing_stamp_war, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampWar())),
								new DrawerToolButtonInfo(R.drawable.drawing_stamp_transport, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampTransport())),
								new DrawerToolButtonInfo(R.drawable.drawing_stamp_vegetables, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampVegetables())),
								new DrawerToolButtonInfo(R.drawable.drawing_stamp_kingdom, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampKingdom())),
								new DrawerToolButtonInfo(R.drawable.drawing_stamp_buildings, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampBuildings())),
								new DrawerToolButtonInfo(R.drawable.drawing_stamp_geo, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampGeo())),
								new DrawerToolButtonInfo(R.drawable.drawing_stamp_space, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampSpace())),
								new DrawerToolButtonInfo(R.drawable.drawing_stamp_animals, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampAnimals())),
								new DrawerToolButtonInfo(R.drawable.drawing_stamp_figures, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampFigures()))
							}),
							
						new DrawerToolButtonInfo(R.drawable.box_paper, -1, DrawerToolButtonInfo.ButtonType.GROUP, DrawCanvas.Tool.paper,
							new DrawerToolButtonInfo[] {
							new DrawerToolButtonInfo(R.drawable.box_back, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, DrawerToolButtonInfo.ToolAction.BACK),
							
							new DrawerToolButtonInfo(R.drawable.drawing_background_camera, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, DrawerToolButtonInfo.ToolAction.PAPER_CAMERA),
							new DrawerToolButtonInfo(R.drawable.drawing_background_galery, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, DrawerToolButtonInfo.ToolAction.PAPER_GALLERY),
							new DrawerToolButtonInfo(R.drawable.drawing_background_nature, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundNatureClipArt(), getBackgroundNatureClipArtThumb())),
							new DrawerToolButtonInfo(R.drawable.drawing_background_holidays, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundHolidaysClipArt(), getBackgroundHolidaysClipArtThumb())),
							new DrawerToolButtonInfo(R.drawable.drawing_background_playground, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundPlaygroundClipArt(), getBackgroundPlaygroundClipArtThumb())),
							new DrawerToolButtonInfo(R.drawable.drawing_background_interiors, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundInteriorsClipArt(), getBackgroundInteriorsClipArtThumb())),
							new DrawerToolButtonInfo(R.drawable.drawing_background_castles, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundCastlesClipArt(), getBackgroundCastlesClipArtThumb())),
							new DrawerToolButtonInfo(R.drawable.drawing_background_travel, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundTravelClipArt(), getBackgroundTravelClipArtThumb())),
							new DrawerToolButtonInfo(R.drawable.drawing_background_sports, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundSportsClipArt(), getBackgroundSportsClipArtThumb())),
							new DrawerToolButtonInfo(R.drawable.drawing_background_cities, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundCitiesClipArt(), getBackgroundCitiesClipArtThumb())),
							new DrawerToolButtonInfo(R.drawable.drawing_background_space, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundSpaceClipArt(), getBackgroundSpaceClipArtThumb()))
						}),
						
						new DrawerToolButtonInfo(R.drawable.box_fill, R.drawable.box_fill_color, DrawerToolButtonInfo.ButtonType.RADIO, DrawCanvas.Tool.fill),
						new DrawerToolButtonInfo(R.drawable.box_camera, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.camera),
						new DrawerToolButtonInfo(R.drawable.box_gallery, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.gallery),
						new DrawerToolButtonInfo(R.drawable.box_undo, -1, DrawerToolButtonInfo.ButtonType.ACTION_NOW, DrawCanvas.Tool.undo)
					};
			}
			// Returns the cached avatar array itself, not a copy.
			return sToolbarInfoAvatar;
		} else {
			// The same null check as in avatar mode. The normal layout is built only on the first
			// call with avatarMode false.
			if (sToolbarInfo == null) {
				// 11 top-level buttons: the avatar list without its leading face button. The
				// eraser group holds BACK, three RADIO entries with ToolButtonParam 1, 2 and 3,
				// and a CLEAR_ALL button. Only colour, pencil, brush, letters and fill pass a
				// second *_color drawable; the others pass -1. The print group has 14 entries:
				// BACK; eyes under the drawing_stamp_face icon; accessories, hair and clothes; and
				// the nine themed sets. The paper group has BACK, camera and gallery actions, then
				// nine clip-art categories.
				sToolbarInfo = new DrawerToolButtonInfo[] 
				{
					new DrawerToolButtonInfo(R.drawable.box_eraser, -1, DrawerToolButtonInfo.ButtonType.GROUP, DrawCanvas.Tool.eraser,
					new DrawerToolButtonInfo[] {
						new DrawerToolButtonInfo(R.drawable.box_back, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.eraser, DrawerToolButtonInfo.ToolAction.BACK),
						new DrawerToolButtonInfo(R.drawable.eraser1, -1, DrawerToolButtonInfo.ButtonType.RADIO, DrawCanvas.Tool.eraser, new ToolButtonParam(1)),
						new DrawerToolButtonInfo(R.drawable.eraser2, -1, DrawerToolButtonInfo.ButtonType.RADIO, DrawCanvas.Tool.eraser, new ToolButtonParam(2)),
						new DrawerToolButtonInfo(R.drawable.eraser3, -1, DrawerToolButtonInfo.ButtonType.RADIO, DrawCanvas.Tool.eraser, new ToolButtonParam(3)),
						new DrawerToolButtonInfo(R.drawable.eraser4, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.eraser, DrawerToolButtonInfo.ToolAction.CLEAR_ALL)
					}),
					
					new DrawerToolButtonInfo(R.drawable.box_color, R.drawable.box_color_color, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.color),
					new DrawerToolButtonInfo(R.drawable.box_pencil, R.drawable.box_pencil_color, DrawerToolButtonInfo.ButtonType.RADIO, DrawCanvas.Tool.pencil),
					new DrawerToolButtonInfo(R.drawable.box_brush, R.drawable.box_brush_color, DrawerToolButtonInfo.ButtonType.RADIO, DrawCanvas.Tool.brush),
					new DrawerToolButtonInfo(R.drawable.box_letters, R.drawable.box_letters_color, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.letters),
					
					new DrawerToolButtonInfo(R.drawable.box_print, -1, DrawerToolButtonInfo.ButtonType.GROUP, DrawCanvas.Tool.print,
					new DrawerToolButtonInfo[] {
						new DrawerToolButtonInfo(R.drawable.box_back, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, DrawerToolButtonInfo.ToolAction.BACK),
						
						new DrawerToolButtonInfo(R.drawable.drawing_stamp_face, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampEyes())),
						new DrawerToolButtonInfo(R.drawable.drawing_stamp_accessories, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampAccessories())),
						new DrawerToolButtonInfo(R.drawable.drawing_stamp_hair, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampHair())),
						new DrawerToolButtonInfo(R.drawable.box_clothes, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampClothes())),
						
						new DrawerToolButtonInfo(R.drawable.drawing_stamp_war, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampWar())),
						new DrawerToolButtonInfo(R.drawable.drawing_stamp_transport, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampTransport())),
						new DrawerToolButtonInfo(R.drawable.drawing_stamp_vegetables, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampVegetables())),
						new DrawerToolButtonInfo(R.drawable.drawing_stamp_kingdom, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampKingdom())),
						new DrawerToolButtonInfo(R.drawable.drawing_stamp_buildings, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampBuildings())),
						new DrawerToolButtonInfo(R.drawable.drawing_stamp_geo, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampGeo())),
						new DrawerToolButtonInfo(R.drawable.drawing_stamp_space, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampSpace())),
						new DrawerToolButtonInfo(R.drawable.drawing_stamp_animals, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampAnimals())),
						new DrawerToolButtonInfo(R.drawable.drawing_stamp_figures, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.print, new ToolButtonParam(getDrawerStampFigures()))
					}),
						
					new DrawerToolButtonInfo(R.drawable.box_paper, -1, DrawerToolButtonInfo.ButtonType.GROUP, DrawCanvas.Tool.paper,
					new DrawerToolButtonInfo[] {
						new DrawerToolButtonInfo(R.drawable.box_back, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, DrawerToolButtonInfo.ToolAction.BACK),
						
						new DrawerToolButtonInfo(R.drawable.drawing_background_camera, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, DrawerToolButtonInfo.ToolAction.PAPER_CAMERA),
						new DrawerToolButtonInfo(R.drawable.drawing_background_galery, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, DrawerToolButtonInfo.ToolAction.PAPER_GALLERY),
						new DrawerToolButtonInfo(R.drawable.drawing_background_nature, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundNatureClipArt(), getBackgroundNatureClipArtThumb())),
						new DrawerToolButtonInfo(R.drawable.drawing_background_holidays, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundHolidaysClipArt(), getBackgroundHolidaysClipArtThumb())),
						new DrawerToolButtonInfo(R.drawable.drawing_background_playground, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundPlaygroundClipArt(), getBackgroundPlaygroundClipArtThumb())),
						new DrawerToolButtonInfo(R.drawable.drawing_background_interiors, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundInteriorsClipArt(), getBackgroundInteriorsClipArtThumb())),
						new DrawerToolButtonInfo(R.drawable.drawing_background_castles, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundCastlesClipArt(), getBackgroundCastlesClipArtThumb())),
						new DrawerToolButtonInfo(R.drawable.drawing_background_travel, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundTravelClipArt(), getBackgroundTravelClipArtThumb())),
						new DrawerToolButtonInfo(R.drawable.drawing_background_sports, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundSportsClipArt(), getBackgroundSportsClipArtThumb())),
						new DrawerToolButtonInfo(R.drawable.drawing_background_cities, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundCitiesClipArt(), getBackgroundCitiesClipArtThumb())),
						new DrawerToolButtonInfo(R.drawable.drawing_background_space, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.paper, new ToolButtonParam(getBackgroundSpaceClipArt(), getBackgroundSpaceClipArtThumb()))
					}),
					
					new DrawerToolButtonInfo(R.drawable.box_fill, R.drawable.box_fill_color, DrawerToolButtonInfo.ButtonType.RADIO, DrawCanvas.Tool.fill),
					new DrawerToolButtonInfo(R.drawable.box_camera, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.camera),
					new DrawerToolButtonInfo(R.drawable.box_gallery, -1, DrawerToolButtonInfo.ButtonType.BUTTON, DrawCanvas.Tool.gallery),
					new DrawerToolButtonInfo(R.drawable.box_undo, -1, DrawerToolButtonInfo.ButtonType.ACTION_NOW, DrawCanvas.Tool.undo)
				};
			}
			// Returns the cached normal array itself. A caller gets the same object on every call
			// in this mode.
			return sToolbarInfo;
		}
	}

  /**
   * Concrete subclasses map each abstract getter onto their own generated R class. The few resources
   * fixed here always come from the com.brinenia.tfgmain resources, whichever subclass is in use.
   */

	@Override
	public int getHelpLayerTextColor() {
		// Both help-layer colours are the packed value Color.WHITE, not resource ids.
		return Color.WHITE;
	}

	/**
	 * The same value as the text colour above, so the shadow and the text it sits under have the
	 * same colour.
	 */
	@Override
	public int getHelpLayerTextShadowColor() {
		return Color.WHITE;
	}

	/**
	 * The avatar loading image is avatar_m_empty, a different drawable from the
	 * empty_avatar_rect_round and _square ids near the top. Changing one placeholder leaves the
	 * others as they are.
	 */
	@Override
	public int get_drawable_avatar_loading() {
		return com.brinenia.tfgmain.R.drawable.avatar_m_empty;
	}

	/**
	 * A fixed com.brinenia.tfgmain drawable, returned the same way for every subclass.
	 */
	@Override
	public int get_drawable_image_loading() {
		return com.brinenia.tfgmain.R.drawable.image_loading;
	}
	
	/**
	 * The plain avatar rectangle. The from, to and admin variants below are separate drawables,
	 * each with its own getter.
	 */
	@Override
	public int get_drawable_avatar_rect()
	{
		return com.brinenia.tfgmain.R.drawable.avatar_rect;
	}
	
	/**
	 * avatar_rect_from, one of four rectangle variants that differ only in suffix.
	 */
	@Override
	public int get_drawable_avatar_rect_from()
	{
		return com.brinenia.tfgmain.R.drawable.avatar_rect_from;
	}
	
	/**
	 * avatar_rect_to, the counterpart of avatar_rect_from above.
	 */
	@Override
	public int get_drawable_avatar_rect_to()
	{
		return com.brinenia.tfgmain.R.drawable.avatar_rect_to;
	}
	
	/**
	 * avatar_rect_admin, the last of the four rectangle drawables.
	 */
	@Override
	public int get_drawable_avatar_rect_admin()
	{
		return com.brinenia.tfgmain.R.drawable.avatar_rect_admin;
	}

	/**
	 * Returns an R.dimen id, not a size. Resolve it through Resources to get pixels, as with
	 * get_dimen_drawer_actionbar_button_width.
	 */
	@Override
	public int get_dimen_attach_width() {
		return com.brinenia.tfgmain.R.dimen.attach_width;
	}

	/**
	 * The height counterpart of get_dimen_attach_width, also an id from com.brinenia.tfgmain.
	 */
	@Override
	public int get_dimen_attach_height() {
		return com.brinenia.tfgmain.R.dimen.attach_height;
	}

	/**
	 * The only abstract getters that return a String rather than an int. A concrete subclass
	 * supplies the text itself, so the value is not checked against any R class at compile time.
	 * ResourceManagerMain holds no value for either one.
	 */
	abstract public String getGMailClientId();
	/**
	 * Declared beside getGMailClientId. A subclass that leaves either one unimplemented does not
	 * compile unless it is abstract too.
	 */
	abstract public String getGMailClientSecret();

	/**
	 * Unlike get_drawer_background_color above, which returns a Color constant directly, this
	 * class does not settle whether this int is a packed colour or a resource id. Match what the
	 * subclass returns when using it.
	 */
	abstract public int get_color_background_light();

	/**
	 * These three return int, not String, following the get_<type>_ naming used above, where
	 * get_drawable_ and get_dimen_ return R.drawable and R.dimen ids. The subclass supplies string
	 * resource ids here, not text.
	 */
	abstract public int get_string_invite_friends_subj();
	abstract public int get_string_invite_friends_msg();
	/**
	 * Declared abstract like the invite strings. Nothing in this class reads or checks the value.
	 */
	abstract public int get_string_signature_default();

	/**
	 * Layout getters. Each returns an int, and nothing in this class checks that it is an R.layout
	 * id, so an id of another kind compiles and shows up only when the subclass's value is used.
	 */
	abstract public int get_layout_progress_dialog();
	/**
	 * The three message layouts are separate abstract getters, so a subclass must return a value
	 * for ok, yesno and yesnocancel. Returning the same layout for two of them still compiles.
	 */
	abstract public int get_layout_activity_message_ok();
	abstract public int get_layout_activity_message_yesno();
	abstract public int get_layout_activity_message_yesnocancel();

	// user
	abstract public int get_layout_activity_user();
	/**
	 * get_layout_activity_drawer, get_layout_activity_avatar_drawer and
	 * get_layout_activity_drawer_sender are three separate getters. getToolbarInfo above serves
	 * both drawer modes from a single boolean. Nothing in this class ties a layout to a toolbar
	 * mode.
	 */
	abstract public int get_layout_activity_auth();
	abstract public int get_layout_activity_drawer();
	abstract public int get_layout_activity_avatar_drawer();
	abstract public int get_layout_activity_drawer_sender();
	/**
	 * The mailbox, contacts and profile fragment layouts sit apart from get_id_btnToMail,
	 * get_id_btnToContacts and get_id_btnToProfile further down. This class does not connect them,
	 * so any link between them lies in the subclass.
	 */
	abstract public int get_layout_user_fragment_mailbox();
	abstract public int get_layout_user_fragment_contacts();
	abstract public int get_layout_user_fragment_profile();
	/**
	 * One of the abstract layout getters with no default. Like the rest, it takes no argument, so
	 * its result cannot vary with context.
	 */
	abstract public int get_layout_activity_signature();

	//email
	abstract public int get_layout_fragment_email_read();
	/**
	 * Two list-element layouts, a plain one and a messaging one, each a separate getter.
	 */
	abstract public int get_layout_email_list_element();
	abstract public int get_layout_email_list_messaging_element();
	abstract public int get_layout_activity_email_read();
	abstract public int get_layout_activity_email_write();

	/**
	 * The messaging fragment and activity layouts, declared as a pair with no shared default.
	 */
	abstract public int get_layout_fragment_messaging();
	abstract public int get_layout_activity_messaging();

	/**
	 * Four date-element layouts: plain, parent, messaging contact and messaging date. A subclass
	 * must supply all four.
	 */
	abstract public int get_layout_email_list_date_element();
	abstract public int get_layout_email_list_date_element_parent();
	abstract public int get_layout_messaging_contact_list_element();
	abstract public int get_layout_email_list_date_element_messaging();

	// contact
	abstract public int get_layout_contact_list_element();
	/**
	 * Contact layouts: the list, invite and compact list elements, then the select, edit and
	 * create activities.
	 */
	abstract public int get_layout_contact_list_invite_element();
	abstract public int get_layout_contact_compact_list_element();
	abstract public int get_layout_activity_contact_select();
	abstract public int get_layout_activity_contact_edit();
	abstract public int get_layout_activity_contact_create();

	/**
	 * The picture list element and picture activity layouts, both required from the subclass.
	 */
	abstract public int get_layout_picture_list_element();
	abstract public int get_layout_activity_picture();

	/**
	 * From here on the getters return view ids. They are left abstract, unlike get_id_color_layer
	 * and get_id_rootview above, which are fixed to com.brinenia.tfgmain ids.
	 */
	abstract public int get_id_layoutApproveReject();
	abstract public int get_id_listBCC();
	abstract public int get_id_listCC();
	abstract public int get_id_layoutCCBCC();
	abstract public int get_id_editBoby();
	abstract public int get_id_editSubject();
	abstract public int get_id_editTo();
	abstract public int get_id_newMsg();
	/**
	 * forward, reply and replyAll each have a 0 and a 1 variant declared as separate getters, so a
	 * subclass has to supply six ids. Returning the same id for both members of a pair compiles;
	 * whether a caller accepts that is not decided here.
	 */
	abstract public int get_id_forward1();
	abstract public int get_id_reply1();
	abstract public int get_id_replyAll1();
	abstract public int get_id_isAttachment();
	abstract public int get_id_date();
	abstract public int get_id_forward0();
	abstract public int get_id_reply0();
	abstract public int get_id_replyAll0();
	abstract public int get_id_webBodyHTML();
	abstract public int get_id_attachLayoutShowHide();
	abstract public int get_id_attachLayout();

	/**
	 * To, CC and BCC ids come as separate list, layout and email getters, each needing its own
	 * implementation.
	 */
	abstract public int get_id_listTo();
	abstract public int get_id_layoutTo();
	abstract public int get_id_emailCC();
	abstract public int get_id_emailBCC();
	abstract public int get_id_layoutFrom();
	abstract public int get_id_emailTo();
	abstract public int get_id_darker();
	abstract public int get_id_scrollAttachLayout();

	/**
	 * Back, ok and delete button ids, plus get_id_OkCancelButtons, all required from the subclass.
	 */
	abstract public int get_id_btnBack();
	abstract public int get_id_btnOk();
	abstract public int get_id_btnDelete();
	abstract public int get_id_OkCancelButtons();

	/**
	 * Negative, positive and middle button ids, three separate getters with no default.
	 */
	abstract public int get_id_btnNegative();
	abstract public int get_id_btnPositive();
	abstract public int get_id_btnMiddle();

	/**
	 * Send button and the left and right attachment image ids start this group. Left and right are
	 * separate getters, as with get_id_img_left and get_id_img_right.
	 */
	abstract public int get_id_btnSend();
	abstract public int get_id_imgAttachmentLeft();
	abstract public int get_id_imgAttachmentRight();
	abstract public int get_id_editFrom();
	abstract public int get_id_img_left();
	abstract public int get_id_img_right();
	abstract public int get_id_thumb();
	abstract public int get_id_txtPreview();
	abstract public int get_id_txtSubject();
	abstract public int get_id_txtFrom();
	abstract public int get_id_isUnread();
	abstract public int get_id_txtSubjectThread();

	/**
	 * get_id_chkSignature and get_id_chkSounds sit here; get_id_chkPasswordProtect is declared
	 * further down on its own.
	 */
	abstract public int get_id_chkSignature();
	abstract public int get_id_chkSounds();
	abstract public int get_id_etSignature();
	abstract public int get_id_addPict();
	abstract public int get_id_arrowShow();
	abstract public int get_id_animatedUp();
	abstract public int get_id_progress();
	abstract public int get_id_attach_icon();

	/**
	 * Declared apart from the two getters above. get_id_txtPasswordProtect at the end of the class
	 * matches it by name.
	 */
	abstract public int get_id_chkPasswordProtect();

	/**
	 * Six left and right ids for date, text and their layouts. Each side is a separate getter a
	 * subclass must implement.
	 */
	abstract public int get_id_txtDateRight();
	abstract public int get_id_txtDateLeft();
	abstract public int get_id_txtTextRight();
	abstract public int get_id_txtTextLeft();
	abstract public int get_id_layoutTextRight();
	abstract public int get_id_layoutTextLeft();

	abstract public int get_id_imgAttachLayout();
	abstract public int get_id_imgAttachLayoutShowHide();
	abstract public int get_id_addPictProgress();

	/**
	 * Detail ids come as title and text pairs for To, Cc and Bcc, plus get_id_txtDateDetail below.
	 */
	abstract public int get_id_txtToDetailToText();
	abstract public int get_id_txtToDetailToTitle();

	abstract public int get_id_layoutDetail();
	abstract public int get_id_layoutFrame();
	abstract public int get_id_txtToDetailCcTitle();
	abstract public int get_id_txtToDetailCcText();

	abstract public int get_id_txtToDetailBccTitle();
	abstract public int get_id_txtToDetailBccText();
	abstract public int get_id_txtDateDetail();

	/**
	 * get_id_txtDate, get_id_txtDateWithThumb and get_id_txtDateDetail are three distinct getters.
	 * A subclass may return one id for several of them, but it must implement all three.
	 */
	abstract public int get_id_txtDate();
	abstract public int get_id_pictView();
	abstract public int get_id_txtName();
	abstract public int get_id_txtLogin();

	abstract public int get_id_txtMsg();

	abstract public int get_id_editContact();
	abstract public int get_id_editContactName();
	abstract public int get_id_editContactLogin();
	abstract public int get_id_imgAvatar();
	abstract public int get_id_txtDateWithThumb();
	/**
	 * Declared abstract here, while the drawer's get_id_color_layer and get_id_rootview are fixed
	 * above. A subclass whose layout has no such view must still return some int to compile.
	 */
	abstract public int get_id_drawCanvas();

	abstract public int get_id_layoutSubject();
	abstract public int get_id_newEmail();
	abstract public int get_id_edit_button();

	/**
	 * List ids are spread over several getters: listMailbox, contact_list, listContacts and list.
	 * Each is a separate abstract method.
	 */
	abstract public int get_id_listMailbox();
	abstract public int get_id_editContactEmail();
	abstract public int get_id_clickView();
	abstract public int get_id_btnNewContact();

	abstract public int get_id_contact_list();
	abstract public int get_id_contact_list_layout();
	abstract public int get_id_viewContacts();

	/**
	 * Navigation button ids for mail, contacts, blacklist and profile, followed by signature and
	 * sounds text ids.
	 */
	abstract public int get_id_txtFromTo();
	abstract public int get_id_btnToMail();
	abstract public int get_id_btnToContacts();
	abstract public int get_id_btnToBlacklist();
	abstract public int get_id_btnToProfile();
	abstract public int get_id_txtSignatureName();
	abstract public int get_id_txtSignature();
	abstract public int get_id_txtSoundsName();
	abstract public int get_id_btnAddAttach();

	/**
	 * Fragment ids for mail and messaging, then the list, user name and email, and side
	 * placeholder ids.
	 */
	abstract public int get_id_fragment_mail();
	abstract public int get_id_fragment_messaging();
	abstract public int get_id_listContacts();
	abstract public int get_id_twUserName();
	abstract public int get_id_twUserEmail();
	abstract public int get_id_sidePlaceHolder();
	abstract public int get_id_btnNewEmail();
	abstract public int get_id_contactPicker();
	abstract public int get_id_btnInviteFriends();

	/**
	 * Header, list header, change-password, pager and search-progress ids.
	 */
	abstract public int get_id_txtHeader();
	abstract public int get_id_listHeader();
	abstract public int get_id_btnChangePassword();
	abstract public int get_id_pager();
	abstract public int get_id_progressSearch();

	/**
	 * Three search ids, clicker, edit and edit layout, with get_id_btnSearchCancel following.
	 */
	abstract public int get_id_search_clicker();
	abstract public int get_id_search_edit();
	abstract public int get_id_search_edit_layout();

	abstract public int get_id_btnSearchCancel();
	/**
	 * The left and unread counter ids are separate getters, each required from the subclass.
	 */
	abstract public int get_id_left_counter();
	abstract public int get_id_unread_counter();

	abstract public int get_id_list();
	abstract public int get_id_drawerActionBar();

	/**
	 * Done and reply buttons, then the title, image title and detail ids.
	 */
	abstract public int get_id_btnDone();
	abstract public int get_id_btnReply();
	abstract public int get_id_title();
	abstract public int get_id_title_layout();
	abstract public int get_id_image_title();
	abstract public int get_id_image_title_layout();
	abstract public int get_id_detail();

	/**
	 * get_id_labelFromTo and get_id_txtPasswordProtect are the last two abstract getters.
	 */
	abstract public int get_id_labelFromTo();
	/**
	 * The class ends here. ResourceManagerMain cannot be instantiated, so every concrete subclass
	 * has to implement all of these view, layout and string getters, plus whatever
	 * IResourceManager still leaves abstract.
	 */
	abstract public int get_id_txtPasswordProtect();
}
