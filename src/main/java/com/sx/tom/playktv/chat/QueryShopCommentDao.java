/*
 * Fetches one page of a shop's reviews from queryNewShopComment, sending shop_id and page.
 * dealJsonResult reads the data object's overall stars and its comments array into a fresh
 * DicShopComment of ItemShopComment entries, which commetData returns. The activity that uses it
 * appends each page itself.
 */
package com.sx.tom.playktv.chat;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryShopCommentDao extends BaseDAO{

    public static final String apiName = "queryNewShopComment";

    public String shop_id;
    /**
     * Page is a String here, unlike the int page of the other query DAOs.
     */
    public String page;

    private DicShopComment mDic;

    public void loadData() {
        TreeMap<Object, Object> map = new TreeMap<Object, Object>();
        map.put("shop_id", shop_id);
        map.put("page", page);
        loadData(apiName, map);
    }
    public DicShopComment commetData(){return mDic;}

    @Override
    public void dealJsonResult(JSONObject json) throws Exception {
        JSONObject jsonObject = json.optJSONObject("data");
        // A new DicShopComment is built for each response, so commetData returns only the latest
        // page.
        mDic = new DicShopComment();
        mDic.commentlist = new ArrayList<>();
        // The overall rating is kept as the raw string; the activity halves it for display.
        mDic.stars = jsonObject.optString("stars");
        JSONArray jsonArray = jsonObject.getJSONArray("comments");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                ItemShopComment item = new ItemShopComment();
                item.comment = o.optString("comment");
                item.disagree = o.optString("disagree");
                item.comm_id = o.optString("comm_id");
                item.agree = o.optString("agree");
                item.mem_id = o.optString("mem_id");
                item.nickname = o.optString("nickname");
                item.headportrait = o.optString("headportrait");
                // The server key is create_time, stored in created_at.
                item.created_at = o.optString("create_time");
                item.stars = o.optString("stars");
                mDic.commentlist.add(item);
            }
        }
    }
}
