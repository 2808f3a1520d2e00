/*
 * Wraps a full-width PopupWindow holding a plain ListView whose MenuAdapter shows itemList as
 * padded TextViews. A tap on a row closes the popup, which triggers the dismiss listener given to
 * the constructor, and then passes the row position to the OnItemClickListener. Callers map that
 * position back to its text with getItem. Items are only ever appended, so calling addItems twice
 * lists them twice.
 */
package com.sx.tom.playktv.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 筛选栏下拉菜单：一列文字，点一项后收起并把位置交给监听。
 * type 1 是地区（条目多，高度取屏幕的一半，可滚动），type 2 是排序（按内容高度）。
 */
public class Popmenu {

	public interface OnItemClickListener {
		public void onItemClick(int index);
	}

	private Context context;
	private PopupWindow popupWindow;
	private ListView listView;
	private ArrayList<String> itemList = new ArrayList<String>();
	private MenuAdapter adapter;
	private OnItemClickListener listener;

	public Popmenu(Context context, int type, PopupWindow.OnDismissListener dismissListener) {
		this.context = context;
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setCacheColorHint(Color.TRANSPARENT);
		adapter = new MenuAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is closed before the position is reported.
				dismiss();
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});

		// Type 1 takes half the screen height in pixels, e.g. 960 on a 1920-pixel display, and the
		// list scrolls within it; any other type wraps its content.
		int height = type == 1 ? context.getResources().getDisplayMetrics().heightPixels / 2
				: ViewGroup.LayoutParams.WRAP_CONTENT;
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, height);
		// 有背景点外面才会收起
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Focusable together with outside touch lets a tap outside the popup, or the back key,
		// close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(dismissListener);
	}

	public void addItems(String[] items) {
		for (String s : items) {
			itemList.add(s);
		}
		// Appended items share one position sequence with earlier ones, and click positions follow
		// that combined order.
		adapter.notifyDataSetChanged();
	}

	public String getItem(int position) {
		return itemList.get(position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A non-null convertView is always a TextView made by this adapter, so it is reused
			// and only its text is reset.
			TextView text = (TextView) convertView;
			if (text == null) {
				text = new TextView(context);
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
						context.getResources().getDisplayMetrics());
				// The left padding is twice the 12 dp used on the other sides; setTextSize(15) is
				// in sp.
				text.setPadding(pad * 2, pad, pad, pad);
				text.setTextSize(15);
				text.setTextColor(Color.parseColor("#333333"));
			}
			text.setText(itemList.get(position));
			return text;
		}
	}
}
