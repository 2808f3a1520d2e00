package com.sx.tom.playktv.act;

import java.io.Serializable;

/**
 * All values stay strings; distance and last_active_time are not parsed here.
 */
public class ItemNearby implements Serializable{
	public String mem_id;
	public String headportrait;// 头像
	public String sign;// 个性签名
	public String pictures;// 图片
	public String distance;// 距离
	public String gender;// 性别
	public String last_active_time;// 发表动态的时间
	public String nickname;// 昵称
	public String huanxin_username;// 环信账号

}
