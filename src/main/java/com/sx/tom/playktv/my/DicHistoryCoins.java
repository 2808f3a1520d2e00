/*
 * Serializable holder pairing a list of ItemCoin records with a total kept as text.
 */
package com.sx.tom.playktv.my;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 球币信息
 */

public class DicHistoryCoins implements Serializable {

    public ArrayList<ItemCoin> coins;
    public String totalcoins;
}
