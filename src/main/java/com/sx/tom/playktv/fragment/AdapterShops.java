/*
 * Binds merchant entries to shop rows. Depending on the virtual_shop flag, a row shows either the
 * per-person price with an order label or an order icon. It also shows a formatted distance, a
 * star rating derived from the rating field, and the shop picture loaded through ImageLoader.
 */
package com.sx.tom.playktv.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.util.ImageLoaderOptions;

import java.util.ArrayList;

public class AdapterShops extends BaseAdapter{
	private LayoutInflater mInflater;
	private ArrayList<ItemMerchants> mDatalist;
	private ImageLoader mLoader = ImageLoader.getInstance();

	public AdapterShops(Context context, ArrayList<ItemMerchants> list) {
		mInflater = LayoutInflater.from(context);
		mDatalist=list;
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a null root, the row's root layout_ attributes are ignored.
			convertView = mInflater.inflate(R.layout.item_shop_layout, null);

			viewHolder.name = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.item_price);
			viewHolder.faceprice= (TextView) convertView.findViewById(R.id.item_faceprice);
			// Hidden once at creation and never shown again, so it stays hidden on recycled rows.
			viewHolder.faceprice.setVisibility(View.GONE);
			viewHolder.order = (TextView) convertView.findViewById(R.id.item_order);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.item_distance);
			viewHolder.img_order = (ImageView)convertView.findViewById(R.id.img_order);
			viewHolder.ratingbar = (RatingBar)convertView.findViewById(R.id.item_ratingbar);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.item_icon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 在此处设置adapter必要的显示信息
		viewHolder.name.setText(mDatalist.get(position).name);
		// Each branch sets all three visibilities, because a recycled row may have shown the other
		// kind of shop.
		if(mDatalist.get(position).virtual_shop==0){
			viewHolder.img_order.setVisibility(View.GONE);
			viewHolder.order.setVisibility(View.VISIBLE);
			viewHolder.price.setVisibility(View.VISIBLE);
			viewHolder.price.setText("人均/\u00a5" + mDatalist.get(position).min_price);
		}else{
			viewHolder.price.setVisibility(View.GONE);
			viewHolder.img_order.setVisibility(View.VISIBLE);
			viewHolder.order.setVisibility(View.GONE);
		}
		String len;
		// Distances over 1000 are shown in km to two decimals. For 1234, km is 1.234, round(123.4)
		// is 123, so the text is "1.23km". For 1500 the text is "1.5km". Exactly 1000 stays
		// "1000米".
		if(mDatalist.get(position).distance>1000){
			double km=mDatalist.get(position).distance/1000.0;
			double rounded=(double)(Math.round(km*100))/100;
			len=(rounded+"km");
		}else{
			len=(mDatalist.get(position).distance+"米");
		}
		viewHolder.distance.setText(""+len);
		// Scaling by 100 and back cancels out, so the stars come to rating/200. For example, 450
		// becomes 450/200 = 2.25 stars, and 1000 becomes 5.0.
		double rate=(double)mDatalist.get(position).rating/100.0;
		double rates=(double)(Math.round(rate*100))/200;
		viewHolder.ratingbar.setRating((float)rates);
		// The shop picture loads asynchronously into the recycled icon view.
		mLoader.displayImage(mDatalist.get(position).ktv_app_pic, viewHolder.icon, ImageLoaderOptions.getMerchantsAdapterOptions());		
		return convertView;
	}

	/**
	 * 自定义控件集合
	 */
	class ViewHolder {
		TextView name;
		TextView price;
		TextView faceprice;
		TextView order;
		TextView distance;
		ImageView img_order;
		RatingBar ratingbar;
		ImageView icon;
	}
}
