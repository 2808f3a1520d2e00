/*
 * Lists the KTV shops the member has collected, in a pull-to-refresh scroll view. The list is
 * fetched with the login token and the lng and lat held by the application object. Tapping a row
 * opens ShopDetailActivity. A long press opens a delete popup that asks the server to cancel the
 * collection and drops the row at once. Both pull directions clear and reload the whole list. Only
 * the fetch DAO's callbacks change the UI: results fill the adapter, and empty or failed loads go
 * to the EmptyLayout.
 */
package com.sx.tom.playktv.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.merchants.AdapterMerchants;
import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.merchants.ShopDetailActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.EmptyLayout;
import com.sx.tom.playktv.view.ListViewResize;
import com.sx.tom.playktv.view.PopDelete;

import java.util.ArrayList;

/**
 * OnRefreshListener2 supplies separate pull-down and pull-up callbacks, and both reload here.
 */
public class MyCollectActivity extends BaseActivity implements BaseDAOListener,PullToRefreshBase.OnRefreshListener2{

	private CommonTitle mTitle;
	private ListViewResize mList1;
	private PullToRefreshScrollView mScroll;
	private EmptyLayout mEmptyLayout;
	
	private AdapterMerchants mAdapter1;
	/**
	 * Shared with mAdapter1, so it is edited in place and then announced with
	 * notifyDataSetChanged.
	 */
	private ArrayList<ItemMerchants> mlist1 = new ArrayList<ItemMerchants>();
	
	private CancelCollectKTVDao mCancelCollectKTVDao;
	private GetCollectKTVDao mGetCollectKTVDao;
	/**
	 * Replaced on every long press; the popup's click handler dismisses the current instance.
	 */
	private PopDelete mPop;
	
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_collect_list);
	}

	@Override
	public void findViews() {
		mTitle = (CommonTitle)findViewById(R.id.common_title);
		mList1 = (ListViewResize)findViewById(R.id.all_list);
		mScroll = (PullToRefreshScrollView)findViewById(R.id.scrollView);
		mScroll.setOnRefreshListener(this);
		mEmptyLayout = new EmptyLayout(this, mList1);
		mEmptyLayout.setShowErrorButton(true);
		mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mlist1.clear();
				requestFirstList();
				mAdapter1.notifyDataSetChanged();
			}
			
		});
	}
	
	/**
	 * The application object must be a Location, or the cast throws ClassCastException. The
	 * coordinates are sent as strings built with "".
	 */
	void requestFirstList(){
		mGetCollectKTVDao.member_id = userinfo.token;
		mGetCollectKTVDao.longitude = ""+((Location)getApplication()).lng;
		mGetCollectKTVDao.latitude = ""+((Location)getApplication()).lat;
		mGetCollectKTVDao.loadData();
	}

	@Override
	public void initDatas() {
		mGetCollectKTVDao = new GetCollectKTVDao();
		mGetCollectKTVDao.setResultListener(this);
		mCancelCollectKTVDao = new CancelCollectKTVDao();
		mCancelCollectKTVDao.setResultListener(this);
		mAdapter1 = new AdapterMerchants(this,mlist1);
		mList1.setAdapter(mAdapter1);
		// The loading view is shown only for this first load; retries and pulls skip it.
		mEmptyLayout.showLoading();
		requestFirstList();
	}

	@Override
	public void clickEvents() {
		mTitle.setOnBackEvent(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MyCollectActivity.this.finish();
			}
			
		});
		
		mList1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MyCollectActivity.this, ShopDetailActivity.class);
				Bundle bundle = new Bundle();
				// ShopDetailActivity receives the item under the key "item".
				bundle.putSerializable("item",mlist1.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			
		});
		
		mList1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,final int position, long arg3) {
				mPop = new PopDelete(MyCollectActivity.this,new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						mPop.dismiss();
						// The id is read before remove, because remove shifts later rows and would
						// change what position points to.
						deleteCollection(mlist1.get(position).id);
						// The row leaves the list without waiting for the cancel request; no
						// callback here reacts to that DAO.
						mlist1.remove(position);
						mAdapter1.notifyDataSetChanged();
					}
					
				});
				
				mPop.showAsLocation(view);
				return true;
			}
			
		});
	}
	
    /**
     * Sends the login token as user_id along with the shop id.
     */
    private void deleteCollection( String shop_id ){
    	mCancelCollectKTVDao.shop_id = shop_id;
    	mCancelCollectKTVDao.user_id = userinfo.token;
    	mCancelCollectKTVDao.loadData();
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		if( dao.equals(mGetCollectKTVDao)){
			// The pull indicator is stopped on both success and failure, so a refresh never stays
			// spinning.
			mScroll.onRefreshComplete();
			// An empty result shows the empty view and leaves mlist1 as it is. Pulls and retries
			// have already cleared it before requesting.
			if( mGetCollectKTVDao.ktvlist.size()==0 ){
				mEmptyLayout.showEmpty();
			}else{
				   // Replaces the whole list, so a repeated load never duplicates rows.
				   mlist1.clear();
				   for( ItemMerchants item : mGetCollectKTVDao.ktvlist ){
					   mlist1.add(item);
				   }
				   mAdapter1.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		if( dao.equals(mGetCollectKTVDao)){
			mScroll.onRefreshComplete();
			mEmptyLayout.showError();
			Toast.makeText(this, dao.getErrorMessage(),Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The empty or error view is hidden before the reload so the list area is usable again.
		mEmptyLayout.hindeEmptyLayout();
		mlist1.clear();
		mAdapter1.notifyDataSetChanged();
		requestFirstList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pulling up does the same full reload as pulling down; there is no paging.
		mEmptyLayout.hindeEmptyLayout();
		mlist1.clear();
		mAdapter1.notifyDataSetChanged();
		requestFirstList();
	}

}
