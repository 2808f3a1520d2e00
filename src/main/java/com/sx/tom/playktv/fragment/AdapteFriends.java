/*
 * Binds a list of nearby users to item_friends rows: nickname, signature, gender as the icon's
 * selected state, and head portrait through the shared ImageLoader. Each row's message view opens
 * ChatActivity with the peer's id, name, picture and chat username as extras.
 */
package com.sx.tom.playktv.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.act.ItemNearby;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.ChatActivity;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapteFriends extends BaseAdapter{
	private LayoutInflater mInflater;
	/**
	 * The caller's list is held by reference, and getCount and getView read it live.
	 */
	private ArrayList<ItemNearby> mDatalist;
	private Context mContext;

	private int mWidth;
	private int mHeight;

	public AdapteFriends(Context context, ArrayList<ItemNearby> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mDatalist=list;

		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		mHeight = context.getResources().getDisplayMetrics().heightPixels;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing the parent with attachToRoot false lets the parent's layout params apply
			// without attaching the row.
			convertView = mInflater.inflate(R.layout.item_friends, parent, false);

			viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			viewHolder.name = (TextView)convertView.findViewById(R.id.item_name);
			viewHolder.sex = (ImageView)convertView.findViewById(R.id.item_sex);
			viewHolder.vip = (ImageView)convertView.findViewById(R.id.item_vip);
			viewHolder.content = (TextView)convertView.findViewById(R.id.item_content);
			viewHolder.msg = convertView.findViewById(R.id.item_xinxi);

			// The holder is stored in the tag so recycled rows skip the findViewById calls.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		 final ItemNearby itemNearby=mDatalist.get(position);
		 viewHolder.name.setText(itemNearby.nickname);
		 // Gender "0" is unselected and any other value is selected. A null gender throws.
		 if(itemNearby.gender.equals("0")){
			 viewHolder.sex.setSelected(false);
		 }else {
			 viewHolder.sex.setSelected(true);
		 }
		 viewHolder.content.setText(itemNearby.sign);
		 imageLoader.displayImage(itemNearby.headportrait, viewHolder.icon, ImageLoaderOptions.getMerchantsAdapterOptions());
		 // A new listener is made on every bind because a recycled row now shows a different
		 // position and item.
		 viewHolder.msg.setOnClickListener(new messageEvents(mContext, position,itemNearby));
		return convertView;
	}


	/**
	 * 定义控件
	 */
	class ViewHolder {
		public ImageView icon;
		public TextView name;
		public ImageView sex;
		public ImageView vip;
		public TextView content;
		public TextView time;
		public TextView degree;
		public TextView title;
		public TextView gift;
		public View msg;
	}

	// 绑定监听
	private class messageEvents implements View.OnClickListener {
		/**
		 * The position is captured at bind time.
		 */
		int currentitem = 0;
		Context context;
		ItemNearby itemNearby;

		public messageEvents(Context context, int index,ItemNearby itemNearby) {
			this.currentitem = index;
			this.context = context;
			this.itemNearby=itemNearby;
		}
		@Override
		public void onClick(View v) {
			// If the list shrinks after binding, a stale position falls out of range and the click
			// does nothing. The captured item is used rather than reading the list again.
			if (currentitem >= 0
					&& currentitem < mDatalist
					.size()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("touid", itemNearby.mem_id);
				map.put("toname", itemNearby.nickname);
				map.put("tourl", itemNearby.headportrait);
				// The chat username is passed under "userId".
				map.put("userId", itemNearby.huanxin_username);
				ActivityUtil.gotoActivity(context,
						ChatActivity.class,
						map);
				// Rows are redrawn after the chat screen is started.
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * A field initializer, so it is assigned before the constructor body runs.
	 */
	ImageLoader imageLoader=ImageLoader.getInstance();
}
