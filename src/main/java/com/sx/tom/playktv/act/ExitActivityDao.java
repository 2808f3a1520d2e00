/*
 * Asks the exitNewActivity api to take member mem_id out of activity act_id. The caller sets both
 * ids before loadData, and the class exposes nothing from the answer.
 */
package com.sx.tom.playktv.act;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class ExitActivityDao extends BaseDAO {

    public static final String apiName = "exitNewActivity";// 退出活动

    public String mem_id;
    public String act_id;

    private ArrayList<ItemActivities> datalist = null;

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("mem_id", mem_id);
        params.put("act_id", act_id);

        loadData(apiName, params);
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        datalist = new ArrayList<>();
        result.optJSONArray("data");
    }
}
