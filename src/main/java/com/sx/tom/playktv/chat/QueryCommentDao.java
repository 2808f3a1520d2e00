/*
 * Loads one page of comments for a shop and groups them. loadData sends mem_id, shop_id and page
 * to queryShopComment. dealJsonResult maps each data entry to an ItemSigleCommentList filled from
 * that entry's detail array, and the groups are read through commentList().
 */
package com.sx.tom.playktv.chat;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryCommentDao extends BaseDAO {
    public static final String apiName = "queryShopComment";

    public String mem_id;
    public String shop_id;
    public String start_time;
    public String end_time;
    /**
     * Page number sent with the request, starting at 1.
     */
    public int page = 1;

    private ArrayList<ItemSigleCommentList> commentList = new ArrayList<>();

    public void loadData() {
        TreeMap<Object, Object> map = new TreeMap<Object, Object>();
        map.put("mem_id", mem_id);
        map.put("shop_id", shop_id);
        map.put("page", page);
        loadData(apiName, map);
    }

    public ArrayList<ItemSigleCommentList> commentList() {
        return commentList;
    }

    @Override
    public void dealJsonResult(JSONObject json) throws Exception {
        JSONArray array = json.optJSONArray("data");
        // Emptied first so only the latest response is kept.
        commentList.clear();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Each data entry yields one group; data [{detail:[x]},{detail:[y,z]}] gives
                // groups of 1 and 2 comments.
                ItemSigleCommentList itemlist = new ItemSigleCommentList();

                itemlist.comment = new ArrayList<>();
                JSONArray array2 = obj.optJSONArray("detail");
                for (int j = 0; j < array2.length(); j++) {
                    ItemComment item = new ItemComment();
                    JSONObject obj2 = array2.getJSONObject(j);
                    // Missing keys read as "" through optString, so no field is left null.
                    item.comment = obj2.optString("comment");
                    item.id = obj2.optString("id");
                    item.comment_id = obj2.optString("comment_id");
                    item.deleted_time = obj2.optString("deleted_time");
                    item.nickname = obj2.optString("nickname");
                    item.headportrait = obj2.optString("headportrait");
                    item.created_at = obj2.optString("created_at");
                    item.p_id = obj2.optString("p_id");
                    item.deleted = obj2.optString("deleted");
                    item.mobile = obj2.optString("mobile");
                    item.mem_id = obj2.optString("mem_id");
                    itemlist.comment.add(item);
                }
                commentList.add(itemlist);
            }
        }
    }
}
