/*
 * Submits a withdrawal request to the "withdraw" API, carrying the member id, amount, account and
 * payment method as parameters.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 实现 提现申请
 * 
 */
public class WithdrawDao extends BaseDAO{
	public static final String apiName = "withdraw";
	
	public String mem_id;
	public String amount;
	public String account;
	public String pay_method;
	public int status;
	
	public void loadData(){
		// Parameters go into a TreeMap, so they are ordered by key. status is not sent.
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		params.put("mem_id", mem_id);
		params.put("amount", amount);
		params.put("account", account);
		params.put("pay_method", pay_method);
		loadData(apiName, params);
	}
	
	/**
	 * Returns the status field unchanged. Nothing shown here assigns it, so it stays 0 unless set
	 * from outside.
	 */
	public int toStatus(){
		return status;
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {}
}
