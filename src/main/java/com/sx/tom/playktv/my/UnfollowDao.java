/*
 * Asks the "unfollow" API to remove the follow relation between mem_id and follow_id. The reply is
 * ignored, since dealJsonResult does nothing.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class UnfollowDao extends BaseDAO {

    public static final String apiName = "unfollow";

    public String mem_id;
    public String follow_id;

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("mem_id", mem_id);
        params.put("follow_id", follow_id);
        super.loadData(UnfollowDao.apiName, params);
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {

    }

}
