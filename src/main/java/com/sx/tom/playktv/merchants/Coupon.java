/*
 * Serializable coupon record filled by DiscountsDao and passed between screens in intent extras;
 * money and min_amount keep the server's unscaled values.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;

public class Coupon implements Serializable{
    public double min_amount;
    public double money;
    public String start_time;
    public String end_time;
    public int effective;
    public int coupon_id;
    public String range;
}
