/*
 * Loads a page of the activities that member mem_id has joined from joinedNewActivities and
 * exposes them through getActlist as ItemActivities.
 */
package com.sx.tom.playktv.act;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinedActivityDao extends BaseDAO {

    public static final String apiName = "joinedNewActivities";//我参与的活动

    public String mem_id;
    public String page;


    private ArrayList<ItemActivities> datalist = null;

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("mem_id", mem_id);
        params.put("page", page);


        loadData(apiName, params);
    }

    /**
     * Null until a response is parsed; a later parse replaces the list.
     */
    public ArrayList<ItemActivities> getActlist() {
        return datalist;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {

        datalist = new ArrayList<>();
        JSONArray jsonArray = result.optJSONArray("data");
        // No "data" array leaves jsonArray null, so this throws with datalist still empty.
        for (int i = 0; i < jsonArray.length(); i++) {
            ItemActivities item = new ItemActivities();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            item.short_pic=jsonObject.optString("short_pic");
            item.act_id=jsonObject.optString("act_id");
            item.theme_name=jsonObject.optString("theme_name");
            // Start and end times go into start_item and end_item, not the start_stamp and
            // end_stamp fields that GetCollectActivitiesDao fills, so readers of these items must
            // use the _item fields.
            item.start_item=jsonObject.optString("start_time");
            item.end_item=jsonObject.optString("end_time");
            item.act_type=jsonObject.optString("act_type");
            item.saw_num=jsonObject.optString("saw_num");
            item.shop_name=jsonObject.optString("shop_name");
            item.shop_id=jsonObject.optString("shop_id");
            item.type_id=jsonObject.optString("type_id");
            item.total_num=jsonObject.optString("total_num");
            item.joined_num=jsonObject.optString("joined_num");
            // Fields not read here, such as addr, status and joined, stay null on each item.
            item.create_item=jsonObject.optString("create_item");
            datalist.add(item);

        }
    }
}
