/*
 * Sends a "verifyCode" request with the mobile number and the exist flag. The response is not
 * parsed.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class VerifyCodeDao extends BaseDAO{
	public static final String apiName = "verifyCode";
	
	public String mobile;
	public String exist;
	
	public void loadData(){
		// TreeMap keeps the request parameters sorted by key.
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		params.put("mobile", mobile);
		params.put("exist", exist);
		loadData(apiName, params);
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {}
	
}
