/*
 * Queries a page of merchants. loadData sends the filter, location, sort order and paging fields
 * to the "generalShop" API. dealJsonResult turns each entry of the reply's "data" array into an
 * ItemMerchants, which getDatalist returns. Fields left null are still put into the parameter map.
 */
package com.sx.tom.playktv.fragment;

import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.MathUtil;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商户列表查询
 */
public class GeneraShopDao extends BaseDAO {
    public static final String apiName = "generalShop";

    public String city_id; // 城市id
    public String type; // 类型
    public String area_id;
    public String longitude; // 经度
    public String latitude; // 纬度
    public String order; // 排序方式
    public String page; // 页数
    public String per_count;// 条数


    /**
     * Null before the first parsed reply, and replaced by each later one.
     */
    private ArrayList<ItemMerchants> datalist;

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();

        params.put("city_id", city_id);
        params.put("type", type);
        params.put("area_id", area_id);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("order", order);
        params.put("page", page);
        params.put("per_count", per_count);

        loadData(apiName, params);
    }


    public ArrayList<ItemMerchants> getDatalist() {
        return datalist;
    }

    @Override
    public void dealJsonResult(JSONObject obj) throws Exception {
        JSONArray array = obj.getJSONArray("data");
        datalist = new ArrayList<ItemMerchants>();
        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                ItemMerchants m = new ItemMerchants();
                JSONObject objinfo = array.getJSONObject(i);
                m.name = objinfo.optString("name");
                m.address = objinfo.optString("address");

                m.picture = objinfo.optString("picture");
                // Android's optString returns the text "null" for a JSON null, so that value is
                // mapped to an empty string; absent keys already give an empty string.
                if (m.picture.equals("null")) {
                    m.picture = "";
                }
                m.ktv_app_pic = objinfo.optString("ktv_app_pic");
                if (m.ktv_app_pic.equals("null")) {
                    m.ktv_app_pic = "";
                }
                // optInt falls back to 0 for a missing or non-numeric distance, and the same holds
                // for rating and virtual_shop below.
                m.distance = objinfo.optInt("distance");
                m.id = objinfo.optString("id");
                m.latitude = objinfo.optString("latitude");
                m.longitude = objinfo.optString("longitude");
                m.phone = objinfo.optString("phone");
                // Zero is stored as "0.0" directly. Any other value is divided by 100 first, so
                // 1250 becomes 12.5 before MathUtil.getFloatTwoFollow produces the stored string.
                double minprice = objinfo.optDouble("min_price");
                if (minprice == 0)
                    m.min_price = "0.0";
                else
                    m.min_price = MathUtil.getFloatTwoFollow(minprice / 100.0);
                m.rating = objinfo.optInt("rating");
                m.virtual_shop = objinfo.optInt("virtual_shop");

                datalist.add(m);
            }
        }
    }
}
