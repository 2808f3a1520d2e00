/*
 * Fills a photo grid from a list of ItemPhoto, making each cell a square a quarter of the screen
 * width and loading the photo from its path. The last entry acts as the add tile: it never shows a
 * delete button, and it gets the add background unless the list holds 12 entries. setIsShowDelete
 * turns the delete buttons on or off for the other cells and redraws. Tapping one removes that
 * entry from the list passed in.
 */
package com.sx.tom.playktv.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.util.DensityUtil;

import java.util.ArrayList;

public class AdapterGridView extends BaseAdapter{

	private ArrayList<ItemPhoto> mDatalist;
	private LayoutInflater mInflater;
	private Context mContext;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private boolean isShowDelete;
    private int mWidth;
    private int mHeight;
	public AdapterGridView(Context context, ArrayList<ItemPhoto> list){
	   
		mInflater = LayoutInflater.from(context);
		mContext = context;	   
		mDatalist = list;
        // The screen width is read once at construction and later sets the cell size.
        mWidth = context.getResources().getDisplayMetrics().widthPixels;
        mHeight = context.getResources().getDisplayMetrics().heightPixels;

    }
    public void setIsShowDelete(boolean isShowDelete){
        this.isShowDelete = isShowDelete;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.grid_item, null);
            viewHolder.mclear = convertView.findViewById(R.id.clear);
			viewHolder.title = (TextView)convertView.findViewById(R.id.pic_progress);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.pic_image);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
        ViewGroup.LayoutParams params = viewHolder.icon.getLayoutParams();
        // With a 1080-pixel screen and 3dp converting to 9px, each side is (1080 - 9) / 4 = 267 by
        // integer division. The height copies the width, so cells are square.
        params.width = (mWidth - DensityUtil.dip2px(mContext, 3)) / 4;
        params.height = params.width;
        // The last position is the add tile, so it never gets a delete button whatever
        // isShowDelete says.
        if(mDatalist.size() == position + 1){
            viewHolder.mclear.setVisibility(View.GONE);
        }else{
            viewHolder.mclear.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
        }
        // At 12 entries every cell, the last one too, gets the upload background, so the add
        // background is not shown.
        if(mDatalist.size() == 12){
            viewHolder.icon.setBackgroundResource(R.drawable.user_upload);
        }else if(mDatalist.size() == position + 1){
            viewHolder.icon.setBackgroundResource(R.drawable.add_ext);
        }else{
            viewHolder.icon.setBackgroundResource(R.drawable.user_upload);
        }
		// A new listener is bound on each call and captures the current position, so a recycled
		// cell deletes the entry it now shows.
		viewHolder.mclear.setOnClickListener(new clearEvents(position));
        mLoader.displayImage(mDatalist.get(position).path, viewHolder.icon);
		return convertView;
	}

   private class clearEvents implements View.OnClickListener{
       int currentitem = 0;
       public clearEvents(int item){
           currentitem = item;
       }

       @Override
       public void onClick(View v) {
          // The bounds check makes a tap with a stale position past the end of the list do
          // nothing.
          if(currentitem>=0 && currentitem<mDatalist.size()){
              mDatalist.remove(currentitem);
              AdapterGridView.this.notifyDataSetChanged();
          }
       }
   }
	class ViewHolder{
        public TextView title;
        public ImageView icon;
        public View mclear;
	}
}
