/*
 * Minimal room reference made of an id and its price, both strings.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;

public class ItemRoomX implements Serializable {
    public String id;
    public String price;

}
