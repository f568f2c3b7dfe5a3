package com.brinenia.tocoboxcommon.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.markupartist.android.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Pull to refresh as the lists of this package use it (LoadMoreListView reads mRefreshState;
 * refreshing is 4): pulled past the header and released, the list refreshes until
 * onRefreshComplete(); released short of it, it just goes back to rest.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	/** Exposes the refresh state, which the package's lists read as a subclass. */
	static class ProbeList extends PullToRefreshCategorizedListView {
		ProbeList(Context context) {
			super(context, null);
		}

		int state() {
			return mRefreshState;
		}
	}

	private ProbeList mList;
	private int mRefreshCount;
	private float mHeaderHeight;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mList = new ProbeList(activity);
		mList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		mList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mRefreshCount++;
			}
		});
		activity.setContentView(mList);
		ShadowLooper.idleMainLooper();
		mHeaderHeight = 60 * activity.getResources().getDisplayMetrics().density;
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, 10, y, 0);
		mList.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void pullPastHeaderRefreshesUntilComplete() {
		touch(MotionEvent.ACTION_DOWN, 5);
		// The header opens by half the finger's travel.
		touch(MotionEvent.ACTION_MOVE, 5 + 2 * mHeaderHeight + 20);
		assertEquals(3, mList.state());

		touch(MotionEvent.ACTION_UP, 5 + 2 * mHeaderHeight + 20);
		assertEquals(4, mList.state());
		assertEquals(1, mRefreshCount);

		mList.onRefreshComplete();
		assertEquals(1, mList.state());
	}

	@Test
	public void shortPullGoesBackToRestWithoutRefresh() {
		touch(MotionEvent.ACTION_DOWN, 5);
		touch(MotionEvent.ACTION_MOVE, 5 + mHeaderHeight);
		assertEquals(2, mList.state());

		touch(MotionEvent.ACTION_UP, 5 + mHeaderHeight);
		assertEquals(1, mList.state());
		assertEquals(0, mRefreshCount);
	}
}
