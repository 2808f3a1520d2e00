/*
 * Requests one page of activities from the "newActivities" API and turns the "data" array of the
 * reply into ItemActivities objects. Callers set the public fields, call loadData, then read
 * getdatas once the reply has been handled. dealJsonResult overrides BaseDAO's hook for parsing
 * the reply JSON.
 */
package com.sx.tom.playktv.act;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitiesDao extends BaseDAO {

    public static final String apiName = "newActivities";

    public String latitude;
    public String longitude;
    public String page; // 第几页
    public String mem_id;
    public String type;


    /**
     * Null until the first parsed reply; each reply replaces it with a new list, so earlier pages
     * are not kept here.
     */
    private ArrayList<ItemActivities> datalist = null;

    public void loadData() {
        // Only type, page, latitude and longitude are sent; mem_id is not. A TreeMap keeps the
        // parameter keys in sorted order.
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("type", type);
        params.put("page", page);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        loadData(apiName, params);
    }

    public ArrayList<ItemActivities> getdatas() {
        return datalist;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        datalist = new ArrayList<ItemActivities>();
        // optJSONArray returns null when "data" is missing or is not an array, e.g. when no
        // activities were found; that gives an empty list.
        JSONArray jsonArray = result.optJSONArray("data");
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            ItemActivities item = new ItemActivities();
            JSONObject obj = jsonArray.getJSONObject(i);
            // optString never returns null, so every field gets a string even when its key is
            // absent. Several JSON keys are stored under other names: "abstract" in abstracts,
            // "address" in addr, "theme" in themes, "start_time" in start_item and "end_time" in
            // end_item.
            item.abstracts = obj.optString("abstract");
            item.addr = obj.optString("address");
            item.create_id = obj.optString("create_id");
            item.create_name = obj.optString("create_name");
            item.act_id = obj.optString("act_id");
            item.short_pic = obj.optString("short_pic");
            item.shop_name = obj.optString("shop_name");
            item.status = obj.optString("status");
            item.themes= obj.optString("theme");
            item.distance = obj.optString("distance");
            item.joined = obj.optString("joined");
            item.joined_num = obj.optString("joined_num");
            item.end_item = obj.optString("end_time");
            item.start_item = obj.optString("start_time");
            item.create_stamp = obj.optString("create_stamp");
            item.saw_num = obj.optString("saw_num");
            item.type_id= obj.optString("type_id");
            item.total_num = obj.optString("total_num");
            item.act_type = obj.optString("act_type");
            item.theme_name = obj.optString("theme_name");

            datalist.add(item);
        }

    }

}
