/*
 * Renders the list of activities shared with the calling screen as rows showing a picture, theme
 * name, shop name, start time and joined count. Rows are recycled through a ViewHolder stored in
 * each view's tag, so each getView rebinds every field from the item at that position. Images load
 * through the shared ImageLoader with the merchants display options.
 */
package com.sx.tom.playktv.act;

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
import com.sx.tom.playktv.util.TimeUtil;

import java.util.ArrayList;

/**
 * 活动列表
 */
public class AdapterActivities extends BaseAdapter {
    private LayoutInflater mInflater;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private ArrayList<ItemActivities> mDatalist;

    /**
     * Instantiates a new activities adapter.
     *
     * @param context the context
     * @param list    the list
     */
    public AdapterActivities(Context context, ArrayList<ItemActivities> list) {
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
        // Every row reports id 0; the list screen's item click handler uses position rather than
        // this id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false applies the row's layout parameters from its
            // XML while leaving the attaching to the ListView.
            convertView = mInflater.inflate(R.layout.adapter_activities_item, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.act_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.act_name);
            viewHolder.addr = (TextView) convertView.findViewById(R.id.act_addr);
            viewHolder.time = (TextView) convertView.findViewById(R.id.act_time);
            viewHolder.sex = (TextView) convertView.findViewById(R.id.act_sex_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemActivities item = mDatalist.get(position);
        mLoader.displayImage(item.short_pic, viewHolder.icon, ImageLoaderOptions.getMerchantsAdapterOptions());
        // Concatenating with "" shows the text "null" when the name is null, rather than failing.
        viewHolder.name.setText("" + item.theme_name);
        viewHolder.addr.setText("" + item.shop_name);
        // The time text comes from start_item (ActivitiesDao) or start_stamp (GetCollectActivitiesDao), in Unix seconds.
        viewHolder.time.setText("" + TimeUtil.getActivitiesTimeE_UnixStamp(item.start_item != null ? item.start_item : item.start_stamp));
        // Prefixes the joined count with a label meaning "joined count".
        viewHolder.sex.setText("已参加人数：" + item.joined_num);
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView addr;
        TextView time;
        TextView sex;
        ImageView icon;

    }
}
