/*
 * Shows a centered popup that lists the time-range packages for one room type, and opens the order
 * screen with the package the user picked. A caller first passes the room, shop and date to
 * setPopDatas, which empties the list and resets the selection. It then calls showCenter, which
 * shows the window and starts the QueryTimeRangeDao query. The DAO answers through onDataLoaded or
 * onDataFailed, which fill the list or show the error text. Row taps only move the adapter's
 * selectIndex, and the order button reads that index to choose the room it passes on.
 */
package com.sx.tom.playktv.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.data.StructureInfo;
import com.sx.tom.playktv.merchants.ItemRoomDetail;
import com.sx.tom.playktv.merchants.ItemRooms;
import com.sx.tom.playktv.merchants.OrderActivity;
import com.sx.tom.playktv.merchants.QueryTimeRangeDao;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.util.DensityUtil;

import java.util.ArrayList;

/*这是房间的详细信息列表*/
public class PopRoomDetail implements AdapterView.OnItemClickListener, BaseDAOListener{
    /**
     * Must be an Activity: the constructor casts it to read the display metrics, and it also
     * starts OrderActivity.
     */
    private Context context;
    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private ListView listView;
    //view
    private TextView mType;
    private TextView mDes;
    private TextView mOder;//订房间
    private RelativeLayout mRoot;
    private ProgressBar mProgress;
    private TextView mError;
    //data
    private ArrayList<ItemRoomDetail> itemList;
    private PopAdapter mAdapter;
    private OnItemClickListener listener;

    /**
     * Created once in the constructor; getDatas rewrites its query fields from the stored values
     * before each load.
     */
    private QueryTimeRangeDao mQueryTimeRangeDao;
    private String mShopId;
    private String mRoomId;
    private String mStartTime;
    /**
     * Timestamp from setPopDatas, sent both as the query's arrive_date and as the "date" extra for
     * the order screen.
     */
    private String mStamp;

