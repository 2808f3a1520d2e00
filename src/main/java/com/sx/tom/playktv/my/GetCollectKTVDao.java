/*
 * Fetches one page of the user's collected KTV venues from getCollectKTVs, sending the user token,
 * the current coordinates and the page number. dealJsonResult turns each entry of the data array
 * into an ItemMerchants. Along the way it blanks picture fields that read "null" and divides the
 * minimum price by 100 before formatting it.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.MathUtil;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCollectKTVDao extends BaseDAO {

    public static final String apiName = "getCollectKTVs";
    // 用户token
    public String member_id;
    // 当前经度
    public String longitude;
    // 当前纬度
    public String latitude;
    // 页码
    public String page;
    /**
     * Cleared at the start of every parse, so it holds only the latest page, and a caller that
     * keeps this list reference sees its contents replaced.
     */
    public ArrayList<ItemMerchants> ktvlist = new ArrayList<>();

    public void loadData() {
        TreeMap<Object, Object> paramMap = new TreeMap<Object, Object>();
        paramMap.put("longitude", longitude);
        paramMap.put("latitude", latitude);
        paramMap.put("mem_id", member_id);
        paramMap.put("page", page);
        loadData(apiName, paramMap);
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        // getJSONArray throws if data is missing or is not an array; an empty array leaves ktvlist
        // empty.
        JSONArray jsonarr = result.getJSONArray("data");
        ktvlist.clear();
        if (jsonarr.length() > 0) {
            for (int i = 0; i < jsonarr.length(); i++) {
                ItemMerchants item = new ItemMerchants();
                JSONObject jsonObject = jsonarr.getJSONObject(i);
                item.name = jsonObject.optString("name");
                item.address = jsonObject.optString("address");
                item.picture = jsonObject.optString("picture");

                // A picture value that reads as the text "null" is stored as an empty string; the
                // same holds for ktv_app_pic below.
                if (item.picture.equals("null"))
                    item.picture = "";

                item.ktv_app_pic = jsonObject.optString("ktv_app_pic");

                if (item.ktv_app_pic.equals("null"))
                    item.ktv_app_pic = "";

                item.distance = jsonObject.optInt("distance");
                item.id = jsonObject.optString("id");
                item.latitude = jsonObject.optString("latitude");
                item.longitude = jsonObject.optString("longitude");
                item.phone = jsonObject.optString("phone");
                // A value of 0 gives "0.0". Any other value is divided by 100 before formatting,
                // e.g. 3850 becomes 38.5, which is passed to MathUtil.getFloatTwoFollow.
                double minprice = jsonObject.optDouble("min_price");
                if (minprice == 0) {
                    item.min_price = "0.0";
                } else {
                    item.min_price = MathUtil.getFloatTwoFollow(minprice / 100.0);
                }
                item.rating = jsonObject.optInt("rating");
                ktvlist.add(item);
            }
        }
    }
}
