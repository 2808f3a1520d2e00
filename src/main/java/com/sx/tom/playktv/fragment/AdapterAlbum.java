/*
 * Splits a joined picture string into image URLs once, in the constructor, and shows each one in a
 * grid cell. The list is fixed afterwards, so new pictures need a new adapter.
 */
package com.sx.tom.playktv.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.util.ImageLoaderOptions;
import com.sx.tom.playktv.util.StringArrayListChange;

import java.util.ArrayList;

/**
 * 相册宫格：pictures 为 StringArrayListChange 拼成的图片地址串，空串为无图。
 */
public class AdapterAlbum extends BaseAdapter {
    private LayoutInflater mInflater;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private ArrayList<String> mPics = new ArrayList<String>();

    public AdapterAlbum(Context context, String pictures) {
        mInflater = LayoutInflater.from(context);
        // null or "" leaves the list empty, so the grid shows no cells.
        if (pictures != null && !pictures.equals("")) {
            ArrayList<String> pics = StringArrayListChange.changeStringToArrayList(pictures);
            if (pics != null) {
                for (String pic : pics) {
                    // Blank entries are dropped so every cell has a URL; three parts with one
                    // empty give 2 cells.
                    if (pic != null && !pic.equals("")) {
                        mPics.add(pic);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mPics.size();
    }

    @Override
    public Object getItem(int position) {
        return mPics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_album_item, parent, false);
        }
        // findViewById runs on every call, recycled row or not, since no holder is kept.
        image = (ImageView) convertView.findViewById(R.id.album_image);
        mLoader.displayImage(mPics.get(position), image, ImageLoaderOptions.getMerchantsAdapterOptions());
        return convertView;
    }
}
