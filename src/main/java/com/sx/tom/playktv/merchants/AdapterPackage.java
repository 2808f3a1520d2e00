/*
 * Lists packages, each row showing a title, the sales price, the face value and a size text, with
 * raise and reduce image buttons. mDatalist is public and is the caller's list itself, so changes
 * made to it show after notifyDataSetChanged. Each bind attaches a fresh setCounts listener,
 * holding that row's ItemPackage, to both buttons.
 */
package com.sx.tom.playktv.merchants;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sx.tom.playktv.R;

import java.util.ArrayList;

public class AdapterPackage extends BaseAdapter {

    private LayoutInflater mInflater;
    public ArrayList<ItemPackage> mDatalist;

    public AdapterPackage(Context context, ArrayList<ItemPackage> datalist) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_package_item, null);
            viewHolder.reduce = (ImageView) convertView.findViewById(R.id.reduce);
            viewHolder.raise = (ImageView) convertView.findViewById(R.id.raise);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.now = (TextView) convertView.findViewById(R.id.now);
            viewHolder.orgin = (TextView) convertView.findViewById(R.id.original);
            viewHolder.size = (TextView) convertView.findViewById(R.id.size);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemPackage item = mDatalist.get(position);

        // The size text starts as the sales price, the same value the now text shows below.
        viewHolder.size.setText(item.sales_price + "");

        viewHolder.now.setText(item.sales_price + "");
        viewHolder.orgin.setText(item.face_value + "");
        viewHolder.title.setText(item.name + "");

        // Both buttons share one listener type that tells them apart by view id, so the layout ids
        // raise and reduce must stay as they are.
        viewHolder.raise.setOnClickListener(new setCounts(position));
        viewHolder.reduce.setOnClickListener(new setCounts(position));
        return convertView;
    }

    class ViewHolder {
        public TextView title;
        public ImageView raise;
        public ImageView reduce;
        public TextView size;
        public TextView now;
        public TextView orgin;
    }

    private class setCounts implements View.OnClickListener {
        private ItemPackage item;

        /**
         * Looks the item up once, when the listener is built, so a later click refers to the item
         * bound at that time even if mDatalist changes.
         */
        public setCounts(int position) {
            item = mDatalist.get(position);
        }

        @Override
        public void onClick(View v) {
            // Finds the size text among the clicked button's siblings, so the buttons must share a
            // direct parent with it.
            ViewGroup parent = (ViewGroup) v.getParent();
            TextView text = (TextView) parent.findViewById(R.id.size);

            switch (v.getId()) {
                case R.id.raise:
                    break;
                case R.id.reduce:
                    break;
            }
        }
    }
}
