/*
 * Lets the user choose Alipay or WeChat to pay one order, fetches that payment's parameters from
 * the server, and hands them to the chosen SDK. Tapping pay disables the button, and
 * getOrderDetail starts the DAO that matches the selected row. onDataLoaded then stores the
 * returned order info and calls PayNow or wixinPay. Alipay runs on a worker thread and posts its
 * raw result to mHandler, which reads the status on the main thread. The activity also handles
 * WeChat events carried by its intents, showing toasts for requests and responses. initDatas
 * writes to mPricet, so findViews must have run before it.
 */
package com.sx.tom.playktv.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.merchants.DicOrderDetail;
import com.sx.tom.playktv.merchants.DicWXOrderDetail;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.net.BaseRequest;
import com.sx.tom.playktv.pay.AliPayDao;
import com.sx.tom.playktv.pay.PayCompleteActivity;
import com.sx.tom.playktv.pay.PayResult;
import com.sx.tom.playktv.pay.WinxiPayDao;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.IpUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivityss extends BaseActivity implements BaseDAOListener ,
        IWXAPIEventHandler {

	
	/**
	 * These are the message codes that mHandler switches on. A SDK_PAY_FLAG message carries the
	 * Alipay result string in msg.obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	private CommonTitle mTitle;
	private ImageView mAliSel;
	private ImageView mWixinSel;
	private RelativeLayout mAliLayout;
	private RelativeLayout mWixinLayout;
	
	private TextView mPay;
	private TextView mPricet;
	
	/**
	 * These hold intent extras once initDatas has run. getStringExtra returns null for a missing
	 * extra, so the empty defaults last only until then.
	 */
	private String mOrderid = "";
	private String mPrice = "";
	
	private AliPayDao mAliPayDao;
	private WinxiPayDao mWinxiPayDao;

	
	private IWXAPI mWXApi;
	
	/**
	 * onDataLoaded fills these. PayNow reads mDic and wixinPay reads mDicWXOrderDetail, so each
	 * must run only after its DAO has loaded.
	 */
	private DicOrderDetail mDic ;
	private DicWXOrderDetail mDicWXOrderDetail;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_pay);

	}

	@Override
	public void findViews() {
		
		mTitle = (CommonTitle) findViewById(R.id.common_title);
		mAliSel = (ImageView) findViewById(R.id.alipay_sel);
		mWixinSel = (ImageView) findViewById(R.id.wixin_sel);
		// Alipay starts out selected, so getOrderDetail takes the Alipay branch unless the user
		// taps the WeChat row.
		mAliSel.setSelected(true);
		mPay = (TextView) findViewById(R.id.pay);
		mPricet = (TextView) findViewById(R.id.price);
		mAliLayout = (RelativeLayout) findViewById(R.id.alipay_layout);
		mWixinLayout = (RelativeLayout) findViewById(R.id.weixin_layout);

	}

	@Override
	public void initDatas() {
		mOrderid = getIntent().getStringExtra("orderid");
		mPrice = getIntent().getStringExtra("price");
		mPricet.setText("应付:"+mPrice+"元");
		
		mAliPayDao  = new AliPayDao();
		mAliPayDao.setResultListener(this);
		
		mWinxiPayDao = new WinxiPayDao();
		mWinxiPayDao.setResultListener(this);
		

		mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");  
		mWXApi.registerApp("YOUR_WX_APP_ID");  
		  
		// Passes any WeChat event in the launch intent to onReq or onResp. mWXApi must already be
		// created here because onNewIntent also uses it.
		mWXApi.handleIntent(getIntent(), this);

	}

	@Override
	public void clickEvents() {
		mTitle.setOnBackEvent(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAliLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSel(v.getId());
			}
		});
		mWixinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSel(v.getId());
			}
		});
		mPay.setOnClickListener(new View.OnClickListener() {   // 支付

			@Override
			public void onClick(View v) {
				// Disabling the button blocks a second order while one is in flight. It is enabled
				// again when a DAO fails, when Alipay returns a status other than 9000, or once
				// the WeChat request is sent.
				mPay.setClickable(false);
				getOrderDetail();
			}
		});
	}

	/**
	 * Works as a two-way radio: a tap on either row leaves exactly one selection image selected.
	 * Any other id leaves the state as it was.
	 */
	private void setSel(int id) {
		switch (id) {
		case R.id.alipay_layout:
			mAliSel.setSelected(true);
			mWixinSel.setSelected(false);
			break;
		case R.id.weixin_layout:
			mAliSel.setSelected(false);
			mWixinSel.setSelected(true);
			break;

		default:
			break;
		}
	}
	
	private void getOrderDetail(){
		// Only mAliSel's selected state decides the branch; whenever it is not selected, the
		// WeChat DAO is used.
		if(mAliSel.isSelected()){
			mAliPayDao.order_id =  mOrderid;
			mAliPayDao.sp_id = "211";
			mAliPayDao.loadData();
		}else {
			mWinxiPayDao.order_id = mOrderid;
			// The device's local IP address goes with the WeChat order request.
			mWinxiPayDao.remote_ip = IpUtil.getLocalIpAddress();
			mWinxiPayDao.loadData();
		}
	}
	
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void PayNow() {

		// PayTask.pay blocks until Alipay finishes, so it runs on its own thread. The result
		// returns through mHandler because views may only be touched on the main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(WXEntryActivityss.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(mDic.ali_pay_info);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	
	void wixinPay(){
        PayReq req = new PayReq();
        // Copies the server-supplied, signed fields one for one into the PayReq. sendReq then
        // hands the request to the WeChat app.
        req.appId = mDicWXOrderDetail.appid;
        req.partnerId = mDicWXOrderDetail.partnerid;
        req.prepayId = mDicWXOrderDetail.prepayid;
        req.nonceStr = mDicWXOrderDetail.noncestr;
        req.timeStamp = mDicWXOrderDetail.timestamp;
        req.packageValue = mDicWXOrderDetail.packages;
        req.sign = mDicWXOrderDetail.sign;
        req.extData	= "app data"; 
        mWXApi.sendReq(req);
        mPay.setClickable(true); // WeChat answers in WXPayEntryActivity; back here the user may pay again
	}
	
	/**
	 * The Handler is created with the activity, so handleMessage runs on the main thread where
	 * Toast and startActivity are allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				payResult.getResult();// 同步返回需要验证的信息

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
	                Intent intent = new Intent(WXEntryActivityss.this, PayCompleteActivity.class);
	                // NO_HISTORY drops the completion screen from the back stack once the user
	                // leaves it. This activity stays underneath, and on success its pay button
	                // remains disabled.
	                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	                startActivity(intent);

				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					mPay.setClickable(true);
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(WXEntryActivityss.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(WXEntryActivityss.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(WXEntryActivityss.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};


	@Override
	public void onDataLoaded(BaseDAO dao) {
		// Both DAOs report to this one listener, so the DAO that finished selects the branch. A
		// DAO other than these two causes nothing to happen.
		if(dao.equals(mAliPayDao)){
			mDic = mAliPayDao.getOrderInfo();
			PayNow();
		}else if(dao.equals(mWinxiPayDao)){
			BaseRequest.configure(); // the server set up at start (a setting), which serves WeChat orders too
			mDicWXOrderDetail = mWinxiPayDao.getOrderInfo();
			
			wixinPay();
		}
		
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		// Only failures from the two payment DAOs re-enable the button and show that DAO's error
		// text.
		if(dao.equals(mAliPayDao) || dao.equals(mWinxiPayDao)){
			mPay.setClickable(true);
			Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent instead of the launch
		// intent.
		setIntent(intent);
		mWXApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT).show();
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
			Toast.makeText(this, "从微信登录", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();

		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			Toast.makeText(this, "code = " +  ((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
		}
		// Each errCode is mapped to a string resource id. For example, ERR_USER_CANCEL gives
		// errcode_cancel, and any code other than the three named here gives errcode_unknown.
		int result = 0;
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		// makeText with an int argument looks up the resource string for that id.
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();

	}
}
