/*
 * Serializable, so an order id and its total can be put into an Intent or Bundle.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;

public class OrdToal implements Serializable {
    //订单号、付款金额
    public String orderid;
    public double total;
}
