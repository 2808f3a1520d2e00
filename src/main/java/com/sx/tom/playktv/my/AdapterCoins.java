/*
 * Binds a caller-owned list of ItemCoin records to rows showing the event name, time, count and an
 * optional order number. Rows are recycled through a ViewHolder kept in the view tag, so every
 * field is rewritten on each bind.
 */
package com.sx.tom.playktv.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sx.tom.playktv.R;

import java.util.ArrayList;

/**
 * 球币记录：事件名称、时间、个数、订单编号。列表由调用者持有并更新。
 */
public class AdapterCoins extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<ItemCoin> mDatalist;

    public AdapterCoins(Context context, ArrayList<ItemCoin> list) {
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
        // A new row looks up its four text views once and stores them in the tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_coins_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.coin_name);
            holder.time = (TextView) convertView.findViewById(R.id.coin_time);
            holder.num = (TextView) convertView.findViewById(R.id.coin_num);
            holder.orderid = (TextView) convertView.findViewById(R.id.coin_orderid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemCoin item = mDatalist.get(position);
        holder.name.setText("" + item.name);
        holder.time.setText("" + item.time);
        // The count is followed by the unit 个; for example, 5 becomes 5个.
        holder.num.setText(item.num + "个");
        // Visibility is set in both branches because a recycled row may have hidden or shown the
        // order line for a previous item.
        if (item.orderid == null || item.orderid.equals("")) {
            holder.orderid.setVisibility(View.GONE);
        } else {
            holder.orderid.setVisibility(View.VISIBLE);
            holder.orderid.setText("订单编号：" + item.orderid);
        }
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView time;
        TextView num;
        TextView orderid;
    }
}
