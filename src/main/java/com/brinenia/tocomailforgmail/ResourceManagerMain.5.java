package com.brinenia.tocomailforgmail;
import android.util.Pair;

import com.brinenia.tocoboxcommon.IResourceManager;

import java.util.ArrayList;

/**
 * Abstract, so it cannot be instantiated directly; a concrete subclass is needed. The
 * stamp-to-texture table below is shared by every subclass that does not override it.
 */
public abstract class ResourceManagerMain extends IResourceManager {

	
	/**
	 * Each Pair maps a drawer stamp (first) to the texture applied over it (second). Only three
	 * textures appear: texture_fur, texture_fur_curly and texture_fur_curly_small. The result is
	 * never null or empty and holds 167 entries: one face image, beards 1 to 22, hairs 1 to 88,
	 * whiskers 1 to 55, then the other face image.
	 */
	@Override
	public ArrayList<Pair<Integer, Integer>> getDrawerTexturedColoredStamps()
	{
		// A new list is built on every call, so a caller can add, remove or reorder entries
		// without affecting later calls. The cost is 167 Pair and boxed Integer allocations each
		// time.
		ArrayList<Pair<Integer, Integer>> ret = new ArrayList<Pair<Integer, Integer>>();
		// Ids come from com.brinenia.tfgmain.R, not this package's R, so each stamp and texture
		// must exist as a drawable in that module. A missing or renamed drawable fails at compile
		// time. Android regenerates these ids on each build, so the integers in this list are only
		// valid within the running build; store resource names, not these numbers, if a choice
		// must outlive the build.
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image36,com.brinenia.tfgmain.R.drawable.texture_fur) );
		// No duplicate check is made. Listing a stamp twice yields two entries, possibly with
		// different textures.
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
		// Hair stamps use all three textures with no numeric pattern. Each texture choice is set
		// per stamp and cannot be derived from the stamp number.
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
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_hair_88,	com.brinenia.tfgmain.R.drawable.texture_fur) );
		// Most whiskers use the small curly texture. Whiskers 11, 18, 19, 30, 44 and 45 use the
		// larger curly texture instead, so check the exact pairing before copying a neighbouring
		// line.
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
		// This face stamp comes after all the whiskers, while the other face stamp is first.
		// Nothing here sorts the list, so the returned order is exactly the order of these lines,
		// and moving a line changes it.
		ret.add(  new Pair<Integer, Integer>(com.brinenia.tfgmain.R.drawable.drawing_stamp_face_image56,com.brinenia.tfgmain.R.drawable.texture_fur) );
		return ret;
	}


}
