/*
 * Sends a request to the deleteOrg API with a user id and an organization id; dealJsonResult
 * ignores the reply body.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class DeleteOrg extends BaseDAO {

    public static final String apiName = "deleteOrg";
    // 用户id
    public String user_id;
    // 组织id
    public String org_id;

    public void loadData() {
        TreeMap<Object, Object> paramMap = new TreeMap<Object, Object>();
        // user_id goes out under the key mem_id, and the TreeMap keeps the keys in name order.
        paramMap.put("mem_id", user_id);
        paramMap.put("org_id",org_id);
        loadData(apiName, paramMap);
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
    }

}
