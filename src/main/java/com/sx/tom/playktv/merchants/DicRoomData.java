/*
 * Pairs a strategy_id with the list of ItemRooms offered under it.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;
import java.util.ArrayList;

public class DicRoomData implements Serializable {

    public String strategy_id;
    public ArrayList<ItemRooms> rooms;


}
