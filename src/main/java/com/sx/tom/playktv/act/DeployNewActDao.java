/*
 * Publishes an existing activity: loadData sends the member id and activity id to deployNewAct
 * through the base class, and the response's data array is read but not stored.
 */
package com.sx.tom.playktv.act;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 *  发布活动
 */
public class DeployNewActDao extends BaseDAO {
	public static final String apiName = "deployNewAct";

	public String mem_id;			// 用户id
	public String act_id;			// 活动id

	private ArrayList<ItemActivities> datalist = null;
	
	
	public void loadData() {
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		params.put("mem_id", mem_id);
		params.put("act_id", act_id);

		loadData(apiName, params);
	}
	
	@Override
	public void dealJsonResult(JSONObject json) throws Exception {
		datalist = new ArrayList<ItemActivities>();
		json.optJSONArray("data");
	}
}
