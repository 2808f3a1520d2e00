/*
 * Sends a cancelOrder request with the member id and the order id.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class OrderCancelDao extends BaseDAO{
    public static final String apiName = "cancelOrder";
    public String mem_id;
    public String order_id;
    public void loadData(){
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("mem_id", mem_id);
        params.put("order_id", order_id);
        loadData(apiName, params);
    }
    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        // getJSONObject throws JSONException when data is missing or is not an object; the object
        // itself is not kept.
        result.getJSONObject("data");
    }
}
