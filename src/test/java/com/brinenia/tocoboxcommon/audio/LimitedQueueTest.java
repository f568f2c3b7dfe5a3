/*
 * Checks that a LimitedQueue of capacity 2 hands its oldest entry to recycle() when a third one is
 * put, and keeps the other two in the order they were put.
 */
package com.brinenia.tocoboxcommon.audio;

import static org.junit.Assert.assertEquals;

import com.brinenia.tocoboxcommon.utils.LimitedQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * AudioPlayer's listener queues: bounded, the oldest entry goes to recycle() when a new one
 * comes into a full queue.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitedQueueTest {

	@Test
	public void fullQueueEvictsOldestIntoRecycle() {
		final List<String> recycled = new ArrayList<String>();
		// The anonymous subclass records each evicted entry in recycled, so the test can see what
		// left the queue and in what order.
		LimitedQueue<String> queue = new LimitedQueue<String>(2) {
			@Override
			public void recycle(String obj) {
				recycled.add(obj);
			}
		};
		queue.put("a");
		queue.put("b");
		// The queue already holds "a" and "b", so this put evicts "a", the first one in.
		queue.put("c");

		assertEquals(Arrays.asList("a"), recycled);
		List<String> left = new ArrayList<String>();
		for (Iterator<String> it = queue.iterator(); it.hasNext();) {
			left.add(it.next());
		}
		assertEquals(Arrays.asList("b", "c"), left);
	}
}
