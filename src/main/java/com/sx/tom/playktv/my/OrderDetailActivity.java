/*
 * Fills a read-only order page from the Intent extras and makes no network request of its own.
 * initDatas reads the order id and the serialized ItemOrders and formats each field through the
 * helpers at the bottom. It hides the cancel and exchange rows when they carry no value. The back
 * button on the title only closes the page.
 */
package com.sx.tom.playktv.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ImageLoaderOptions;

/**
 * 订单详情：显示 MyOrdersActivity 传来的订单（extras：orderid 订单编号，item 为 ItemOrders）
 */
public class OrderDetailActivity extends BaseActivity {

    private CommonTitle mTitle;
    private ImageView mIcon;
    private TextView mName;
    private TextView mOrderNo;
    private TextView mStatus;
    private TextView mAddress;
    private TextView mDate;
    private TextView mTime;
    private TextView mTotal;
    private TextView mOriginal;
    private TextView mCancelTime;
    private TextView mExchangeTime;

    private String mOrderid;
    private ItemOrders mItem;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    public void findViews() {
        mTitle = (CommonTitle) findViewById(R.id.common_title);
        mIcon = (ImageView) findViewById(R.id.order_icon);
        mName = (TextView) findViewById(R.id.order_name);
        mOrderNo = (TextView) findViewById(R.id.order_no);
        mStatus = (TextView) findViewById(R.id.order_status);
        mAddress = (TextView) findViewById(R.id.order_address);
        mDate = (TextView) findViewById(R.id.order_date);
        mTime = (TextView) findViewById(R.id.order_time);
        mTotal = (TextView) findViewById(R.id.order_total);
        mOriginal = (TextView) findViewById(R.id.order_original);
        mCancelTime = (TextView) findViewById(R.id.order_cancel_time);
        mExchangeTime = (TextView) findViewById(R.id.order_exchange_time);
    }

    @Override
    public void initDatas() {
        mOrderid = getIntent().getStringExtra("orderid");
        mItem = (ItemOrders) getIntent().getSerializableExtra("item");
        // Without the item, only the order number row is filled, from the orderid extra, and every
        // other view keeps its layout text.
        if (mItem == null) {
            mOrderNo.setText("订单编号：" + mOrderid);
            return;
        }
        mName.setText(mItem.shop_name + mItem.supplier_name);
        // The id passed in the extras wins over the one inside the item.
        mOrderNo.setText("订单编号：" + (mOrderid != null ? mOrderid : mItem.order_no));
        mStatus.setText("订单状态：" + getStatusText(mItem.status));
        mAddress.setText("商家地址：" + mItem.address);
        mDate.setText("到店日期：" + mItem.arrive_date);
        // Both ends must be present to show a time range; otherwise the row shows the package
        // label instead.
        if (!isEmpty(mItem.start_time) && !isEmpty(mItem.end_time)) {
            mTime.setText("消费时段：" + getTimeStr(mItem.start_time) + "~" + getTimeStr(mItem.end_time));
        } else {
            mTime.setText("消费时段：酒水套餐");
        }
        mTotal.setText("总价：" + mItem.total + "元");
        mOriginal.setText("原价：" + mItem.original_price + "元");
        setOptional(mCancelTime, "取消时间：", mItem.cancel_time);
        setOptional(mExchangeTime, "兑换时间：", mItem.exchange_time);
        imageLoader.displayImage(mItem.ktv_app_pic, mIcon, ImageLoaderOptions.getMerchantsAdapterOptions());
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

    /**
     * Treats the literal text "null" like a missing value, since fields copied from JSON can carry
     * it.
     */
    private boolean isEmpty(String s) {
        return s == null || s.equals("") || s.equals("null");
    }

    /**
     * Hides the row entirely when the value is empty, so the label never shows alone. VISIBLE is
     * set explicitly so the row shows even if it was hidden before.
     */
    private void setOptional(TextView view, String label, String value) {
        if (isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(label + value);
        }
    }

    /**
     * 状态同订单列表：1 待付款 2 已付款 3 已消费 4 已过期 5 超时取消 6 手动取消
     */
    private String getStatusText(int status) {
        // Any other code, including 0 from a missing status field, yields an empty text after the
        // label.
        switch (status) {
            case 1:
                return "待付款";
            case 2:
                return "已付款";
            case 3:
                return "已消费";
            case 4:
                return "已过期";
            case 5:
                return "未按时付款,自动取消";
            case 6:
                return "手动取消";
            default:
                return "";
        }
    }

    /**
     * HHMM 数字文本转 HH:MM，超过 2400 为次日（2530 显示 01:30）
     */
    private String getTimeStr(String hhmm) {
        // Parses the whole string as an int; text that is not a number, such as "", is returned
        // unchanged.
        int value;
        try {
            value = Integer.valueOf(hhmm);
        } catch (NumberFormatException e) {
            return hhmm;
        }
        // Only values above 2400 wrap, so 2400 itself stays "24:00" while 2530 becomes 130 and
        // then "01:30". 100 splits into hour 1 and minute 0, giving "01:00".
        if (value > 2400) {
            value -= 2400;
        }
        return two(value / 100) + ":" + two(value % 100);
    }

    /**
     * Left-pads to two digits: 5 gives "05", and 12 stays "12".
     */
    private String two(int num) {
        return num < 10 ? "0" + num : "" + num;
    }
}
