/*
 * Requests one page of the organizations a member has joined and turns the response's data array
 * into ItemOrganization records. Callers set mem_id and page, call loadData, and read getDatalist
 * after the response is handled. Each handled response replaces the list with that page alone, so
 * MyOrganizationActivityList does the appending across pages.
 */
package com.sx.tom.playktv.org;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinedOrgDao extends BaseDAO {
    public final static String apiName="joinedOrg";
    public String mem_id;
    public String page;
    private ArrayList<ItemOrganization> datalist = new ArrayList<>();

    public void loadData() {
        TreeMap<Object, Object> map = new TreeMap<Object,Object>();
        map.put("mem_id", mem_id);
        map.put("page", page);
        loadData(apiName, map);

    }

    public ArrayList<ItemOrganization> getDatalist() {
        return datalist;
    }

    @Override
    public void dealJsonResult(JSONObject json) throws Exception {
        // getJSONArray throws when data is missing or is not an array, so such a response ends
        // parsing with an exception.
        JSONArray data = json.getJSONArray("data");
        // A fresh list per response, so a second page does not keep the first page's items.
        datalist = new ArrayList<>();
        if (data.length() > 0) {
            for (int i = 0; i < data.length(); i ++){
                ItemOrganization item = new ItemOrganization();
                JSONObject object = data.getJSONObject(i);
                // optString gives an empty string for an absent key, and the adapter shows an
                // empty joined_num as 0.
                item.count = object.optString("count");
                item.create_id = object.optString("create_id");
                item.create_name = object.optString("create_name");
                item.create_time = object.optString("create_time");
                item.describe = object.optString("describe");
                item.huanxin_group_id = object.optString("huanxin_group_id");
                item.org_id = object.optString("org_id");
                item.name = object.optString("name");
                item.pic = object.optString("pic");
                item.type = object.optString("type");
                item.joined_num = object.optString("joined_num");
                // The JSON key public is stored in the field publics.
                item.publics = object.optString("public");
                datalist.add(item);
            }
        }
    }
}
