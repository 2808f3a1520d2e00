/*
 * Hosts activity-list fragments in a bare FragmentActivity and checks that page 1 loaded twice
 * does not double the rows. A second load is triggered either by recreating the fragment's view or
 * by showing it before its first answer. settledCount waits for the first non-empty adapter, then
 * 300 ms more so any second answer can append, and returns the count.
 */
package com.sx.tom.playktv.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.AdapterView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The activity lists that load page 1 more than once: each activity still shows once. */
public class ActivityListsTest extends ServerTestBase {

	private FragmentManager host(Fragment list) {
		FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
		// Executing pending transactions makes sure the fragment is attached and its view made
		// before host returns.
		fm.beginTransaction().add(android.R.id.content, list).commit();
		fm.executePendingTransactions();
		return fm;
	}

	/** Waits for the first answer, then long enough for a second one, and gives the row count. */
	private int settledCount(AdapterView<?> list) {
		waitFor(() -> list.getAdapter().getCount() > 0);
		// The deadline is fixed outside the lambda so waitFor can poll it. The lambda then just
		// waits out the 300 ms.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
		return list.getAdapter().getCount();
	}

	@Test
	public void nearbyActivitiesShowOnceWhenTheirViewIsMadeAgain() {
		ActivityNearlyFragment nearly = new ActivityNearlyFragment();
		Bundle type = new Bundle();
		type.putString("type", "2");
		nearly.setArguments(type);
		FragmentManager fm = host(nearly);
		int shown = settledCount((AdapterView<?>) nearly.getActivity().findViewById(R.id.nearly_listview));

		// Detaching destroys the fragment's view and attaching makes it again, which loads page 1
		// a second time. The count must still equal the first one.
		fm.beginTransaction().detach(nearly).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(nearly).commit();
		fm.executePendingTransactions();
		assertEquals(shown, settledCount((AdapterView<?>) nearly.getActivity().findViewById(R.id.nearly_listview)));
	}

	@Test
	public void aRecommendedActivitiesGridShownBeforeItsFirstAnswerListsEachOnce() {
		IdentifyFragment grid = new IdentifyFragment();
		host(grid);
		int all = server.store.activities.size();
		// Becoming visible right after being added asks for a page while the first request may
		// still be pending.
		grid.setUserVisibleHint(true);
		// A page holds at most 20. For example, 25 activities in the store give 20 rows and 7 give
		// 7.
		assertEquals(Math.min(all, 20), settledCount((AdapterView<?>) grid.getView().findViewById(R.id.act_listview)));
	}
}
