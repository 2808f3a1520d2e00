package com.sx.tom.playktv.merchants;

import java.io.Serializable;

/**
 * Room type offered in a DicRoomData; has_stock starts true for every new instance until code sets
 * it otherwise.
 */
public class ItemRooms implements Serializable {

    public String room_type_id;
    public String price;
    public String name;
    public String stock;
    public String count;
    public boolean has_stock = true;
    public String des;
    public String room_desc;

}
