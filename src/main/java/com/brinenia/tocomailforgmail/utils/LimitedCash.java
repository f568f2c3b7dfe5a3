package com.brinenia.tocomailforgmail.utils;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;

/**
 * LimitedCash auto-recycles objects that might be present in the cache
 *
 */
abstract public class LimitedCash<Key, Obj> {
	final private int mLimit;
	private HashMap<Key, Obj> mThumbCash = new HashMap<Key, Obj>();
	final private ArrayDeque<Key> mQueue = new ArrayDeque<Key>();

	public LimitedCash(int limit){
		this.mLimit = limit;
	}
	
	public abstract void recycle(Obj bmp);
	
	/**
	 * Moves the key to the tail of the queue, so eviction drops the least recently used key. This
	 * happens only when the key is present.
	 */
	public Obj get(Key key){
		if(mQueue.remove(key)){
			mQueue.offer(key);
		}
		return mThumbCash.get(key);
	}
	
	public void put(Key key, Obj obj){
		Obj old = mThumbCash.remove(key);
		mQueue.remove(key);
		if(old!=null && old!=obj){
			recycle(old);
		}
		// When the limit is reached, the oldest key is evicted and its object is recycled.
		if(mThumbCash.size()>=mLimit){
			Key k = mQueue.poll();
			Obj b = mThumbCash.remove(k);
			if(b!=null){
				recycle(b);
			}
		}
		
		mQueue.offer(key);
		mThumbCash.put(key, obj);
	}
	
	public Collection<Obj> values(){
		return mThumbCash.values();
	}
}
