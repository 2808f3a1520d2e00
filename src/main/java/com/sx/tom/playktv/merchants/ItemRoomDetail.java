/*
 * Serializable room price slot whose start_time, end_time and duration are ints while price, count
 * and stock stay strings.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;

public class ItemRoomDetail implements Serializable {

    public String room_type_id;
    public int start_time;
    public int end_time;
    public int duration;
    public String price;
    public String range_id;
    public String count;
    public String name;
    public String stock;
    public String content;

}
