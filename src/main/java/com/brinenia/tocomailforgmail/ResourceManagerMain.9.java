package com.brinenia.tocomailforgmail;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.IResourceManager;
import com.brinenia.tocoboxcommon.drawer.DrawCanvas;
import com.brinenia.tocoboxcommon.drawer.toolbar.DrawerToolButtonInfo;
import com.brinenia.tocoboxcommon.drawer.toolbar.ToolButtonParam;

/**
 * Supplies the drawing toolbar layouts. The stamp and background getters called while building
 * them run on whichever instance first asks, and their results are kept for the rest of the
 * process.
 */
abstract public class ResourceManagerMain extends IResourceManager {

	/**
	 * Static, so one cache serves every instance of every subclass. The first instance to call
	 * getToolbarInfo decides which stamp and background values all later callers see. The field is
	 * private and this class never sets it back to null, so the layout is built at most once per
	 * class loader.
	 */
	private static DrawerToolButtonInfo[] sToolbarInfo = null;
	/**
	 * Kept apart from sToolbarInfo so each mode is cached on its own. The first call in avatar
	 * mode does not fill the normal cache, and the reverse.
	 */
	private static DrawerToolButtonInfo[] sToolbarInfoAvatar = null;
	
	// Builds each toolbar layout once and caches it; avatar mode adds a face stamp button and uses a shorter stamp group.
	@Override
	public DrawerToolButtonInfo[] getToolbarInfo(boolean avatarMode) {
		// Each GROUP entry carries a child array whose first element is a BACK action on the same
		// tool. Every group in both layouts keeps that pattern. Within the eraser group, sizes 1
		// to 3 are RADIO choices and the last entry is a plain BUTTON that triggers CLEAR_ALL.
		if (avatarMode) {
			// The getter calls inside the literal run only on this first pass. If they later
			// return other values, the toolbar does not pick them up.
			if (sToolbarInfoAvatar == null) {
				// Order in the array is the order of the toolbar. In this mode the face stamp
				// comes first as its own top-level button with Tool.face. The same face stamp is
				// also offered inside the print group.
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
			// Same shared-array rule as the normal layout: callers must treat the result as
			// read-only.
			return sToolbarInfoAvatar;
		} else {
			// Unlike the avatar print group, this one carries separate eyes, accessories, hair and
			// clothes stamps ahead of the themed ones. That gives 14 children, counting BACK,
			// against 11 in avatar mode. The paper group is the same in both modes: BACK, camera,
			// gallery and nine clip-art sets with thumbnails, 12 children in all. Entries with no
			// second drawable pass -1, while color, pencil, brush, letters and fill pass a
			// matching *_color drawable. Undo alone uses ACTION_NOW.
			if (sToolbarInfo == null) {
				// This layout is a separate literal, not derived from the avatar one. The eraser,
				// color, pencil, brush, letters, paper, fill, camera, gallery and undo entries are
				// repeated in both, so a change to any of them must be made twice. This mode has
				// 11 top-level entries and the avatar mode has 12, the extra one being the leading
				// face button.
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
			// Returns the shared cached array, not a copy. A caller that reassigns an element
			// changes the toolbar for every later caller in this mode.
			return sToolbarInfo;
		}
	}
}
