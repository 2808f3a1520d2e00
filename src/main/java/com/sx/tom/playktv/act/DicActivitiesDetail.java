package com.sx.tom.playktv.act;

import com.sx.tom.playktv.view.banner.BannerItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field is the raw string from the response, with "" for absent keys; only joinednum is
 * defaulted, to "0".
 */
public class DicActivitiesDetail implements Serializable{
	
	public String id;// 活动id
	public String start_time;
	public String end_time;
	public String theme;
	public String address;// 地址
	public String latitude;// 纬度
	public String longitude;// 经度
	public String amount;// "支付金额",
	public String payment_method;// "支付方式",
	public String group_id;// "环信群组id",
	public String distance;
	public String joinednum;// 参与人数
	public String status;// 状态, 1:存在
	public String response_id;// "团长会员id",
	public String response_name;// "团长会员昵称",
	public String shop_id;// 商家id
	public String name;// "商家名称",
	public String star_type;// 0: 都可, 2:男生
	public String joined;// "当前用户是否参加"0/1",
	public String collected;// "当前用户是否收藏"0/1",
	public String abstracts;// "摘要",
	public String detail;// "活动详情",
	public String headportrait;// 头像
	public String max_age;// 最大年龄
	public String min_age;// 最小年龄
	public String act_type;// 活动类型
	public String short_pic;// 图片
	public String create_stamp;// 创建时间
	public String saw_num;// 查看次数
	public String comm_num;// 评论条数
	public String act_id;// 活动id
	public String total_num;// 总人数
	public String type_id;// 活动类型
	public String type_name;// 活动类型名称
	public String huanxin_group_id;// 环信群组id
	
	public String constellation;// 星座
	
	/**
	 * Filled from the "pics" array, each entry's "addr" stored as its url.
	 */
	public ArrayList<BannerItem>iconList;
}
