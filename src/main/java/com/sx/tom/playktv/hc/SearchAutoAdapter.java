/*
 * Loads the stored search history into mOriginalValues and keeps mObjects as the visible subset,
 * both rebuilt on demand. initSearchHistory reparses the stored comma-joined string and then
 * refilters with an empty key. performFiltering copies matching entries in stored order, up to
 * mMaxMatch, and notifies the list. Rows are plain TextViews created in code.
 */
package com.sx.tom.playktv.hc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 搜索历史列表。历史存在 SharedPreferences "History" 的 "History" 键里，用逗号连接，最新的在前。
 * 最多显示 maxMatch 条；performFiltering 只留包含所输文字的记录。
 */
public class SearchAutoAdapter extends BaseAdapter {

    private Context mContext;
    private int mMaxMatch;
    private ArrayList<SearchAutoData> mOriginalValues = new ArrayList<SearchAutoData>();
    private ArrayList<SearchAutoData> mObjects = new ArrayList<SearchAutoData>();

    public SearchAutoAdapter(Context context, int maxMatch) {
        mContext = context;
        mMaxMatch = maxMatch;
        initSearchHistory();
    }

    /**
     * 读出保存的历史，显示最新的几条
     */
    public void initSearchHistory() {
        SharedPreferences sp = mContext.getSharedPreferences("History", Context.MODE_PRIVATE);
        String history = sp.getString("History", "");
        // Clearing first lets this be called again after the history changes without duplicating
        // entries.
        mOriginalValues.clear();
        // split keeps leading and middle empty parts: ",a,,b" gives "", "a", "", "b", and the
        // length check drops the empty ones. An empty history gives one empty part, so the list
        // stays empty.
        for (String s : history.split(",")) {
            if (s.length() > 0) {
                mOriginalValues.add(new SearchAutoData(s));
            }
        }
        performFiltering("");
    }

    /**
     * 按输入的文字筛选历史，空文字时显示全部（最多 maxMatch 条）
     */
    public void performFiltering(CharSequence prefix) {
        // A null prefix, or one made only of spaces, shows everything.
        String key = prefix == null ? "" : prefix.toString().trim();
        mObjects.clear();
        for (SearchAutoData data : mOriginalValues) {
            // Checked before adding, so at most mMaxMatch entries are kept; with mMaxMatch 0
            // nothing is shown.
            if (mObjects.size() >= mMaxMatch) {
                break;
            }
            // Case-sensitive substring match: key "ktv" matches "my ktv" but not "KTV".
            if (key.length() == 0 || data.getContent().contains(key)) {
                mObjects.add(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is always a TextView made by an earlier call of this method.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(mContext);
            // 12 dp padding in pixels, rounded to the nearest pixel.
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density + 0.5f);
            text.setPadding(pad, pad, pad, pad);
            text.setTextSize(15);
            text.setTextColor(Color.parseColor("#333333"));
        }
        text.setText(mObjects.get(position).getContent());
        return text;
    }
}
