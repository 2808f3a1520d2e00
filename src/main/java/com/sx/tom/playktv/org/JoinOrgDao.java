/*
 * Sends the joinOrg request with a member id and an organization id through the inherited
 * loadData, and leaves the response unparsed.
 */
package com.sx.tom.playktv.org;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class JoinOrgDao extends BaseDAO {

    public final static String apiName="joinOrg";
    public String mem_id;
    public String org_id;

    public void loadData() {
        TreeMap<Object, Object> map = new TreeMap<>();
        map.put("mem_id", mem_id);
        map.put("org_id", org_id);
        loadData(apiName, map);
    }


    @Override
    public void dealJsonResult(JSONObject json) throws Exception {

    }
}
