package com.brinenia.tocomailforgmail;

import android.graphics.Color;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.IResourceManager;

/**
 * This is the base resource map shared by the app's builds. Each getter hands back an ID from this
 * module's R class, a literal color, or a plain setting. The class is abstract, so a concrete
 * subclass must supply whatever IResourceManager still leaves open.
 */
public abstract class ResourceManagerMain extends IResourceManager {

	@Override
	public int get_id_color_layer() {
		// This ID must exist in the layout that uses it, because the lookup returns the compiled
		// constant whether or not the view is present.
		return R.id.color_layer;
	}

	@Override
	public int get_drawable_button_background() {
		return R.drawable.button_background;
	}

	@Override
	public int get_dimen_drawer_actionbar_button_width() {
		return R.dimen.drawer_actionbar_button_width;
	}

	@Override
	public int get_drawer_background_color() {
		// This returns a packed ARGB color value (opaque white, 0xFFFFFFFF), not an R.color ID
		// like the other getters. Wrapping it in getResources().getColor() would fail.
		return Color.WHITE;
	}

	@Override
	public int getDrawerStartColor() {
		// This is also a direct ARGB value (opaque blue), not a resource ID.
		return Color.BLUE;
	}

	@Override
	public float getDrawerStartColorX() {
		// This is a fraction of the screen width, not pixels. On a screen 1080 px wide, 0.25f puts
		// the start point at x = 270 px. Values outside 0..1 would place it off screen.
		return 0.25f; //0-1 which x of the screen to start painting
	}

	@Override
	public float getDrawerStartColorY() {
		// This is a fraction of the screen height. On a screen 1920 px tall, 0.875f puts the start
		// point at y = 1680 px, near the bottom edge.
		return 0.875f; //0-1 which y of the screen to start painting
	}

	@Override
	public int getDrawerStartColorDarkness() {
		// The range is 0..255, the same scale as an alpha byte. 230 gives about 230 / 255 ≈ 90% of
		// full darkness.
		return 230; //0: no darkness, 255: darkness max
	}

	@Override
	public int get_drawable_drawer_background() {
		// -1 stands in for a drawable resource ID here. Android never assigns -1 as a resource ID,
		// so a caller must treat this as "no drawable" and not pass it to a resource lookup, which
		// would throw Resources.NotFoundException.
		return -1;
	}

	@Override
	public int get_id_rootview() {
		// The root view ID comes from this module's R class. A layout that uses a different ID
		// will not be found through this getter.
		return R.id.rootview;
	}

	@Override
	public boolean isShakeUndoEnabled() {
		// Returning false turns off the shake-to-undo behaviour for every build that does not
		// override this method.
		return true;
	}

	/**
	 * This returns the 48 war stamps in order: index i holds drawing_stamp_war_image(i + 1). Each
	 * call builds a new array, so a caller may reorder or overwrite it without affecting later
	 * calls.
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
	 * This returns the 78 transport stamps, with index i holding drawing_stamp_transport_image(i +
	 * 1). The array is rebuilt on every call. Adding a drawable means appending its ID here, or it
	 * will not appear in the list.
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
	 * This returns the 94 vegetable stamps, with index i holding drawing_stamp_vegetables_image(i
	 * + 1). As with the other stamp lists, each call builds a new array, and the array order is
	 * the only order these stamps have.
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

}
