package com.sx.tom.playktv.my;

import java.io.Serializable;

/**
 * Every field, num included, is held as text.
 */
public class ItemCoin implements Serializable {

    // 球币id 类型
    public String id;
    // 事件标题
    public String name;
    // 个数
    public String num;
    // 编号
    public String orderid;
    // 事件时间
    public String time;
    public String type;

}
