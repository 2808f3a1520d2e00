/*
 * Shows merchants in a list: each row gets the name, a distance text and the ktv_app_pic image,
 * while the discount and activity texts are always blanked. Rows reuse their views through the
 * ViewHolder stored in the tag.
 */
package com.sx.tom.playktv.merchants;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.util.ImageLoaderOptions;

import java.util.ArrayList;

public class AdapterMerchants extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ItemMerchants> mDatalist;
    private ImageLoader mLoader = ImageLoader.getInstance();

    public AdapterMerchants(Context context, ArrayList<ItemMerchants> datalist) {
        mInflater = LayoutInflater.from(context);
        mDatalist = datalist;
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_merchants_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.range = (TextView) convertView.findViewById(R.id.range);
            viewHolder.discount = (TextView) convertView.findViewById(R.id.discount);
            viewHolder.activities = (TextView) convertView.findViewById(R.id.activities_count);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(mDatalist.get(position).name);
        String len;
        // Distances over 1000 are shown in km, rounded to two decimals. For example, 1234 becomes
        // 1.234, then Math.round(123.4)=123, then 1.23 and "1.23km". 2500 prints as "2.5km"
        // because the double drops trailing zeros. A distance of exactly 1000 or less keeps the 米
        // suffix, e.g. "1000米".
        if (mDatalist.get(position).distance > 1000) {
            double km = mDatalist.get(position).distance / 1000d;
            double rounded = (double) Math.round(km * 100) / 100;
            len = rounded + "km";
        } else {
            len = mDatalist.get(position).distance + "米";
        }
        viewHolder.range.setText("" + len);
        // Cleared on every bind so a recycled row never shows text left over from an earlier
        // merchant.
        viewHolder.discount.setText("");
        viewHolder.activities.setText("");
        // Image loading goes through the shared ImageLoader singleton, with the same options as
        // the package adapter.
        mLoader.displayImage(mDatalist.get(position).ktv_app_pic, viewHolder.icon,
                ImageLoaderOptions.getMerchantsAdapterOptions());

        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView icon;
        TextView range;
        TextView discount;
        TextView activities;
    }
}
