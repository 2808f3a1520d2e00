/*
 * Binds a list of ItemDayTime entries to date-picking grid cells, each showing the entry's
 * datestr. Each cell is sized from the screen width so four fit per row beside a 50dp margin.
 * getView inflates or reuses a cell through ViewHolder and marks only the cell at mSelection as
 * selected.
 */
package com.sx.tom.playktv.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.util.DensityUtil;

import java.util.ArrayList;

/**
 * 日期选择
 */
public class AdapterTime extends BaseAdapter {
	private ArrayList<ItemDayTime> mDatalist;
	/**
	 * Index of the highlighted cell; it starts at 0, so the first entry is selected until
	 * setSelection is called.
	 */
	private int mSelection = 0;
	private boolean isShowDelete;
	private int mWidth;
	private int mHeight;// 屏幕高度
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Only stores the index; the grid shows the change on its next getView pass, such as after
	 * notifyDataSetChanged.
	 */
	public void setSelection(int position) {
		this.mSelection = position;
	}

	public AdapterTime(Context context, ArrayList<ItemDayTime> datalist) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mDatalist = datalist;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_gridtime, parent, false);

			mHolder.title = (TextView) convertView.findViewById(R.id.item_time_content);
			mHolder.griditem_root = (RelativeLayout) convertView.findViewById(R.id.griditem_root);
			// The holder travels with the view, so a recycled convertView skips both findViewById
			// lookups.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams Para = mHolder.griditem_root.getLayoutParams();
		// The shared layout params object is changed in place to give a 2:1 cell: if dip2px
		// returns 150 on a 1080-px-wide screen, width is (1080 - 150) / 4 = 232 px and height 116
		// px.
		Para.width = (mWidth - DensityUtil.dip2px(mContext, 50.0F)) / 4;
		Para.height = Para.width * 1 / 2;
		// 判断是否需要被选择
		if (mSelection == position) {
			mHolder.title.setSelected(true);
		} else {
			mHolder.title.setSelected(false);
		}

		// Concatenation turns a null datestr into the text "null".
		mHolder.title.setText("" + mDatalist.get(position).datestr);
		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public RelativeLayout griditem_root;
	}

	private class clearEvents implements View.OnClickListener {
		int currentitem = 0;

		public clearEvents(int item) {
			currentitem = item;
		}

		@Override
		public void onClick(View v) {
			if (currentitem >= 0 && currentitem < mDatalist.size()) {
				mDatalist.remove(currentitem);
				notifyDataSetChanged();
			}
		}
	}
}
