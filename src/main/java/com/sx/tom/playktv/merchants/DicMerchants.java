/*
 * Shop details filled by DetailShopDao; pics holds the picture list joined into one string, and id
 * is not set by that DAO.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;

public class DicMerchants implements Serializable {

    public String id;
    public String phone;
    public String name;
    public String address;
    public int virtual_shop;
    public String describe;
    public String pics;
    public String supplier_id;
    public String supplier_name;
    public String ktv_app_pic;
    public String popularity;
    public String collect;



}
