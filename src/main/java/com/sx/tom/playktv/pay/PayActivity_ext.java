/*
 * Takes payment for an order through Alipay, using a payment string that the server builds for the
 * order. The order id and displayed price come from intent extras read in initDatas. Pressing pay
 * with the Alipay row selected locks the button and loads AliPayDao. The loaded reply flows
 * through onDataLoaded into PayNow, whose worker thread calls PayTask and posts the result string
 * to mHandler. mHandler then either opens PayCompleteActivity or unlocks the button with a toast.
 */
package com.sx.tom.playktv.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.merchants.DicOrderDetail;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayActivity_ext extends BaseActivity implements BaseDAOListener{
    private TextView mPay,mPricet;
    private ImageView mAliSel;
    private RelativeLayout mAliLayout;
    private CommonTitle mTitle;
	/**
	 * Read from the intent in initDatas; mOrderid goes to the server as order_id, and mPrice is
	 * shown in the price label only.
	 */
	private String mOrderid = "";
    private String mPrice = "";
    private AliPayDao  mAliPayDao;
    /**
     * Set by onDataLoaded from the DAO reply. PayNow's thread dereferences it, so it must be
     * assigned before that thread starts.
     */
    private DicOrderDetail mDic;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_pay);
    }

    @Override
    public void findViews() {
        mTitle = (CommonTitle) findViewById(R.id.common_title);
        mAliSel = (ImageView) findViewById(R.id.alipay_sel);
        // Selecting Alipay up front means the first tap on pay passes check() without any user
        // choice.
        mAliSel.setSelected(true);
        mPay = (TextView) findViewById(R.id.pay);
        mPricet = (TextView) findViewById(R.id.price);
        mAliLayout = (RelativeLayout) findViewById(R.id.alipay_layout);
    }

    @Override
    public void initDatas() {
        mOrderid = getIntent().getStringExtra("orderid");
        mPrice = getIntent().getStringExtra("price");
        mPricet.setText("应付:" + mPrice + "元");
        mAliPayDao=new AliPayDao();
        // Without this listener, AliPayDao's results would never reach onDataLoaded or
        // onDataFailed here.
        mAliPayDao.setResultListener(this);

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
                // Flips the selection each tap. An even number of taps leaves Alipay selected, and
                // an odd number leaves it off so payment is refused.
                mAliSel.setSelected(!mAliSel.isSelected());
            }
        });
        
        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check()){
                	//支付宝充值
                	mPay.setClickable(false);
					// Locking the button before the network request stops duplicate requests. It
					// is unlocked again by onDataFailed or by any non-9000 status in mHandler.
					getOrderDetail();
                    
				}else {
                    mPay.setClickable(true);
					Toast.makeText(PayActivity_ext.this,getResources().getString(R.string.select_pay_method),Toast.LENGTH_SHORT).show();
				}
			}
		});
    }

    /**
     * With only one method on this screen, payment is allowed exactly when the Alipay row is
     * selected.
     */
    private boolean check(){
        return mAliSel.isSelected();
    }
    

    
	/**
	 * 支付宝支付
	 */
	//====================================================
	 private static final int SDK_PAY_FLAG = 1;  
     private static final int SDK_CHECK_FLAG = 2;  
     
     /**
      * Bound to the main thread that built the activity, so worker-thread results are moved here
      * before UI calls are made.
      */
     private Handler mHandler = new Handler() {  
         @SuppressWarnings("unused")  
         public void handleMessage(Message msg) {  
             switch (msg.what) {  
                 case SDK_PAY_FLAG: {  
                     // PayTask.pay's raw return string is parsed by PayResult into its status and
                     // result fields.
                     PayResult payResult = new PayResult((String) msg.obj);  
                     // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签  
                     String resultInfo = payResult.getResult();// 同步返回需要验证的信息  
                     String resultStatus = payResult.getResultStatus();  
                     // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档  
                     if (TextUtils.equals(resultStatus, "9000")) {  
                        // The completion screen is started without a history entry, and the pay
                        // button stays locked after a successful payment.
                        Intent i = new Intent(PayActivity_ext.this,PayCompleteActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(i);
                     } else {  
                         // 判断resultStatus 为非“9000”则代表可能支付失败  
                         mPay.setClickable(true);
                         // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）  
                         if (TextUtils.equals(resultStatus, "8000")) {  
                             Toast.makeText(PayActivity_ext.this, "支付结果确认中",  
                                     Toast.LENGTH_SHORT).show();  
  
                         } else {  
                             // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误  
                             Toast.makeText(PayActivity_ext.this, "支付失败", Toast.LENGTH_SHORT)  
                                     .show();  
  
                         }  
                     }  
                     break;  
                 }  
                 case SDK_CHECK_FLAG: {  
                     Toast.makeText(PayActivity_ext.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)  
                             .show();  
                     break;  
                 }  
                 default:  
                     break;  
             }  
         };  
     };  
    /**
     * Assembles, signs and sends a payment string built locally rather than by the server. The
     * signature from PayUtil.sign is URL-encoded and wrapped as &sign="..."& before
     * PayUtil.getSignType() is appended; for example, a signature containing + becomes %2B. The
     * signs parameter only appears in the log output.
     */
    public void pay(String partner,String  seller,String subject,String body,String price
    		,String outtardeno,String it_b_pay,String notifyurl,String signs) {  
        String orderInfo = PayUtil.getOrderInfo(partner,seller,subject,body,price, outtardeno, it_b_pay,notifyurl);  
        Log.i("orderinfo", "orderinfo ="+orderInfo);
        String sign = PayUtil.sign(orderInfo);  
        try {  
        /** 
         * 仅需对sign 做URL编码 
         */  
	    sign = URLEncoder.encode(sign, "UTF-8");  
	    } catch (UnsupportedEncodingException e) {  
		    // UTF-8 support is mandatory on Java platforms, so this catch does not fire in
		    // practice.
		    e.printStackTrace();  
	    } 
        Log.i("orderinfo", "sign ="+sign);
        Log.i("orderinfo", "sign ="+signs);
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + PayUtil.getSignType();  
        Log.i("orderinfo", "payInfo ="+payInfo);
         // Because PayTask.pay blocks until the user leaves the Alipay flow, it runs on its own
         // thread.
         Runnable payRunnable = new Runnable() {  
  
             @Override  
             public void run() {  
                 // 构造PayTask 对象  
                 PayTask alipay = new PayTask(PayActivity_ext.this);  
                 // 调用支付接口，获取支付结果  
                 String result = alipay.pay(payInfo);  
  
                 // mHandler uses what to choose the SDK_PAY_FLAG case and casts obj back to the
                 // result string.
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

       

    //=====================================================

    private void getOrderDetail(){

        mAliPayDao.order_id = mOrderid;
        // loadData reads these fields into the request, so they are set first; sp_id is the fixed
        // value "211" for every order.
        mAliPayDao.sp_id = "211";
        mAliPayDao.loadData();

    }

    /**
     * Starts Alipay with the server-built string in mDic.ali_pay_info. Call it only after
     * onDataLoaded has stored mDic.
     */
    public void PayNow(){

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayActivity_ext.this);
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

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // Ignores callbacks from any other DAO. The order detail is saved before PayNow runs so
        // the worker thread can read it.
        if (dao.equals(mAliPayDao)){

            mDic = mAliPayDao.getOrderInfo();

            //直接支付
            PayNow();


        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(mAliPayDao)){

            // Unlocks the pay button for another attempt and shows the error message the DAO
            // collected.
            mPay.setClickable(true);
            Toast.makeText(PayActivity_ext.this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();//失败
        }
    }
}
