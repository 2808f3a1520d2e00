/*
 * Adapter that lists the replies under a comment, one inflated comment_item_list row per
 * ItemComment, with a ViewHolder cached in each row's tag so recycled views skip the findViewById
 * lookups. Its constructor drops the first element of the given list before keeping it, and the
 * remaining items are shown with name, time, text and a head icon loaded through the shared
 * ImageLoader.
 */
package com.sx.tom.playktv.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;

public class AdapterCommentList extends BaseAdapter{
	private LayoutInflater mInflater;
	public ArrayList<ItemComment> mDatalist;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	public AdapterCommentList(Context context, ArrayList<ItemComment> list) {
		mInflater = LayoutInflater.from(context);
		// Removes from the caller's own list, not a copy, and an empty list throws
		// IndexOutOfBoundsException here.
		list.remove(0);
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
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderList viewHolder = null;
		if(convertView == null)
		{
			viewHolder = new ViewHolderList();
			convertView = mInflater.inflate(R.layout.comment_item_list, null);
			viewHolder.target_name = (TextView) convertView.findViewById(R.id.comment_list_name);
			viewHolder.target_time = (TextView) convertView.findViewById(R.id.comment_list_time);
			viewHolder.target_content = (TextView) convertView.findViewById(R.id.comment_list_content);
			viewHolder.target_icon = (ImageView) convertView.findViewById(R.id.comment_list_head_icon);
			convertView.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolderList) convertView.getTag();
		}
		ItemComment item = mDatalist.get(position);
		// An empty nickname falls back to the mobile number as the display name.
		if(!item.nickname.equals(""))
			viewHolder.target_name.setText(item.nickname);
		else
			viewHolder.target_name.setText(item.mobile);
		
		viewHolder.target_time.setText(item.created_at);
		viewHolder.target_content.setText(item.comment);
		mImageLoader.displayImage(item.headportrait, viewHolder.target_icon);
		return convertView;
	}
	
	class ViewHolderList{
		public TextView target_name;
		public TextView target_content;
		public TextView target_time;
		public ImageView target_icon;
		
		public TextView name;
		public TextView content;
		public TextView time;
		public ImageView icon;
		public ListViewResize listview;
	}
}
