/*
 * Shows a list of plain strings as single-choice rows, reusing the fee row layout with its
 * round_sel and fee_type views, and marks the row at select_position as selected.
 */
package com.sx.tom.playktv.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sx.tom.playktv.R;

import java.util.ArrayList;

public class AdapterStarType extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<String> mDatalist;
    private Context mContext;
    /**
     * Defaults to 0, which selects the first entry; an index outside the list leaves every row
     * unselected.
     */
    public int select_position = 0;

    public AdapterStarType(Context context, ArrayList<String> themesList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatalist = themesList;
    }

    @Override
    public int getCount() {
        return mDatalist.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatalist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = mInflater.inflate(R.layout.adapter_fee, null);
            vh.sel = view.findViewById(R.id.round_sel);
            vh.type = (TextView) view.findViewById(R.id.fee_type);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // The selected state is set on both paths because recycled rows keep whatever state their
        // previous position had.
        if (select_position == i) {
            vh.sel.setSelected(true);
        } else {
            vh.sel.setSelected(false);
        }

        // A null entry is displayed as the text "null".
        vh.type.setText(mDatalist.get(i) + "");
        return view;
    }

    class ViewHolder {
        public View sel;
        public TextView type;
    }
}
