/*
 * Opens the search screen the way the main tab does and searches in turn: with empty text, with a
 * word found in one shop and one activity, and with a word that finds nothing. A second
 * SearchActivity built from the same intent shows a history that outlives the first screen. That
 * history keeps only the term that found something, narrows to the text typed and searches again
 * when tapped.
 */
package com.sx.tom.playktv.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.act.ItemActivities;
import com.sx.tom.playktv.fragment.TabMainAcitivity;
import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.util.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends ServerTestBase {

	@Test
	public void aKeywordFindsShopsAndActivitiesByNameAndIsKeptInTheHistory() {
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		main.findViewById(R.id.goto_search).performClick();
		// The same intent is used to build both search screens.
		Intent next = shadowOf(main).getNextStartedActivity();
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		TextView result = (TextView) a.findViewById(R.id.reslut);
		// Nothing has been typed, so the result text asks for content.
		a.findViewById(R.id.sear).performClick();
		assertEquals("搜索内容不为空", result.getText().toString());

		((EditText) a.findViewById(R.id.edit_search)).setText("派对");
		a.findViewById(R.id.sear).performClick();
		ListView shops = (ListView) a.findViewById(R.id.listview_shop);
		ListView acts = (ListView) a.findViewById(R.id.listview_act);
		// The shop list and the activity list fill asynchronously, so both counts are awaited
		// together.
		waitFor(() -> shops.getCount() == 1 && acts.getCount() == 1);
		assertEquals("大唐不夜城派对馆", ((ItemMerchants) shops.getAdapter().getItem(0)).name);
		ItemActivities act = (ItemActivities) acts.getAdapter().getItem(0);
		assertEquals("生日派对", act.themes);
		// Builds the activity row through the adapter to read its time text. That text is the
		// start and end Unix stamps formatted by TimeUtil and joined by ——.
		View row = acts.getAdapter().getView(0, null, acts);
		assertEquals(TimeUtil.getActivitiesTimeNoE_UnixStamp(act.start_stamp) + "——" + TimeUtil.getActivitiesTimeNoE_UnixStamp(act.end_stamp),
				((TextView) row.findViewById(R.id.act_time)).getText().toString());

		((EditText) a.findViewById(R.id.edit_search)).setText("没有这家");
		a.findViewById(R.id.sear).performClick();
		// A word that matches nothing empties the shop list and shows the sorry message.
		waitFor(() -> shops.getCount() == 0);
		assertEquals("抱歉没有内容，换个搜索词吧", result.getText().toString());

		// the next search screen offers the term that found something; tapping it searches again
		SearchActivity b = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		ListView history = (ListView) b.findViewById(R.id.jl);
		assertEquals(1, history.getCount());
		((EditText) b.findViewById(R.id.edit_search)).setText("麦"); // the history follows the text typed
		assertEquals(0, history.getCount());
		((EditText) b.findViewById(R.id.edit_search)).setText("");
		// Empty text brings back the whole history.
		assertEquals(1, history.getCount());
		history.performItemClick(null, 0, 0);
		ListView found = (ListView) b.findViewById(R.id.listview_shop);
		waitFor(() -> found.getCount() == 1);
		// The tapped term is put back into the search box as well as searched.
		assertEquals("派对", ((EditText) b.findViewById(R.id.edit_search)).getText().toString());
	}
}
