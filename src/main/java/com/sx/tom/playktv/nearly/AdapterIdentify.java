/*
 * Binds a shared list of ItemActivities to grid cells showing the cover, theme, shop and joined
 * count. The list is kept by reference, so the caller edits it in place and then calls
 * notifyDataSetChanged. getView reuses recycled cells through a ViewHolder stored in each view's
 * tag.
 */
package com.sx.tom.playktv.nearly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.act.ItemActivities;
import com.sx.tom.playktv.util.ImageLoaderOptions;

import java.util.ArrayList;

/**
 * 活动宫格：封面、主题、商家、参加人数。列表由调用者持有并更新。
 */
public class AdapterIdentify extends BaseAdapter {
    private LayoutInflater mInflater;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private ArrayList<ItemActivities> mDatalist;

    public AdapterIdentify(Context context, ArrayList<ItemActivities> list) {
        mInflater = LayoutInflater.from(context);
        // The list is not copied, so later edits to the caller's list show up after
        // notifyDataSetChanged.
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
        // Uses the position as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh cell is inflated and its child views are looked up once; recycled cells reuse
        // the holder from their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_identify_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.identify_icon);
            holder.name = (TextView) convertView.findViewById(R.id.identify_name);
            holder.shop = (TextView) convertView.findViewById(R.id.identify_shop);
            holder.joined = (TextView) convertView.findViewById(R.id.identify_joined);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemActivities item = mDatalist.get(position);
        // Every call sets the image and all texts, overwriting what a recycled cell showed for an
        // earlier position.
        mLoader.displayImage(item.short_pic, holder.icon, ImageLoaderOptions.getMerchantsAdapterOptions());
        // Concatenating with "" turns any value into text; a null field shows as "null".
        holder.name.setText("" + item.theme_name);
        holder.shop.setText("" + item.shop_name);
        holder.joined.setText("已参加：" + item.joined_num);
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView shop;
        TextView joined;
    }
}
