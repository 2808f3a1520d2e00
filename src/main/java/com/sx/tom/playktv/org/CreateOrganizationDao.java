/*
 * Collects a new organization's fields, including member ids and a group id, into a key-sorted
 * parameter map. It sends them through the inherited loadData as the createOrganization request
 * and does not parse the response.
 */
package com.sx.tom.playktv.org;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class CreateOrganizationDao extends BaseDAO {
    public final static String apiName="createOrganization";
    public String mem_id;
    public String orgName;
    public String public2;
    public String approval;
    public String pic;
    public String count;
    public String desc;
    public String[] members;
    public String huanxin_group_id;


    public void loadData() {
        TreeMap<Object, Object> map = new TreeMap<Object,Object>();
        map.put("mem_id", mem_id);
        map.put("orgName", orgName);
        map.put("orgName", orgName);
        // The public2 field is sent under the key public.
        map.put("public", public2);
        map.put("approval", approval);
        map.put("pic", pic);
        map.put("count", count);
        map.put("desc", desc);
        // The members array goes into the map as one value, not as one entry per id.
        map.put("members", members);
        map.put("huanxin_group_id", huanxin_group_id);

        loadData(apiName, map);
    }

    @Override
    public void dealJsonResult(JSONObject json) throws Exception {

    }
}
