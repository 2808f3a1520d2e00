/*
 * Lists the user's orders. Each row shows the shop, total price, address, booked date with time
 * range, and controls that depend on status. Pay opens PayActivity_wixin with the order id and
 * prices, and comment opens AddCommentActivity. Cancel sends a request through one CancelDao
 * shared by all rows, and its result comes back to this adapter as the BaseDAOListener. On success
 * it calls mListener so the host can react; on failure it shows the server's error message. The
 * adapter never changes its own list after a cancel.
 */
package com.sx.tom.playktv.my;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.chat.AddCommentActivity;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.pay.PayActivity_wixin;
import com.sx.tom.playktv.util.AdapterListener.BaseAdapterListener;
import com.sx.tom.playktv.util.ImageLoaderOptions;

import java.util.ArrayList;

public class AdapterOrderList extends BaseAdapter implements BaseDAOListener {
    private ArrayList<ItemOrders> mDatalist;
    private LayoutInflater mInflater;
    private CancelDao mCancelDao;
    private Context mContx;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private UserInfo userInfo = UserInfo.getInstance();
    private AipayRefresh aipayRefresh = AipayRefresh.getInstance();
    /**
     * Set by the host. If it is still null when a cancel succeeds, nothing visible happens.
     */
    public BaseAdapterListener mListener = null;
    public AdapterOrderList(Context context, ArrayList<ItemOrders> list){
        this.mContx = context;
        mInflater = LayoutInflater.from(context);
        mDatalist = list;
        // One CancelDao serves every row. Each cancel click overwrites its fields before loading,
        // and the callback gets only the dao, not which order was cancelled.
        mCancelDao = new CancelDao();
        mCancelDao.setResultListener(this);
    }

