/*
 * Serializable member entry holding profile fields and a followed value, all stored as strings.
 */
package com.sx.tom.playktv.fragment;

import java.io.Serializable;

//隨機獲取用戶列表
public class ItemRandom implements Serializable {
	
	public String mem_id;
	public String nickname;
	public String gender;
	public String followed;//是否为好友
	public String pictures;
	public String huanxin_username;//环信账号
	public String headportrait;
	
}
