/*
 * Serializable banner record; the adapters read url to load images.
 */
package com.sx.tom.playktv.view.banner;

import java.io.Serializable;

public class BannerItem implements Serializable{
	public String id = null;
	public String url = null;
	public String addr = null;
}
