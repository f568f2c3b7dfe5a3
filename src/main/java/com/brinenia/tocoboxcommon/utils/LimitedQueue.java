package com.brinenia.tocoboxcommon.utils;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * FIFO holding at most limit objects. Putting into a full queue drops the oldest object and
 * hands it to recycle().
 */
abstract public class LimitedQueue<T> {
	final private int mLimit;
	final private ArrayDeque<T> mQueue = new ArrayDeque<T>();

	public LimitedQueue(int limit) {
		this.mLimit = limit;
	}

	public abstract void recycle(T obj);

	public void put(T obj) {
		if (mQueue.size() >= mLimit) {
			T old = mQueue.poll();
			if (old != null) {
				recycle(old);
			}
		}
		mQueue.offer(obj);
	}

	public Iterator<T> iterator() {
		return mQueue.iterator();
	}

	public void clear() {
		mQueue.clear();
	}
}
