/*
 * Groups an order's DicOrderInfo with its ktvs and goods, kept as untyped Object arrays.
 */
package com.sx.tom.playktv.merchants;

import com.sx.tom.playktv.my.DicOrderInfo;

import java.io.Serializable;

public class DicOrderDetailX implements Serializable {

    public DicOrderInfo order;
    public Object[] ktvs;
    public Object[] goods;


}
