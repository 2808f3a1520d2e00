/*
 * Sends a follow request naming the user token and follow_id to the follow API; dealJsonResult
 * ignores the reply body.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class FollowDao extends BaseDAO {

    public static final String apiName = "follow";
    // 用户token
    public String mem_id;
    // 关注人id
    public String follow_id;


    public void loadData() {
        TreeMap<Object, Object> paramMap = new TreeMap<Object, Object>();
        // The parameters go in a TreeMap, so the keys are ordered by name.
        paramMap.put("mem_id", mem_id);
        paramMap.put("follow_id", follow_id);
        loadData(apiName, paramMap);
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
    }

}
