/*
 * Sends an inviteJoinOrg request asking that the members in mem_ids join organization org_id; the
 * response is not read.
 */
package com.sx.tom.playktv.act;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class InviteJoinOrgDao extends BaseDAO {
	public static final String apiName = "inviteJoinOrg";// 邀请进群

	public String user_id;
	public String org_id;
	public String[] mem_ids;

	public void loadData() {
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		// The inviter's user_id travels under the key "mem_id".
		params.put("mem_id", user_id);
		params.put("org_id", org_id);
		params.put("mem_ids", mem_ids);

		loadData(apiName, params);
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {

	}
}
