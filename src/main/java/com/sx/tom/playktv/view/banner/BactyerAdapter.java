/*
 * Supplies one banner view per BannerItem. Each image is sized to the screen width at 16:9 plus a
 * margin, and is filled from the item's url by the shared universal image loader. An empty list is
 * replaced by one placeholder item, so there is always at least one view. The context must be an
 * Activity, because getView casts it to read the display metrics.
 */
package com.sx.tom.playktv.view.banner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.util.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

public class BactyerAdapter extends BaseAdapter {
	private List<BannerItem> itemlist;
	private Context context;
	private LayoutInflater inflater = null;
	private ImageLoader mLoader = ImageLoader.getInstance();
	
	public BactyerAdapter(Context context,ArrayList<BannerItem> list){
		// With no items, a single item with an empty url keeps getCount at 1, and getView shows
		// that view without loading an image. A non-empty list is kept by reference, not copied.
		if(list.size() == 0){
			itemlist = new ArrayList<BannerItem>();
			BannerItem item = new BannerItem();
			item.url = "";
			itemlist.add(item);
		}else{
			this.itemlist = list;
		}
		
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return itemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return itemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BannerHolder holder;
		// A new row is inflated once, and its image and text views are stored in a BannerHolder
		// tag so recycled rows skip the lookups.
		if (convertView == null) {
			holder = new BannerHolder();
			convertView = inflater.inflate(R.layout.adapter_banner,null);
			holder.icon = (ImageView) convertView.findViewById(R.id.banner_img);
			holder.name = (TextView) convertView.findViewById(R.id.banner_name);
			convertView.setTag(holder);
		} else {
			holder = (BannerHolder) convertView.getTag();
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int with = dm.widthPixels;
		// The integer division happens before the margin is added: width 1080 and density 3 give
		// 1080*9/16 = 607, plus 30, so 637 pixels.
		int height = (int) (with * 9 /16 + 10 *dm.density);
		LayoutParams parms = holder.icon.getLayoutParams();
		parms.height = height;
		parms.width = with;
		
		if(itemlist.get(position).url != null && !itemlist.get(position).url.equals("")){
			final String imageUrl = itemlist.get(position).url;
			mLoader.displayImage(imageUrl, holder.icon,ImageLoaderOptions.getMerchantsAdapterOptions());
		}
	
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		
		return convertView;
	}

}
