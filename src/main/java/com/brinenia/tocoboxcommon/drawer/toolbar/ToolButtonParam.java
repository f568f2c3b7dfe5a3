/*
 * Optional parameters for a WITH_PARAM tool button: one or two resource id arrays, or a single
 * index.
 */
package com.brinenia.tocoboxcommon.drawer.toolbar;

public class ToolButtonParam {
	
	public int[] resIds, resIds2;
	
	public int index;
	
	public ToolButtonParam(int[] resIds) {
		this.resIds = resIds;
	}
	
	public ToolButtonParam(int[] resIds, int[] resIds2) {
		this.resIds = resIds;
		this.resIds2 = resIds2;
	}
	
	public ToolButtonParam(int index) {
		this.index = index;
	}
	
	
}
