/*
 * Goods entry built by GoodsDao; face_value and sales_price hold the formatted results after the
 * server values are divided by 100.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;

public class ItemPackage implements Serializable{
    public String goods_id;
    public String name;
    public String face_value;
    public String sales_price;
    public int stock;
    public String pic;
    public String detail;

}
