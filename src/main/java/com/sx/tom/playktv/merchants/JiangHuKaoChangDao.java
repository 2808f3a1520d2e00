/*
 * Fetches one page of merchants through BaseDAO.loadData, sending mem_id and page, and turns the
 * JSON "data" array into ItemMerchants objects. The caller sets mem_id and page before calling
 * loadData() and reads getDatalist() after the result has arrived. datalist is only assigned in
 * dealJsonResult, so it is null until a reply has been parsed, and each reply replaces the list
 * from the previous one.
 */
package com.sx.tom.playktv.merchants;

import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.MathUtil;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiangHuKaoChangDao extends BaseDAO {
	public static final String apiName = "jiangHuKaoChang";
	public String mem_id;
	public String page;
	private ArrayList<ItemMerchants> datalist;
	public void loadData(){
		// A TreeMap keeps the parameters ordered by key, with mem_id before page.
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		params.put("mem_id", mem_id);
		params.put("page", page);
		loadData(apiName, params);
	}
	public ArrayList<ItemMerchants> getDatalist(){
		return  datalist;
	}
	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		// getJSONArray throws if "data" is missing or is not an array, which ends the parse with
		// an exception.
		JSONArray jsonArray = result.getJSONArray("data");
		// A new list for each reply; an empty array gives an empty list, not null.
		datalist = new ArrayList<>();
		if(jsonArray.length() > 0){
			for (int i = 0; i < jsonArray.length(); i++) {
				ItemMerchants item = new ItemMerchants();
				JSONObject object = jsonArray.getJSONObject(i);
				item.name = object.optString("name");
				item.address = object.optString("address");
				item.picture = object.optString("picture");
				// org.json's optString returns the text "null" for a JSON null, so it is mapped to
				// an empty string.
				if(item.picture.equals("null")){
					item.picture = "";
				}
				item.ktv_app_pic = object.optString("ktv_app_pic");
				if(item.ktv_app_pic.equals("null")){
					item.ktv_app_pic = "";
				}
				item.distance = object.optInt("distance");
				item.id = object.optString("id");
				item.latitude = object.optString("latitude");
				item.longitude = object.optString("longitude");
				item.phone = object.optString("phone");
				double minprice = object.optDouble("min_price");
				// A zero price is stored as "0.0" without being formatted.
				if(minprice == 0){
					item.min_price = ""+0.0;
				}else {
					// prices are delivered in cents
					item.min_price = MathUtil.getFloatTwoFollow(minprice / 100);
				}
				item.rating = object.optInt("rating");
				datalist.add(item);
			}
		}

	}
}
