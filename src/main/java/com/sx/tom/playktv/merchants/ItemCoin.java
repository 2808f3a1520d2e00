/*
 * Coin reduction values parsed by DiscountsDao for discount type 1, kept unscaled.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;

/**
 * ktv折扣金币
 */

public class ItemCoin implements Serializable{
      public double all_coins;
      public double reduce;
      public double max_reduce;
}
