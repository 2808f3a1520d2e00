package com.sx.tom.playktv.act;

import java.io.Serializable;

/**
 * Shared by the list DAOs, which fill different fields: JoinedActivityDao sets start_item and
 * end_item, GetCollectActivitiesDao sets start_stamp and end_stamp; unset fields stay null.
 */
public class ItemActivities implements Serializable{

	public String short_pic;
	public String create_name;
	public String themes;//"主题：轻松聊天",
	public String start_item;
	public String shop_id;
	public String shop_name;// "商店名字",
	public String total_num;// "总人数",
	public String time;// "9月22日 周一 20：00点",
	public String joined_num;// "参与人数",
	public String distance;// "距离我的位置很近",
	public String act_id;// 活动id
	public String addr;// "活动地址",
	public String abstracts;// "摘要"
	public String end_item;
	public String create_item;
	public String act_type;// 活动类型(1. 即时 2. 预约 3. 转贴)
	public String saw_num;// 查看次数
	public String joined;// 我是否参加 1:参加 0:未参加
	public String female_num;// "性别限制 女生人数",
	public String theme_name;//  "主题示例中文"
	public String type_id;// 活动类型
	public String create_stamp;//创建时间
	public String status;// 状態 1:存在
	public String end_stamp;// 结束时间
	public String start_stamp;// "开始时间",
	public String create_id;// "用户id"
	public String male_num;// 性别限制 男生人数
	public String type_name;// 活动类型示例
}
