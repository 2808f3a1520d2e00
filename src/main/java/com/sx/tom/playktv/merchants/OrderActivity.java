/*
 * Builds a one-item order for either a package deal (extra "from" equals "goods") or a timed room
 * slot, shows its price and passes the created order to the payment screen. initDatas reads the
 * intent extras and fills the header, and clickEvents wires confirm, coupon picking and, for
 * rooms, the arrival choice that sets mtime. Each onResume checks the login token and, when one is
 * present, asks DiscountsDao for a price quote; that quote and any coupon returned by CouponOrder
 * drive updateUi. Confirm runs check, a confirmation dialog and then CreatOrderDao, and both DAOs
 * report back through onDataLoaded or onDataFailed.
 */
package com.sx.tom.playktv.merchants;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.my.LoginActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.pay.PayActivity_wixin;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityLogin;
import com.sx.tom.playktv.util.DialogUtil;
import com.sx.tom.playktv.util.MathUtil;
import com.sx.tom.playktv.util.TimeUtil;
import com.sx.tom.playktv.view.timewheel.PopTimeHourWheel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.TreeMap;

public class OrderActivity extends BaseActivity implements BaseDAOListener {
	private TextView mMerchants;
	private TextView mAdrress;
	private TextView mTime;
	private TextView mPackage;

	private TextView mTotalP;
	private TextView mSourceP;
	private TextView mConfirm;
	private TextView mCanUse;
	private CommonTitle mTitle;
	private View mAdd;
	private EditText mEdit;
	private ListView mList;

	private ArrayList<ItemPackage> mBaseData = new ArrayList<ItemPackage>();
	private ArrayList<Coupon> coupons=new ArrayList<Coupon>();
	private LinearLayout ral_coup;

