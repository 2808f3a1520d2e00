/*
 * Shows each ItemQuack's datestr in a row inflated from adapter_quack_item, reusing recycled rows.
 * The adapter reads the caller's list directly, so the caller calls notifyDataSetChanged after
 * changing it.
 */
package com.sx.tom.playktv.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sx.tom.playktv.R;

import java.util.ArrayList;

/**
 * 日期列表：每行显示 ItemQuack 的日期文字。列表由调用者持有并更新。
 */
public class AdapterQuack extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<ItemQuack> mDatalist;

    public AdapterQuack(Context context, ArrayList<ItemQuack> list) {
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_quack_item, parent, false);
        }
        TextView date = (TextView) convertView.findViewById(R.id.quack_date);
        // The "" prefix turns the value into a String; a null datestr is shown as null.
        date.setText("" + mDatalist.get(position).datestr);
        return convertView;
    }
}
