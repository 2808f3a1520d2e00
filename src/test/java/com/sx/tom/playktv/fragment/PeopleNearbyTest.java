/*
 * Logs in at the place the location reports, adds three members at growing distances, and opens
 * the nearby list of the persons tab. Offsets from (34.2658, 108.9541) are about 0.0004° for 近,
 * 0.035° for 中 and 0.14° for 远. The list must therefore be nearest first, with me at distance 0 on
 * top. The message icon on a row must open a chat with that member.
 */
package com.sx.tom.playktv.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.chat.PeopleTestBase;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.ChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The location stand-in reports Xi'an (34.2658, 108.9541) when no place is set. */
public class PeopleNearbyTest extends PeopleTestBase {

	@Test
	public void nearbyPeopleComeNearestFirstAndTheMessageIconOpensAChat() throws Exception {
		login(member("我", "1", 34.2658, 108.9541));
		member("远", "0", 34.40, 109.10);
		JSONObject near = member("近", "0", 34.2660, 108.9545);
		member("中", "1", 34.30, 108.99);
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		main.findViewById(R.id.tab_persons).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// This button switches the persons tab to its nearby-people list.
		main.findViewById(R.id.friend_btn).performClick();
		ListView list = main.findViewById(R.id.friend_listview);
		waitFor(() -> list.getAdapter().getCount() == 4);

		ListAdapter rows = list.getAdapter();
		String[] names = new String[4];
		for (int i = 0; i < 4; i++) {
			names[i] = ((TextView) rows.getView(i, null, list).findViewById(R.id.item_name)).getText().toString();
		}
		assertEquals("我 近 中 远", String.join(" ", names));
		// Row 1 is 近. Its message icon must pass that member's chat username as userId.
		rows.getView(1, null, list).findViewById(R.id.item_xinxi).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(near.getString("huanxin_username"), chat.getStringExtra("userId"));
	}
}
