/*
 * Checks the feedback screen: whitespace-only text is refused, input stops at 140 characters with
 * a remaining-count label, and sent text is trimmed and stored against the member's token.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends ServerTestBase {

	@Test
	public void feedbackIsCheckedCountedAndStored() throws Exception {
		JSONObject m = server.store.addMember("13800000001", "pw", "小明");
		UserInfo.getInstance().token = m.getString("id");
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText edit = (EditText) a.findViewById(R.id.edit);

		// Text of only spaces counts as empty, so the check trims before testing.
		edit.setText("   ");
		a.findViewById(R.id.sendImage).performClick();
		assertEquals(a.getString(R.string.empty), ShadowToast.getTextOfLatestToast());

		edit.setText(new String(new char[140]).replace('\0', '长'));
		edit.setSelection(140);
		edit.getText().insert(140, "多"); // typing one more character past 140
		assertEquals(140, edit.getText().length());
		assertEquals("0字", MyTabTest.text(a, R.id.text_num_tv));

		edit.setText(" 包间太少了 ");
		// The counter counts the spaces too: the text is 7 characters (5 plus two spaces), which
		// leaves 140 − 7 = 133.
		assertEquals("133字", MyTabTest.text(a, R.id.text_num_tv));
		a.findViewById(R.id.sendImage).performClick();
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.thanks_feedback), ShadowToast.getTextOfLatestToast());
		// The text is stored trimmed, without the surrounding spaces.
		assertEquals("包间太少了", server.store.feedback.get(0).getString("text"));
		assertEquals(m.getString("id"), server.store.feedback.get(0).getString("mem_id"));
	}
}
