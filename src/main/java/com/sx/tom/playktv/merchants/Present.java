/*
 * Shows the signed-in member's withdrawal records in a list inside a pull-to-refresh scroll view.
 * withdrawList shows the progress bar and asks WithdrawListDao for records by token; initDatas,
 * each onResume and both pull gestures call it. The load callbacks hide the progress bar, fill the
 * list or show an empty or error message, and end the pull gesture with onRefreshComplete.
 */
package com.sx.tom.playktv.merchants;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.my.WithdrawList;
import com.sx.tom.playktv.my.WithdrawListDao;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;

/**
 *提现记录
 */
public class Present extends BaseActivity implements BaseDAOListener,PullToRefreshBase.OnRefreshListener2 {
	private ListViewResize list_withdrw;
	private CommonTitle mTitle;
	private WithdrawListDao mWithdrawListDao;
	private TextView act_reslut;
	private ProgressBar act_progress;
	private ArrayList<WithdrawList> mWithdrawList;
	private PullToRefreshScrollView scrollView;
	private PresentAdapter mPresentAdapter;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_present);
	}

	@Override
	public void findViews() {
		list_withdrw=(ListViewResize)findViewById(R.id.list_txjl);
		scrollView=(PullToRefreshScrollView)findViewById(R.id.scrollView);
		scrollView.setOnRefreshListener(this);
		mTitle=(CommonTitle)findViewById(R.id.common_title);
		act_reslut = (TextView) findViewById(R.id.act_reslut);
		act_progress = (ProgressBar) findViewById(R.id.act_progress);
	}

	@Override
	public void initDatas() {
		mWithdrawListDao=new WithdrawListDao();
		mWithdrawListDao.setResultListener(this);
		withdrawList();
	}
	
	public void withdrawList(){
		act_progress.setVisibility(View.VISIBLE);
		act_reslut.setVisibility(View.GONE);
		mWithdrawListDao.mem_id=UserInfo.getInstance().token;
		mWithdrawListDao.loadData();
	}

	@Override
    public void clickEvents() {
		mTitle.setOnBackEvent(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			     finish();	
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Reloads every time the screen comes back to the foreground.
		withdrawList();
		super.onResume();
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		act_progress.setVisibility(View.GONE);
		act_reslut.setVisibility(View.GONE);
		if(dao.equals(mWithdrawListDao)){
			// Each response replaces the list and adapter with new ones built from the DAO result,
			// rather than adding to what is shown.
			mWithdrawList=mWithdrawListDao.toWithdrawLists();
			mPresentAdapter=new PresentAdapter(Present.this, mWithdrawList);
			list_withdrw.setAdapter(mPresentAdapter);
			if (mWithdrawList.size()==0) {
				act_reslut.setText("你当前无提现记录!");
				act_reslut.setVisibility(View.VISIBLE);
			}
		}
		// Called on both outcomes, so a pull gesture always ends, even for loads that no pull
		// started.
		scrollView.onRefreshComplete();
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		act_progress.setVisibility(View.GONE);
		act_reslut.setVisibility(View.GONE);
		if(dao.equals(mWithdrawListDao)){
			// The error shows as a toast and stays in the result text until the next load hides
			// it.
			Toast.makeText(Present.this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
			act_reslut.setText(""+dao.getErrorMessage());
			act_reslut.setVisibility(View.VISIBLE);
		}
		scrollView.onRefreshComplete();
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Empties the current list before the reload; it is still unset when the first load
		// failed or has not finished.
		if (mWithdrawList != null) {
			mWithdrawList.clear();
		}
		withdrawList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pages hold 20 rows, so a size that isn't a multiple of 20 means the last page was
		// reached. E.g. 35 stops, while 40, 0 or no list yet requests again.
		if (mWithdrawList != null && mWithdrawList.size()%20!=0) {
			Toast.makeText(Present.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
			scrollView.onRefreshComplete();
		}else{
			withdrawList();
		}
	}
}
