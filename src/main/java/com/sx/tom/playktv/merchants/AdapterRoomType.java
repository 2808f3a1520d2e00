/*
 * Lists room types with name, price, remaining stock, description and a sale state, and shades
 * each row by whether has_stock is set. The list is the caller's own, so clear() empties it for
 * the caller too before refreshing the view.
 */
package com.sx.tom.playktv.merchants;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sx.tom.playktv.R;

import java.util.ArrayList;

public class AdapterRoomType extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ItemRooms> mDatalist;

    public AdapterRoomType(Context context, ArrayList<ItemRooms> datalist) {
        mInflater = LayoutInflater.from(context);
        mDatalist = datalist;
    }

    public void clear() {
        mDatalist.clear();
        notifyDataSetChanged();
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
            // Inflating against parent without attaching lets the row keep the layout params from
            // its XML.
            convertView = mInflater.inflate(R.layout.adapter_rooms_type, parent, false);
            viewHolder.mType = (TextView) convertView.findViewById(R.id.type_str);
            viewHolder.mPrice = (TextView) convertView.findViewById(R.id.min_price);
            viewHolder.left = (TextView) convertView.findViewById(R.id.rooms_left);
            viewHolder.des = (TextView) convertView.findViewById(R.id.type_des);
            viewHolder.state = (TextView) convertView.findViewById(R.id.room_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ItemRooms item = mDatalist.get(position);

        viewHolder.mType.setText("" + item.name);
        viewHolder.mPrice.setText(item.price + "元");
        // Stock is shown between 剩余 and 间, e.g. stock 3 gives "剩余3间".
        viewHolder.left.setText("剩余" + item.stock + "间");
        viewHolder.des.setText("" + item.room_desc);

        // Both branches set the text and the background, so a recycled row never keeps the grey of
        // a sold-out room. The state depends only on has_stock, not on stock, so a stock of 0 with
        // has_stock true still shows 在售.
        if (item.has_stock) {
            viewHolder.state.setText("在售");
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            viewHolder.state.setText("已售完");
            convertView.setBackgroundColor(Color.parseColor("#d8d8d8"));
        }
        return convertView;
    }

    class ViewHolder {
        public TextView mType;
        public TextView left;
        public TextView mPrice;
        public TextView des;
        public TextView state;
    }
}
