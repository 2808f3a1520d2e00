/*
 * Asks the myMoney API for a member's balance, sending mem_id only. It keeps money and
 * total_money, read from the reply's data object, for the getters.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class MyMoneyDao extends BaseDAO{
    public static final String apiName = "myMoney";
    public String member_id;
    public String page;
    private double money;
    private double total_money;
    public void loadData(){
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("mem_id", member_id);
        loadData(apiName, params);

    }

    public double getMoney() {
        return money;
    }

    public double getTotal_money() {
        return total_money;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
       JSONObject object = result.optJSONObject("data");
        // optDouble gives NaN when a key is missing or not numeric, so either getter can return
        // NaN.
        money =object.optDouble("money");
        total_money =object.optDouble("total_money");
    }
}