	private AlertDialog mAlertDialog;
	private CreatOrderDao mCreatOrderDao;
	/**
	 * Holds "goods" for a package order; any other value is treated as a room order, since the
	 * branches test only for "goods".
	 */
	private String mFrom = "";
	private String ktv_name;
	private String ktv_adrr;
	/**
	 * Arrival day as epoch seconds in text: appending "000" turns it into milliseconds for
	 * TimeUtil, and it is sent unchanged as arrive_date.
	 */
	private String time;
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Formatted consumption day for room orders; it stays empty for goods orders.
	 */
	private String des_times = "";
	/**
	 * Chosen arrival time as an HHMM integer, e.g. 2150 for 21:50; 0 means none is chosen yet, and
	 * check then blocks room orders.
	 */
	private int mtime = 0;
	private String shopid;
	private DiscountsDao mDiscountsDao;
	private DicDiscounts mDicDiscounts;
	private ItemRoomDetail mItemRoomDetail;
	private ItemPackage mPackagesItem;
	/**
	 * Amount passed to the payment screen: first the list price, then recomputed by updateUi once
	 * a quote or coupon arrives.
	 */
	private String target_price = "";
	private TextView cus;
	/**
	 * Selected coupon value in cents, shown divided by 100 as yuan; 0 until CouponOrder returns
	 * one.
	 */
	private double coup;
	/**
	 * Coupon id from CouponOrder; null means no coupon, and creatOrder then sends type "0".
	 */
	private String gro_id;
	AlertDialog.Builder builder = null;
	private RelativeLayout mTimeLayout;
	private TextView mTimesel;
	private PopTimeHourWheel mPopTimeHourWheel;
     double maxCoins=0;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_order);
	}

	@Override
	public void findViews() {
		mTitle = (CommonTitle) findViewById(R.id.common_title);
		mMerchants = (TextView) findViewById(R.id.merchant);
		mAdrress = (TextView) findViewById(R.id.address);
		mTime = (TextView) findViewById(R.id.time);
		mPackage = (TextView) findViewById(R.id.packages);
		mAdd = findViewById(R.id.add);
		mTotalP = (TextView) findViewById(R.id.total_price);
		mSourceP = (TextView) findViewById(R.id.source_price);
		mConfirm = (TextView) findViewById(R.id.confirm);
		mList = (ListView) findViewById(R.id.package_list);
		mEdit = (EditText) findViewById(R.id.et_phone);
		ral_coup=(LinearLayout)findViewById(R.id.ral_coup);
		mTimeLayout=(RelativeLayout)findViewById(R.id.ktv_time_layout);
		cus=(TextView)findViewById(R.id.cus);
		mTimesel=(TextView)findViewById(R.id.entry_time);
		mCanUse=(TextView)findViewById(R.id.can_use_coin);
	}

	/**
	 * True only when the given string equals today formatted by the same TimeUtil call, so both
	 * sides must use that format.
	 */
	private boolean isSameday(String datetime){
		String current= TimeUtil.getChinaDayTime(System.currentTimeMillis());
		boolean today= false;
		if(datetime.equals(current)){
			today=true;
		}
		return today;
	}


	@Override
	public void initDatas() {
		// Prefills the contact field with the stored phone number when one exists.
		if(!userinfo.mobile.equals("")){
			mEdit.setText(userinfo.mobile);
		}
		mFrom = getIntent().getStringExtra("from");
		ktv_name = getIntent().getStringExtra("name");
		ktv_adrr = getIntent().getStringExtra("address");
		time = getIntent().getStringExtra("date");
		shopid = getIntent().getStringExtra("shopid");
		mMerchants.setText(""+ktv_name);
		mAdrress.setText(""+ktv_adrr);
		// Goods orders hide the time picker and show the coupon row; the sales price serves as
		// both payable and original price until a quote arrives.
		if (mFrom.equals("goods")) {
			mPackagesItem = (ItemPackage) getIntent().getExtras().get("good");
			String times = TimeUtil
					.getChinaDayTime(Long.valueOf(time + "000"));
			mTimeLayout.setVisibility(View.GONE);
			ral_coup.setVisibility(View.VISIBLE);
			mTime.setText("消费日期："+ times );
			mPackage.setText("套餐：" + mPackagesItem.name + "    " + mPackagesItem.detail);
			target_price = mPackagesItem.sales_price;
			mTotalP.setText("实付" + mPackagesItem.sales_price + "元");
			mSourceP.setText("原价" + mPackagesItem.sales_price + "元");
		} else {
			mTimeLayout.setVisibility(View.VISIBLE);
			ral_coup.setVisibility(View.GONE);
			mItemRoomDetail = (ItemRoomDetail) getIntent().getExtras()
					.get("room");
			des_times = TimeUtil.getChinaDayTime(Long.valueOf(time + "000"));
			// Room times are HHMM integers, so dividing by 100 gives the hour; an hour past 24
			// falls on the next day, e.g. end_time 2600 gives 26 and is shown as 第二天2:00.
			int end = mItemRoomDetail.end_time / 100;
			String endstr;
			if(end >24){
				endstr="第二天"+(end-24)+":00";
			}else{
				endstr=(end)+":00";
			}
			mTime.setText("消费日期："+des_times+"     "+(mItemRoomDetail.start_time / 100) +":00~"+endstr+"欢唱"+mItemRoomDetail.duration/100+"小时");
			String packagestr=mItemRoomDetail.duration/100+"小时套餐";
			if(!mItemRoomDetail.name.equals("")){
				packagestr=packagestr+"("+mItemRoomDetail.name+")";
			}
			mPackage.setText(packagestr);
			target_price = "" + mItemRoomDetail.price;
			mTotalP.setText("实付" + mItemRoomDetail.price + "元");
			mSourceP.setText("原价" + mItemRoomDetail.price + "元");
		}
		// Both DAOs report to this activity, and onDataLoaded tells them apart by comparing the
		// returned dao with each field.
		mCreatOrderDao = new CreatOrderDao();
		mCreatOrderDao.setResultListener(this);
		mDiscountsDao = new DiscountsDao();
		mDiscountsDao.setResultListener(this);
	}

	/**
	 * Asks for a quote on the same single-item payload that creatOrder sends later: goods entries
	 * go into goods and room entries into ktvs.
	 */
	private void getJingjuanStatus() {
		ArrayList<TreeMap<Object, Object>> list = new ArrayList<TreeMap<Object, Object>>();
		TreeMap<Object, Object> object = new TreeMap<Object, Object>();
		if (mFrom.equals("goods")) {
			object.put("arrive_date", time);
			object.put("id", mPackagesItem.goods_id);
			object.put("count", "1");
			list.add(object);
			mDiscountsDao.goods = list.toArray();
		} else {
			// The end is capped at the room's closing time; HHMM values add directly, e.g. mtime
			// 2130 plus duration 300 gives 2430, which is capped to end_time 2400. Until a time is
			// chosen, mtime is 0 and the quote uses 0 as the start.
			int endTime = mtime + mItemRoomDetail.duration >= mItemRoomDetail.end_time ? mItemRoomDetail.end_time
					: mtime + mItemRoomDetail.duration;
			object.put("start_time", "" + mtime);
			object.put("end_time", "" + endTime);
			object.put("arrive_date", time);
			object.put("range_id", mItemRoomDetail.range_id);
			object.put("count", "1");
			list.add(object);
			mDiscountsDao.ktvs = list.toArray();
		}
		mDiscountsDao.mem_id = userinfo.token;
		mDiscountsDao.shop_id = shopid;
		mDiscountsDao.loadData();

	}

	/**
	 * With a token the quote is loaded. Without one, a dialog that ignores back and outside taps
	 * sends the user either to login or out, and both of its buttons finish this activity.
	 */
	private void checkIsLogin() {
		if (!userinfo.token.equals("")) {
			if (mAlertDialog != null) {
				mAlertDialog.dismiss();
			}
			getJingjuanStatus();
		} else {

			mAlertDialog = DialogUtil.CustomDialog(OrderActivity.this, "登录提醒",
					"请您先登录帐号",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityLogin
									.gotoLoginActivityFromButton(OrderActivity.this);
							finish();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAlertDialog.dismiss();
							finish();
						}
					}).show();
			mAlertDialog.setCanceledOnTouchOutside(false);
			mAlertDialog.setCancelable(false);
		}
	}

	/**
	 * Result code 20 carries the chosen coupon; money is in cents, so 2000 shows as 20.0元 and is
	 * subtracted in updateUi.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == 20) {
			gro_id = data.getStringExtra("coup");
			coup=data.getDoubleExtra("money", 0);
		    cus.setText((coup/100)+"元代金券");
		    updateUi();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void clickEvents() {
		mTitle.setOnBackEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm stays disabled so repeated taps don't start a second order; check's
				// input errors, the dialog's cancel button and both DAO callbacks turn it back on.
				mConfirm.setClickable(false);
				perpareOrder();
			}
		});
		cus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// Passes the coupon list from the latest quote to CouponOrder; the list is empty
				// until a quote has arrived.
				bundle.putSerializable("listcoup",coupons);
				bundle.putInt("pud", 1);
				intent.putExtras(bundle);
				intent.setClass(OrderActivity.this, CouponOrder.class);
				startActivityForResult(intent,20);
			}

		});
		// Room orders get one of three arrival modes chosen from the current hour and minute; the
		// first two apply only when the booked day is today.
		if (!mFrom.equals("goods")) {
			int now = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			boolean istoday=isSameday(des_times);
			// When the slot's end hour is at or before the current hour today, tapping the picker
			// only shows a message.
			if (mItemRoomDetail.end_time / 100 <= now&&istoday) {
				//当前时间大于截止使用时间
				mTimesel.setText("对不起，您不能预定本套餐了");
				mTimeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					            imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
						 Toast.makeText(OrderActivity.this, "OH 客官，没有选择了", Toast.LENGTH_SHORT).show();
					}
				});
			} else if (mItemRoomDetail.end_time / 100 == now + 1
					&& min + 15 > 60&&istoday) {
				//截止使用时间和当前时间相邻一个小时，且加15分钟大于60分钟
				// Minutes 56 to 59 round up to 60, which carries into the next hour.
				int arrive = now * 60 + changto5bei(min);
				// Example: at 21:50 with end_time 2200, 50+15 exceeds 60, so arrive is 21*60+50 =
				// 1310, shown as 21:50 and stored as mtime 2150; no picker is offered in this
				// case.
				mTimesel.setText("预计" + arrive / 60 + ":" + getLength2Str(arrive % 60) + "点入店");
				mtime = arrive / 60 * 100 + arrive % 60;
			} else {
				// In every other case a tap opens an hour wheel bounded by the slot's start and
				// end hours and is given istoday.
				mTimeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					            imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
						mPopTimeHourWheel = new PopTimeHourWheel(
								OrderActivity.this, mItemRoomDetail.start_time/100, mItemRoomDetail.end_time/100,
								new PopupWindow.OnDismissListener() {
									@Override
									public void onDismiss() {
										// An empty currentime means nothing was picked, so the
										// text and mtime keep their earlier values; the bounds
										// check stops the read at the end of intlist.
										if (!mPopTimeHourWheel.currentime
												.equals("")) {
											mTimesel.setText("预计"
													+ mPopTimeHourWheel.currentime
													+ "点入店");
											if(mPopTimeHourWheel.getSelectPosition()<mPopTimeHourWheel.intlist.size()){
											mtime = mPopTimeHourWheel.intlist.get(mPopTimeHourWheel.getSelectPosition());
											}
										}
										mPopTimeHourWheel.backgroundAlpha(1.0f);
									}
								},istoday);
						mPopTimeHourWheel.showAtButton(v);
					}
				});
			}

		}
	}

	/**
	 * Rounds up to the next multiple of 5: 12 gives 15, 45 stays 45 and 0 stays 0.
	 */
	private int changto5bei(int num) {
		int te = num / 5;
		int yu = num % 5;
		return yu == 0 ? te * 5 : (te + 1) * 5;
	}

	/**
	 * Pads one digit with a leading zero, e.g. 5 becomes "05" and 0 becomes "00"; two-character
	 * values are unchanged.
	 */
	private String getLength2Str(int num) {
		String numstr = num + "";
		if (numstr.length() != 2) {
			numstr = "0" + numstr;
		}
		return numstr;
	}

	/**
	 * Checks in order: a phone of at least 11 characters, an arrival time for room orders, then a
	 * login token. Only the token case opens LoginActivity instead of showing a toast.
	 */
	private boolean check() {
		boolean ischeck = false;
		if (mEdit.getText().toString().length() < 11) {
			Toast.makeText(OrderActivity.this, "手机号码不正确", Toast.LENGTH_SHORT)
					.show();
			mConfirm.setClickable(true);
		} else if (mtime == 0 && !mFrom.equals("goods")) {
			Toast.makeText(OrderActivity.this, "请选择入店时间", Toast.LENGTH_SHORT)
					.show();
			mConfirm.setClickable(true);
		} else if(userinfo.token.equals("")){
			//进行登录验证
			Intent intent = new Intent();
			// NO_HISTORY keeps the login screen out of the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setClass(this, LoginActivity.class);
			
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
		} else {
			ischeck = true;
		}
		return ischeck;
	}

    /**
     * The builder is created once and reused for later taps; its dialogs can't be cancelled, so
     * only their buttons close them. Confirming goes through creatOrder, which checks again.
     */
    private void perpareOrder(){
    	if (check()) {
			if (builder == null) {
				builder = new AlertDialog.Builder(this)
						.setIcon(
								android.R.drawable.ic_dialog_info)
						.setTitle("预定提醒")
						.setMessage("该套餐暂不支持退换噢，是否继续购买？")
						.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										creatOrder();
									}
								})
						.setNegativeButton(
								"取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										mConfirm.setClickable(true);
										dialog.dismiss();
									}
								})
						.setCancelable(false);
				builder.show();
			} else {
				builder.show();
			}
		}
    }
	private void creatOrder() {
		if (check()) {
			ArrayList<TreeMap<Object, Object>> list = new ArrayList<TreeMap<Object, Object>>();
			TreeMap<Object, Object> object = new TreeMap<Object, Object>();
			if (mFrom.equals("goods")) {
				object.put("arrive_date", time);
				object.put("id", mPackagesItem.goods_id);
				object.put("count", "1");
				list.add(object);
				mCreatOrderDao.goods = list.toArray();
			} else {
				int endTime = mtime + mItemRoomDetail.duration >= mItemRoomDetail.end_time ? mItemRoomDetail.end_time
						: mtime + mItemRoomDetail.duration;
				object.put("start_time", mtime + "");
				object.put("end_time", endTime + "");
				object.put("arrive_date", time);
				object.put("range_id", mItemRoomDetail.range_id);
				object.put("count", "1");
				list.add(object);
				mCreatOrderDao.ktvs = list.toArray();
			}
			mCreatOrderDao.mobile = mEdit.getText().toString();
			mCreatOrderDao.mem_id = userinfo.token;
			mCreatOrderDao.shop_id = shopid;
			// Pricing fields are set only when a quote has arrived, and original_price is cut to
			// whole cents by the int cast. Quote type "2" allows a coupon: with one chosen the
			// order is type "2" with that id, otherwise it falls back to type "0".
			if (mDicDiscounts != null) {
				mCreatOrderDao.original_price = "" + (int) mDicDiscounts.original_price;
				if (mDicDiscounts.type.equals("2")) {
					if (gro_id==null) {
						mCreatOrderDao.coupon_id = "";
						mCreatOrderDao.type = "0";
					} else {
						mCreatOrderDao.type = "2";
						mCreatOrderDao.coupon_id = "" + gro_id;
					}
					mCreatOrderDao.cash = "";
					mCreatOrderDao.coins = "";
				} else {
					mCreatOrderDao.type = "0";
					mCreatOrderDao.coupon_id = "";
					mCreatOrderDao.cash = "";
					mCreatOrderDao.coins = "";
				}
			}
			// Joins seconds since the epoch, an underscore and a five-digit random number.
			mCreatOrderDao.uni_value = (System.currentTimeMillis() / 1000)
					+"_"+ Random5Number();
			mCreatOrderDao.remark = "";
			mCreatOrderDao.loadData();
		}
	}

	/**
	 * nextDouble lies in [0,1), so the result is between 10000 and 99999 inclusive.
	 */
	private int Random5Number() {
		Random rand = new Random();
		return (int) (rand.nextDouble() * 90000 + 10000);
	}

	/**
	 * Works in cents: original_price 12800 minus a 2000 coupon leaves 10800, shown as 108 after
	 * dividing by 100 and formatting with MathUtil. A negative whole part is set to 0. It reads
	 * mDicDiscounts, so a quote must already be loaded.
	 */
	private void updateUi() {
		double total=(mDicDiscounts.original_price-coup);
		int ci=(int) total;
		if(ci<0){
			total=0;
		}
		target_price=MathUtil.getFloatTwoFollow(total/100);
		mTotalP.setText("实付" + target_price + "元");
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {

		// A created order opens the payment screen with the order id, the payable price and the
		// original price in yuan; this activity then finishes.
		if (dao.equals(mCreatOrderDao)) {
			mConfirm.setClickable(true);
			String orderid = mCreatOrderDao.getOrderid();
			Intent intent = new Intent();
			intent.putExtra("orderid", orderid);
			if (mFrom.equals("goods")) {
				intent.putExtra("price", target_price);
			} else {
				intent.putExtra("price", target_price);
			}
			intent.putExtra("sprice", mDicDiscounts == null ? target_price // no quote: failed or not yet in
					: MathUtil.getFloatTwoFollow(mDicDiscounts.original_price / 100.0));
			intent.setClass(OrderActivity.this, PayActivity_wixin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
		} else if (dao.equals(mDiscountsDao)) {
			// A new quote replaces the coupon list and recomputes the payable amount, keeping any
			// coupon value already picked.
			mDicDiscounts = mDiscountsDao.getDiscounts();
			coupons=mDicDiscounts.cp;
			updateUi();
		}

	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		Toast.makeText(OrderActivity.this, dao.getErrorMessage(),
				Toast.LENGTH_SHORT).show();
		mConfirm.setClickable(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
		 checkIsLogin();
	}

}
