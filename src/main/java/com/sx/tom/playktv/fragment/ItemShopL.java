/*
 * Serializable place record with name, type, address, coordinates and id, all as strings.
 */
package com.sx.tom.playktv.fragment;

import java.io.Serializable;

public class ItemShopL implements Serializable {
	public String name;
	public String type;
	public String address;
	public String latitude;
	public String longitude;
	public String id;
}
