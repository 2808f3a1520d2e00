/*
 * Posts a new status update: loadData sends mem_id and news to the "deliverNews" API, so both
 * fields must be set first, and the reply body is not read.
 */
package com.sx.tom.playktv.fragment;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

//投递动态
public class DeliverNewsDao extends BaseDAO {

    public static final String apiName = "deliverNews";

    public String mem_id;
    public String news;// 动态内容

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("mem_id", mem_id);
        params.put("news", news);
        loadData(apiName, params);
    }


    @Override
    public void dealJsonResult(JSONObject obj) throws Exception {

    }
}
