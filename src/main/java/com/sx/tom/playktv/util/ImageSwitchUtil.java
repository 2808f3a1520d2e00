/*
 * Creates a KenBurnsView that fills its parent and crops the picture to cover it, then starts
 * loading url with the shared list-image options. The view is returned at once, before the image
 * arrives.
 */
package com.sx.tom.playktv.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮换背景图（ViewSwitcher）里的一张图。
 */
public class ImageSwitchUtil {

	/** 一个铺满父布局的 KenBurnsView（缓慢平移缩放），由 ImageLoader 加载网络图片 url。 */
	public static View loadNetImage(Context context, String url) {
		KenBurnsView view = new KenBurnsView(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(url, view,
				ImageLoaderOptions.getMerchantsAdapterOptions());
		return view;
	}
}
