/*
 * Sends a joinNewActivity request for member mem_id, activity act_id and the given mobile number.
 * dealJsonResult is empty, so nothing from the response is kept.
 */
package com.sx.tom.playktv.act;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class JoinActivityDao extends BaseDAO {

    public static final String apiName = "joinNewActivity";// 参加活动

    public String mem_id;
    public String act_id;
    public String mobile;

    private ArrayList<ItemActivities> datalist = null;

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("mem_id", mem_id);
        params.put("act_id", act_id);
        // mobile is sent as set, or null if the caller left it unset.
        params.put("mobile",mobile);

        loadData(apiName, params);
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {

    }
}
