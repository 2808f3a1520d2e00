/*
 * Fills a list of merchants with one row per ItemMerchants, showing the name, a formatted distance
 * and an image loaded through the shared ImageLoader. The list is kept by reference, so the caller
 * and this adapter see the same ArrayList. getView reuses recycled rows through a ViewHolder
 * stored as the row's tag. OnDeleteListerExt removes an entry from that same list and redraws.
 */
package com.sx.tom.playktv.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.util.ImageLoaderOptions;

import java.util.ArrayList;

public class AdapterCollection extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ItemMerchants> mDatalist;
    private ImageLoader mLoader = ImageLoader.getInstance();
    public AdapterCollection(Context context, ArrayList<ItemMerchants> list){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatalist = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and looks up its children once, then stores them in the
        // tag. A recycled row takes them back from the tag, so findViewById is not repeated while
        // scrolling.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_collection_item, null);
            viewHolder.title = (TextView)convertView.findViewById(R.id.title);
            viewHolder.range = (TextView)convertView.findViewById(R.id.range);
            viewHolder.discount = (TextView)convertView.findViewById(R.id.discount);
            viewHolder.activities = (TextView)convertView.findViewById(R.id.activities_count);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.title.setText(mDatalist.get(position).name);
        String len = "";
        // Distances above 1000 are shown in km, rounded to two decimals: 1234 becomes 1.234,
        // Math.round(123.4) gives 123, and the row shows "1.23km". Exactly 1000 falls to the else
        // branch and shows "1000米".
        if(mDatalist.get(position).distance > 1000){
            double km = ((double)mDatalist.get(position).distance)/1000;
            double rounded = Math.round(km*100)/100.0;
            len = rounded + "km";

        }else{
            len = mDatalist.get(position).distance+"米";
        }
        viewHolder.range.setText(len+"");

        // Discount and activity count are cleared on every bind, so a recycled row never keeps
        // text from an earlier merchant.
        viewHolder.discount.setText("");

        viewHolder.activities.setText("");

        mLoader.displayImage(mDatalist.get(position).ktv_app_pic, viewHolder.icon, ImageLoaderOptions.getMerchantsAdapterOptions());

        return convertView;
    }

    class ViewHolder{
        TextView title;
        TextView range;
        TextView discount;
        TextView activities;
        ImageView icon;
        View right;
    }

    /**
     * Removes the entry at the position given at construction from the shared list, then calls
     * notifyDataSetChanged so the list redraws without it.
     */
    public class OnDeleteListerExt  implements View.OnClickListener {
        private Context mContext;
        private int positon;
        public OnDeleteListerExt(Context context, int position){
            this.mContext = context;
            this.positon = position;
        }

        @Override
        public void onClick(View v) {
            mDatalist.remove(positon);
            AdapterCollection.this.notifyDataSetChanged();
        }
    };
}
