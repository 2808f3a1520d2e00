/*
 * Fetches the list of spread codes from the "spreads" API, sending no parameters. The list is
 * built in dealJsonResult and read through getList afterwards.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpreadsDao extends BaseDAO {
    public static final String apiName = "spreads";
    public String member_id, friend_id;
    public ArrayList<ItemSpread> list;

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();

        super.loadData(SpreadsDao.apiName, params);
    }

    public ArrayList<ItemSpread> getList() {
        return list;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        JSONArray jsonarry = result.optJSONArray("data");
        // A fresh list is built on every reply, so results from an earlier call are discarded.
        list = new ArrayList<ItemSpread>();
        // A non-empty reply gets a leading "无" entry with an empty nameid, so a chooser can offer
        // "no code". Two returned items give a list of three; an empty reply gives an empty list.
        if (jsonarry.length() > 0) {
            ItemSpread spread = new ItemSpread();
            spread.name = "无";
            spread.nameid = "";
            list.add(spread);
        }

        for (int i = 0; i < jsonarry.length(); i++) {
            ItemSpread spread = new ItemSpread();
            JSONObject jsonobject = jsonarry.getJSONObject(i);
            spread.name = jsonobject.optString("name");
            spread.nameid = jsonobject.optString("code");
            list.add(spread);
        }
    }


}
