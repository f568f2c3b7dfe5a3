/*
 * Base list adapter that joins Android's BaseAdapter to the BrineniaAdapter contract: each
 * notifyDataSetChanged refreshes the attached views and then calls every registered
 * BrineniaObserver. It also holds the active flag and the avatar click and corner-sign settings
 * that subclasses read when they build rows, while close does nothing here.
 */
package com.brinenia.tocoboxcommon.localstore;

import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BrineniaListAdapter extends BaseAdapter implements BrineniaAdapter {
    /**
     * Duplicates are kept, so an observer registered twice is called twice; nothing here removes
     * observers.
     */
    private ArrayList<BrineniaObserver> observers = new ArrayList<BrineniaObserver>();
    private boolean isActive = true;
    protected View.OnClickListener mAvatarOnClickListener = null;
    /**
     * Stays -1 until setAvatarCornerSign stores a drawable id.
     */
    protected int mConerSignResId = -1;
    protected int mConerSignGravity = Gravity.CENTER;
    
    public static enum CheckType {
        Multi,
        Single,
        None
    }
    
    public void registerBrineniaObserver(BrineniaObserver observer){
        observers.add(observer);
    }
    
    public void notifyDataSetChanged(){
        // Android's own observers are told first, then Brinenia observers in registration order.
        super.notifyDataSetChanged();
        LogUtils.i("BrineniaListAdapter", "notifyDataSetChanged count=" + getCount());
        for (Iterator<BrineniaObserver> iter = observers.iterator(); iter.hasNext();) {
            BrineniaObserver tmp = iter.next();
            tmp.onDataChange();
        }
    }
    
    public boolean isActive() {
        return isActive;
    }
    
    public void setActive(boolean act) {
        this.isActive = act;
    }
    
    @Override
    public void close() {
    }
    
    public void setAvatarOnClickListener (View.OnClickListener l) {
        mAvatarOnClickListener = l;
    }
    
    public void setAvatarCornerSign (int resImgId, int gravity) {
        mConerSignResId = resImgId;
        mConerSignGravity = gravity;
    }
}
