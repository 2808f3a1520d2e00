/*
 * Serializable holder with the same two fields, a date string and a timestamp string.
 */
package com.sx.tom.playktv.fragment;

import java.io.Serializable;

public class ItemQuack implements Serializable{

	
	public String datestr;//日期
	public String timestamp;//时间戳
}
