/*
 * Holds seven string fields, from appid to sign, that travel together as one Serializable object.
 */
package com.sx.tom.playktv.merchants;

import java.io.Serializable;

public class DicWXOrderDetail implements Serializable {

    public String appid;
    public String packages;
    public String noncestr;
    public String timestamp;
    public String partnerid;
    public String prepayid;
    public String sign;

}
