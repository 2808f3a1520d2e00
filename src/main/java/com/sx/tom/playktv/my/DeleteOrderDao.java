/*
 * Asks the "deleteOrder" call to remove one order, sending user_id under the key mem_id. The reply
 * is not read, so callers learn the outcome only through the listener.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 删除订单
 */
public class DeleteOrderDao extends BaseDAO{
	public static final String apiName = "deleteOrder";
	
	public String order_id;   //订单ID
	public String user_id;
	
	public void loadData(){
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		
		params.put("mem_id", user_id);
		params.put("order_id",order_id);
		
		loadData(apiName, params);
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		
	}
}
