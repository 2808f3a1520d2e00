/*
 * Serializable booked-room line; every field, including price, count and the start and end times,
 * is a String.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;

public class ItemKtvX implements Serializable {

    public String arrive_date;
    public String room_type;
    public String price;
    public String count;
    public String room_type_name;
    public String start_time;
    public String end_time;
    public String id;
    public String content;


}
