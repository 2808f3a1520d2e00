/*
 * Requests the nearby-member list with type, page, latitude and longitude as parameters, then
 * turns each object of the response's data array into an ItemNearby whose fields are read as
 * strings. Each parse replaces the list returned by getdatas.
 */
package com.sx.tom.playktv.act;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近的人
 */
public class NearbyMemberDao extends BaseDAO {

	public static final String apiName = "nearbyMember";
	public String type,page,latitude,longitude,mem_id;
	
	public void loadData() {
		// TreeMap keeps the parameters sorted by key before they are handed to BaseDAO.
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		params.put("type", type);
		params.put("page", page);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		loadData(apiName, params);
	}
	
	/**
	 * Null until the first response is parsed.
	 */
	private ArrayList<ItemNearby> datalist = null;
	
	public ArrayList<ItemNearby> getdatas() {
		return datalist;
	}
	
	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		datalist = new ArrayList<>();
		JSONArray jsonArray = result.optJSONArray("data");
		// An empty array leaves an empty list rather than null.
		if(jsonArray.length() != 0){
			for(int i = 0 ; i < jsonArray.length() ; i ++){
				JSONObject mObject = jsonArray.getJSONObject(i);
				ItemNearby item = new ItemNearby();
				// optString gives an empty string for a missing key instead of throwing.
				item.distance = mObject.optString("distance");
				item.gender = mObject.optString("gender");
				item.headportrait = mObject.optString("headportrait");
				item.huanxin_username = mObject.optString("huanxin_username");
				item.last_active_time = mObject.optString("last_active_time");
				item.mem_id = mObject.optString("mem_id");
				item.nickname = mObject.optString("nickname");
				item.pictures = mObject.optString("pictures");
				item.sign = mObject.optString("sign");
				datalist.add(item);
			}
		}
	}
}
