/*
 * Binds ItemOrganization records to list rows, each showing a picture, name, description, a
 * joined/count figure and a creator marker. The adapter keeps the list object given to its
 * constructor. The owning screen changes rows by editing that list and then calling
 * notifyDataSetChanged. Row views are reused through a ViewHolder kept in each view's tag, and the
 * shared ImageLoader loads pictures asynchronously.
 */
package com.sx.tom.playktv.org;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.util.ImageLoaderOptions;

import java.util.ArrayList;

public class AdapterOrganization extends BaseAdapter {
    private ImageLoader mLoader = ImageLoader.getInstance();
    /**
     * This is the caller's own list, assigned without a copy, so the caller's edits show after a
     * notify.
     */
    private ArrayList<ItemOrganization> mDatalist;
    private LayoutInflater mInflater;

    public AdapterOrganization(Context context, ArrayList<ItemOrganization> mDatalist) {
        mInflater = LayoutInflater.from(context);
        this.mDatalist = mDatalist;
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

    /**
     * Child views are inflated and cached only when no recycled view is passed in. Otherwise the
     * holder is read from the tag. Every field is then rebound, because a recycled row still shows
     * its previous item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_organization_item, parent, false);
            holder.icon = (ImageView)convertView.findViewById(R.id.org_icon);
            holder.name = (TextView)convertView.findViewById(R.id.org_name);
            holder.counts = (TextView)convertView.findViewById(R.id.org_counts);
            holder.desc = (TextView)convertView.findViewById(R.id.org_desc);
            holder.creator = (TextView)convertView.findViewById(R.id.is_creater);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        ItemOrganization data = mDatalist.get(position);
        mLoader.displayImage(data.pic, holder.icon, ImageLoaderOptions.getUserIconOptions());
        holder.name.setText(data.name+"");
        holder.desc.setText(data.describe + "");
        // An empty joined_num is shown as 0. For example, joined_num "" with count "20" gives
        // "0/20", and "5" gives "5/20".
        if (data.joined_num.equals("")){
            holder.counts.setText("0" + "/" + data.count);
        }else {
            holder.counts.setText(data.joined_num + "/" + data.count);
        }
        // The marker shows only when the creator id equals the current user's token. Setting GONE
        // in the other case clears it on reused rows.
        if (data.create_id.equals(UserInfo.getInstance().token)) {
            holder.creator.setVisibility(View.VISIBLE);
        } else {
            holder.creator.setVisibility(View.GONE);
        }
        return convertView;
    }


    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView desc;
        TextView creator;
        TextView counts;
    }
}
