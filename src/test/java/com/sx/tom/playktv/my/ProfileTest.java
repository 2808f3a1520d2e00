/*
 * Edits the avatar, nickname, birthday and gallery photos on MyDataActivity. It saves with the
 * title's right button and checks both the server's member record and what the my tab then shows.
 * A photo enters through an album pick followed by a crop, whose bitmap is then uploaded. Uploads
 * are asynchronous, so the tests wait on the server's file store and the progress view. Dialogs
 * are read through Robolectric's latest-dialog shadows, so each must be opened right before it is
 * read.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.fragment.TabMainAcitivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends ServerTestBase {

	/** A woman with coins (in cents), logged in through LoginActivity; her profile screen. */
	private MyDataActivity openProfile() throws Exception {
		// The coin value of 1500 is in cents, and UserInfo later shows 15.
		server.store.addMember("13800000001", "pw", "小红").put("gender", "0").put("coin", 1500);
		LoginActivity login = LoginTest.login("13800000001", "pw");
		waitFor(login::isFinishing);
		return Robolectric.buildActivity(MyDataActivity.class).setup().get();
	}

	/** Taps the nickname row, types into its dialog and taps 确定. */
	private static void editNick(Activity a, String nick) {
		a.findViewById(R.id.layout_user_nickname).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.input_nickname_please), shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText(nick);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Draining the looper lets the dialog's click handler update the nickname row.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JSONObject save(MyDataActivity a) throws Exception {
		// The save button finishes the screen once the server has answered. The stored member is
		// then looked up by the current token.
		a.findViewById(R.id.common_right).performClick();
		waitFor(a::isFinishing);
		return server.store.members.get(UserInfo.getInstance().token);
	}

	@Test
	public void aNewAvatarNickAndBirthdayAreSavedAndShowAndASecondSaveKeepsTheBirthday() throws Exception {
		MyDataActivity a = openProfile();
		a.findViewById(R.id.layout_user_icon).performClick();
		assertEquals(a.getString(R.string.picture), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 相册
		// The first started activity is the album pick. Its OK result with a content URI leads to
		// a crop request, whose result carries the bitmap under "data".
		Intent pick = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The upload is stored under a key ending in head.jpg.
		waitFor(() -> server.store.files.keySet().stream().anyMatch(k -> k.endsWith("head.jpg")));
		// Waiting for the progress view to hide ensures the upload is done before the save.
		waitFor(() -> a.findViewById(R.id.upprogress).getVisibility() == android.view.View.GONE);
		editNick(a, "小红红");
		a.findViewById(R.id.layout_user_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 6 is July and the stored date becomes 1995-07-15.
		date.updateDate(1995, 6, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		JSONObject m = save(a);
		assertEquals("小红红", m.getString("nickname"));
		assertEquals("0", m.getString("gender"));
		assertEquals("1995-07-15", m.getString("birthday"));
		assertTrue(m.getString("headportrait").endsWith("head.jpg"));
		// The 1500 cents become 15 on UserInfo.
		assertEquals(15, UserInfo.getInstance().coin);

		TabMainAcitivity main = MyTabTest.myTab();
		waitFor(() -> MyTabTest.text(main, R.id.my_name).equals("小红红"));
		// the uploaded avatar is fetched and shows
		waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(UserInfo.getInstance().icon,
				ImageLoader.getInstance().getMemoryCache()).isEmpty());

		// A fresh screen reads the birthday back, and saving again without touching it must keep
		// the date.
		MyDataActivity again = Robolectric.buildActivity(MyDataActivity.class).setup().get();
		assertEquals("1995-07-15", MyTabTest.text(again, R.id.my_birthday));
		assertEquals("1995-07-15", save(again).getString("birthday"));
	}

	@Test
	public void anEmptiedNickDoesNotSaveThePlaceholder() throws Exception {
		MyDataActivity a = openProfile();
		editNick(a, "");
		// Emptying the nickname shows the hint in the row, but the save keeps the old nickname
		// instead of the hint.
		assertEquals(a.getString(R.string.input_nickname_please), MyTabTest.text(a, R.id.my_nick));
		assertEquals("小红", save(a).getString("nickname"));
	}

	private String[] photos() {
		// Sorting fixes the order of the uploaded keys, so they can be indexed.
		return server.store.files.keySet().stream().filter(k -> k.endsWith("head.jpg")).sorted().toArray(String[]::new);
	}

	/** Picks a photo in the open album-or-camera dialog and crops it: its upload starts. */
	private static void pickPhoto(MyDataActivity a) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 相册
		// Each receiveResult answers the activity started just before it: the album pick, and then
		// the crop.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/1")));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void twoUploadsUnderWayEachKeepTheirOwnPhoto() throws Exception {
		MyDataActivity a = openProfile();
		a.findViewById(R.id.layout_user_icon).performClick();
		pickPhoto(a);
		Thread.sleep(1000); // the next photo is named after another second
		GridView grid = a.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // one more cell
		// Tapping cell 0 again opens the album-or-camera dialog that pickPhoto expects to find.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		pickPhoto(a);
		// each photo is set once its own upload is done
		String[] paths = ReflectionHelpers.getField(a, "paths");
		// The wait needs both the avatar path and the gallery cell's path to be set, so both
		// uploads have finished before the save.
		waitFor(() -> paths[0].endsWith("head.jpg") && !((ItemPhoto) grid.getAdapter().getItem(0)).path.equals(""));
		String[] keys = photos();
		JSONObject m = save(a);
		// The first upload must end up as the avatar and the second in pictures, with neither
		// taking the other's photo.
		assertTrue(m.getString("headportrait").endsWith(keys[0]));
		assertTrue(m.getString("pictures").contains(keys[1]));
	}
}
