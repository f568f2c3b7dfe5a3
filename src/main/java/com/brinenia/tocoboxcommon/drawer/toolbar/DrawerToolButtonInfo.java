/*
 * Describes one toolbar button: its background and optional tint drawable ids, its behaviour type
 * and drawing tool, and optionally a special action, parameters or a nested child toolbar. Every
 * constructor sets the four base fields, and the longer ones add one extra each.
 */
package com.brinenia.tocoboxcommon.drawer.toolbar;

import com.brinenia.tocoboxcommon.drawer.DrawCanvas;

public class DrawerToolButtonInfo {

	public ButtonType mButtonType = ButtonType.BUTTON;
	
	public int mDrawableResId = -1;
	/**
	 * -1 means no tinted layer, so DrawerToolButton.setColor keeps the drawable as loaded.
	 */
	public int mColorDrawableResId = -1;
	
	public DrawCanvas.Tool mTool = null;
	
	public ToolAction mToolAction = null;//Action - SPecial action for current tool
	
	public ToolButtonParam mParam;
	
	public DrawerToolButtonInfo[] mChildToolbar;
	
	public DrawerToolButtonInfo(int drawableResId, int imageResId, 
			ButtonType buttonType, DrawCanvas.Tool tool) {
		mButtonType = buttonType;
		mDrawableResId = drawableResId;
		mColorDrawableResId = imageResId;
		mTool = tool;
	}
	
	public DrawerToolButtonInfo(int drawableResId, int imageResId, 
				ButtonType buttonType, DrawCanvas.Tool tool, ToolAction toolAction) {
		
		this(drawableResId, imageResId, buttonType, tool);
		mToolAction = toolAction;
	}
	
	public DrawerToolButtonInfo(int drawableResId, int imageResId, ButtonType buttonType, DrawCanvas.Tool tool, ToolButtonParam toolParams) {
		this(drawableResId, imageResId, buttonType, tool);
		// Passing parameters always marks the action WITH_PARAM.
		mToolAction = ToolAction.WITH_PARAM;
		mParam = toolParams;
	}
	
	public DrawerToolButtonInfo(int drawableResId, int imageResId, ButtonType buttonType, DrawCanvas.Tool tool,
			DrawerToolButtonInfo[] childToolbar) {
		
		this(drawableResId, imageResId, buttonType, tool);
		mChildToolbar = childToolbar;
	}
	
	/**
	 * BACK on the first button is what DrawerToolbarGroup.isRoot checks for; PAPER_CAMERA buttons
	 * are hidden without camera hardware.
	 */
	public static enum ToolAction {
		BACK, 
		CLEAR_ALL,
		WITH_PARAM, 
		PAPER_CAMERA, 
		PAPER_GALLERY
	}
	
	/**
	 * Only CHECK and RADIO change check state when clicked; see DrawerToolButton.
	 */
	public static enum ButtonType {
		BUTTON,
		ACTION_NOW,
		CHECK, 
		RADIO, //radio group one must be checked
		GROUP, 
	}
	
	/**
	 * Example: with mTool null and mToolAction BACK the result is
	 * "DrawerToolButtonInfo{mToolAction=BACK;};".
	 */
	public String toString() {
		String result = "DrawerToolButtonInfo{";
		
		if(mTool != null)
			result += "mTool=" + mTool.name() + ";";
		
		if(mToolAction != null) 
			result += "mToolAction=" + mToolAction.name() + ";";
		
		result += "};";
		return result;
		
	}
	
}
