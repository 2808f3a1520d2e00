/*
 * Renders ItemMember entries as rows with an avatar, nickname, an age derived from the birthday, a
 * signature and a gender icon, caching child views in a ViewHolder kept in the view tag. The
 * avatar is loaded through the shared ImageLoader with the user-icon options.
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
import com.sx.tom.playktv.util.BirthdayUtil;
import com.sx.tom.playktv.util.ImageLoaderOptions;

import java.text.ParseException;
import java.util.ArrayList;

public class AdapterMember extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<ItemMember> mDatalist;
    private ImageLoader mLoader = ImageLoader.getInstance();

    public AdapterMember(Context context, ArrayList<ItemMember> list) {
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
            view = mInflater.inflate(R.layout.men_list_item, viewGroup, false);
            vh.icon = (ImageView) view.findViewById(R.id.mem_icon);
            vh.name = (TextView) view.findViewById(R.id.mem_name);
            vh.text_ag = (TextView) view.findViewById(R.id.men_ag);
            vh.text_sin = (TextView) view.findViewById(R.id.mem_gx);
            vh.text_is = (TextView) view.findViewById(R.id.mem_cre);
            vh.sex = (ImageView) view.findViewById(R.id.mem_sex);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        mLoader.displayImage(mDatalist.get(i).headportrait, vh.icon, ImageLoaderOptions.getUserIconOptions());
        vh.name.setText(mDatalist.get(i).nickname + "");
        // BirthdayUtil.getAgeStrings can throw ParseException; it is caught and printed here, and
        // the age text is then left unchanged.
        try {
            vh.text_ag.setText(BirthdayUtil.getAgeStrings(mDatalist.get(i).birthday) + "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Visibility is reset to VISIBLE first because a recycled row may have had the icon hidden
        // by the unknown-gender branch below.
        vh.sex.setVisibility(View.VISIBLE);
        vh.text_sin.setText(mDatalist.get(i).sign);
        // Gender "1" sets the selected state and "0" clears it, so the icon's drawable states tell
        // the two apart; any other value hides the icon. The gender must be non-null, since equals
        // is called on it.
        if (mDatalist.get(i).gender.equals("1")) {
            vh.sex.setSelected(true);
        } else if (mDatalist.get(i).gender.equals("0")) {
            vh.sex.setSelected(false);
        } else {
            vh.sex.setVisibility(View.GONE);
        }


        return view;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView text_ag;
        TextView text_sin;
        TextView text_is;
        ImageView sex;
    }
}
