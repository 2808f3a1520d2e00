package com.sx.tom.playktv.act;

import java.io.Serializable;

public class ItemMember implements Serializable{

	public String id;
	public String sign;// 个性签名
	public String nickname;// 昵称
	public String headportrait;// 头像
	public String gender;// 性别
	public String birthday;// 生日
	public String huanxin_username;// 环信账号
	public String create_time;// 创建时间
	public String mobile;// 手机
	/**
	 * A string, so compare it with "1" rather than as a boolean.
	 */
	public String is_creator;// 是否群主 0=否 1=是

}
