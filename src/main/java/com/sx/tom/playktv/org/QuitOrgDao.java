/*
 * Sends a quitOrg request with mem_id and org_id; dealJsonResult reads nothing from the reply.
 */
package com.sx.tom.playktv.org;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class QuitOrgDao extends BaseDAO {
	public static final String apiName = "quitOrg";
	public String mem_id;
	public String org_id;
	public void loadData() {
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		params.put("mem_id", mem_id);
		params.put("org_id", org_id);
		loadData(apiName, params);
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
	}
}
