/*
 * Runs the search API call and parses its reply. SearchActivity sets key_word, latitude and
 * longitude, then calls loadData. dealJsonResult splits the data array into shops (type "1") and
 * activities (any other type) and fills them into one reused DicKtvAct, which getData returns.
 */
package com.sx.tom.playktv.search;

import com.sx.tom.playktv.act.ItemActivities;
import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.MathUtil;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchDao extends BaseDAO {
	public static final String apiName = "search";
	/**
	 * The same DicKtvAct is reused for the life of this object; each response gives it new lists.
	 */
	private DicKtvAct mDicKtvAct = new DicKtvAct();
	public String mem_id;
	public String key_word;
	public String latitude;
	public String longitude;

	public void loadData() {
		// Only keyword and coordinates are sent; mem_id is set by callers but not put into these
		// parameters.
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		params.put("key_word", key_word);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		loadData(apiName, params);
	}

	public DicKtvAct getData() {
		return mDicKtvAct;
	}

	@Override
	public void dealJsonResult(JSONObject pJsonObject) throws Exception {
		// getJSONArray throws when data is missing or is not an array, and the lists from the last
		// response are then left untouched.
		JSONArray JArr = pJsonObject.getJSONArray("data");
		mDicKtvAct.actlist = new ArrayList<ItemActivities>();
		mDicKtvAct.shoplist = new ArrayList<ItemMerchants>();
		if (JArr.length() > 0) {
			for (int i = 0; i < JArr.length(); i++) {
				JSONObject JO = JArr.getJSONObject(i);
				// Entries with no type field give an empty string here, so they are parsed as
				// activities.
				if (JO.optString("type").equals("1")) {// 商家
					ItemMerchants item = new ItemMerchants();

					item.name = JO.optString("name");
					item.address = JO.optString("address");
					item.picture = JO.optString("picture");
					item.virtual_shop=JO.optInt("virtual_shop");
					// A JSON null read with optString comes back as the text "null", so it is
					// replaced with an empty picture path.
					if (item.picture.equals("null")) {
						item.picture = "";
					}
					item.ktv_app_pic = JO.optString("ktv_app_pic");
					if (item.ktv_app_pic.equals("null")) {
						item.ktv_app_pic = "";
					}
					item.distance = JO.optInt("distance");
					item.id = JO.optString("id");
					item.latitude = JO.optString("latitude");
					item.longitude = JO.optString("longitude");
					item.phone = JO.optString("phone");
					double minprice = JO.optDouble("min_price");
					// Zero is stored as "0.0"; any other value is divided by 100 first, so 2550
					// becomes 25.5 before MathUtil.getFloatTwoFollow formats it.
					if (minprice == 0.0) {
						item.min_price = "0.0";
					} else {
						item.min_price = MathUtil.getFloatTwoFollow(minprice
								/ 100.00);
					}
					
					
					mDicKtvAct.shoplist.add(item);
				} else {// 活动
					ItemActivities item = new ItemActivities();
					item.abstracts = JO.optString("abstract");	
					item.addr = JO.optString("address");	
					item.create_id = JO.optString("create_id");
					item.create_name = JO.optString("create_name");
					item.act_id = JO.optString("act_id");
					item.short_pic = JO.optString("short_pic"); 
					item.shop_name = JO.optString("shop_name");
					item.status = JO.optString("status");
					item.themes = JO.optString("theme");
					item.distance = JO.optString("distance");
					item.joined = JO.optString("joined");
					item.joined_num = JO.optString("joined_num");
					item.end_stamp = JO.optString("end_time");
					item.start_stamp = JO.optString("start_time");
					item.create_stamp = JO.optString("create_stamp");
					item.saw_num = JO.optString("saw_num");
					item.type_id = JO.optString("type_id");
					item.total_num = JO.optString("total_num");
					item.act_type=JO.optString("act_type");
					item.theme_name=JO.optString("theme_name");
					mDicKtvAct.actlist.add(item);
				}
			}
		}
	}
}
