package com.brinenia.tocomailforgmail;

import android.content.Context;

import com.brinenia.tocoboxcommon.IResourceManager;
import com.brinenia.tocoboxcommon.drawer.toolbar.DrawerToolButtonInfo;

/**
 * Provides resource identifiers for swipe layouts, fonts, store settings, and drawer stamp images.
 */
public abstract class ResourceManagerMain extends IResourceManager {
  private static DrawerToolButtonInfo[] sToolbarInfo = null;
  private static DrawerToolButtonInfo[] sToolbarInfoAvatar = null;

  /**
   * Left swipe uses the archive icons and right swipe the trash icons. Each side has a plain
   * drawable and an _ok drawable, and the four getters must stay paired by side.
   */
  @Override
  public int getSideSwipeLayout_drawable_left() {
    return com.brinenia.tfgmain.R.drawable.w_move_archive;
  }

  @Override
  public int getSideSwipeLayout_drawable_left_ok() {
    // The left confirmation drawable ends in _green while the right one ends in _ok. The suffixes
    // differ but both fill the same role for their side.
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

  @Override
  public String getOpenFileTitle(Context ctx, String filename) {
    // The filename is passed as a format argument to the open_file string resource, so that string
    // needs a placeholder for it to appear. Under Java string formatting a null filename shows as
    // "null", and a string with no placeholder simply drops the argument. ctx must not be null.
    return ctx.getString(com.brinenia.tfgmain.R.string.open_file, filename);
  }

  @Override
  public String getFontRegular() {
    // Font names are returned bare, without a file extension or folder. All three must keep the
    // same "Roboto-" naming pattern whatever the caller builds from them.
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
   * A constant true, so phones always get the locked orientation from this manager. The name
   * limits it to phones.
   */
  @Override
  public boolean isLockOrientationInPhones() {
    return true;
  }

  @Override
  public String getMarketPackageName() {
    // This is the package name of the Google Play Store app. It goes together with
    // isGooglePlayRequire returning true, so change the two together.
    return "com.android.vending";
  }

  /**
   * A constant true; there is no runtime check here, so the requirement holds on every device.
   */
  @Override
  public boolean isGooglePlayRequire() {
    return true;
  }

  /**
   * X and Y both return 1f, so the help layout gets the same value on each axis. Change them
   * together unless the axes are meant to differ.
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
   * The round and square empty-avatar drawables are separate resources. A caller choosing by
   * avatar shape needs both to exist.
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
   * The array is never empty and never null.
   */
  @Override
  public int[] getDrawerColoredStamps() {
    // Each call builds a fresh array, so a caller may reorder or overwrite its copy without
    // affecting later calls. Order is significant to anyone indexing by position. The 11 entries
    // are one face image followed by hats 6 through 15, so hats 1 to 5 are not offered here. A new
    // stamp must be added inside this literal to appear.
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

}
