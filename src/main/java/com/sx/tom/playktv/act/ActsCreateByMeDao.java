/*
 * Fetches one page of the activities created by one member from the "newActsCreateByMe" API and
 * parses the reply's "data" array into ItemActivities objects, read back through getActlist. Only
 * mem_id and page are sent, so latitude and longitude have no effect on the request. Fields are
 * mapped as in ActivitiesDao, with JSON keys such as "address" and "start_time" stored in addr and
 * start_item, plus type_name, which ActivitiesDao does not read.
 */
package com.sx.tom.playktv.act;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 我创建的活动
 */
public class ActsCreateByMeDao extends BaseDAO {

    public static final String apiName = "newActsCreateByMe";

    public String latitude;
    public String longitude;
    public String page; // 第几页
    public String mem_id;
    /**
     * Null before the first parsed reply; each reply replaces it with a new list, so pages do not
     * accumulate here.
     */
    private ArrayList<ItemActivities> datalist = null;

    public void loadData() {
        // The page is passed as the caller's string, e.g. "1" for the first page.
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("mem_id", mem_id);
        params.put("page", page);
        loadData(apiName, params);
    }

    public ArrayList<ItemActivities> getActlist() {
        return datalist;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        datalist = new ArrayList<ItemActivities>();
        JSONArray jsonArray = result.optJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            ItemActivities item = new ItemActivities();
            JSONObject obj = jsonArray.getJSONObject(i);
            item.abstracts = obj.optString("abstract");
            item.addr = obj.optString("address");
            item.create_id = obj.optString("create_id");
            item.create_name = obj.optString("create_name");
            item.act_id = obj.optString("act_id");
            item.short_pic = obj.optString("short_pic");
            item.shop_name = obj.optString("shop_name");
            item.status = obj.optString("status");
            item.themes = obj.optString("theme");
            item.distance = obj.optString("distance");
            item.joined = obj.optString("joined");
            item.joined_num = obj.optString("joined_num");
            item.end_item = obj.optString("end_time");
            item.start_item = obj.optString("start_time");
            item.create_stamp = obj.optString("create_stamp");
            item.saw_num = obj.optString("saw_num");
            item.type_id = obj.optString("type_id");
            item.total_num = obj.optString("total_num");
            item.act_type = obj.optString("act_type");
            item.theme_name = obj.optString("theme_name");
            // Read here but not by ActivitiesDao, so only items from this DAO carry a type name.
            item.type_name = obj.optString("type_name");
            datalist.add(item);

        }
    }
}
