/*
 * Serializable order record with public fields. Every String field starts as "" rather than null,
 * and order_status is an int that starts at 0.
 */
package com.sx.tom.playktv.my;

import java.io.Serializable;

/**
 * Description:订单信息
 */
public class DicOrderInfo implements Serializable {

    public String order_id = "";
    public String order_no = "";
    public String order_mobile = "";
    public String order_total = "";// 订单总额
    public String order_canceltime = "";
    public String order_address = "";
    public String order_remark = "";
    public String order_name = "";
    public String order_supname = "";// 所属商家

    public String order_creattime = "";
    public String order_exchage = "";
    public String order_smssend = "";
    public int order_status;
}
