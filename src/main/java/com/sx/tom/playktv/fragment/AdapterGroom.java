/*
 * Binds ItemRandom entries to item_groom rows. Each row shows a head image sized to the full
 * screen width at 16:9, the nickname or the chat account when the nickname is empty, gender, and a
 * follow label whose text and background reflect the followed flag. The follow view opens
 * UserInfoActivity for that member.
 */
package com.sx.tom.playktv.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.my.UserInfoActivity;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterGroom extends BaseAdapter{

	private LayoutInflater mInflater;
	/**
	 * The caller's list is held by reference, so getCount and getView see its current contents.
	 */
	private ArrayList<ItemRandom> mDatalist;
	private Context mContext;
	private boolean isShowDelete;//是否显示删除图标
	private int mSelection=0;//选中位置
	public void setSelection(int postion){
		this.mSelection=postion;
	}
	
	private int mWidth;
	private int mHeight;

	public AdapterGroom(Context context, ArrayList<ItemRandom> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mDatalist=list;
		
		// The screen width is read once here and used for the image width in every row.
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
			convertView = mInflater.inflate(R.layout.item_groom, parent, false);

			viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			viewHolder.name = (TextView)convertView.findViewById(R.id.item_name);
			viewHolder.sex = (ImageView)convertView.findViewById(R.id.item_sex);
			viewHolder.vip = (ImageView)convertView.findViewById(R.id.item_vip);
			viewHolder.degree = (TextView)convertView.findViewById(R.id.item_degree);
			viewHolder.gift = (TextView)convertView.findViewById(R.id.item_gift);
			viewHolder.love = (TextView)convertView.findViewById(R.id.item_love);
			viewHolder.follow = (TextView)convertView.findViewById(R.id.item_follow);
			viewHolder.enliven = (TextView)convertView.findViewById(R.id.enliven_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ItemRandom item = mDatalist.get(position);
		imageLoader.displayImage(item.headportrait, viewHolder.icon, ImageLoaderOptions.getMerchantsAdapterOptions());
		// The params object is changed in place. On a 1080-pixel-wide screen the height becomes
		// 1080*9/16 = 607 after integer division.
		ViewGroup.LayoutParams params = viewHolder.icon.getLayoutParams();
		params.width = mWidth;
		params.height = params.width * 9 / 16;
		// An empty nickname shows the chat account instead. A null nickname throws.
		if(item.nickname.equals("")){
			// If the chat account is null, concatenating with "" shows "null".
			viewHolder.name.setText(""+item.huanxin_username);
		}else{
			viewHolder.name.setText(""+item.nickname);
		}
		// Only "1" is selected, so any other value shows unselected.
		if(item.gender.equals("1")){
			viewHolder.sex.setSelected(true);
		}else{
			viewHolder.sex.setSelected(false);
		}
		// Both branches set the label text and the background, so a recycled row never keeps the
		// previous item's state.
		if(item.followed.equals("1")){
			viewHolder.follow.setText("已关注");
			viewHolder.follow.setBackgroundResource(R.color.item_gray);
		}else{
			viewHolder.follow.setText("关注");
			viewHolder.follow.setBackgroundResource(R.color.order_bar);
		}
		// The member id is captured at bind time, so a recycled row opens the user it currently
		// shows.
		viewHolder.follow.setOnClickListener(new followEvents(mContext,item.mem_id));
		return convertView;
	}


	//监听事件
	private class followEvents implements View.OnClickListener {
		String id;
		Context context;

		public followEvents(Context context, String id) {
			this.id = id;
			this.context=context;
		}
		@Override
		public void onClick(View v) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The profile screen receives the member id under "friendid".
			map.put("friendid", id);
			ActivityUtil.gotoActivity(context,
					UserInfoActivity.class,
					map);
		}
	}

	/**
	 * 定义控件
	 */
	class ViewHolder {
		public ImageView icon;
		public TextView name;
		public ImageView sex;
		public ImageView vip;
		public TextView degree;
		public TextView title;
		public TextView gift;
		public TextView love;
		public TextView follow;
		public TextView enliven;

		public RelativeLayout griditem_root;
	}
	/**
	 * The shared ImageLoader singleton.
	 */
	ImageLoader imageLoader=ImageLoader.getInstance();
}
