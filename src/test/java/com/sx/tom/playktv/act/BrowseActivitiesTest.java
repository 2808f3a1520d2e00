/*
 * Checks the activity lists: the main tab's hot and nearby child lists, paging by pull-up on both
 * the fragment and ActivitiesActivity, the start-time format, recovery after a failed page
 * request, and that the DAOs yield no rows for answers lacking their lists. Rows are read by
 * building views from the adapter rather than from laid-out children.
 */
package com.sx.tom.playktv.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.fragment.ActivityFragment;
import com.sx.tom.playktv.fragment.TabMainAcitivity;
import com.sx.tom.playktv.server.KtvServer;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BrowseActivitiesTest extends ActTestBase {

	private ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.act_listview);
	}

	private String name(ListView list, int row) {
		// A fresh row view is made from the adapter, so the text can be read even when Robolectric
		// has not laid the ListView's children out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.act_name)).getText().toString();
	}

	@Test
	public void theActivitiesTabShowsHotThenNearbyActivitiesFromTheSeed() {
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		main.findViewById(R.id.tab_activity).performClick();
		// Fragment 1 of the main manager holds the activities tab. Its child manager has the hot
		// list at index 0 and the nearby list at index 1.
		List<Fragment> kids = main.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager().getFragments();
		ListView hot = list(kids.get(0));
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 3);
		assertEquals("狮子座聚会", name(hot, 0)); // seen most

		main.findViewById(R.id.nearly_btn).performClick();
		ListView near = list(kids.get(1));
		waitFor(() -> near.getAdapter() != null && near.getAdapter().getCount() == 3);
		assertEquals("周末K歌局", name(near, 0)); // at the shop nearest the fix
		assertEquals("生日派对", name(near, 2));
	}

	@Test
	public void pullingUpAppendsTheNextPage() throws Exception {
		// Twenty more on top of the three seeded make 23 in the store. The first page shows 20,
		// and one pull-up brings the remaining 3.
		for (int i = 0; i < 20; i++) {
			activity("活动" + i, "2", "", "0", "0");
		}
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		ActivityFragment hot = (ActivityFragment) main.getSupportFragmentManager().getFragments().get(1)
				.getChildFragmentManager().getFragments().get(0);
		waitFor(() -> list(hot).getAdapter() != null && list(hot).getAdapter().getCount() == 20);
		hot.onPullUpToRefresh(null);
		waitFor(() -> list(hot).getAdapter().getCount() == 23);
		hot.onPullUpToRefresh(null); // 23 is not a full page: nothing more is asked
		// After the idle the count must still be 23, showing the second pull-up added no rows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(23, list(hot).getAdapter().getCount());
	}

	@Test
	public void theActivitiesListShowsStartTimes() throws Exception {
		ActivitiesActivity screen = Robolectric.buildActivity(ActivitiesActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.content_list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		String time = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.act_time)).getText().toString();
		// The expected shape is the month, 月, the day, 日, then 周 followed by one character, a
		// space, and a two-digit hour and minute.
		assertTrue(time, time.matches("\\d+月\\d+日 周. \\d\\d:\\d\\d"));
	}

	@Test
	public void aFailedPullUpIsAskedForAgain() throws Exception {
		for (int i = 0; i < 20; i++) {
			activity("活动" + i, "2", "", "0", "0");
		}
		ActivitiesActivity screen = Robolectric.buildActivity(ActivitiesActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.content_list);
		waitFor(() -> list.getAdapter().getCount() == 20);
		// The real handler is kept so it can be put back after the failure.
		KtvServer.Api real = server.apis.get("newActivities");
		// This replacement makes every newActivities call fail with the message the app is
		// expected to toast.
		server.add("newActivities", p -> {
			throw new KtvServer.ApiError("网络不给力");
		});
		screen.onPullUpToRefresh(null);
		waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
		// Restoring the handler and pulling again must bring rows 21 to 23, so the failed page was
		// not counted as loaded.
		server.add("newActivities", real);
		screen.onPullUpToRefresh(null);
		waitFor(() -> list.getAdapter().getCount() == 23);
	}

	@Test
	public void answersWithoutTheirListsGiveNoRows() throws Exception {
		ActivitiesDao acts = new ActivitiesDao();
		// An empty answer must give an empty list rather than throw.
		acts.dealJsonResult(new JSONObject()); // no activities found
		assertEquals(0, acts.getdatas().size());
		DetailActivityDao detail = new DetailActivityDao();
		// The data object has a type_id but no photo field, so iconList stays empty while type_id
		// is still read.
		detail.dealJsonResult(new JSONObject().put("data", new JSONObject().put("type_id", "2"))); // no photos
		assertEquals(0, detail.getdatas().iconList.size());
		assertEquals("2", detail.getdatas().type_id);
	}
}
