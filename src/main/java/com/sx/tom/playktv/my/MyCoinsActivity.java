/*
 * Shows the member's coin history. The list is requested with the login token through
 * CoinHistoryDao. The returned total and items are copied into the list behind the adapter. An
 * EmptyLayout over the list switches between loading, empty and error views, and its error button
 * starts the request again.
 */
package com.sx.tom.playktv.my;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.merchants.CoinHistoryDao;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.EmptyLayout;

import java.util.ArrayList;

public class MyCoinsActivity extends BaseActivity implements BaseDAOListener{
	
	private CommonTitle mTitle;
	private ListView mList;
	private TextView mTotal;
	private EmptyLayout mEmptyLayout;
	
	/**
	 * The adapter holds this same list, so it is changed in place and then announced with
	 * notifyDataSetChanged.
	 */
	ArrayList<ItemCoin> datalist = new ArrayList<ItemCoin>();
	private AdapterCoins mAdapter;
	private CoinHistoryDao mCoinHistoryDao;
	/**
	 * Null until the first successful load; only updateUI reads it.
	 */
	private DicHistoryCoins mDic = null ;
	
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_coin_history);
	}

	@Override
	public void findViews() {
		mTitle = (CommonTitle)findViewById(R.id.common_title);
		mList = (ListView)findViewById(R.id.history_list);
		mTotal = (TextView)findViewById(R.id.my_coins);
		mEmptyLayout = new EmptyLayout(this, mList);
		mEmptyLayout.setShowErrorButton(true);
		mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The list is emptied before the request so the retry starts clean, and the notify
				// redraws the emptied list.
				datalist.clear();
				requestDatas();
				mAdapter.notifyDataSetChanged();
			}
			
		});
	}

	@Override
	public void initDatas() {
		mCoinHistoryDao = new CoinHistoryDao();
		mCoinHistoryDao.setResultListener(this);
		requestDatas();
		mAdapter = new AdapterCoins(this,datalist);
		mList.setAdapter(mAdapter);
	}
	
	/**
	 * Shows the loading view on each call, both the first load and every retry.
	 */
	private void requestDatas(){
		mEmptyLayout.showLoading();
		mCoinHistoryDao.mem_id = userinfo.token;
		mCoinHistoryDao.loadData();
	}
	
	/**
	 * Replaces the list with the DAO's items. For example, zero items switches to the empty view,
	 * while the total is still written.
	 */
	private void updateUI(){
		mTotal.setText(""+mDic.totalcoins);
		datalist.clear();
		for( ItemCoin item : mDic.coins ){
			datalist.add(item);
		}
		if( datalist.size() == 0){
			mEmptyLayout.showEmpty();
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void clickEvents() {
		mTitle.setOnBackEvent(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MyCoinsActivity.this.finish();
			}
			
		});
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		if( dao.equals(mCoinHistoryDao) ){
			mDic = mCoinHistoryDao.getCoins();
			updateUI();
		}
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		// Shows the error view, whose button retries, plus the DAO's message.
		if( dao.equals(mCoinHistoryDao)){
			mEmptyLayout.showError();
			Toast.makeText(this, dao.getErrorMessage(),Toast.LENGTH_SHORT).show();
		}
	}
}
