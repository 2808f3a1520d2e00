/*
 * Asks the "setCollectKTV" API to mark a shop as collected for a member. member_id is sent under
 * the key "mem_id", and the reply is ignored.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class SetCollectKTVDao extends BaseDAO {
    public static final String apiName = "setCollectKTV";
    public String member_id, shop_id;


    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("mem_id", member_id);
        params.put("shop_id", shop_id);

        super.loadData(SetCollectKTVDao.apiName, params);
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {

    }
}
