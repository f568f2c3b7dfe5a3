/*
 * Adapter contract: observers registered for data-change notices, LocalStore items offered through
 * takeData, an active flag and a close step.
 */
package com.brinenia.tocoboxcommon.localstore;

public interface BrineniaAdapter {
    public void registerBrineniaObserver(BrineniaObserver observer);
    
    public void notifyDataSetChanged();
    
    public int getCount();
    
    public boolean takeData(LocalStore media);

    public void setActive(boolean act);
    
    public boolean isActive();
    
    public void close();
}
