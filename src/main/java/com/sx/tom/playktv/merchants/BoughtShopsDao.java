/*
 * Requests the boughtShops API with mem_id and page and turns the data array of the reply into
 * ItemMerchants. Each successful parse builds a new list, so getDatalist returns only the latest
 * page, and null before the first reply.
 */
package com.sx.tom.playktv.merchants;

import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.MathUtil;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoughtShopsDao extends BaseDAO {
    public static final String apiName = "boughtShops";
    public String mem_id;
    public String page;
    private ArrayList<ItemMerchants> datalist;

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("mem_id", mem_id);
        params.put("page", page);
        loadData(apiName, params);
    }

    public ArrayList<ItemMerchants> getDatalist() {
        return datalist;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        // getJSONArray throws when data is absent or not an array, leaving datalist as it was
        // before.
        JSONArray jsonArray = result.getJSONArray("data");
        datalist = new ArrayList<ItemMerchants>();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ItemMerchants item = new ItemMerchants();
                JSONObject object = jsonArray.getJSONObject(i);

                item.name = object.optString("name");
                item.address = object.optString("address");
                item.picture = object.optString("picture");
                // optString gives the text "null" for a JSON null, so both picture fields map that
                // text to an empty string.
                if (item.picture.equals("null")) {
                    item.picture = "";
                }
                item.ktv_app_pic = object.optString("ktv_app_pic");
                if (item.ktv_app_pic.equals("null")) {
                    item.ktv_app_pic = "";
                }

                item.distance = object.optInt("distance");
                item.id = object.optString("id");
                item.latitude = object.optString("latitude");
                item.longitude = object.optString("longitude");
                item.phone = object.optString("phone");
                // min_price is divided by 100 before formatting, e.g. 12800 becomes 128.0. A
                // missing value comes back from optDouble as NaN, which isn't 0.0, so it also goes
                // to the formatter.
                double minprice = object.optDouble("min_price");
                if (minprice == 0.0) {
                    item.min_price = "0.0";
                } else {
                    item.min_price = MathUtil.getFloatTwoFollow(minprice / 100);
                }
                item.rating = object.optInt("rating");
                datalist.add(item);
            }
        }
    }
}
