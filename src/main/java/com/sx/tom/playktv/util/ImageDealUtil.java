/*
 * Prepares user images: launches the system crop action with a fixed aspect and output size, turns
 * a picked image's Uri into a file path, decodes files at reduced size and shrinks a source image
 * to a JPEG for upload. Decoding always takes two passes. A bounds-only pass reads the size, then
 * the real decode uses a power-of-two inSampleSize chosen from it.
 */
package com.sx.tom.playktv.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选图、裁剪、缩小图片。
 */
public class ImageDealUtil {

	/** 上传前的图片最长边（像素）。 */
	private static final int MAX_UPLOAD_SIDE = 1024;

	/**
	 * 打开系统裁剪，裁成正方形头像（200x200），裁剪结果以 Bitmap 放在返回 Intent 的
	 * "data" extra 里，回到 onActivityResult(requestCode)。
	 */
	public static void startPhotoZoom(Activity activity, Uri uri, int requestCode) {
		startCrop(activity, uri, requestCode, 1, 1, 200, 200);
	}

	/**
	 * 同上，按用途裁剪：mode 1 为活动封面（3:4，300x400），mode 2 为活动图片（16:9，640x360）。
	 */
	public static void startPhotoZoom(Activity activity, Uri uri, int requestCode, int mode) {
		// Any mode other than 1, such as 0 or 3, gets the 16:9 crop.
		if (mode == 1) {
			startCrop(activity, uri, requestCode, 3, 4, 300, 400);
		} else {
			startCrop(activity, uri, requestCode, 16, 9, 640, 360);
		}
	}

	private static void startCrop(Activity activity, Uri uri, int requestCode, int aspectX,
			int aspectY, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 读文件里的图片，按 width x height 缩小采样（不小于这个尺寸）；文件不存在或不是图片时为 null。
	 */
	public static Bitmap getBitmapFromFile(File file, int width, int height) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight, so the size is known without
		// loading the full bitmap.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		// For a file that is not an image, the bounds stay non-positive, sampling stays 1 and the
		// second decode returns null.
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	/**
	 * 相册返回的 Uri 对应的文件路径：file:// 直接取路径，content:// 查媒体库的 DATA 列；查不到为 null。
	 */
	public static String getAbsoluteImagePath(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			try {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0 && cursor.moveToFirst()) {
					path = cursor.getString(index);
				}
			} finally {
				// Closed in finally, even when the column or first row is missing.
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 把 srcPath 的图片缩到最长边不超过 1024 像素，以 JPEG 存进 des，返回 des 的路径；
	 * 源图读不出或写不成时返回 ""。
	 */
	public static String getTargetPathAndReduceImage(File des, String srcPath) {
		if (srcPath == null || des == null) {
			return "";
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return "";
		}
		opts.inSampleSize = 1;
		// Doubles until the longer side divided by the sample is at most 1024: a 4000x3000 photo
		// tries 2000, then 1000, so inSampleSize is 4, giving about 1000x750.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_UPLOAD_SIDE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return "";
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(des);
			// A false result from compress is reported as ''; the finally block still closes the
			// stream.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				return "";
			}
			out.flush();
			return des.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 2 的幂的采样率，采样后宽高仍不小于所要的尺寸。 */
	private static int sampleSize(int outWidth, int outHeight, int width, int height) {
		int sample = 1;
		// An unknown source size or a zero request keeps full resolution.
		if (outWidth <= 0 || outHeight <= 0 || width <= 0 || height <= 0) {
			return sample;
		}
		// Doubles only while both halved sides still reach the request: 1000x800 for 200x200 goes
		// to 2, then 4 (250x200), and stops because 125 < 200.
		while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}
}
