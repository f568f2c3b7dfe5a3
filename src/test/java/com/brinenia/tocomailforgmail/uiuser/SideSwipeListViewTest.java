/*
 * Puts a SideSwipeListView in a bare activity with a three-row stub adapter and a listener that
 * records each report as "position/id/state". The test then feeds the list synthetic drags. setUp
 * must run first, because drag reads each row's place and the list's width from the layout it
 * produces.
 */
package com.brinenia.tocomailforgmail.uiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.localstore.BrineniaCategorizedListAdapter;
import com.brinenia.tocoboxcommon.localstore.LocalStore;
import com.brinenia.tocoboxcommon.ui.SideSwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The mailbox's swipe to delete: a row dragged left past the threshold (a third of its width)
 * reports onSideSwipe with the adapter's item id; a shorter drag reports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SideSwipeListViewTest {
	private static final int ROW_HEIGHT = 50;
	/** Adapter ids differ from list positions, as the mailbox reads the id as its index. */
	private static final long ID_BASE = 100;

	/**
	 * Only count, item, id and view matter here; the category methods return empty answers.
	 */
	private static class RowsAdapter extends BrineniaCategorizedListAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return "row" + position;
		}

		@Override
		public long getItemId(int position) {
			// This gives ids 100, 101 and 102, so an id that came from a list position instead
			// would show up as wrong.
			return ID_BASE + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = new TextView(parent.getContext());
			row.setText("row" + position);
			row.setMinHeight(ROW_HEIGHT);
			row.setTag(R.id.IS_SIDESWIPABLE, Boolean.TRUE);
			return row;
		}

		@Override
		public boolean takeData(LocalStore store) {
			return false;
		}

		@Override
		public String getCategoryForThis(int position) {
			return "";
		}

		@Override
		public boolean isCategoryView(int position) {
			return false;
		}

		@Override
		public TextView getDateTextView(View v) {
			return null;
		}
	}

	private SideSwipeListView mList;
	private final List<String> mSwipes = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mList = new SideSwipeListView(activity, null);
		mList.setSideSwipes(true, false);
		mList.setAdapter(new RowsAdapter());
		mList.setOnSideSwipeListener(new SideSwipeListView.OnSideSwipeListener() {
			@Override
			public void onSideSwipe(int position, long id, SideSwipeListView.SwipeState state) {
				mSwipes.add(position + "/" + id + "/" + state);
			}
		});
		activity.setContentView(mList);
		// Running the main looper performs layout, so rows exist and the list has a width before
		// any drag.
		ShadowLooper.idleMainLooper();
	}

	/** Drags the row at the given list position by dx and lets go. */
	private void drag(int position, float dx) {
		// getChildAt takes an index among the visible children, so the first visible position is
		// subtracted.
		View row = mList.getChildAt(position - mList.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		// The drag starts at three quarters of the width, which leaves room to move left.
		float x = mList.getWidth() * 0.75f;
		// Every event shares one down time, so the four events form a single gesture.
		long t = SystemClock.uptimeMillis();
		send(t, MotionEvent.ACTION_DOWN, x, y);
		send(t, MotionEvent.ACTION_MOVE, x + dx / 2, y);
		send(t, MotionEvent.ACTION_MOVE, x + dx, y);
		send(t, MotionEvent.ACTION_UP, x + dx, y);
	}

	private void send(long downTime, int action, float x, float y) {
		// The event time is read fresh for each event, and the meta state is 0.
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		mList.dispatchTouchEvent(ev);
		// The event is recycled only after the list has finished with it.
		ev.recycle();
	}

	@Test
	public void swipePastThresholdReportsItemIdAndShortSwipeDoesNot() {
		// List position 2 is adapter item 1 (position 0 is the refresh header).
		int position = 2;
		// With a width of zero, every drag below would have zero length.
		assertTrue(mList.getWidth() > 0);

		// A drag of 0.6 times a third is a fifth of the width; for a width of 480 that is 96 px,
		// short of the 160 px threshold.
		drag(position, -mList.getWidth() / 3f * 0.6f);
		assertEquals(0, mSwipes.size());

		// A drag of 1.5 times a third is half the width; for a width of 480 that is 240 px, past
		// 160.
		drag(position, -mList.getWidth() / 3f * 1.5f);
		assertEquals(1, mSwipes.size());
		// Position 2 holds adapter item 1, so the report reads "2/101/SWIPED_LEFT".
		assertEquals(position + "/" + (ID_BASE + 1) + "/SWIPED_LEFT", mSwipes.get(0));
	}
}
