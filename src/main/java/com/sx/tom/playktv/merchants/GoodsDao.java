/*
 * Loads the goods one shop sells at a query time and turns each element of the reply's data array
 * into an ItemPackage, with prices divided by 100. getGoods always returns the same list object,
 * which each reply clears and refills, so a caller holding it sees the new contents after the next
 * parse.
 */
package com.sx.tom.playktv.merchants;

import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.MathUtil;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDao
        extends BaseDAO {

    public final static String apiName = "goods";

    public String shop_id;
    public String query_time;

    

    public void loadData() {
        TreeMap<Object,Object> params = new TreeMap<>();

        //给参数赋值
        params.put("shop_id", shop_id);
        // query_time is sent under the key time.
        params.put("time", query_time);


        super.loadData(apiName, params);
    }

    private ArrayList<ItemPackage> goodsList = new ArrayList<ItemPackage>();

    public ArrayList<ItemPackage> getGoods(){
        return goodsList;
    }


    @Override
    public void dealJsonResult(JSONObject json) throws Exception {
        JSONArray goodsArray = json.getJSONArray("data");

        // Clearing keeps items from an earlier reply from piling up; when data is not an array,
        // getJSONArray throws before this line and the old list stays intact.
        goodsList.clear();

        //解析并添加子列表项
        JSONObject goodsObject;
        ItemPackage gitem;

        //遍历
        for (int i = 0; i < goodsArray.length(); i++) {
            gitem = new ItemPackage();
            goodsObject = goodsArray.getJSONObject(i);
            // A face_value of 1999 becomes 19.99 before formatting; a missing value gives NaN from
            // optDouble.
            gitem.face_value = MathUtil.getFloatTwoFollow(goodsObject.optDouble("face_value")/100);
            gitem.goods_id = goodsObject.optString("goods_id");
            gitem.name = goodsObject.optString("name");
            gitem.sales_price = MathUtil.getFloatTwoFollow(goodsObject.optDouble("sales_price")/100);
            gitem.pic = goodsObject.optString("pic");
            gitem.detail = goodsObject.optString("detail");
            gitem.stock = goodsObject.optInt("stock");
            goodsList.add(gitem);
        }
    }
}
