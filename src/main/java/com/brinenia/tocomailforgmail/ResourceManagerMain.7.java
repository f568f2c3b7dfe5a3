package com.brinenia.tocomailforgmail;

import com.brinenia.tocoboxcommon.IResourceManager;

/**
 * Lookup tables of drawable resource IDs for the drawing tools: stamp sets, full-size background
 * clip art per category, and matching thumbnails. Every getter builds a new array on each call, so
 * a caller may change or reorder what it gets without affecting later calls. All IDs come from
 * com.brinenia.tfgmain.R, so a renamed or removed drawable breaks the build here rather than at run
 * time.
 */
public abstract class ResourceManagerMain extends IResourceManager
{
	// Drawer Stamps //

	// Animals
	private int[] getDrawerStampAnimals()
	{
		// 102 animal stamps. Position i holds image(i + 1): index 0 is image1 and index 101 is
		// image102. Keep the list in numeric order with no gaps, so an index can be turned back
		// into the drawable name by adding 1.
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
		// 12 figure stamps, image1 to image12 at indexes 0 to 11. This set has no thumbnail array;
		// the stamp drawables themselves are the only images listed for it.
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

	// Background Clip Art //

	// Nature
	private int[] getBackgroundNatureClipArt()
	{
		// The Nature category reads the "landscapes" drawables, so look for
		// drawing_background_landscapes_* when changing it. Four entries, image1 to image4 at
		// indexes 0 to 3. The trailing comma after the last entry is legal in a Java array
		// initializer and adds no element.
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
		// Eight Holidays backgrounds, image1 to image8. The array must stay the same length and
		// order as getBackgroundHolidaysClipArtThumb(), because position k in one matches position
		// k in the other.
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
		// Four Playground backgrounds. Paired by index with getBackgroundPlaygroundClipArtThumb(),
		// which also has four entries.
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
		// Seven Interiors backgrounds, so the last valid index is 6. Paired by index with
		// getBackgroundInteriorsClipArtThumb(), which also has seven.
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
		// Six Castles backgrounds, image1 to image6. Paired by index with
		// getBackgroundCastlesClipArtThumb().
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
		// Four Travel backgrounds. Paired by index with getBackgroundTravelClipArtThumb().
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
		// Eight Sports backgrounds, image1 to image8. Paired by index with
		// getBackgroundSportsClipArtThumb().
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
		// Four Cities backgrounds. Paired by index with getBackgroundCitiesClipArtThumb().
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
		// Four Space backgrounds. Paired by index with getBackgroundSpaceClipArtThumb().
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
		// Each thumbnail array mirrors its full-size array entry for entry: the same length, and
		// imageN_thumb at the index where imageN sits. If one side gets an entry added, removed or
		// moved, the other needs the same change. Otherwise a thumbnail will pick the wrong
		// full-size image, or its index will fall outside the other array. Like its full-size
		// list, Nature reads the "landscapes" thumbnails, four of them.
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
		// Eight Holidays thumbnails, matching getBackgroundHolidaysClipArt() index for index.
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
		// Four Playground thumbnails, matching getBackgroundPlaygroundClipArt().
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
		// Seven Interiors thumbnails, indexes 0 to 6, matching getBackgroundInteriorsClipArt().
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
		// Six Castles thumbnails, matching getBackgroundCastlesClipArt().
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
		// Four Travel thumbnails, matching getBackgroundTravelClipArt().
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
		// Eight Sports thumbnails, matching getBackgroundSportsClipArt().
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
		// Four Cities thumbnails, matching getBackgroundCitiesClipArt().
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
		// Four Space thumbnails, matching getBackgroundSpaceClipArt().
		return new int[]
										{
												com.brinenia.tfgmain.R.drawable.drawing_background_space_image1_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_space_image2_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_space_image3_thumb,
												com.brinenia.tfgmain.R.drawable.drawing_background_space_image4_thumb,
										};
	}
}
