/*
 * Lists fee options by name as single-choice rows and marks the row at select_position as
 * selected; rows are recycled through a ViewHolder stored in the view tag.
 */
package com.sx.tom.playktv.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.my.ItemFee;

import java.util.ArrayList;

public class AdapterFee extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ItemFee> mDatalist;
    private Context mContext;
    /**
     * Index of the highlighted row. It starts at 0, so the first fee is selected until it is
     * changed, and an index outside the list selects no row.
     */
    public int select_position = 0;

    public AdapterFee(Context context, ArrayList<ItemFee> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatalist = list;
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

        // Both branches are needed because a recycled row may still carry the selected state from
        // an earlier position.
        if (select_position == i) {
            vh.sel.setSelected(true);
        } else {
            vh.sel.setSelected(false);
        }

        // A null name is shown as the text "null" because of the string concatenation.
        vh.type.setText(mDatalist.get(i).name + "");
        return view;
    }

    class ViewHolder {
        public View sel;
        public TextView type;
    }
}
