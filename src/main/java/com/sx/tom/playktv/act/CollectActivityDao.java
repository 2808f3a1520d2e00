/*
 * Sends the collectNewActivity request with the mem_id and act_id fields, which the caller sets
 * beforehand, and ignores the contents of the JSON reply.
 */
package com.sx.tom.playktv.act;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class CollectActivityDao extends BaseDAO {
    public static final String apiName = "collectNewActivity";

    public String mem_id;
    public String act_id;

    @Override
    public void dealJsonResult(JSONObject json) throws Exception {

    }

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("mem_id", mem_id);
        params.put("act_id", act_id);
        loadData(apiName, params);
    }
}
