/*
 * Sends a request that removes one member from a group for the logged-in user; dealJsonResult
 * parses nothing, so this DAO holds no result data.
 */
package com.sx.tom.playktv.fragment;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class RemoveMemFormOrgDao extends BaseDAO {

	public static final String apiName = "removeMemFormOrg";

	public String user_id;// 登录用户的id
	public String org_id;// 群组的id
	public String out_id;// 要移除的用户的id

	/**
	 * 加载
	 */
	public void loadData() {
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		// The user_id field goes out under the key "mem_id", next to the group id and the id of
		// the member to remove.
		params.put("mem_id", user_id);
		params.put("org_id", org_id);
		params.put("out_id", out_id);
		loadData(apiName, params);
	}

	@Override
	public void dealJsonResult(JSONObject jsonObject) throws Exception {
		
	}

}
