/*
 * Serializable pair of a name and its nameid, both public Strings.
 */
package com.sx.tom.playktv.my;

import java.io.Serializable;

public class ItemSpread implements Serializable {

    public String name;

    public String nameid;
}
