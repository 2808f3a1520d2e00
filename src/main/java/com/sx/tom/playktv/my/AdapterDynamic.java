/*
 * Binds a caller-owned list of ItemDymamic entries to rows showing the post text and its time,
 * reusing each row's ViewHolder from the view tag. Changes to the list appear after the caller
 * calls notifyDataSetChanged.
 */
package com.sx.tom.playktv.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.fragment.ItemDymamic;

import java.util.ArrayList;

/**
 * 动态列表：每行显示动态内容与发布时间。列表由调用者持有并更新。
 */
public class AdapterDynamic extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<ItemDymamic> mDatalist;

    public AdapterDynamic(Context context, ArrayList<ItemDymamic> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The two text views are found once per new row and cached in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_dynamic_item, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.dynamic_content);
            holder.time = (TextView) convertView.findViewById(R.id.dynamic_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemDymamic item = mDatalist.get(position);
        holder.content.setText("" + item.news);
        // MyNewsDao 填 create_time，其它接口填 news_create_time
        String time = item.create_time != null ? item.create_time : item.news_create_time;
        // When neither time field is set the line is blank, which clears any text left from a
        // recycled row.
        holder.time.setText(time == null ? "" : time);
        return convertView;
    }

    class ViewHolder {
        TextView content;
        TextView time;
    }
}