    private String shopname="";
    private String shopaddress="";
    private String date="";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // Selection is tracked only by position, and the redraw moves the selected icon to the
        // tapped row.
        mAdapter.setSelect(position);
        mAdapter.notifyDataSetChanged();
    }
    //NET
    @Override
    public void onDataLoaded(BaseDAO dao){
        mError.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        // Results are appended, never replaced; only setPopDatas empties the list, so it must run
        // before each showCenter or a second load adds its rows after the first.
        if (mQueryTimeRangeDao.getRooms() != null && mQueryTimeRangeDao.getRooms().size() != 0)
        {
            for (ItemRoomDetail item : mQueryTimeRangeDao.getRooms()) {
                itemList.add(item);
            }
            mAdapter.notifyDataSetChanged();
        }
        else{
            // A null or empty result leaves any rows already shown and adds the fixed no-data
            // message.
            mError.setVisibility(View.VISIBLE);
            mError.setText("很抱歉，没有数据！");
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao){
        // Rows already listed stay visible under the error text.
        mError.setText(""+dao.getErrorMessage());
        mError.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
    }
    /**
     * Writes the screen width, height and density into the shared StructureInfo singleton; the
     * popup width and the row and list heights here read those values.
     */
    public PopRoomDetail(final Context context){
        this.context = context;
        itemList = new ArrayList<ItemRoomDetail>();

        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        StructureInfo.getInstance().sc_width = metric.widthPixels;
        StructureInfo.getInstance().sc_height = metric.heightPixels;
        StructureInfo.getInstance().density = metric.density;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_room, null);

        mType = (TextView)view.findViewById(R.id.room_type);
        mDes = (TextView)view.findViewById(R.id.room_des);
        mOder = (TextView)view.findViewById(R.id.order);
        mRoot = (RelativeLayout)view.findViewById(R.id.list_root);
        mProgress = (ProgressBar)view.findViewById(R.id.progress);
        mError = (TextView)view.findViewById(R.id.error_hint);
        listView = (ListView)view.findViewById(R.id.listview);
        mAdapter = new PopAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mOder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // With no rows (query still running, failed or empty) the button only closes the
                // popup.
                if (itemList == null || itemList.size() == 0) {
                    dismiss();
                    return;
                }
                Intent intent = new Intent();
                // These keys and values form the contract with OrderActivity, which reads them
                // back by the same names.
                intent.putExtra("from", "ktv");
                intent.putExtra("name", shopname);
                intent.putExtra("address", shopaddress);
                intent.putExtra("date", mStamp);
                intent.putExtra("shopid",mShopId);
                Bundle bundle = new Bundle();
                // selectIndex starts at 0, so the first row is ordered if the user never taps one.
                bundle.putSerializable("room", itemList.get(mAdapter.selectIndex));
                intent.putExtras(bundle);
                intent.setClass(context, OrderActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });
        LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams)mRoot.getLayoutParams();
        // Sized for about two rows: at density 2.0 the list gets (int)(89.25*2.0*2) = 357 px,
        // while each row is set to 89*2.0 = 178 px in getView.
        params.height = (int)(89.25*StructureInfo.getInstance().density*2);
        // Width is the screen width less 40 dp as converted by DensityUtil, so the popup keeps a
        // margin on both sides; the height wraps its content.
        popupWindow = new PopupWindow(view, StructureInfo.getInstance().sc_width-DensityUtil.dip2px(this.context,40),ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches and Back dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mQueryTimeRangeDao = new QueryTimeRangeDao();
        mQueryTimeRangeDao.setResultListener(this);

    }

    public void setDismissListener(PopupWindow.OnDismissListener dismiss){
        popupWindow.setOnDismissListener(dismiss);
    }

    /**
     * Only stores values and resets the list and selection; nothing is fetched until showCenter.
     */
    public void setPopDatas(ItemRooms rooms,String timestamp,String shopid,String start_time,String shopname,String shopAdress){
        itemList.clear();
        mAdapter.setSelect(0);
        mType.setText(rooms.name);
        mDes.setText(rooms.room_desc);
        this.shopname = shopname;
        this.shopaddress = shopAdress;
        this.mStamp=timestamp;
        this.mRoomId=rooms.room_type_id;//需要根据房间id来获取价钱列表
        this.mShopId=shopid;
        this.mStartTime=start_time;
    }

    /**
     * Copies the values saved by setPopDatas into the DAO, then loads; the result comes back
     * through this object's listener methods.
     */
    private void getDatas(){
        mProgress.setVisibility(View.VISIBLE);
        mQueryTimeRangeDao.shop_id=mShopId;
        mQueryTimeRangeDao.start_time=mStartTime;
        mQueryTimeRangeDao.arrive_date=mStamp;
        mQueryTimeRangeDao.room_type_id=mRoomId;
        mQueryTimeRangeDao.loadData();
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * The focus and outside-touch flags are set after showing, so update() applies them to the
     * open window before the load starts.
     */
    public void showCenter(View parent){
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        getDatas();
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    private final class PopAdapter extends BaseAdapter
    {
        /**
         * Row shown as selected and the row the order button sends; it starts at 0 and setPopDatas
         * resets it to 0.
         */
        public int selectIndex = 0;
        public int getCount(){
            return itemList.size();
        }
        public Object getItem(int position){
            return itemList.get(position);
        }
        public long getItemId(int position)
        {
            return position;
        }
        public void setSelect(int position){
            selectIndex = position;
        }
        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder holder = null;
            if (convertView == null){
                convertView = inflater.inflate(R.layout.adapter_rooms_detail, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.timeRange = (TextView)convertView.findViewById(R.id.time_range);
                holder.packageinfo = (TextView)convertView.findViewById(R.id.package_info);
                holder.time = (TextView)convertView.findViewById(R.id.time_length);
                holder.price = (TextView)convertView.findViewById(R.id.price);
                holder.select = (ImageView)convertView.findViewById(R.id.select_icon);
                holder.root = (RelativeLayout)convertView.findViewById(R.id.root);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }
            LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams)holder.root.getLayoutParams();
            // Fixes each row at 89 dp in pixels, computed from the density stored in
            // StructureInfo.
            params.height = (int)(89*StructureInfo.getInstance().density);
            ItemRoomDetail item = itemList.get(position);
            holder.timeRange.setText("" + getTimeRange(item.start_time, item.end_time));
            // Integer division in hundreds: a duration of 300 shows "3小时", and 150 shows "1小时".
            holder.time.setText(item.duration/100+"小时");
            holder.price.setText("" + item.price+"元");
            holder.packageinfo.setText("" + item.content);
            // Both branches are needed because recycled row views keep the selected state of the
            // row they showed before.
            if (selectIndex == position ) {
                holder.select.setSelected(true);
            }
            else {
                holder.select.setSelected(false);
            }
            return convertView;
        }

        /**
         * Times are read as hour-times-100 values, and an end past 2400 wraps into the next day:
         * start 2200, end 2600 gives "22:00 ~2:00". Minutes are dropped, so 1930 shows as "19:00".
         */
        private String getTimeRange(int start,int end){
            int res=end;
            if (end>2400){
                res=end-2400;
            }
            return ""+(start/100)+":00"+" ~"+(res/100)+":00";
        }

        private String getTimeLength(int start,int end){
            return (end-start)/100+"小时";
        }

        private final class ViewHolder {
            RelativeLayout root;
            TextView timeRange; //时间范围
            TextView packageinfo; //套餐信息
            TextView time; //多长时间
            TextView price; //价格
            ImageView select;
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(int position);
    }
}
