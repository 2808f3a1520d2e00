/*
 * Serializable record of one member post as MeetMemberDao parses it, with every field a String.
 */
package com.sx.tom.playktv.fragment;

import java.io.Serializable;

public class ItemDymamic implements Serializable {

	public String news;
	public String news_create_time;
	public String mem_id;
	public String gender ;
	public String birthday;
	public String news_id;
	public String headportrait;
	public String distance;
	public String nickname;
	public String create_time;
	public String id;
}
