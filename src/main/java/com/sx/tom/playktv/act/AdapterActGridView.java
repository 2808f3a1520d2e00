/*
 * Turns an ItemPhoto list, shared by reference with the caller, into tiles sized from the screen
 * width, each showing its photo's path through the shared ImageLoader. Each tile's delete button
 * removes its entry from that same list and redraws, so the caller sees the removal too.
 * setIsShowDelete switches delete buttons on or off for all eligible tiles at once. Backgrounds
 * and delete visibility depend only on list size and position.
 */
package com.sx.tom.playktv.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.my.ItemPhoto;
import com.sx.tom.playktv.util.DensityUtil;

import java.util.ArrayList;

/**
 * Grid of photos. The last entry is the "add" tile (none once there are 8), and the others can
 * show a delete button.
 */
public class AdapterActGridView extends BaseAdapter {
    private LayoutInflater mInflater;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private int mWidth;
    private int mHeight;
    private Context mContext;
    private ArrayList<ItemPhoto> mDatalist;
    private boolean isShowDelete;

    public AdapterActGridView(Context context, ArrayList<ItemPhoto> list) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mDatalist = list;
        // Screen width in pixels, the basis for each tile's size.
        mWidth = context.getResources().getDisplayMetrics().widthPixels;
        mHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        // Redrawing is needed because getView reads the flag only when it binds a tile.
        this.notifyDataSetChanged();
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
            convertView = mInflater.inflate(R.layout.grid_item, null);
            viewHolder.mclear = convertView.findViewById(R.id.clear);
            viewHolder.title = (TextView) convertView.findViewById(R.id.pic_progress);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.pic_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams params = viewHolder.icon.getLayoutParams();
        // Two tiles fit across the screen minus 23dp of spacing, at a 16:9 ratio. Example: on a
        // 1080px screen where dip2px gives 69px for 23dp, width is (1080 - 69) / 2 = 505 and
        // height is 505 * 9 / 16 = 284.
        params.width = (mWidth - DensityUtil.dip2px(mContext, 23)) / 2;
        params.height = (params.width * 9) / 16;
        // The last tile, the add slot, never shows the delete button, whatever isShowDelete is.
        // With 8 items there is no add slot, so the last photo can be deleted too.
        if (mDatalist.size() == position + 1 && mDatalist.size() != 8) {
            viewHolder.mclear.setVisibility(View.GONE);
        } else {
            viewHolder.mclear.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
        }

        // Example: with 3 entries, positions 0 and 1 get upload_act and position 2 gets add_ext;
        // with exactly 8, every tile gets upload_act.
        if (mDatalist.size() == 8) {
            viewHolder.icon.setBackgroundResource(R.drawable.upload_act);
        } else if (mDatalist.size() == position + 1) {
            viewHolder.icon.setBackgroundResource(R.drawable.add_ext);
        } else {
            viewHolder.icon.setBackgroundResource(R.drawable.upload_act);
        }
        // A new listener is bound on every call because a recycled view may now show another
        // position; the index it captures is the position at bind time.
        viewHolder.mclear.setOnClickListener(new clearEvents(position));
        mLoader.displayImage(mDatalist.get(position).path, viewHolder.icon);
        return convertView;
    }

    class ViewHolder {
        public ImageView icon;
        public View mclear;
        public TextView title;

    }

    private class clearEvents implements View.OnClickListener {
        int currentitem = 0;

        public clearEvents(int index) {
            currentitem = index;
        }

        @Override
        public void onClick(View v) {
            // The bounds check skips an index that no longer exists, e.g. when earlier removals
            // shrank the list before the grid was redrawn.
            if (currentitem >= 0 && currentitem < mDatalist.size()) {
                mDatalist.remove(currentitem);
                notifyDataSetChanged();
            }
        }
    }
}
