package com.brinenia.tocomailforgmail;

import android.util.Pair;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.IResourceManager;

import java.util.ArrayList;

/**
 * Declared abstract, so only subclasses are instantiated. This level contributes just the stamp
 * pairing below to the IResourceManager contract.
 */
public abstract class ResourceManagerMain extends IResourceManager {
	
	

	// Pairs each partially colored stamp drawable with its colored counterpart.
	@Override
	public ArrayList<Pair<Integer, Integer>> getDrawerPartiallyColoredStamps() {
		// A new list is built on every call, so a caller can modify the result without affecting
		// later calls. In each Pair, first is the partially colored drawable and second is its
		// fully colored counterpart.
		ArrayList<Pair<Integer, Integer>> stamps = new ArrayList<Pair<Integer, Integer>>();
		
		// Eyes stamps fill positions 0 to 27. The numbering runs 13 to 28 and then 30 to 41, with
		// no 29. That gives 16 + 12 = 28 entries, so from eyes_30 onward a stamp's position is no
		// longer its number minus 13.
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
		
		// Glasses stamps 1 to 33 follow the eyes at positions 28 to 60. For example, glasses_1 is
		// at 28 and glasses_33 is at 60.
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
		// The glasses_color stamps are a separate series whose numbers 11 to 13 overlap glasses_11
		// to glasses_13 by name only. They occupy the last positions, 61 to 63.
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_color_11, R.drawable.drawing_stamp_glasses_color_11_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_color_12, R.drawable.drawing_stamp_glasses_color_12_colored));
		stamps.add(new Pair<Integer, Integer>(R.drawable.drawing_stamp_glasses_color_13, R.drawable.drawing_stamp_glasses_color_13_colored));
		
		// The result always holds 64 pairs in this fixed order. Inserting or removing an entry
		// shifts every later position, which matters to any caller that keeps a list index instead
		// of the drawable ID.
		return stamps;
	}

	
}
