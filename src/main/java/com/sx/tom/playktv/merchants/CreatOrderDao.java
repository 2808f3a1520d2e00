/*
 * Sends an order with member, shop, price, discount and payment fields to createOrder, adding the
 * ktvs and goods arrays only when they are set, and keeps the order_id from the reply. A caller
 * fills the public fields, calls loadData, and reads getOrderid after dealJsonResult has run;
 * until then it returns null.
 */
package com.sx.tom.playktv.merchants;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class CreatOrderDao extends BaseDAO {

    public final static String apiName = "createOrder";

    public String mem_id;
    public String mobile;
    public String shop_id;
    public String count;
    public String remark;
    public String uni_value;
    public String original_price;
    public String type;
    public String coupon_id;
    public String coins;
    public String cash;
    public Object[] ktvs = null;
    public Object[] goods = null;

    public void loadData() {

        TreeMap<Object,Object> params = new TreeMap<>();

        params.put("mem_id",mem_id);
        params.put("mobile",mobile);
        params.put("shop_id",shop_id);
        params.put("remark",remark);
        params.put("uni_value",uni_value);
        params.put("original_price",original_price);
        params.put("type",type);
        params.put("coupon_id",coupon_id);
        params.put("coins",coins);
        params.put("cash",cash);

        // Null arrays are left out of the map, while the string fields above are put even when
        // null.
        if (ktvs != null) {
            params.put("ktvs", ktvs);
        }
        if (goods != null) {
            params.put("goods", goods);
        }

        super.loadData(apiName, params);
    }

    private String order_id;
    public String getOrderid(){
        return order_id;
    }




    @Override
    public void dealJsonResult(JSONObject json) throws Exception {
        JSONObject obj = json.optJSONObject("data");

        // A reply without a data object makes obj null, so this line throws out of dealJsonResult
        // and order_id keeps its earlier value.
        this.order_id = obj.optString("order_id");
    }
}
