/*
 * Shows a centered popup with a single-choice list of ItemSpread names from SpreadsDao. The chosen
 * name and id are kept in the public fields selectname and selectid for the caller to read once
 * the popup closes. showCenter shows the window and starts the load. onDataLoaded replaces the
 * rows, and onDataFailed shows the DAO's error text. Row taps update the adapter highlight and
 * both fields, Cancel clears them, and Confirm just closes.
 */
package com.sx.tom.playktv.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.sx.tom.playktv.my.ItemSpread;
import com.sx.tom.playktv.my.SpreadsDao;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.util.DensityUtil;

import java.util.ArrayList;

public class PopSpreadsList implements AdapterView.OnItemClickListener, BaseDAOListener{
    private Context context;
    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private ListView listView;
    //view
    private TextView mType;
    private TextView mDes;
    private TextView mConfirm;
    private TextView mCancel;
    private RelativeLayout mRoot;
    private ProgressBar mProgress;
    private TextView mError;
    //data
    private ArrayList<ItemSpread> itemList;
    private PopAdapter mAdapter;
    private OnItemClickListener listener;

    private SpreadsDao mSpreadsDao;
    private String mShopId;
    private String mRoomId;
    private String mStartTime;
    private String mStamp;
    /**
     * Stay empty until a row is tapped, even though row 0 is drawn as selected, so confirming
     * without a tap leaves both fields empty.
     */
    public String selectname="";
    public String selectid="";
    private String shopname="";
    private String shopaddress="";
    private String date="";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){

        // The highlight and the two public fields are updated together, so they always name the
        // same row.
        mAdapter.setSelect(position);
        mAdapter.notifyDataSetChanged();
        selectname=itemList.get(position).name;
        selectid=itemList.get(position).nameid;
    }
    //NET
    @Override
    public void onDataLoaded(BaseDAO dao){
        mError.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        // Each load from showCenter replaces the rows already listed.
        if (mSpreadsDao.getList() != null && mSpreadsDao.getList().size() != 0)
        {
            itemList.clear();
            for (ItemSpread item : mSpreadsDao.getList()) {
                itemList.add(item);
            }
            mAdapter.notifyDataSetChanged();
        }
        else{
            // An empty or null result keeps any rows from an earlier load and adds the no-data
            // message.
            mError.setVisibility(View.VISIBLE);
            mError.setText("很抱歉，没有数据！");
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao){
        // The progress bar is hidden, and rows from an earlier load stay listed.
        mError.setText(""+dao.getErrorMessage());
        mError.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
    }
    /**
     * The context must be an Activity for the display-metrics cast; the screen size and density go
     * into StructureInfo as in PopRoomDetail.
     */
    public PopSpreadsList(final Context context){
        this.context = context;
        itemList = new ArrayList<ItemSpread>();

        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        StructureInfo.getInstance().sc_width = metric.widthPixels;
        StructureInfo.getInstance().sc_height = metric.heightPixels;
        StructureInfo.getInstance().density = metric.density;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_spreads, null);

        mRoot = (RelativeLayout)view.findViewById(R.id.list_root);
        mConfirm = (TextView)view.findViewById(R.id.confirm);
        mCancel = (TextView)view.findViewById(R.id.cancel);

        mProgress = (ProgressBar)view.findViewById(R.id.progress);
        mError = (TextView)view.findViewById(R.id.error_hint);
        listView = (ListView)view.findViewById(R.id.listview);
        mAdapter = new PopAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Both paths only close the popup; selectname and selectid keep whatever the last
                // tap stored.
                if (itemList == null || itemList.size() == 0) {
                    dismiss();
                    return;
                }
                dismiss();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Cancel clears the choice before closing, so the caller sees empty strings.
                selectname="";
                selectid="";
                dismiss();
            }
        });

        LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams)mRoot.getLayoutParams();
        // Same sizing as the room popup: at density 2.0 the list area is (int)(89.25*2.0*2) = 357
        // px.
        params.height = (int)(89.25*StructureInfo.getInstance().density*2);
        // The transparent background lets Back and outside touches close the popup once showCenter
        // makes it focusable and outside-touchable.
        popupWindow = new PopupWindow(view, StructureInfo.getInstance().sc_width-DensityUtil.dip2px(this.context,40),ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSpreadsDao = new SpreadsDao();
        mSpreadsDao.setResultListener(this);

    }

    public void setDismissListener(PopupWindow.OnDismissListener dismiss){
        popupWindow.setOnDismissListener(dismiss);
    }



    /**
     * The DAO is sent no parameters here; each load fetches the same list, and onDataLoaded swaps
     * it in.
     */
    private void getDatas(){
        mProgress.setVisibility(View.VISIBLE);
        mSpreadsDao.loadData();
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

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
         * Not reset when onDataLoaded replaces the rows, so a reload keeps highlighting the same
         * position.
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
                convertView = inflater.inflate(R.layout.adapter_spreads_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.select = (ImageView)convertView.findViewById(R.id.select_icon);
                holder.spread_name = (TextView)convertView.findViewById(R.id.spread_name);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }
            ItemSpread item = itemList.get(position);
            holder.spread_name.setText(""+item.name);
            // Both branches are needed because a recycled row view keeps the selected state of the
            // row it showed before.
            if (selectIndex == position ) {
                holder.select.setSelected(true);
            }
            else {
                holder.select.setSelected(false);
            }
            return convertView;
        }

        private final class ViewHolder {

            TextView spread_name;

            ImageView select;
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(int position);
    }
}
