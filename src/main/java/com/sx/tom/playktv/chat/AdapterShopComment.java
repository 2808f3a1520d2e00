/*
 * Binds shop reviews into rows inflated from adapter_shop_comment_item. Each row keeps its child
 * views in a ViewHolder stored as the row's tag, so recycled rows skip findViewById. Every bind
 * loads the avatar through the shared ImageLoader with the user-icon options, sets the text fields
 * and converts the server score to stars. The adapter reads the caller's list directly, so changes
 * to it need notifyDataSetChanged.
 */
package com.sx.tom.playktv.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.util.ImageLoaderOptions;

import java.util.ArrayList;

/**
 * 商家评论：头像、昵称、时间、评分（服务器 10 分制，显示为 5 星）、内容。列表由调用者持有并更新。
 */
public class AdapterShopComment extends BaseAdapter {
    private LayoutInflater mInflater;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private ArrayList<ItemShopComment> mDatalist;

    public AdapterShopComment(Context context, ArrayList<ItemShopComment> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot false gives the row layout params from the parent without adding it;
            // the list adds it itself.
            convertView = mInflater.inflate(R.layout.adapter_shop_comment_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.shop_comment_icon);
            holder.name = (TextView) convertView.findViewById(R.id.shop_comment_name);
            holder.time = (TextView) convertView.findViewById(R.id.shop_comment_time);
            holder.rating = (RatingBar) convertView.findViewById(R.id.shop_comment_rating);
            holder.content = (TextView) convertView.findViewById(R.id.shop_comment_content);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from the branch above.
            holder = (ViewHolder) convertView.getTag();
        }
        ItemShopComment item = mDatalist.get(position);
        mLoader.displayImage(item.headportrait, holder.icon, ImageLoaderOptions.getUserIconOptions());
        // Concatenating with "" always yields a String; a null field is shown as the text null.
        holder.name.setText("" + item.nickname);
        holder.time.setText("" + item.created_at);
        holder.content.setText("" + item.comment);
        float stars = 0;
        try {
            // Example: stars "7" becomes 3.5 stars. A null or non-numeric value throws inside the
            // try, and the row shows 0 stars.
            stars = Float.valueOf(item.stars) / 2.0f;
        } catch (Exception e) {
            stars = 0;
        }
        holder.rating.setRating(stars);
        return convertView;
    }

    /**
     * Cached child views of one row, tied to it through setTag.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView time;
        RatingBar rating;
        TextView content;
    }
}
