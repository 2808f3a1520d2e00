/*
 * Requests one page of the organization list. Each element of the reply's data array is parsed
 * into an ItemOrganization, and getDatalist returns the resulting list to OrganizationFragment.
 */
package com.sx.tom.playktv.org;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationsDao extends BaseDAO {
    public static final String apiName = "organizations";
    public String page;
    /**
     * Null until the first parsed reply. Each reply builds a fresh list, so a caller holding the
     * previous list doesn't see it change.
     */
    private ArrayList<ItemOrganization> datalist;


    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("page", page);
        loadData(apiName, params);
    }

    public ArrayList<ItemOrganization> getDatalist() {
        return datalist;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        // getJSONArray throws if data is missing or isn't an array. An empty array leaves an empty
        // list, not null.
        JSONArray jsonArray = result.getJSONArray("data");
        this.datalist = new ArrayList<ItemOrganization>();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ItemOrganization item = new ItemOrganization();
                JSONObject object = jsonArray.getJSONObject(i);
                item.count = object.optString("count");
                item.create_id = object.optString("create_id");
                item.create_name = object.optString("create_name");
                item.create_time = object.optString("create_time");
                item.describe = object.optString("describe");
                item.huanxin_group_id = object.optString("huanxin_group_id");
                // Here the id is read from org_id. The public value is stored as publics, because
                // public can't name a Java field.
                item.org_id = object.optString("org_id");
                item.name = object.optString("name");
                item.pic = object.optString("pic");
                item.type = object.optString("type");
                item.joined_num = object.optString("joined_num");
                item.publics=object.optString("public");
                datalist.add(item);
            }
        }

    }
}
