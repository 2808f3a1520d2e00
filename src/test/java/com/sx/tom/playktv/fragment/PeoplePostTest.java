/*
 * Checks posting a status from the persons tab's posts list. 莉莉 posts first through the API, then
 * "me" logs in and opens the list, which holds her one post. Posting through the dialog must close
 * it and reload the list with the new post on top. The poster's own myNews page must return the
 * new post as well.
 */
package com.sx.tom.playktv.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.chat.PeopleTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The location stand-in reports Xi'an (34.2658, 108.9541) when no place is set. */
public class PeoplePostTest extends PeopleTestBase {

	private static String news(ListView list, int row) {
		// A fresh row is inflated for each read, so the text does not depend on recycled views.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text_news)).getText().toString();
	}

	@Test
	public void aPostedStatusShowsNearestFirstInNearbyPostsAndInThePostersProfile() throws Exception {
		JSONObject me = member("我", "1", 0, 0), lily = member("莉莉", "0", 34.30, 108.99);
		call("deliverNews", "mem_id", lily.getString("id"), "news", "有人一起唱歌吗");
		login(me);
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		main.findViewById(R.id.tab_persons).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// This button switches the persons tab to its posts list.
		main.findViewById(R.id.met_btn).performClick();
		ListView list = main.findViewById(R.id.met_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);

		main.findViewById(R.id.create_dynamic).performClick();
		// The posting dialog opened by create_dynamic is taken from the shadow's record of the
		// latest dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.write_song)).setText("今晚钟楼纯K见");
		dialog.findViewById(R.id.release).performClick();
		// Both conditions are waited for together: the dialog closes and the reload brings the
		// second row.
		waitFor(() -> !dialog.isShowing() && list.getAdapter().getCount() == 2);
		assertEquals("今晚钟楼纯K见", news(list, 0));
		assertEquals("有人一起唱歌吗", news(list, 1));
		// Page 1 of my own posts must list the new post first.
		assertEquals("今晚钟楼纯K见", call("myNews", "mem_id", me.getString("id"), "page", 1)
				.getJSONArray("data").getJSONObject(0).getString("news"));
	}
}
