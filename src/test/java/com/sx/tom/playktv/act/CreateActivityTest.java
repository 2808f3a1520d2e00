/*
 * Drives the create-activity screens as a user would. The screen is opened from the main tab's
 * popup, photos are picked from the album and cropped so their uploads reach the server's files,
 * times are taken from popups, and a shop is chosen through ShopListActivity's result before the
 * form is submitted. The tests check the stored record, the order of the form checks, the login
 * redirect when logged out, the delete badge on the photo grid, and the fields sent by
 * CreatActNewActivity. Helpers must be called in the order a user would act, since each reads the
 * latest popup, dialog or started intent.
 */
package com.sx.tom.playktv.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.fragment.TabMainAcitivity;
import com.sx.tom.playktv.my.ItemPhoto;
import com.sx.tom.playktv.nearly.ShopListActivity;
import com.sx.tom.playktv.server.KtvServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class CreateActivityTest extends ActTestBase {

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PopupWindow popup() {
		// This returns the most recent popup in the whole app, so each caller reads it right after
		// the tap that opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the create screen as a user does: the main screen's "+" and the popup's create. */
	private CreatActActivity openCreate() {
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		main.findViewById(R.id.tab_activity).performClick();
		main.findViewById(R.id.create_act_btn).performClick();
		popup().getContentView().findViewById(R.id.create_act).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		CreatActActivity c = Robolectric.buildActivity(CreatActActivity.class, next).setup().get();
		GridView themes = (GridView) c.findViewById(R.id.act_gridview);
		// The theme grid fills asynchronously. Waiting for its four items lets later item clicks,
		// such as position 2, land on a real theme.
		waitFor(() -> themes.getAdapter().getCount() == 4);
		return c;
	}

	/** Picks a photo from the album for the cover or a tile, and crops it; the upload starts. */
	private void pickPhoto(Activity c, Runnable tap) {
		// The tap opens a chooser dialog, and item 0 leads to an album pick.
		tap.run();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
		// Answering the pick with a content URI makes the screen start a crop, checked by its
		// action.
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's answer carries a 30x40 bitmap in the data extra, and taking it in starts the
		// upload.
		Bitmap photo = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		shadowOf(c).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	/** Waits for n files at the stand-in and for the app to take in the answers. */
	private void uploaded(int n) throws InterruptedException {
		// The file count reaching n shows the server has the bytes. The 50 idles with 10 ms
		// sleeps, about half a second, let the app take in the returned URLs before the form is
		// used.
		waitFor(() -> server.store.files.size() == n);
		for (int i = 0; i < 50; i++) {
			idle();
			Thread.sleep(10);
		}
	}

	private void tapTile(CreatActActivity c, int position) {
		GridView grid = (GridView) c.findViewById(R.id.grid_view);
		// A freshly made item view is passed with the position, as a real tap on that tile would
		// deliver.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
	}

	private void pickTimes(CreatActActivity c) {
		// Each time row opens a popup, and complete accepts the value it already shows. The final
		// idle runs the resulting updates.
		c.findViewById(R.id.layout_act_time_start).performClick();
		popup().getContentView().findViewById(R.id.complete).performClick();
		c.findViewById(R.id.layout_act_time_end).performClick();
		popup().getContentView().findViewById(R.id.complete).performClick();
		idle();
	}

	private void chooseShop(Activity c, int row) {
		c.findViewById(row).performClick();
		Intent shops = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(ShopListActivity.class.getName(), shops.getComponent().getClassName());
		ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, shops).setup().get();
		ListView rows = list.findViewById(R.id.shop_listview);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// The view is null and only the position matters to the list's item listener.
		rows.performItemClick(null, 0, 0); // the nearest: 钟楼纯K
		// The list's result code and intent are handed back to the calling screen, as the system
		// would deliver them to onActivityResult.
		shadowOf(c).receiveResult(shops, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** A finger's tap: the view takes it only while it is clickable. */
	private void touch(View v) {
		// Real down and up events at point (1,1) are used instead of performClick, so a view made
		// non-clickable during a pending request ignores the tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	private void create(CreatActActivity c) {
		// Resetting first makes the latest toast come only from this tap.
		ShadowToast.reset();
		c.findViewById(R.id.creat_act).performClick();
		idle();
	}

	@Test
	public void aCreatedActivityWithItsPhotosIsStoredAndListed() throws Exception {
		JSONObject me = login("阿强", "1995-03-01");
		CreatActActivity c = openCreate();
		pickPhoto(c, () -> c.findViewById(R.id.add_cover).performClick());
		// The later assertNotEquals on the cover and poster keys depends on this pause.
		Thread.sleep(1100); // the next photo gets another name (its upload key)
		tapTile(c, 0); // the last tile adds another
		pickPhoto(c, () -> tapTile(c, 0));
		uploaded(2);
		pickTimes(c);
		((EditText) c.findViewById(R.id.act_name)).setText("周五唱K");
		chooseShop(c, R.id.layout_act_address);
		GridView themes = (GridView) c.findViewById(R.id.act_gridview);
		themes.performItemClick(null, 2, 0); // K歌比赛
		((GridView) c.findViewById(R.id.fee_grid)).performItemClick(null, 1, 0); // AA
		((EditText) c.findViewById(R.id.act_person_counts)).setText("6");
		((EditText) c.findViewById(R.id.act_person_poth)).setText("13912345678");
		((EditText) c.findViewById(R.id.edit)).setText("下班一起唱");
		KtvServer.Api real = server.apis.get("createNewActByUser");
		// The 300 ms delay keeps the first request open while the second touch arrives. The 700 ms
		// sleep below outlasts it, so a second request would have been stored by the time the
		// count is read.
		server.add("createNewActByUser", p -> {
			Thread.sleep(300); // answers after a second tap
			return real.call(p);
		});
		ShadowToast.reset();
		touch(c.findViewById(R.id.creat_act));
		touch(c.findViewById(R.id.creat_act));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("活动创建成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(c.isFinishing());
		Thread.sleep(700);
		// The store starts with the three seeded activities, so 4 means exactly one was created.
		assertEquals(4, server.store.activities.size()); // one created, not two

		// Index 3 is the record appended after the three seeded ones.
		JSONObject a = server.store.activities.get(3);
		assertEquals("周五唱K", a.getString("theme"));
		// Theme position 2 is stored as type_id "3": the position plus one.
		assertEquals("3", a.getString("type_id"));
		// Fee grid position 1 is stored as payment_method "2".
		assertEquals("2", a.getString("payment_method"));
		assertEquals(me.getString("id"), a.getString("create_id"));
		String cover = a.getString("short_pic"), poster = a.getJSONArray("pics").getString(0);
		// Each key is the text after the last slash of its URL. Both must name files the server
		// received.
		String coverKey = cover.substring(cover.lastIndexOf('/') + 1), posterKey = poster.substring(poster.lastIndexOf('/') + 1);
		assertNotEquals(coverKey, posterKey);
		assertTrue(server.store.files.containsKey(coverKey) && server.store.files.containsKey(posterKey));

		{ // it shows in the list
			ActivitiesActivity list = Robolectric.buildActivity(ActivitiesActivity.class).setup().get();
			android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.content_list);
			// Three seeded plus the new one.
			waitFor(() -> rows.getAdapter().getCount() == 4);
			// its cover is fetched from where it was uploaded and shows in its row
			waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(cover, ImageLoader.getInstance().getMemoryCache()).isEmpty());
		}
	}

	@Test
	public void theFormIsCheckedInOrder() throws Exception {
		login("阿强", "1995-03-01");
		CreatActActivity c = openCreate();
		create(c);
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
		pickTimes(c);
		create(c);
		assertEquals("封面必须要有", ShadowToast.getTextOfLatestToast());
		pickPhoto(c, () -> c.findViewById(R.id.add_cover).performClick());
		uploaded(1);
		create(c);
		assertEquals("请上传海报", ShadowToast.getTextOfLatestToast());
		Thread.sleep(1100);
		tapTile(c, 0);
		pickPhoto(c, () -> tapTile(c, 0));
		uploaded(2);
		create(c);
		assertEquals("请输入活动标题", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.act_name)).setText("周五唱K");
		create(c);
		assertEquals("请选择活动地点", ShadowToast.getTextOfLatestToast());
		chooseShop(c, R.id.layout_act_address);
		create(c);
		assertEquals("请输入参加的人数", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.act_person_counts)).setText("6");
		((EditText) c.findViewById(R.id.act_person_poth)).setText("1391234");
		create(c);
		assertEquals("请检查手机号是否真确", ShadowToast.getTextOfLatestToast());
		// No failed check stores anything, so the three seeded activities remain.
		assertEquals(3, server.store.activities.size());
	}

	@Test
	public void creatingWhenLoggedOutOpensLogin() {
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		// The user is logged out by ActTestBase, and the "+" works without first switching tabs.
		main.findViewById(R.id.create_act_btn).performClick();
		popup().getContentView().findViewById(R.id.create_act).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
	}

	@Test
	public void withEightPhotosTheLastOneCanBeDeletedToo() {
		// Eight ItemPhoto entries with delete mode on.
		ArrayList<ItemPhoto> photos = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			photos.add(new ItemPhoto());
		}
		AdapterActGridView grid = new AdapterActGridView(RuntimeEnvironment.getApplication(), photos);
		grid.setIsShowDelete(true);
		// With eight entries, position 7 shows its clear badge.
		assertEquals(View.VISIBLE, grid.getView(7, null, null).findViewById(R.id.clear).getVisibility());
		photos.remove(7); // now the last is the add tile
		// With seven left, the last position, 6, hides the badge.
		assertEquals(View.GONE, grid.getView(6, null, null).findViewById(R.id.clear).getVisibility());
	}

	@Test
	public void theNewCreateScreenSendsItsWholeForm() throws Exception {
		JSONObject me = login("阿强", "1995-03-01");
		// This screen is built without an intent, and its type grid is filled at once, so no
		// waiting is needed.
		CreatActNewActivity c = Robolectric.buildActivity(CreatActNewActivity.class).setup().get();
		GridView types = (GridView) c.findViewById(R.id.act_gridview);
		assertEquals(4, types.getAdapter().getCount());
		// Position 2 is again stored as type_id "3".
		types.performItemClick(null, 2, 0); // 生日派对
		GridView grid = (GridView) c.findViewById(R.id.banner_grid_view);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // the last tile adds another
		pickPhoto(c, () -> c.findViewById(R.id.add_cover).performClick());
		Thread.sleep(1100); // the poster gets another name, and is picked before the cover's answer is taken in
		pickPhoto(c, () -> grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0));
		uploaded(2);
		c.findViewById(R.id.time_range_container).performClick();
		popup().getContentView().findViewById(R.id.complete).performClick(); // the start
		popup().getContentView().findViewById(R.id.complete).performClick(); // then the end
		c.findViewById(R.id.age_container).performClick();
		popup().getContentView().findViewById(R.id.complete).performClick(); // 不限
		c.findViewById(R.id.star_container).performClick();
		// Dialog item 5 is stored as constellation "5": the item position as a string.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // 狮子座
		chooseShop(c, R.id.address_container);
		((EditText) c.findViewById(R.id.input_theme)).setText("生日会");
		((EditText) c.findViewById(R.id.act_person_counts)).setText("8");
		((EditText) c.findViewById(R.id.edit_short)).setText("一起过生日");
		((EditText) c.findViewById(R.id.edit)).setText("带上礼物");
		ShadowToast.reset();
		c.findViewById(R.id.goto_next).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("活动创建成功！", ShadowToast.getTextOfLatestToast());

		JSONObject a = server.store.activities.get(3);
		assertEquals(me.getString("id"), a.getString("create_id"));
		assertEquals("生日会", a.getString("theme"));
		assertEquals("3", a.getString("type_id"));
		assertEquals("5", a.getString("constellation"));
		// Accepting the age popup's shown value stores min_age "0".
		assertEquals("0", a.getString("min_age"));
		assertEquals("一起过生日", a.getString("abstract"));
		assertEquals("带上礼物", a.getString("detail"));
		String cover = a.getString("short_pic"), poster = a.getJSONArray("pics").getString(0);
		String coverKey = cover.substring(cover.lastIndexOf('/') + 1), posterKey = poster.substring(poster.lastIndexOf('/') + 1);
		assertNotEquals(coverKey, posterKey);
		assertTrue(server.store.files.containsKey(coverKey) && server.store.files.containsKey(posterKey));
	}
}
