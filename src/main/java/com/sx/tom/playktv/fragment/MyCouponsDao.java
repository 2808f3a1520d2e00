/*
 * Fetches the myCoupons API for a member and a page, and turns the data array of the reply into
 * Coupon objects that getCouponList() returns.
 */
package com.sx.tom.playktv.fragment;

import com.sx.tom.playktv.merchants.Coupon;
import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCouponsDao extends BaseDAO{

	public static final String apiName = "myCoupons";
	public String mem_id;
	public String page;
	/**
	 * Replaced with a new list on each parsed reply, and null before the first one.
	 */
	List<Coupon> couponList;

	public void loadData(){
		TreeMap<Object, Object> paramsMap = new TreeMap<Object, Object>();
		paramsMap.put("mem_id", mem_id);
		paramsMap.put("page", page);
		loadData(apiName, paramsMap);
	}
	
	//拿到数据List
	public List<Coupon> getCouponList() {
		return this.couponList;
	}
	
	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		JSONArray jsonArray = result.optJSONArray("data");
		couponList = new ArrayList<Coupon>();
		if(jsonArray.length()>0){
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				Coupon cp = new Coupon();
				// The opt getters fall back to defaults when a key is missing, NaN for doubles and
				// 0 for ints. getString for end_time and range throws JSONException instead, and
				// that exception leaves dealJsonResult.
				cp.min_amount = obj.optDouble("min_amount");
				cp.money = obj.optDouble("money");
				cp.start_time = obj.optString("start_time");
				cp.end_time = obj.getString("end_time");
				cp.effective = obj.optInt("effective");
				cp.coupon_id = obj.optInt("coupon_id");
				cp.range = obj.getString("range");
				couponList.add(cp);
			}
		}
	
	}

}
