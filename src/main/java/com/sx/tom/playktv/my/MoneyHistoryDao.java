/*
 * Requests one page of a member's money history from the "moneyHistory" API, sending mem_id and
 * page as string parameters ordered by key.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class MoneyHistoryDao extends BaseDAO{
	
	public static final String apiName = "moneyHistory";
	
	public String page;
	public String member_id;
	
	
	/**
	 * member_id and page must be assigned before this call; they are sent as they are.
	 */
	public void loadData(){
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		params.put("mem_id", member_id);
		params.put("page", page);
		loadData(apiName, params);
	}

	public ArrayList<ItemOrders> getOrderList() {
		return null;
	}

	@Override
	public void dealJsonResult(JSONObject json) throws Exception {
		
	}

}
