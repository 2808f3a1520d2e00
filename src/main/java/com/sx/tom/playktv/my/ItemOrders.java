package com.sx.tom.playktv.my;

import java.io.Serializable;

/**
 * status and commented are ints and read 0 until set; prices, dates and times stay as text.
 */
public class ItemOrders implements Serializable {
    // id
    public String id;
    // 订单编号
    public String order_no;
    // 订单状态
    public int status;
    // 商家名称
    public String shop_name;
    // 商家地址
    public String address;
    // 商家照片地址
    public String ktv_app_pic;
    // 商品名称
    public String supplier_name;
    // 到店日期
    public String arrive_date;
    // 商品价格
    public String original_price;
    // 总价
    public String total;
    // 开始时间
    public String start_time;
    // 结束时间
    public String end_time;
    // 取消时间
    public String cancel_time;
    // 兑换时间
    public String exchange_time;
    // 是否点评过
    public int commented;
}
