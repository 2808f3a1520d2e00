/*
 * Serializable holder for a single payment string, ali_pay_info.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;

public class DicOrderDetail implements Serializable {

    public String ali_pay_info;

}
