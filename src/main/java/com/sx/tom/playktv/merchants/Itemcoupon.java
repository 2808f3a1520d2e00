/*
 * Serializable coupon discount limits, with the coupons held as a plain String array.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;

/**
 * ktvs折扣代金券
 */

public class Itemcoupon implements Serializable {

    public double all_coins;
    public double max_reduce;
    public String[] coupons;
}
