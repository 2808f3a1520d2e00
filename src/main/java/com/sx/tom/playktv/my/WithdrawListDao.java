/*
 * Loads one member's withdrawal history from the "withdrawList" API and turns the response's
 * "data" array into WithdrawList objects. Call loadData with mem_id set, then read toWithdrawLists
 * once the result has been processed.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * @描述 提现记录
 */
public class WithdrawListDao extends BaseDAO{
	public static final String apiName = "withdrawList";
	
	public String mem_id;
	
	public void loadData(){
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		params.put("mem_id", mem_id);
		loadData(apiName, params);
	}

	/**
	 * Returns null until the first response has been handled.
	 */
	public ArrayList<WithdrawList> toWithdrawLists(){
		return mwithdrawLists;
	}
	
	private ArrayList<WithdrawList> mwithdrawLists;
	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		// Each response replaces the whole list instead of appending to it, so repeated loads do
		// not pile up duplicate records.
		mwithdrawLists = new ArrayList<WithdrawList>();
		JSONArray array = result.optJSONArray("data");
		WithdrawList wl ;
		for (int i=0;i<array.length();i++){
			wl = new WithdrawList();
			JSONObject jsonbject = array.getJSONObject(i);
			// Missing fields fall back to org.json's opt defaults: an empty string for the times
			// and account, 0 for pay_method and status, and NaN for amount.
			wl.create_time = jsonbject.optString("create_time");
			wl.verify_time = jsonbject.optString("verify_time");
			wl.account = jsonbject.optString("account");
			wl.pay_method = jsonbject.optInt("pay_method");
			wl.status = jsonbject.optInt("status");
			wl.amount = jsonbject.optDouble("amount");
			mwithdrawLists.add(wl);
		}
	}
	
}
