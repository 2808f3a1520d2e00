/*
 * Fetches the members of one organization by org_id and turns each element of the response's data
 * array into an ItemMember. Each member carries a nickname, ids, profile fields and a creator
 * flag. Callers set org_id, call loadData, and then read getdatas after the response is handled.
 */
package com.sx.tom.playktv.org;

import com.sx.tom.playktv.act.ItemMember;
import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgMembersDao extends BaseDAO {
    public static final String apiName = "orgMembers";
    public String org_id;
    /**
     * Stays null until a response has been parsed, so getdatas returns null before that.
     */
    private ArrayList<ItemMember> datalist = null;

    public void loadData() {
        TreeMap<Object, Object> map = new TreeMap<>();
        map.put("org_id", org_id);
        loadData(apiName, map);
    }
    public ArrayList<ItemMember> getdatas(){
        return datalist;
    }
    @Override
    public void dealJsonResult(JSONObject json) throws Exception {
        // A fresh list per response, so members from an earlier call are dropped.
        datalist = new ArrayList<>();
        JSONArray jsonArray = json.optJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            ItemMember item = new ItemMember();
            JSONObject obj = jsonArray.getJSONObject(i);
            // optString yields an empty string for any absent key, so every ItemMember field is
            // non-null.
            item.nickname = obj.optString("nickname");
            item.id = obj.optString("id");
            item.sign = obj.optString("sign");
            item.huanxin_username = obj.optString("huanxin_username");
            item.gender = obj.optString("gender");
            item.headportrait = obj.optString("headportrait");
            item.is_creator = obj.optString("is_creator");
            item.birthday = obj.optString("birthday");
            item.create_time = obj.optString("create_time");
            datalist.add(item);
        }
    }
}
