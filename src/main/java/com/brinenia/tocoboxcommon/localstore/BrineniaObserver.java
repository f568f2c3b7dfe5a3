/*
 * Callback run by BrineniaListAdapter.notifyDataSetChanged after each data change.
 */
package com.brinenia.tocoboxcommon.localstore;

public interface BrineniaObserver {
    public void onDataChange();
}
