/*
 * Shows each ItemPhoto's path as an image in a cell whose height is a third of the screen width,
 * computed once at construction. Recycled cells keep their size, scale type and padding, and only
 * get a new image. The list is the caller's own.
 */
package com.sx.tom.playktv.hl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.my.ItemPhoto;

import java.util.ArrayList;

/**
 * 横向图片条的 adapter：每张图一个方格，边长为屏幕宽的三分之一。
 */
public class HorizontalGridviewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ItemPhoto> mDatalist;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private int mSize;

    public HorizontalGridviewAdapter(Context context, ArrayList<ItemPhoto> list) {
        mContext = context;
        mDatalist = list;
        // Integer division: a 1080 px wide screen gives 360 px cells, and the remainder is
        // dropped.
        mSize = context.getResources().getDisplayMetrics().widthPixels / 3;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView icon = (ImageView) convertView;
        if (icon == null) {
            icon = new ImageView(mContext);
            // Width fills the grid column and the height is fixed, so the page's column width
            // decides the cell shape.
            icon.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSize));
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int pad = (int) (2 * mContext.getResources().getDisplayMetrics().density + 0.5f);
            icon.setPadding(pad, pad, pad, pad);
        }
        // No display options are passed, so the loader's default options apply.
        mLoader.displayImage(mDatalist.get(position).path, icon);
        return icon;
    }
}
