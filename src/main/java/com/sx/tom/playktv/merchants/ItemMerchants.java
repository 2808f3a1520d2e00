/*
 * Serializable summary of one shop for lists, with distance and rating held as ints while
 * min_price and the coordinates are kept as text.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;

public class ItemMerchants
 implements Serializable{

    public String id;
    public String type;
    public String name;
    public String phone;
    public String address;
    public String ktv_app_pic;
    public int virtual_shop;
    public int distance;
    public int rating;
    public String min_price;
    public String longitude;// 经度
    public String latitude;//纬度

    public String picture;

}
