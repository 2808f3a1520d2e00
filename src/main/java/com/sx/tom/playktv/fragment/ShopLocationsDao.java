/*
 * Loads shop locations from "shopLocations" and maps each entry's name, type, address, id and
 * coordinates into an ItemMerchants. getDatalist returns that list once a response has been
 * parsed.
 */
package com.sx.tom.playktv.fragment;

import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopLocationsDao extends BaseDAO {

	public static final String apiName = "shopLocations";
	private ArrayList<ItemMerchants> datalist;

	public void loadData() {
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		// The map is empty, so the request carries no parameters of its own.
		loadData(apiName, params);
	}

	public ArrayList<ItemMerchants> getDatalist() {
		return datalist;
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		JSONArray array = result.getJSONArray("data");
		// A new list replaces the old one on each response, an empty array leaves it empty rather
		// than null, and coordinates stay as strings.
		datalist = new ArrayList<ItemMerchants>();
		if (array.length() != 0){
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ItemMerchants im = new ItemMerchants();
				im.name = object.optString("name");
				im.type = object.optString("type");
				im.address = object.optString("address");
				im.id = object.optString("id");
				im.longitude = object.optString("longitude");
				im.latitude = object.optString("latitude");
				datalist.add(im);
			}
		}
	}
}
