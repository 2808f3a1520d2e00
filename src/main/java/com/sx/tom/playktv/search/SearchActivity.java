/*
 * Runs the keyword search screen. It first shows a search-history list from SharedPreferences,
 * filtered as the user types. Pressing search hides that panel, shows the results scroll view and
 * sends keyword and coordinates through SearchDao. The onDataLoaded and onDataFailed callbacks
 * copy the shop and activity results into the two adapters' backing lists or show the error. A
 * keyword is written to history only when its search found something. The search button stays
 * disabled from the press until one of those outcomes, so only one request runs at a time.
 */
package com.sx.tom.playktv.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.act.ActivitiesDetailActivityNew;
import com.sx.tom.playktv.act.AdapterActivitiesNew;
import com.sx.tom.playktv.act.ItemActivities;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.fragment.AdapterShops;
import com.sx.tom.playktv.hc.SearchAutoAdapter;
import com.sx.tom.playktv.hc.SearchAutoData;
import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.merchants.MerchantsDetailRecomActivity;
import com.sx.tom.playktv.merchants.ShopDetailActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.InputKeyManager;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SearchActivity extends BaseActivity implements BaseDAOListener {
	private EditText mEdit;
	private TextView mBack;
	private RelativeLayout mSearch;
	private SearchDao mSearchDao = null;
	private ArrayList<ItemMerchants> mShopDatalist = new ArrayList<ItemMerchants>();
	private ArrayList<ItemActivities> mActDatalist = new ArrayList<ItemActivities>();
	private AdapterShops mShopAdapter;
	private AdapterActivitiesNew mActAdapter;
	private ListViewResize mShoplist;
	private ListViewResize mActlist;
	private ProgressBar mProgress;
	private TextView mReslut;
	private DicKtvAct mDicKtvAct;
	/**
	 * These stay empty strings until initDatas copies the coordinates from the application object.
	 */
	private String lat = "", lng = "";
	private ScrollView scr;
	private ListView jl;
	private SearchAutoAdapter mSearchAutoAdapter;
	private SharedPreferences sp;
	private TextView text_jl;
	private LinearLayout ral_jl;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_search);
	}

	@Override
	public void findViews() {
		// Both the preferences file and the key inside it are named History, and dele clears the
		// whole file.
		sp = getSharedPreferences("History", MODE_PRIVATE);
		mEdit = (EditText) findViewById(R.id.edit_search);
		mBack = (TextView) findViewById(R.id.back);
		mSearch = (RelativeLayout) findViewById(R.id.sear);
		mShoplist = (ListViewResize) findViewById(R.id.listview_shop);
		mActlist = (ListViewResize) findViewById(R.id.listview_act);
		jl = (ListView) findViewById(R.id.jl);
		ral_jl = (LinearLayout) findViewById(R.id.ral_jl);
		// Start state: the history panel is visible and the results are hidden; the search click
		// swaps the two.
		ral_jl.setVisibility(View.VISIBLE);
		scr = (ScrollView) findViewById(R.id.scr);
		scr.setVisibility(View.GONE);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mReslut = (TextView) findViewById(R.id.reslut);
		text_jl = (TextView) findViewById(R.id.text_jl);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void initDatas() {
		mSearchDao = new SearchDao();
		mSearchDao.setResultListener(this);
		mShopAdapter = new AdapterShops(this, mShopDatalist);
		mShoplist.setAdapter(mShopAdapter);
		mActAdapter = new AdapterActivitiesNew(this, mActDatalist);
		mActlist.setAdapter(mActAdapter);
		mSearchAutoAdapter = new SearchAutoAdapter(SearchActivity.this, 4);
		jl.setAdapter(mSearchAutoAdapter);

		jl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchAutoData data = (SearchAutoData) mSearchAutoAdapter
						.getItem(position);
				// Choosing a history entry fills the box and clicks search through code, so it
				// follows the same path as a manual search.
				mEdit.setText(data.getContent());
				mSearch.performClick();
			}
		});

		text_jl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm dialog appears only when the history list has entries; otherwise the
				// tap does nothing.
				if (mSearchAutoAdapter.getCount() != 0) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							SearchActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("清除历史记录");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dele();
									// After clearing, a new adapter is built and reloaded, so the
									// list now shows the emptied history.
									mSearchAutoAdapter = new SearchAutoAdapter(
											SearchActivity.this, 4);
									jl.setAdapter(mSearchAutoAdapter);
									mSearchAutoAdapter.initSearchHistory();
								}
							});
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			}
		});
		// The coordinates are read once here, so every search from this screen sends the values
		// the application held when it opened.
		lat = ((Location) getApplication()).lat;
		lng = ((Location) getApplication()).lng;
	}

	/**
	 * Clears every entry in the History file with a synchronous commit.
	 */
	public void dele() {
		SharedPreferences.Editor meditor = sp.edit();
		meditor.clear();
		meditor.commit();
	}

	@Override
	public void clickEvents() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				finish();
			}
		});
		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled here and enabled again in the empty-input branch of searchNow, in
				// onDataLoaded and in onDataFailed.
				mSearch.setClickable(false);
				scr.setVisibility(View.VISIBLE);
				ral_jl.setVisibility(View.GONE);
				searchNow();
				InputKeyManager.closeVirtualKeyB(SearchActivity.this);
			}
		});

		mShoplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", mShopDatalist.get(position));
				intent.putExtras(bundle);
				ItemMerchants itemMerchants=mShopDatalist.get(position);
				// A virtual_shop value of 0 opens ShopDetailActivity and any other value opens
				// MerchantsDetailRecomActivity; both get the tapped item under the key item.
				if(itemMerchants.virtual_shop==0){
					ActivityUtil.gotoActivity(SearchActivity.this,ShopDetailActivity.class, bundle);
				}else {
					ActivityUtil.gotoActivity(SearchActivity.this,MerchantsDetailRecomActivity.class, bundle);
				}
			}
		});

		mActlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				HashMap<String, String> data = new HashMap<String, String>();
				// The detail screen gets only the act_id of the tapped activity.
				data.put("act_id", mActDatalist.get(position).act_id);
				ActivityUtil.gotoActivity(SearchActivity.this,
						ActivitiesDetailActivityNew.class, data);
			}
		});
		mEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every keystroke reruns the history filter on the full current text.
				mSearchAutoAdapter.performFiltering(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Only a truly empty box is refused: whitespace-only text passes this check and is sent
	 * untrimmed, while saveSearchHistory stores the trimmed form.
	 */
	private void searchNow() {
		if (!mEdit.getText().toString().equals("")) {
			mProgress.setVisibility(View.VISIBLE);
			mReslut.setVisibility(View.GONE);
			mSearchDao.key_word = mEdit.getText().toString();
			// userinfo is an inherited field, and its token fills mem_id.
			mSearchDao.mem_id = userinfo.token;
			mSearchDao.latitude = lat;
			mSearchDao.longitude = lng;
			mSearchDao.loadData();
		} else {
			mReslut.setText("搜索内容不为空");
			mReslut.setVisibility(View.VISIBLE);
			mSearch.setClickable(true);
		}
	}

	/**
	 * Puts the trimmed keyword at the front of the comma-joined history and removes its first
	 * earlier copy. Example: stored "a,b," and keyword b give the list [a, b]; b is removed and
	 * put first, and "b,a," is written back.
	 */
	public void saveSearchHistory() {
		String text = mEdit.getText().toString().trim();
		if (text.length() >= 1) {

			// split drops trailing empty strings, so the final comma of the stored text adds no
			// empty entry.
			ArrayList<String> history = new ArrayList<String>(Arrays.asList(sp.getString("History", "").split(",")));

			if (history != null && history.size() > 0) {
				for (int i = 0; i < history.size(); i++) {
					if (text.equals(history.get(i))) {
						history.remove(i);
						break;
					}
				}
				history.add(0, text);
			}
			if (null != history && history.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < history.size(); i++) {
					sb.append(history.get(i) + ",");
				}
				sp.edit().putString("History", sb.toString()).commit();
			} else {
				sp.edit().putString("History", text + ",").commit();
			}
		}
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		// Results from any other DAO are ignored.
		if (dao.equals(mSearchDao)) {
			mProgress.setVisibility(View.GONE);
			mReslut.setVisibility(View.GONE);
			mSearch.setClickable(true);
			// The old results are cleared before the new ones are copied in, so the adapters,
			// which share these lists, show only the latest search.
			mShopDatalist.clear();
			mActDatalist.clear();
			mDicKtvAct = mSearchDao.getData();
			for (ItemMerchants item : mDicKtvAct.shoplist) {
				mShopDatalist.add(item);
			}
			for (ItemActivities item : mDicKtvAct.actlist) {
				mActDatalist.add(item);
			}
			mShopAdapter.notifyDataSetChanged();
			mActAdapter.notifyDataSetChanged();
			// Only a search with at least one shop or activity is written to history.
			if (mDicKtvAct.shoplist.size() == 0 && mDicKtvAct.actlist.size() == 0) {
				mReslut.setText("抱歉没有内容，换个搜索词吧");
				mReslut.setVisibility(View.VISIBLE);
			} else {
				saveSearchHistory();
			}
		}
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		if (dao.equals(mSearchDao)) {
			mProgress.setVisibility(View.GONE);
			mSearch.setClickable(true);
			mReslut.setText("" + dao.getErrorMessage());
			mReslut.setVisibility(View.VISIBLE);
		}
	}

}
