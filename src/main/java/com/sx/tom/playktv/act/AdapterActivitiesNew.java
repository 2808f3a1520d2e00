/*
 * Turns a list of ItemActivities into rows showing a picture, theme name, shop name, time range
 * and signup count, reusing row views through a ViewHolder kept in the view tag. The
 * three-argument constructor also creates a DeployNewActDao and registers this adapter as its
 * result listener. A releaseAct click fills that DAO with the user token and the item's act_id and
 * starts the load, and a later successful result is passed on to mListener. With the two-argument
 * constructor the DAO stays null, so releaseAct clicks do nothing.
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
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.util.AdapterListener.BaseAdapterListener;
import com.sx.tom.playktv.util.ImageLoaderOptions;
import com.sx.tom.playktv.util.TimeUtil;

import java.util.ArrayList;

public class AdapterActivitiesNew extends BaseAdapter implements BaseDAOListener {
    private LayoutInflater mInflater;
    private ArrayList<ItemActivities> mDatalist;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private boolean mRelease = false;
    /**
     * One instance is shared by every releaseAct listener; each click overwrites its mem_id and
     * act_id before loading, so it holds the values of the last clicked item.
     */
    private DeployNewActDao mDeployNewActDao;

    /**
     * Set by the owner; while it is null, successful DAO results are dropped.
     */
    public BaseAdapterListener mListener = null;

    public AdapterActivitiesNew(Context context, ArrayList<ItemActivities> list) {
        mInflater = LayoutInflater.from(context);
        mDatalist = list;
    }

    public AdapterActivitiesNew(Context context, ArrayList<ItemActivities> list, boolean isRelease) {
        mInflater = LayoutInflater.from(context);
        mDatalist = list;
        mDeployNewActDao = new DeployNewActDao();
        // Registering here routes this DAO's onDataLoaded and onDataFailed callbacks back to this
        // adapter.
        mDeployNewActDao.setResultListener(this);
        this.mRelease = isRelease;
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
        // A null view means there is no recycled row, so the layout is inflated and its child
        // views are cached in the tag; recycled rows skip the findViewById lookups.
        if (view == null) {
            vh = new ViewHolder();
            view = mInflater.inflate(R.layout.adapter_activities_item_new, viewGroup, false);
            vh.icon = (ImageView) view.findViewById(R.id.act_icon);
            vh.name = (TextView) view.findViewById(R.id.act_name);
            vh.addr = (TextView) view.findViewById(R.id.act_addr);
            vh.time = (TextView) view.findViewById(R.id.act_time);
            vh.sign = (TextView) view.findViewById(R.id.sign_up);
            vh.release = (TextView) view.findViewById(R.id.release);
            // The release view is hidden on every newly inflated row.
            vh.release.setVisibility(View.GONE);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        ItemActivities item = mDatalist.get(i);
        mLoader.displayImage(item.short_pic, vh.icon, ImageLoaderOptions.getMerchantsAdapterOptions());
        // Appending an empty string turns a null field into the text "null" rather than passing
        // null to setText.
        vh.name.setText(item.theme_name + "");
        vh.addr.setText(item.shop_name + "");
        // Shows the start and end times (start_item/end_item, else start_stamp/end_stamp), each formatted by TimeUtil and joined by "——".
        vh.time.setText(TimeUtil.getActivitiesTimeNoE_UnixStamp(item.start_item != null ? item.start_item : item.start_stamp) + "——" + TimeUtil.getActivitiesTimeNoE_UnixStamp(item.end_item != null ? item.end_item : item.end_stamp));
        // For example, joined_num 12 yields 已报名12人.
        vh.sign.setText("已报名" + item.joined_num + "人");

        return view;
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // Runs once the request started by releaseAct has loaded; the adapter passes itself so the
        // listener knows which adapter changed.
        if (mListener != null) {
            mListener.onDataChangeSuccess(this);
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {

    }

    class releaseAct implements View.OnClickListener {
        private ItemActivities mItem;

        public releaseAct(ItemActivities item) {
            mItem = item;
        }

        @Override
        public void onClick(View view) {
            // Null when the two-argument constructor was used.
            if (mDeployNewActDao != null) {
                mDeployNewActDao.mem_id = UserInfo.getInstance().token;
                mDeployNewActDao.act_id = mItem.act_id;
                mDeployNewActDao.loadData();
                // The rows are refreshed right after the request starts, not when its result
                // arrives.
                notifyDataSetChanged();
            }
        }
    }


    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView addr;
        TextView time;
        TextView sign;
        TextView release;

    }
}
