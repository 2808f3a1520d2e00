/*
 * Fetches the members who joined one activity from the "newActJoinedMems" API, sending only
 * act_id, and parses each entry of the reply's "data" array into an ItemMember, storing the JSON
 * key "mem_id" in the id field.
 */
package com.sx.tom.playktv.act;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 参加某个活动的用户
 */
public class ActivityJoinedMemsDao extends BaseDAO {

    public static final String apiName = "newActJoinedMems";
    public String act_id;//	活动id

    /**
     * Null before the first parsed reply; each reply replaces it with a new list.
     */
    private ArrayList<ItemMember> datalist = null;

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("act_id", act_id);
        loadData(apiName, params);
    }

    public ArrayList<ItemMember> getdatas() {
        return datalist;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        datalist = new ArrayList<ItemMember>();
        JSONArray jsonArray = result.optJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            ItemMember item = new ItemMember();
            JSONObject obj = jsonArray.getJSONObject(i);
            item.nickname = obj.optString("nickname");
            item.id = obj.optString("mem_id");
            item.mobile = obj.optString("mobile");
            item.birthday = obj.optString("birthday");
            item.gender = obj.optString("gender");
            item.headportrait = obj.optString("headportrait");
            datalist.add(item);
        }
    }
}
