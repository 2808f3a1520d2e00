/*
 * Lets the user pay an order with Alipay or WeChat Pay, showing the amount to pay and a
 * struck-through original price from intent extras. Pressing pay locks the button. A price of
 * exactly "0.0" opens PayCompleteActivity directly; otherwise a progress dialog appears and
 * AliPayDao or WinxiPayDao is loaded, depending on the selected row. onDataLoaded closes the
 * dialog and either runs Alipay's PayTask on a worker thread, whose result mHandler turns into
 * navigation or a toast, or sends a WeChat PayReq through mWXApi. onReq and onResp show what the
 * WeChat SDK delivers through handleIntent.
 */
package com.sx.tom.playktv.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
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

public class PayActivity_wixin extends BaseActivity implements BaseDAOListener,IWXAPIEventHandler{
    private TextView mPay,mPricet,mSPricet;
    private ImageView mAliSel,mWixinSel;
    private RelativeLayout mAliLayout,mWixinLayout;
    private CommonTitle mTitle;
	private String mOrderid = "";
    private String mPrice = "";
    /**
     * Original price from the "sprice" extra; it is only displayed, crossed out.
     */
    private String mSPrice = "";
    private AliPayDao  mAliPayDao;
    private DicOrderDetail mDic;

    private WinxiPayDao mWinxiPayDao;
    private DicWXOrderDetail mDicWXOrderDetail;
    private IWXAPI mWXApi;
    /**
     * A new dialog is created by each showDialog call and dismissed in both DAO callbacks, which
     * rely on showDialog having run first.
     */
    ProgressDialog  mDialog;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_pay);
    }

    @Override
    public void findViews() {
        mTitle = (CommonTitle) findViewById(R.id.common_title);
        mAliSel = (ImageView) findViewById(R.id.alipay_sel);
         mWixinSel = (ImageView) findViewById(R.id.wixin_sel);
        // Alipay starts selected and WeChat unselected, so getOrderDetail uses Alipay unless the
        // user switches.
        mAliSel.setSelected(true);
        mPay = (TextView) findViewById(R.id.pay);
        mPricet = (TextView) findViewById(R.id.price);
        mSPricet = (TextView) findViewById(R.id.source_price);
        mAliLayout = (RelativeLayout) findViewById(R.id.alipay_layout);
         mWixinLayout = (RelativeLayout) findViewById(R.id.weixin_layout);
    }

    @Override
    public void initDatas() {
        mOrderid = getIntent().getStringExtra("orderid");
        mPrice = getIntent().getStringExtra("price");
        mSPrice = getIntent().getStringExtra("sprice");
       
        mPricet.setText("实付:" + mPrice + "元");
        mSPricet.setText("原价:" + mSPrice+ "元");
        // Sets the strike-through flag on the label's paint so the original price appears crossed
        // out.
        mSPricet.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        
        mAliPayDao=new AliPayDao();
        mAliPayDao.setResultListener(this);

        mWinxiPayDao=new WinxiPayDao();
        mWinxiPayDao.setResultListener(this);
	        
        //1.微信支付的初始化配置
        mWXApi = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
        //注册到微信
        mWXApi.registerApp("YOUR_WX_APP_ID");
        // Hands the launch intent to the WeChat SDK, which calls onReq or onResp here if the
        // intent carries a WeChat message.
        mWXApi.handleIntent(getIntent(), this);
    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Both rows route through setSel with their own view id, so the id decides which
              // method becomes selected.
              setSel(view.getId());
            }
        });
        
        mWixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSel(view.getId());
            }
        });
        
        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
           
                	// Locked before either branch, so a double tap cannot start two payments or
                	// open the completion screen twice.
                	mPay.setClickable(false);
                	// Compares text, not numbers: only the exact string "0.0" skips payment, so a
                	// price of "0" or "0.00" still goes to a gateway.
                	if (mPrice.equals("0.0")){
                	Intent i = new Intent(PayActivity_wixin.this,PayCompleteActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                		
                	}else {
					getOrderDetail();
                		
                	}
                    
			}
		});
    }

    /**
     * Keeps exactly one method selected. Tapping the already-selected row leaves it selected, and
     * any other id changes nothing.
     */
    private void setSel(int resId){
        switch (resId){
        case R.id.alipay_layout:
        	mAliSel.setSelected(true);
        	mWixinSel.setSelected(false);
        	break;
        case R.id.weixin_layout:
        	mAliSel.setSelected(false);
        	mWixinSel.setSelected(true);
        	break;
        }
    }
  //得到弹出框
    private void  showDialog(){

        mDialog = new ProgressDialog(this);
        mDialog.setMessage("请稍后。。。") ;
        mDialog.show();
    }
    
    /**
     * Opens the dialog first, then picks the gateway from mAliSel alone; any state where Alipay is
     * unselected means WeChat.
     */
    private void getOrderDetail(){

        showDialog();
        if (mAliSel.isSelected()){
        mAliPayDao.order_id = mOrderid;
        // Fields are read by loadData, so they are set first; sp_id is always "211".
        mAliPayDao.sp_id = "211";
        mAliPayDao.loadData();
        }else {
        mWinxiPayDao.order_id = mOrderid;
        // The device's address from IpUtil is sent with the order as remote_ip.
        mWinxiPayDao.remote_ip = IpUtil.getLocalIpAddress();

        mWinxiPayDao.loadData();
        }

    }
    
	//====================================================
	 private static final int SDK_PAY_FLAG = 1;  
     private static final int SDK_CHECK_FLAG = 2;  
     
     /**
      * Runs on the main thread, where the Alipay worker thread's result can safely update views
      * and show toasts.
      */
     private Handler mHandler = new Handler() {  
         @SuppressWarnings("unused")  
         public void handleMessage(Message msg) {  
             switch (msg.what) {  
                 case SDK_PAY_FLAG: {  
                     // The raw PayTask result is parsed into a status and a result part.
                     PayResult payResult = new PayResult((String) msg.obj);  
                     // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签  
                     String resultInfo = payResult.getResult();// 同步返回需要验证的信息  
                     String resultStatus = payResult.getResultStatus();  
                     // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档  
                     if (TextUtils.equals(resultStatus, "9000")) {  
                        // The success screen opens without a history entry, and the pay button
                        // remains locked.
                        Intent i = new Intent(PayActivity_wixin.this,PayCompleteActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(i);
                     } else {  
                         // 判断resultStatus 为非“9000”则代表可能支付失败  
                         mPay.setClickable(true);
                         // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）  
                         if (TextUtils.equals(resultStatus, "8000")) {  
                             Toast.makeText(PayActivity_wixin.this, "支付结果确认中",  
                                     Toast.LENGTH_SHORT).show();  
  
                         } else {  
                             // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误  
                             Toast.makeText(PayActivity_wixin.this, "支付失败", Toast.LENGTH_SHORT)  
                                     .show();  
  
                         }  
                     }  
                     break;  
                 }  
                 case SDK_CHECK_FLAG: {  
                     Toast.makeText(PayActivity_wixin.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)  
                             .show();  
                     break;  
                 }  
                 default:  
                     break;  
             }  
         };  
     };  
    /**
     * Calls Alipay with the server-built mDic.ali_pay_info on a new thread, because PayTask.pay
     * blocks; onDataLoaded sets mDic before this runs.
     */
    public void PayNow(){

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayActivity_wixin.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(mDic.ali_pay_info);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
    
	//2.完成微信支付
    void wixinPay(){
        // Copies the server's prepay fields one-for-one into the request; the reply's packages
        // field fills packageValue.
        PayReq request = new PayReq();
        request.appId  =  mDicWXOrderDetail.appid;
        request.partnerId = mDicWXOrderDetail.partnerid;
        request.prepayId = mDicWXOrderDetail.prepayid;
        request.nonceStr = mDicWXOrderDetail.noncestr;
        request.timeStamp = mDicWXOrderDetail.timestamp;
        request.packageValue = mDicWXOrderDetail.packages;
        request.sign = mDicWXOrderDetail.sign;
        // A fixed extData value travels with the request.
        request.extData = "app data" ;
        // sendReq only hands the request to WeChat and returns; the payment outcome is not known
        // at this point.
        mWXApi.sendReq(request);
        mPay.setClickable(true); // WeChat answers in WXPayEntryActivity; back here the user may pay again

    }
    
    @Override
    public void onDataLoaded(BaseDAO dao) {
    	// Closed before checking which DAO answered, since showDialog opened it for either
    	// gateway.
    	mDialog.dismiss();
        if (dao.equals(mAliPayDao)){

            // Stored before PayNow because its worker thread reads ali_pay_info from this object.
            mDic = mAliPayDao.getOrderInfo();

            //直接支付
            PayNow();


        }else if(dao.equals(mWinxiPayDao)){

            // WinxiPayDao's parsed prepay data must be in place before wixinPay reads its fields.
            mDicWXOrderDetail = mWinxiPayDao.getOrderInfo();

          
            wixinPay();
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {

    	// Closed first so a failed request does not leave the progress dialog on screen.
    	mDialog.dismiss();
        if (dao.equals(mAliPayDao)){
            mPay.setClickable(true);
            Toast.makeText(PayActivity_wixin.this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();//失败
            
        }else if(dao.equals(mWinxiPayDao)){
            // Both failures unlock the button and show the failing DAO's own error text.
            mPay.setClickable(true);
            Toast.makeText(PayActivity_wixin.this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();//失败
        }
    }
    
    
    @Override
    public void onReq(BaseReq req) {
        // Shows the sender's openid for every incoming request before branching on its type.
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

        // Only an auth response carries a code, so the type check guards the cast to
        // SendAuth.Resp.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Toast.makeText(this, "code = " + ((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
        }

        int result;
        // Maps errCode to a message resource: 0 gives errcode_success, -2 errcode_cancel, -4
        // errcode_deny, and any other value, such as -1, errcode_unknown.
        switch (resp.errCode) {
            case 0:
                result = R.string.errcode_success;
                break;
            case -2:
                result = R.string.errcode_cancel;
                break;
            case -4:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        // This overload of makeText takes a resource id and looks up the string itself.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }
}
