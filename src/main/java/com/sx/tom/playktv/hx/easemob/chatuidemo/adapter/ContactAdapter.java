/*
 * Adapts a caller-owned list of User objects for a contact list, with letter section headers,
 * avatars, unread counts and name filtering. rows returns the filtered copy when a filter is
 * active and the caller's list otherwise. The Filter only computes and publishes the lowercased
 * filter text. notifyDataSetChanged then rebuilds the filtered list from that text, so filter
 * changes and later list changes both go through the same path.
 */
package com.sx.tom.playktv.hx.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.hx.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表的 adapter。直接使用调用者传入的 list（列表改动后 notifyDataSetChanged 即可显示），
 * 同一字母开头的第一行显示字母分组头；getFilter 按昵称、用户名过滤。
 */
public class ContactAdapter extends BaseAdapter implements Filterable {
	private final Context context;
	private final int res;
	private final List<User> userList;
	/** 当前过滤文字，null 表示不过滤 */
	private String filterText;
	/**
	 * Filtered subset of userList, or null when no filter is active; every getter reads through
	 * rows.
	 */
	private List<User> shown;
	private Filter filter;

	public ContactAdapter(Context context, int resource, List<User> objects) {
		this.context = context;
		this.res = resource;
		this.userList = objects;
	}

	private List<User> rows() {
		return shown != null ? shown : userList;
	}

	@Override
	public int getCount() {
		return rows().size();
	}

	@Override
	public User getItem(int position) {
		return rows().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 第 position 行的字母分组头 */
	public String getHeader(int position) {
		String header = getItem(position).getHeader();
		return header == null ? "" : header;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(res, parent, false);
		}
		User user = getItem(position);
		TextView headerView = (TextView) convertView.findViewById(R.id.header);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView nameView = (TextView) convertView.findViewById(R.id.name);
		TextView unreadView = (TextView) convertView.findViewById(R.id.unread_msg_number);

		String header = getHeader(position);
		// A header shows only on the first row of a run that shares the same non-empty header.
		// Example: with headers A, A, B, headers show on rows 0 and 2; entries with an empty
		// header never show one.
		if (header.length() > 0 && (position == 0 || !header.equals(getHeader(position - 1)))) {
			headerView.setVisibility(View.VISIBLE);
			headerView.setText(header);
		} else {
			headerView.setVisibility(View.GONE);
		}

		nameView.setText(displayName(user));

		// Reset first, so a recycled row never keeps another user's picture while the new one
		// loads or when the user has none.
		avatar.setImageResource(R.drawable.default_person);
		// Headportrait is preferred; avatar is used when headportrait is null or empty.
		String url = user.getHeadportrait() != null && user.getHeadportrait().length() > 0 ? user.getHeadportrait() : user.getAvatar();
		if (url != null && url.length() > 0) {
			ImageLoader.getInstance().displayImage(url, avatar);
		}

		if (user.getUnreadMsgCount() > 0) {
			unreadView.setVisibility(View.VISIBLE);
			unreadView.setText(String.valueOf(user.getUnreadMsgCount()));
		} else {
			unreadView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static String displayName(User user) {
		// Shown name order: nickname, then nick, then username, then an empty string.
		if (user.getNickname() != null && user.getNickname().length() > 0) {
			return user.getNickname();
		}
		if (user.getNick() != null && user.getNick().length() > 0) {
			return user.getNick();
		}
		return user.getUsername() == null ? "" : user.getUsername();
	}

	private static boolean matches(User user, String text) {
		String[] names = { user.getNickname(), user.getNick(), user.getUsername() };
		for (String name : names) {
			// The text arrives already lowercased from performFiltering, so matching ignores case;
			// null names are skipped.
			if (name != null && name.toLowerCase().contains(text)) {
				return true;
			}
		}
		return false;
	}

	private List<User> filtered(String text) {
		List<User> result = new ArrayList<User>();
		for (User user : new ArrayList<User>(userList)) {
			if (matches(user, text)) {
				result.add(user);
			}
		}
		return result;
	}

	@Override
	public void notifyDataSetChanged() {
		// 列表内容变了，按当前过滤文字重新过滤
		shown = filterText == null ? null : filtered(filterText);
		super.notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
					// Blank or whitespace-only input clears the filter by publishing null.
					results.values = text.length() == 0 ? null : text;
					// count is filled to satisfy the Filter contract; the rows actually shown are
					// rebuilt in notifyDataSetChanged.
					results.count = text.length() == 0 ? userList.size() : filtered(text).size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					filterText = (String) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}
