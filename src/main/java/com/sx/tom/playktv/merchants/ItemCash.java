/*
 * Cash reduction limits parsed by DiscountsDao for discount type 3.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;

public class ItemCash implements Serializable {
    public double all_coins;
    public double max_reduce;
}
