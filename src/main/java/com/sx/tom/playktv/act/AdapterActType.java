/*
 * Renders ItemActivitieTheme entries as square tiles, four across, each showing its theme text.
 * The entry at select_position is drawn selected with white text and all others unselected with
 * red text. select_position is public and read on every getView, so a caller that changes it has
 * to call notifyDataSetChanged for the highlight to move.
 */
package com.sx.tom.playktv.act;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.util.DensityUtil;

import java.util.ArrayList;

/**
 * 活动主题
 */
public class AdapterActType extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<ItemActivitieTheme> mDatalist;
    /**
     * Index of the highlighted theme, 0 by default so the first tile starts selected; a value
     * outside 0 to count minus 1 highlights none.
     */
    public int select_position = 0;
    /**
     * Instantiates a new act type adapter.
     *
     * @param context the context
     * @param list    the list
     */
    public AdapterActType(Context context, ArrayList<ItemActivitieTheme> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_act_type, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.act_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set selection and color, so a recycled view never keeps the look of the
        // position it showed before.
        if (select_position == position) {
            viewHolder.name.setSelected(true);
            viewHolder.name.setTextColor(Color.parseColor("#ffffff"));
        } else {
            viewHolder.name.setSelected(false);
            viewHolder.name.setTextColor(Color.parseColor("#ff0000"));
        }
        ViewGroup.LayoutParams params = viewHolder.name.getLayoutParams();
        // A quarter of the screen width after 50dp of spacing; e.g. a 1080px screen where 50dp is
        // 150px gives (1080 - 150) / 4 = 232px, and height equals width for a square.
        params.width = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 50f)) / 4;
        params.height = params.width;
        // Concatenating with "" turns a null theme into the text "null" instead of failing.
        viewHolder.name.setText("" + mDatalist.get(position).theme);
        return convertView;
    }

    class ViewHolder {
        public ImageView icon;
        public ImageView sel;
        public TextView name;
        public TextView addr;
        public TextView distance;
    }

    /**
     * Removes the captured index from the shared list when it is still in range, then redraws.
     */
    private class clearEvents implements View.OnClickListener {
        int currentitem = 0;

        public clearEvents(int index) {
            currentitem = index;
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
