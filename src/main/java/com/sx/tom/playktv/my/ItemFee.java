/*
 * Serializable pair of a display name and its id, both public Strings.
 */
package com.sx.tom.playktv.my;

import java.io.Serializable;

public class ItemFee implements Serializable {

    public String name;

    public String id;
}
