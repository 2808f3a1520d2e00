/*
 * Caches a banner row's name text and image views for reuse.
 */
package com.sx.tom.playktv.view.banner;

import android.widget.ImageView;
import android.widget.TextView;

public class BannerHolder {
	public TextView name = null;
	public ImageView icon = null;
}
