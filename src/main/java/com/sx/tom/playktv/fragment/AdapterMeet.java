/*
 * Binds friend activity entries to item_meet rows, showing the news text, nickname, gender as the
 * icon's selected state, and head portrait through the shared ImageLoader. Holders cached in the
 * view tag let recycled rows skip the view lookups.
 */
package com.sx.tom.playktv.fragment;

import android.annotation.SuppressLint;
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

import java.util.List;

/**
 * 查看朋友的动态
 */
public class AdapterMeet extends BaseAdapter {
	ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * The caller's list is held by reference.
	 */
	private List<ItemDymamic> mBataList;
	private Context context;
	public AdapterMeet(Context context,List<ItemDymamic> list){
		this.mBataList=list;
		this.context=context;
		
	}

	@Override
	public int getCount() {
		return mBataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the entry, so getItemAtPosition on the list
		// yields an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// With a null root, the layout_ attributes on item_meet's root are not applied. The
			// SuppressLint annotation silences the lint warning about this.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_meet, null);
			vh.img_meet = (ImageView) convertView.findViewById(R.id.img_meet);
			vh.img_sex = (ImageView) convertView.findViewById(R.id.img_sex);
			vh.text_dongtai = (TextView) convertView.findViewById(R.id.text_news);
			vh.text_name = (TextView) convertView.findViewById(R.id.text_na);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ItemDymamic item = mBataList.get(position);
		vh.text_dongtai.setText(item.news);
		vh.text_name.setText(item.nickname);
		// "0" is unselected and every other value is selected. A null gender throws.
		if(item.gender.equals("0")){
			vh.img_sex.setSelected(false);
		}else{
			vh.img_sex.setSelected(true);
		}
		// The head portrait loads asynchronously into a view that recycling may reuse.
		imageLoader.displayImage(item.headportrait, vh.img_meet, ImageLoaderOptions.getMerchantsAdapterOptions());
		return convertView;
	}

	public class ViewHolder {
		ImageView img_meet;
		ImageView img_sex;
		TextView text_dongtai;
		TextView text_name;
	}
}
