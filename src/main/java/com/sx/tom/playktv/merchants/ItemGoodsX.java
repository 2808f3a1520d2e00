/*
 * Serializable goods line with count and price kept as strings.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;

public class ItemGoodsX implements Serializable {

    public String count;
    public String price;
    public String goods_id;
    public String name;
    public String id;


}
