/*
 * Requests the "ads" API with no parameters and turns the reply's "data" array into BannerItem
 * objects with url, id and addr, which getDatalist hands to the caller.
 */
package com.sx.tom.playktv.fragment;

import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.view.banner.BannerItem;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轮播列表
 */
public class AdsDao extends BaseDAO {
    public static final String apiName = "ads";
    private ArrayList<BannerItem> datalist;

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        loadData(apiName, params);
    }

    /**
     * Null until a reply has been parsed; each parse replaces the list instead of adding to it.
     */
    public ArrayList<BannerItem> getDatalist() {
        return datalist;
    }

    @Override
    public void dealJsonResult(JSONObject obj) throws Exception {
        // getJSONArray throws when "data" is missing or not an array, while optString below gives
        // an empty string for an absent field.
        JSONArray array = obj.getJSONArray("data");
        datalist = new ArrayList<BannerItem>();
        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                BannerItem m = new BannerItem();
                JSONObject objinfo = array.getJSONObject(i);
                m.url = objinfo.optString("url");
                m.id = objinfo.optString("id");
                m.addr = objinfo.optString("addr");
                datalist.add(m);
            }
        }
    }
}
