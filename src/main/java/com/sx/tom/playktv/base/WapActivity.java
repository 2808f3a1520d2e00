/*
 * Shows the page named by the intent's url extra in a progress web view with JavaScript on, under
 * a fixed title whose back button closes the screen.
 */
package com.sx.tom.playktv.base;

import android.view.View;
import android.webkit.WebSettings;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;

public class WapActivity extends BaseActivity implements BaseDAOListener
{
	private CommonTitle mCommonTitle;
	private ProgressWebView webView;
	private String url;
	
	private void loadData()
	{
		 webView.loadUrl(url);
	}
	
	@Override
	public void onDataLoaded(BaseDAO dao) {}
	@Override
	public void onDataFailed(BaseDAO dao) {}
	
	@Override
    public void setContentView() {
        setContentView(R.layout.activity_wap);
	}

	@Override
	public void findViews() {
		mCommonTitle = (CommonTitle)findViewById(R.id.common_title);
		webView = (ProgressWebView)findViewById(R.id.webview);  
	}

	@Override
	public void initDatas() 
	{
		mCommonTitle.setTitle("注册协议");
		url = getIntent().getStringExtra("url");
		
		// JavaScript is turned on before loadData so the first page runs with it; findViews must
		// already have set webView.
		WebSettings ws = webView.getSettings();  
		ws.setJavaScriptEnabled(true);
		
		loadData();
	}

	@Override
	public void clickEvents() 
	{
		mCommonTitle.setOnBackEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
