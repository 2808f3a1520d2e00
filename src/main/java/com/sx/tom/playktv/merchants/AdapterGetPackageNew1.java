/*
 * Fills a list with the package items of one merchant and opens an order screen when a row's shop
 * button is tapped. getView binds each ItemPackage's picture, name, prices and detail into a
 * recycled row. The click listener built for each row carries that item, and adds the merchant's
 * name, address and id plus the static ShopDetailActivity.datestr to the Intent for OrderActivity.
 * The context passed in must be an Activity, because the click handler casts it to one to set the
 * transition animation.
 */
package com.sx.tom.playktv.merchants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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

public class AdapterGetPackageNew1 extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ItemPackage> mDatalist;
    private Context mCotext;
    private ItemMerchants mData;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public int select_position = 0;

    public AdapterGetPackageNew1(Context context, ArrayList<ItemPackage> datalist, ItemMerchants itemMerchants) {
        mInflater = LayoutInflater.from(context);
        mCotext = context;
        mDatalist = datalist;
        mData = itemMerchants;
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
        // Every row reports id 0, so rows have no stable identity.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches the six views only for new rows; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_package_new1, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.item_desc);
            viewHolder.face_price = (TextView) convertView.findViewById(R.id.face_price);
            viewHolder.shop = (TextView) convertView.findViewById(R.id.shopp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemPackage item = mDatalist.get(position);
        imageLoader.displayImage(item.pic, viewHolder.icon, ImageLoaderOptions.getMerchantsAdapterOptions());
        viewHolder.name.setText(item.name);
        // Both the sales and face prices get the 元 suffix, e.g. 88 gives "88元".
        viewHolder.price.setText(item.sales_price + "元");
        viewHolder.face_price.setText(item.face_value + "元");
        // setFlags replaces the whole flag set of this row's paint with the strike-through flag
        // alone, crossing out the face value.
        viewHolder.face_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Concatenation with "" turns a null detail into the text "null" instead of failing.
        viewHolder.desc.setText("" + item.detail);

        // A new listener is made on every bind, so a recycled row's button always carries the item
        // at its current position.
        viewHolder.shop.setOnClickListener(new shiopEvents(mDatalist.get(position)));
        return convertView;
    }

    class ViewHolder {
        public TextView name;
        public TextView desc;
        public TextView price;
        public TextView face_price;
        public ImageView icon;
        public TextView shop;
    }


    private class shiopEvents implements View.OnClickListener {
        ItemPackage mItem;

        public shiopEvents(ItemPackage item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            Intent mIntent = new Intent();
            mIntent.putExtra("from", "goods");
            mIntent.putExtra("date", ShopDetailActivity.datestr);
            mIntent.putExtra("name", mData.name);
            mIntent.putExtra("address", mData.address);
            mIntent.putExtra("shopid", mData.id);

            Bundle bundle = new Bundle();
            bundle.putSerializable("good", mItem);
            mIntent.putExtras(bundle);
            mIntent.setClass(mCotext, OrderActivity.class);
            mCotext.startActivity(mIntent);
            ((Activity) mCotext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
