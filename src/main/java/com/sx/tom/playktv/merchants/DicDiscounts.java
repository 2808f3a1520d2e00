/*
 * Result of DiscountsDao: the discount type, at most one of coin, cp or cash matching it, and the
 * original price.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;
import java.util.ArrayList;

public class DicDiscounts implements Serializable {

    public double original_price;
    public String type;
    public ItemCoin coin ;
    public ArrayList<Coupon> cp ;
    public ItemCash cash;

}
