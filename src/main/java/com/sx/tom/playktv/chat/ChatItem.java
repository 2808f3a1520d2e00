/*
 * A FrameLayout that shows one comment: it inflates comment_item_layout, fills it from an
 * ItemComment and, when given an AdapterCommentList, attaches it to the nested list and sizes that
 * list to fit every row. Tapping the head icon opens UserInfoActivity for the comment's author,
 * and tapping the reply view passes the comment to the RevertListener set through
 * setCallBackListener. A RevertListener can be set after construction because it is read only when
 * the click happens.
 */
package com.sx.tom.playktv.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.my.UserInfoActivity;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.ImageLoaderOptions;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.HashMap;

/**
 * 评论列表每一项的布局
 */
@SuppressLint("ViewConstructor")
public class ChatItem extends FrameLayout{
	private View view;
	private ImageLoader loader = ImageLoader.getInstance();
	private ImageView icon;
	private TextView name;
	private TextView time;
	private TextView content;
	private ListViewResize listView;
	private Context context;
	private View revert;	//评论
	private RevertListener mRevertListener = null;
	ItemComment mItem;
	
	public ChatItem(Context context, AdapterCommentList adapter, ItemComment item) {
		super(context);
		this.context = context;
		// mItem must be assigned before initViews, because the click listeners made there capture
		// mItem when they are constructed.
		mItem = item;
		initViews();
		setData(adapter);
		// The inflated layout is attached only after setData has filled it.
		addView(view);
	}
	public void setCallBackListener(RevertListener listener)
	{
		mRevertListener = listener;
	}
	
	private void initViews()
	{
		view = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, null);
		icon = (ImageView) view.findViewById(R.id.comment_head_icon);
		name = (TextView) view.findViewById(R.id.comment_name);
		time = (TextView) view.findViewById(R.id.comment_time);
		content = (TextView) view.findViewById(R.id.comment_content);
		revert = view.findViewById(R.id.revert);
		listView = (ListViewResize) view.findViewById(R.id.list);
		
		revert.setOnClickListener(new selectItem(mItem));
		icon.setOnClickListener(new selectItem(mItem));
	}
	
	public void setData(AdapterCommentList adapter)
	{
		// A null adapter leaves the nested list empty and unsized.
		if(adapter != null)
		{
			listView.setAdapter(adapter);
			setListViewHeightBasedOnChildren(listView);
		}
			
		loader.displayImage(mItem.headportrait, icon, ImageLoaderOptions.getUserIconOptions());
		name.setText(mItem.nickname);
		time.setText(mItem.created_at);
		content.setText(mItem.comment);
	}
	
	/**
	 * Makes the list tall enough to show all rows without scrolling: the total is each row
	 * measured unspecified, plus divider height times (count − 1), so 2 rows of 80 px with a 1 px
	 * divider give 161.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {    
		// 获取ListView对应的Adapter    
		ListAdapter listAdapter = listView.getAdapter();     
		if (listAdapter == null) {    
			return;    
		}    
		int totalHeight = 0;    
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目  
			View listItem = listAdapter.getView(i, null, listView);   
			listItem.measure(0, 0); // 计算子项View 的宽高   
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
		}    

		ViewGroup.LayoutParams params = listView.getLayoutParams();    
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));    
		// listView.getDividerHeight()获取子项间分隔符占用的高度   
		// params.height最后得到整个ListView完整显示需要的高度   
		listView.setLayoutParams(params);    
	}

	/**
	 * One listener class serves both the icon and the reply view and branches on the clicked
	 * view's id.
	 */
	class selectItem implements OnClickListener
	{
		private ItemComment mItem;
		public selectItem(ItemComment item)
		{
			mItem = item;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_head_icon:	//查看用户详情事件
				HashMap<String, String> map = new HashMap<String, String>();
				// The author's mem_id is passed to UserInfoActivity as "friendid".
				map.put("friendid", mItem.mem_id);
				ActivityUtil.gotoActivity(context, UserInfoActivity.class, map);
				break;
			case R.id.revert:	//回复评论
				if(mRevertListener!=null)
					mRevertListener.onDataLoaded(mItem);
				break;
			default:
				break;
			}
		}
		
	}
}
