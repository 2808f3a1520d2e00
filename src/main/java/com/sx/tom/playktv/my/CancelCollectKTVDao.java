/*
 * Sends the cancelCollectKTV request with member id and shop id. Both public fields must be set
 * before loadData. TreeMap keeps the keys sorted. The response body is not read.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class CancelCollectKTVDao extends BaseDAO{
    public static final String apiName = "cancelCollectKTV";
    public String user_id;
    public String shop_id;
    public void loadData(){
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("mem_id", user_id);
        params.put("shop_id", shop_id);
        loadData(apiName, params);
    }
    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
    }
}
