package com.brinenia.tocomailforgmail;

import com.brinenia.tocoboxcommon.IResourceManager;

/**
 * Abstract, so subclasses still supply whatever IResourceManager requires. This class only adds
 * the drawer stamp accessory list.
 */
public abstract class ResourceManagerMain extends IResourceManager {

    /**
     * Builds a new array on every call, so a caller that changes its copy does not affect later
     * results.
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

}
