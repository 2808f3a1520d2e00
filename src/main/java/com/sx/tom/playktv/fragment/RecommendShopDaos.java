/*
 * Fetches one page of recommended shops for a city and position and maps each "data" entry into an
 * ItemMerchants. Literal "null" picture strings become empty, and the minimum price is converted
 * before storage; the list is rebuilt on every response.
 */
package com.sx.tom.playktv.fragment;

import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.MathUtil;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendShopDaos extends BaseDAO {

	public static final String apiName = "recommendShop";
	public String city_id;// 城市id
	public String mem_id;// 用户的mem_id
	public String longitude;// 经度
	public String latitude;// 纬度

	public String page;
	public String per_count;// 每页数

	public boolean need_clear = false;
	private ArrayList<ItemMerchants> datalist;

	/**
	 * Callers set the six public fields first; each is sent under its own name, and TreeMap orders
	 * them by key.
	 */
	public void loadData() {
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		params.put("city_id", city_id);
		params.put("mem_id", mem_id);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("page", page);
		params.put("per_count", per_count);
		loadData(apiName, params);
	}

	public ArrayList<ItemMerchants> getDatalist() {
		return datalist;
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		JSONArray jsonArray = result.getJSONArray("data");
		datalist = new ArrayList<ItemMerchants>();
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {

				ItemMerchants item = new ItemMerchants();
				JSONObject object = jsonArray.getJSONObject(i);

				item.name = object.optString("name");

				item.address = object.optString("address");

				item.picture = object.optString("picture");
				// optString returns the text "null" for a JSON null value, so that text is turned
				// into an empty string here and for ktv_app_pic below.
				if (item.picture.equals("null")){
					item.picture = "";
				}
				
				item.ktv_app_pic = object.optString("ktv_app_pic");
				if (item.ktv_app_pic.equals("null")){
					item.ktv_app_pic = "";
				}
				
				// optInt gives 0 when distance is missing or not numeric; rating below behaves the
				// same way.
				item.distance = object.optInt("distance");

				item.id = object.optString("id");

				item.latitude = object.optString("latitude");

				item.longitude = object.optString("longitude");

				item.phone = object.optString("phone");

				// 价格以分为单位，转换为元
				double minprice = object.optDouble("min_price");
				// A zero price skips MathUtil and is stored as the fixed text "0.0"; any other
				// value, e.g. 12345, becomes 123.45 before MathUtil.getFloatTwoFollow formats it.
				if (minprice == 0) {
					item.min_price = "0.0";
				} else {
					item.min_price = MathUtil.getFloatTwoFollow(minprice / 100);
				}

				item.rating = object.optInt("rating");

				datalist.add(item);
			}
		}
	}
}
