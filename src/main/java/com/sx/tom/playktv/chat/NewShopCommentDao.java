/*
 * Posts a new shop review for an order: mem_id, order_id, the star score and the comment text go
 * to the newShopComment API, and the response body is not parsed.
 */
package com.sx.tom.playktv.chat;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class NewShopCommentDao extends BaseDAO {
    public static final String apiName = "newShopComment";

    public String mem_id;
    public String order_id;
    public String starts;
    public String comment;

    public void loadData() {
        TreeMap<Object, Object> map = new TreeMap<Object, Object>();
        map.put("mem_id", mem_id);
        map.put("order_id", order_id);
        // The field is named starts but is sent under the key stars.
        map.put("stars", starts);
        map.put("comment", comment);
        loadData(apiName, map);
    }

    @Override
    public void dealJsonResult(JSONObject json) throws Exception {
    }
}
