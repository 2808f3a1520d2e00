/*
 * Checks the member's own activity and collection screens against the test server's store: which
 * rows each list shows, how paging works on pull up and pull down, and how a cancel, a failed
 * request or a resume reloads a list. Lists take 20 rows per page, so tests seed 21 or 25 rows and
 * expect 20, then 21 or 25 after a pull up. Collections are rows in server.store.collections keyed
 * by mem_id with either a shop_id or an act_id. first_layout and second_layout switch between
 * all_list and wait_list. Several tests loop over the collection screens to hold each of them to
 * the same rules.
 */
package com.sx.tom.playktv.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.fragment.TabMainAcitivity;
import com.sx.tom.playktv.merchants.Pull;
import com.sx.tom.playktv.my.CollectActivity;
import com.sx.tom.playktv.my.MyCollectActivity;
import com.sx.tom.playktv.my.MyCollectionActivity;
import com.sx.tom.playktv.server.KtvServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MyActivitiesTest extends ActTestBase {

	/** Taps an entry of the My tab and opens the screen it starts. */
	private <T extends Activity> T fromMyTab(int entry, Class<T> type) {
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		main.findViewById(R.id.tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Index 3 is the fourth tab's fragment; the looper is idled first so that the tab click
		// has taken effect before its view is searched.
		Fragment my = main.getSupportFragmentManager().getFragments().get(3);
		my.getView().findViewById(entry).performClick();
		// Asserts the started screen's class before building it, then builds it from that same
		// intent so its extras reach the new screen.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Builds the adapter's view for one row and reads its act_name text, so the check does not
	 * depend on the row being laid out on screen.
	 */
	private String name(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.act_name)).getText().toString();
	}

	@Test
	public void myActivitiesListJoinedThenCreated() throws Exception {
		JSONObject me = login("阿强", "");
		String id = me.getString("id");
		activity("我建的", "2", "", "0", "0").put("create_id", id).getJSONArray("members").put(id);
		activity("我参加的", "2", "", "0", "0").getJSONArray("members").put(id);
		activity("别人的", "2", "", "0", "0");
		MyActsActivity acts = fromMyTab(R.id.hd_container, MyActsActivity.class);
		ListView joined = (ListView) acts.findViewById(R.id.all_list);
		waitFor(() -> joined.getAdapter().getCount() == 2);
		assertEquals("我参加的", name(joined, 0));
		acts.findViewById(R.id.second_layout).performClick();
		ListView created = (ListView) acts.findViewById(R.id.wait_list);
		waitFor(() -> created.getAdapter().getCount() == 1);
		assertEquals("我建的", name(created, 0));
	}

	@Test
	public void myCollectionsListShopsAndActivitiesAndALongPressCancelsOne() throws Exception {
		JSONObject me = login("阿强", "");
		// One collected shop and one collected activity, so the shop list and the activity list
		// must each end at one row.
		server.store.collections.add(new JSONObject().put("mem_id", me.getString("id")).put("shop_id", "102"));
		server.store.collections.add(new JSONObject().put("mem_id", me.getString("id")).put("act_id", "2"));
		MyCollectionActivity c = fromMyTab(R.id.sc_container, MyCollectionActivity.class);
		ListView shops = (ListView) c.findViewById(R.id.all_list);
		waitFor(() -> shops.getAdapter().getCount() == 1);
		c.findViewById(R.id.second_layout).performClick();
		ListView acts = (ListView) c.findViewById(R.id.wait_list);
		waitFor(() -> acts.getAdapter().getCount() == 1);
		assertEquals("狮子座聚会", name(acts, 0));

		// Calls the long-click listener directly with a freshly built row view, then clicks delete
		// in the popup window that the long click shows.
		acts.getOnItemLongClickListener().onItemLongClick(acts, acts.getAdapter().getView(0, null, acts), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
		// After the cancel, only the shop collection may remain in the store and the activity list
		// must be empty.
		waitFor(() -> server.store.collections.size() == 1);
		assertFalse(server.store.collections.get(0).has("act_id"));
		assertEquals(0, acts.getAdapter().getCount());
	}

	@Test
	public void myCollectionsReloadFromTheFirstPageAfterAnActivityOfPageTwoIsOpened() throws Exception {
		JSONObject me = login("阿强", "");
		// 21 collected activities fill page one with 20 rows and leave exactly one row for page
		// two.
		for (int i = 0; i < 21; i++) {
			String act = activity("局" + i, "2", "", "0", "0").getString("act_id");
			server.store.collections.add(new JSONObject().put("mem_id", me.getString("id")).put("act_id", act));
		}
		for (Class<? extends Activity> screen : Arrays.asList(MyCollectionActivity.class, CollectActivity.class)) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
			c.get().findViewById(R.id.second_layout).performClick();
			ListView acts = (ListView) c.get().findViewById(R.id.wait_list);
			waitFor(() -> acts.getAdapter().getCount() == 20);
			Pull.up((PullToRefreshScrollView) c.get().findViewById(R.id.wait_scrollView));
			waitFor(() -> acts.getAdapter().getCount() == 21);
			// Opens row 20, the single row of page two, then pauses, starts the detail screen from
			// the started intent and resumes, as when coming back from the detail screen.
			acts.performItemClick(acts.getAdapter().getView(20, null, acts), 20, 0);
			c.pause();
			Robolectric.buildActivity(ActivitiesDetailActivityNew.class, shadowOf(c.get()).getNextStartedActivity()).setup();
			c.resume();
			// Waits for a nonzero count because the list is emptied before the reload answers.
			waitFor(() -> acts.getAdapter().getCount() > 0);
			assertEquals(20, acts.getAdapter().getCount()); // page 1 again, not page 2's one row
		}
	}

	@Test
	public void myCollectionsShowTheShopsFromTheFirstPageAfterAnActivityIsUncollected() throws Exception {
		JSONObject me = login("阿强", "");
		// 21 shops, so the shop list reaches 21 rows only after a pull up; each pass below
		// collects activity 2 again so that its tab has one row to cancel.
		for (int i = 0; i < 21; i++) {
			server.store.collections.add(new JSONObject().put("mem_id", me.getString("id")).put("shop_id", String.valueOf(101 + i)));
		}
		for (Class<? extends Activity> screen : Arrays.asList(MyCollectionActivity.class, CollectActivity.class)) {
			server.store.collections.add(new JSONObject().put("mem_id", me.getString("id")).put("act_id", "2"));
			Activity c = Robolectric.buildActivity(screen).setup().get();
			ListView shops = (ListView) c.findViewById(R.id.all_list);
			waitFor(() -> shops.getAdapter().getCount() == 20);
			Pull.up((PullToRefreshScrollView) c.findViewById(R.id.scrollView));
			waitFor(() -> shops.getAdapter().getCount() == 21);
			c.findViewById(R.id.second_layout).performClick();
			ListView acts = (ListView) c.findViewById(R.id.wait_list);
			waitFor(() -> acts.getAdapter().getCount() == 1);
			acts.getOnItemLongClickListener().onItemLongClick(acts, acts.getAdapter().getView(0, null, acts), 0, 0);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
			c.findViewById(R.id.first_layout).performClick();
			// Excludes both 21 and 0, so the wait ends only once a reload has answered; then 20
			// means the shop list went back to page one after the cancel on the activity tab.
			waitFor(() -> shops.getAdapter().getCount() != 21 && shops.getAdapter().getCount() > 0);
			assertEquals(20, shops.getAdapter().getCount()); // page 1 again, not page 2's one row
		}
	}

	@Test
	public void collectActivityPagesItsShopsOnPullUp() throws Exception {
		JSONObject me = login("阿强", "");
		for (int i = 0; i < 21; i++) {
			server.store.collections.add(new JSONObject().put("mem_id", me.getString("id")).put("shop_id", String.valueOf(101 + i)));
		}
		server.store.collections.add(new JSONObject().put("mem_id", me.getString("id")).put("act_id", "1"));
		CollectActivity c = Robolectric.buildActivity(CollectActivity.class).setup().get();
		ListView shops = (ListView) c.findViewById(R.id.all_list);
		waitFor(() -> shops.getAdapter().getCount() == 20);
		// Calls onPullUpToRefresh directly on the screen, with its scroll view as the argument,
		// rather than going through Pull.up.
		c.onPullUpToRefresh((PullToRefreshBase) c.findViewById(R.id.scrollView));
		// Waiting for any count but 20 and then asserting 21 reports a wrong count as a failure,
		// not as a timeout.
		waitFor(() -> shops.getAdapter().getCount() != 20);
		assertEquals(21, shops.getAdapter().getCount());
		c.findViewById(R.id.second_layout).performClick();
		ListView acts = (ListView) c.findViewById(R.id.wait_list);
		waitFor(() -> acts.getAdapter().getCount() == 1);
		// The one collected activity has id 1, and the test server names it 周末K歌局.
		assertEquals("周末K歌局", name(acts, 0));
	}

	@Test
	public void myCollectionsTellTheListOfRowsClearedForAReloadAndReloadOnceOnResume() throws Exception {
		JSONObject me = login("阿强", "");
		server.store.collections.add(new JSONObject().put("mem_id", me.getString("id")).put("shop_id", "102"));
		// MyCollectActivity gets only the pull-down checks; the resume checks inside the if run
		// for the other two screens.
		for (Class<? extends Activity> screen : Arrays.asList(MyCollectionActivity.class, CollectActivity.class, MyCollectActivity.class)) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
			ListView shops = (ListView) c.get().findViewById(R.id.all_list);
			waitFor(() -> shops.getCount() == 1);
			Pull.down((PullToRefreshScrollView) c.get().findViewById(R.id.scrollView));
			// Read with no wait and from the ListView rather than the adapter, so clearing the
			// rows must notify the list at once, within the pull itself.
			assertEquals(0, shops.getCount()); // the list view's own count, before the reload answers
			waitFor(() -> shops.getCount() == 1);
			if (screen != MyCollectActivity.class) {
				// Setting the shared isneed flag asks for a reload on the next resume; the second
				// pause and resume must then keep the one row, so only one reload may follow the
				// flag.
				AipayRefresh.getInstance().isneed = true;
				c.pause().resume();
				assertEquals(0, shops.getCount());
				waitFor(() -> shops.getCount() == 1);
				c.pause().resume();
				assertEquals(1, shops.getAdapter().getCount()); // reloaded once, not on every resume
			}
		}
	}

	@Test
	public void myCollectionsAskAgainForAPageThatFailedAndForMoreAfterARowIsCancelled() throws Exception {
		JSONObject me = login("阿强", "");
		// Keeps the real getCollectKTVs handler so it can be put back once the failing handler has
		// been tried.
		KtvServer.Api collected = server.apis.get("getCollectKTVs");
		for (Class<? extends Activity> screen : Arrays.asList(MyCollectionActivity.class, CollectActivity.class)) {
			server.store.collections.clear();
			// 25 shops: page one holds 20 and page two the remaining 5.
			for (int i = 0; i < 25; i++) {
				server.store.collections.add(new JSONObject().put("mem_id", me.getString("id")).put("shop_id", String.valueOf(101 + i)));
			}
			Activity c = Robolectric.buildActivity(screen).setup().get();
			ListView shops = (ListView) c.findViewById(R.id.all_list);
			PullToRefreshScrollView scroll = (PullToRefreshScrollView) c.findViewById(R.id.scrollView);
			waitFor(() -> shops.getAdapter().getCount() == 20);
			// Replaces the handler with one that always throws; the screen is expected to show the
			// error text as a toast.
			server.add("getCollectKTVs", p -> {
				throw new KtvServer.ApiError("网络不通");
			});
			Pull.up(scroll);
			waitFor(() -> "网络不通".equals(ShadowToast.getTextOfLatestToast()));
			server.add("getCollectKTVs", collected);
			// Clears the toasts so that the next wait can also end on a fresh error toast instead
			// of hanging.
			ShadowToast.reset();
			Pull.up(scroll);
			waitFor(() -> shops.getAdapter().getCount() != 20 || ShadowToast.shownToastCount() > 0);
			// 25 shows that the failed page two was asked for again; a page number that advanced
			// after the failure would ask for page 3 and add nothing.
			assertEquals(25, shops.getAdapter().getCount()); // page 2, not page 3

			Pull.down(scroll);
			waitFor(() -> shops.getAdapter().getCount() == 20);
			// Cancels row 0 of page one, which leaves 19 rows on screen and 24 collections in the
			// store.
			shops.getOnItemLongClickListener().onItemLongClick(shops, shops.getAdapter().getView(0, null, shops), 0, 0);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
			waitFor(() -> server.store.collections.size() == 24);
			ShadowToast.reset();
			Pull.up(scroll);
			waitFor(() -> shops.getAdapter().getCount() != 19 || ShadowToast.shownToastCount() > 0);
			// Page two of the 24 that are left holds rows 21 to 24, so 19 + 4 = 23; the wait also
			// ends on an error toast so that a failure reports rather than hangs.
			assertEquals(23, shops.getAdapter().getCount()); // 19 and page 2 of the 24 left
		}
	}

	@Test
	public void aCancelThatFailedShowsTheCollectedActivitiesOnce() throws Exception {
		JSONObject me = login("阿强", "");
		for (String act : new String[] {"1", "2"}) {
			server.store.collections.add(new JSONObject().put("mem_id", me.getString("id")).put("act_id", act));
		}
		// Every cancel of a collected activity fails with this error.
		server.add("cancelCollectActivity", p -> {
			throw new KtvServer.ApiError("网络不通");
		});
		CollectActivity c = Robolectric.buildActivity(CollectActivity.class).setup().get();
		c.findViewById(R.id.second_layout).performClick();
		ListView acts = (ListView) c.findViewById(R.id.wait_list);
		waitFor(() -> acts.getAdapter().getCount() == 2);
		acts.getOnItemLongClickListener().onItemLongClick(acts, acts.getAdapter().getView(0, null, acts), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
		// Waiting for more than one row and then asserting exactly two means the failure reloads
		// the list once, with both collections and without duplicate rows.
		waitFor(() -> acts.getAdapter().getCount() > 1); // reloaded after the failure
		assertEquals(2, acts.getAdapter().getCount());
	}

	@Test
	public void myJoinedActivitiesPageAgainAfterAFailureAndReloadFromPageOne() throws Exception {
		JSONObject me = login("阿强", "");
		// 21 joined activities: 20 on page one and one on page two.
		for (int i = 0; i < 21; i++) {
			activity("局" + i, "2", "", "0", "0").getJSONArray("members").put(me.getString("id"));
		}
		// The activity at store index 3 also gets my create_id, so the created tab must show
		// exactly one row.
		server.store.activities.get(3).put("create_id", me.getString("id"));
		ActivityController<MyActsActivity> c = Robolectric.buildActivity(MyActsActivity.class).setup();
		ListView joined = (ListView) c.get().findViewById(R.id.all_list);
		waitFor(() -> joined.getAdapter().getCount() == 20);
		// Keeps the real joinedNewActivities handler so it can be restored after the failing one.
		KtvServer.Api real = server.apis.get("joinedNewActivities");
		server.add("joinedNewActivities", p -> {
			throw new KtvServer.ApiError("网络不给力");
		});
		Pull.up((PullToRefreshScrollView) c.get().findViewById(R.id.scrollView));
		waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
		server.add("joinedNewActivities", real);
		// With the real handler back, this pull must ask for page two again and bring the list to
		// 21 rows.
		Pull.up((PullToRefreshScrollView) c.get().findViewById(R.id.scrollView));
		waitFor(() -> joined.getAdapter().getCount() == 21); // page 2 once more

		AipayRefresh.getInstance().isneed = true; // e.g. after joining one
		// Pausing and resuming as when coming back to this screen; with isneed set, the reload
		// must start from page one.
		c.pause().resume();
		waitFor(() -> joined.getAdapter().getCount() > 0);
		assertEquals(20, joined.getAdapter().getCount()); // page 1 again, not page 3's nothing

		c.get().findViewById(R.id.second_layout).performClick();
		ListView created = (ListView) c.get().findViewById(R.id.wait_list);
		waitFor(() -> created.getCount() == 1);
		// Calls the screen's onDataChangeSuccess directly; the ListView's own count must then
		// match its adapter's, which shows the list was notified of the change.
		c.get().onDataChangeSuccess(null); // the created list's adapter reports a change
		assertEquals(created.getAdapter().getCount(), created.getCount());
	}
}
