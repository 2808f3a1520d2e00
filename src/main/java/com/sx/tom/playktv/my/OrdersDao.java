/*
 * Requests one page of the user's orders and turns the JSON reply into ItemOrders objects. Callers
 * set user_id, page and status, call loadData, and read getOrderList once onDataLoaded fires.
 * BaseDAO runs dealJsonResult on the main thread, and only when the reply's code is 0.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.MathUtil;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单列表，一次一页。status 为 "all"（全部）或 "un_pay"（待付款）。
 * 价格以分返回，转为元的文本。
 */
public class OrdersDao extends BaseDAO {
    public static final String apiName = "myOrders";

    public String user_id;
    public String page;
    public String status;

    private ArrayList<ItemOrders> orderList = new ArrayList<ItemOrders>();

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        // user_id 以 mem_id 发送，与其它订单接口一致
        params.put("mem_id", user_id);
        params.put("page", page);
        params.put("status", status);
        // Hands off to BaseDAO, which queues the request on this DAO's own worker thread. The
        // fields are read now, so changing them afterwards affects only the next call.
        loadData(apiName, params);
    }

    /**
     * 最近一次返回的那一页
     */
    public ArrayList<ItemOrders> getOrderList() {
        // Holds only the latest page, because dealJsonResult replaces the list rather than
        // appending; a screen that pages must keep its own combined list.
        return orderList;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        // getJSONArray throws when "data" is missing or not an array. BaseDAO then reports a parse
        // failure, and orderList keeps the previous page.
        JSONArray array = result.getJSONArray("data");
        ArrayList<ItemOrders> list = new ArrayList<ItemOrders>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            ItemOrders item = new ItemOrders();
            item.id = obj.optString("id");
            item.order_no = obj.optString("order_no");
            item.status = obj.optInt("status");
            item.shop_name = obj.optString("shop_name");
            item.address = obj.optString("address");
            item.ktv_app_pic = obj.optString("ktv_app_pic");
            if (item.ktv_app_pic.equals("null")) {
                item.ktv_app_pic = "";
            }
            item.supplier_name = obj.optString("supplier_name");
            item.arrive_date = obj.optString("arrive_date");
            // Prices arrive in fen: 1250 divided by 100 is 12.5 yuan before MathUtil formats it. A
            // missing price counts as 0.
            item.original_price = MathUtil.getFloatTwoFollow(obj.optDouble("original_price", 0) / 100);
            item.total = MathUtil.getFloatTwoFollow(obj.optDouble("total", 0) / 100);
            // HHMM 数字文本，套餐订单为空
            item.start_time = obj.optString("start_time");
            item.end_time = obj.optString("end_time");
            item.cancel_time = obj.optString("cancel_time");
            item.exchange_time = obj.optString("exchange_time");
            item.commented = obj.optInt("commented");
            list.add(item);
        }
        // Assigned only after the whole array parsed, so an exception midway leaves the old list
        // untouched.
        orderList = list;
    }
}
