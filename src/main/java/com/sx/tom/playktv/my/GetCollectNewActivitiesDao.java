/*
 * Fetches one page of the activities a user has collected from getCollectNewActivities, sending
 * the user token and the page number. dealJsonResult maps each object in the data array to an
 * ItemActivities, and getdatas hands back the resulting list.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.act.ItemActivities;
import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCollectNewActivitiesDao extends BaseDAO {

    public static final String apiName = "getCollectNewActivities";

    // 用户id
    public String mem_id;

    public String page;

    /**
     * Null until the first parse. Each parse assigns a fresh list, so a list returned earlier does
     * not change when later pages load.
     */
    private ArrayList<ItemActivities> datalist = null;

    public void loadData() {
        TreeMap<Object, Object> paramMap = new TreeMap<Object, Object>();
        paramMap.put("mem_id", mem_id); // 用户token
        paramMap.put("page", page);
        loadData(apiName, paramMap);
    }

    // 获取收藏的活动
    public ArrayList<ItemActivities> getdatas() {
        return datalist;
    }

    // 解析json
    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        // Assigned before data is read, so a parse that fails partway leaves the items read so far
        // in the new list.
        datalist = new ArrayList<ItemActivities>();
        JSONArray jsonArray = result.optJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            ItemActivities item = new ItemActivities();
            JSONObject dynamic = jsonArray.getJSONObject(i);
            // Several JSON keys differ from the field names: abstract fills abstracts, address
            // fills addr, theme fills themes, start_time fills start_item and end_time fills
            // end_item.
            item.abstracts = dynamic.optString("abstract");
            item.addr = dynamic.optString("address");
            item.create_id = dynamic.optString("create_id");
            item.create_name = dynamic.optString("create_name");
            item.act_id = dynamic.optString("act_id");
            item.short_pic = dynamic.optString("short_pic");
            item.shop_name = dynamic.optString("shop_name");
            item.status = dynamic.optString("status");
            item.themes = dynamic.optString("theme");
            // Every value, numbers included, is kept as a string, and a missing key gives an empty
            // string.
            item.distance = dynamic.optString("distance");
            item.joined = dynamic.optString("joined");
            item.joined_num = dynamic.optString("joined_num");
            item.end_item = dynamic.optString("end_time");
            item.start_item = dynamic.optString("start_time");
            item.create_stamp = dynamic.optString("create_stamp");
            item.saw_num = dynamic.optString("saw_num");
            item.type_id = dynamic.optString("type_id");
            item.total_num = dynamic.optString("total_num");
            item.act_type = dynamic.optString("act_type");
            item.theme_name = dynamic.optString("theme_name");
            item.type_name = dynamic.optString("type_name");
            datalist.add(item);
        }
    }
}
