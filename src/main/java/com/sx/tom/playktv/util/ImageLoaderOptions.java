/*
 * Builds two DisplayImageOptions on first use and reuses them. Both cache in memory and on disk,
 * scale to the view and decode as RGB_565; the avatar set adds a default picture for loading,
 * empty and failed states.
 */
package com.sx.tom.playktv.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sx.tom.playktv.R;

/**
 * universal-image-loader 的显示参数。
 */
public class ImageLoaderOptions {

	private static DisplayImageOptions sUserIconOptions;
	private static DisplayImageOptions sMerchantsAdapterOptions;

	/** 头像：加载中、地址为空、加载失败时都显示默认头像。 */
	public static DisplayImageOptions getUserIconOptions() {
		if (sUserIconOptions == null) {
			sUserIconOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_person)
					.showImageForEmptyUri(R.drawable.default_person)
					.showImageOnFail(R.drawable.default_person)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return sUserIconOptions;
	}

	/** 列表里的商家、活动图片：缓存，按控件大小缩小。 */
	public static DisplayImageOptions getMerchantsAdapterOptions() {
		if (sMerchantsAdapterOptions == null) {
			// Clearing the view first keeps a reused list row from showing the previous item's
			// image while the new one loads.
			sMerchantsAdapterOptions = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return sMerchantsAdapterOptions;
	}
}