    @Override
    public int getCount() {
        return mDatalist.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_order_list, null);
            viewHolder.title = (TextView)convertView.findViewById(R.id.title);
            viewHolder.price = (TextView)convertView.findViewById(R.id.price);
            viewHolder.addrss = (TextView)convertView.findViewById(R.id.addrss);
            viewHolder.desc = (TextView)convertView.findViewById(R.id.desc);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
            viewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.zhifu_layout);
            viewHolder.status = (TextView)convertView.findViewById(R.id.status);
            viewHolder.pay = (TextView)convertView.findViewById(R.id.pay);
            viewHolder.cancel = (TextView)convertView.findViewById(R.id.cancel);
            viewHolder.comment = (TextView)convertView.findViewById(R.id.comment);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.title.setText(mDatalist.get(position).shop_name + mDatalist.get(position).supplier_name);
        viewHolder.price.setText(mDatalist.get(position).total + "元");
        viewHolder.addrss.setText(mDatalist.get(position).address);
        // Both times are numeric strings such as "2130". If either is empty, the row shows only
        // the date marked as a drinks package. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        if(!mDatalist.get(position).start_time.equals("") && !mDatalist.get(position).end_time.equals("")){
            String startstr = "";
            String endstr = "";
            int start = Integer.valueOf(mDatalist.get(position).start_time);
            int end = Integer.valueOf(mDatalist.get(position).end_time);
            // Values above 2400 run past midnight and have 2400 subtracted before formatting: 2630
            // becomes 230 and shows "02:30", while 2130 shows "21:30". Exactly 2400 is not above
            // 2400 and shows "24:00".
            if(start > 2400){
                startstr = getHour2Strlenght((start - 2400)/100) + ":" + getLength2Str((start -2400)%100);
            }else{
                startstr =  getHour2Strlenght(start/100) + ":" + getLength2Str(start%100);
            }
            if(end > 2400){
                endstr = getHour2Strlenght((end - 2400)/100) + ":" + getLength2Str((end -2400)%100);
            }else{
                endstr =  getHour2Strlenght(end/100) + ":" + getLength2Str(end%100);
            }
            viewHolder.desc.setText(mDatalist.get(position).arrive_date + "  " + startstr + "~"+ endstr);
        }else{
            viewHolder.desc.setText(mDatalist.get(position).arrive_date + "（酒水套餐）");
        }
        String status = "";
        // Both views are hidden before the switch so a recycled row starts clean. Status 1 shows
        // only the zhifu_layout group. Statuses 2 to 6 show the label text. Any other value leaves
        // both hidden with empty text.
        viewHolder.layout.setVisibility(View.GONE);
        viewHolder.status.setVisibility(View.GONE);
        switch(mDatalist.get(position).status){
            case 1:
               viewHolder.layout.setVisibility(View.VISIBLE);
                break;
            case 2:
                status = "已付款";
                viewHolder.status.setVisibility(View.VISIBLE);
                break;
            case 3:
                status = "已消费";
                viewHolder.status.setVisibility(View.VISIBLE);
                break;
            case 4:
                status = "已过期";
                viewHolder.status.setVisibility(View.VISIBLE);
                break;
            case 5:
                status = "未按时付款,自动取消";
                viewHolder.status.setVisibility(View.VISIBLE);
                break;
            case 6:
                status = "手动取消";
                viewHolder.status.setVisibility(View.VISIBLE);
                break;
        }

        // Listeners capture the ItemOrders object, not the position, and are rebound on each call,
        // so a recycled row acts on the order it now shows.
        viewHolder.pay.setOnClickListener(new payEnvetns(mContx, mDatalist.get(position)));
        viewHolder.cancel.setOnClickListener(new cancelEnvetns(mContx, mDatalist.get(position)));
        viewHolder.status.setText(status);
        // The comment button appears only for status 2 or 3. With commented equal to 0 it is a
        // clickable "评价". Otherwise it is selected and its listener is cleared, so a recycled row
        // cannot open the comment screen for an order that already has a comment.
        if(mDatalist.get(position).status == 3 || mDatalist.get(position).status == 2){
            viewHolder.comment.setVisibility(View.VISIBLE);
            if(mDatalist.get(position).commented == 0){
                viewHolder.comment.setSelected(false);
                viewHolder.comment.setText("评价");
                viewHolder.comment.setOnClickListener(new commentEnvetns(mContx, mDatalist.get(position)));
            }else{
                viewHolder.comment.setText("已评价");
                viewHolder.comment.setSelected(true);
                viewHolder.comment.setOnClickListener(null);
            }
        }else{
            viewHolder.comment.setVisibility(View.GONE);
        }
        mLoader.displayImage(mDatalist.get(position).ktv_app_pic, viewHolder.icon, ImageLoaderOptions.getMerchantsAdapterOptions());
        return convertView;
    }
    /**
     * Prepends one "0" whenever the text is not two characters long, so 5 gives "05" and 30 stays
     * "30".
     */
    private String  getLength2Str(int num){
        String numstr =num + "";
        if(numstr.length() != 2){
            numstr = "0" + numstr;
        }
        return numstr;
    }
    /**
     * Uses the same padding rule for the hour part: 2 gives "02".
     */
    private String  getHour2Strlenght(int num){
        String numstr =num + "";
        if(numstr.length() != 2){
            numstr = "0" + numstr;
        }
        return numstr;
    }
    class ViewHolder{
        TextView title;
        TextView desc;
        TextView price;
        ImageView icon;
        TextView addrss;
        TextView status;
        TextView pay;
        TextView cancel;
        TextView comment;
        RelativeLayout layout;
    }
    /**
     * The user's token goes into CancelDao.user_id, which CancelDao sends as mem_id.
     */
    public class cancelEnvetns implements View.OnClickListener{
        private Context mContext;
        private ItemOrders mItem;
        public cancelEnvetns(Context context, ItemOrders item){
            this.mContext = context;
            this.mItem = item;
        }
        @Override
        public void onClick(View v) {
            mCancelDao.user_id = userInfo.token;
            mCancelDao.order_id = mItem.id;
            mCancelDao.loadData();
        }
    }
    public class payEnvetns implements View.OnClickListener{
        private Context mContext;
        private ItemOrders mItem;
        public payEnvetns(Context context, ItemOrders item){
            this.mContext = context;
            this.mItem = item;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("orderid", mItem.id);
            intent.putExtra("price", mItem.total);
            intent.putExtra("sprice", mItem.original_price);
            // Records the caller in the shared AipayRefresh singleton before the payment screen
            // starts.
            aipayRefresh.from = "adpter";
            // With FLAG_ACTIVITY_NO_HISTORY the payment activity is not kept in the back stack
            // once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setClass(mContext, PayActivity_wixin.class);
            mContext.startActivity(intent);
        }
    }
    public class commentEnvetns implements View.OnClickListener{
        private Context mContext;
        private ItemOrders mItem;
        public commentEnvetns(Context context, ItemOrders item){
            this.mContext = context;
            this.mItem = item;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("orderid", mItem.id);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setClass(mContext, AddCommentActivity.class);
            mContext.startActivity(intent);
        }
    }
    @Override
    public void onDataLoaded(BaseDAO dao) {
        if(mListener != null){
            mListener.onDataChangeSuccess(this);
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        Toast.makeText(mContx, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }
}
