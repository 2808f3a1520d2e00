/*
 * Loads one page of the member's collected activities from getCollectActivities, sending the
 * position as latitude and longitude. dealJsonResult turns every element of the "data" array into
 * an ItemActivities, and getdatas hands that list to the caller.
 */
package com.sx.tom.playktv.act;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCollectActivitiesDao extends BaseDAO {

    public static final String apiName = "getCollectActivities";//收藏的活动

    public String mem_id;
    public String page;
    public String latitude;
    public String longitude;

    private ArrayList<ItemActivities> datalist = null;

    /**
     * All four values go into a sorted TreeMap, passed as the strings the caller set, or null if
     * unset.
     */
    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("mem_id", mem_id);
        params.put("page", page);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        loadData(apiName, params);
    }

    /**
     * 返回数据
     */
    public ArrayList<ItemActivities> getdatas() {
        // Null until the first response is parsed; each parse builds a new list.
        return datalist;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        datalist = new ArrayList<>();
        JSONArray jsonArray = result.optJSONArray("data");
        // A response without a "data" array makes jsonArray null and this length call throws,
        // leaving datalist empty; a non-object element throws at getJSONObject and keeps only the
        // items before it.
        for (int i = 0; i < jsonArray.length(); i++) {
            ItemActivities item = new ItemActivities();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            item.abstracts = jsonObject.optString("abstract");
            // Some keys land in differently named fields: "address" in addr, "theme" in themes,
            // and "start_time"/"end_time" in start_stamp/end_stamp, while JoinedActivityDao stores
            // start_time in start_item.
            item.addr = jsonObject.optString("address");
            item.create_id = jsonObject.optString("create_id");
            item.create_name = jsonObject.optString("create_name");
            item.act_id = jsonObject.optString("act_id");
            item.short_pic = jsonObject.optString("short_pic");
            item.shop_name = jsonObject.optString("shop_name");
            item.status = jsonObject.optString("status");
            item.themes = jsonObject.optString("theme");
            item.distance = jsonObject.optString("distance");
            item.joined = jsonObject.optString("joined");
            item.joined_num = jsonObject.optString("joined_num");
            item.end_stamp = jsonObject.optString("end_time");
            item.start_stamp = jsonObject.optString("start_time");
            item.create_stamp = jsonObject.optString("create_stamp");
            item.saw_num = jsonObject.optString("saw_num");
            item.type_id = jsonObject.optString("type_id");
            item.total_num = jsonObject.optString("total_num");
            item.act_type = jsonObject.optString("act_type");
            item.theme_name=jsonObject.optString("theme_name");
            item.type_name=jsonObject.optString("type_name");
            datalist.add(item);

        }
    }
}
