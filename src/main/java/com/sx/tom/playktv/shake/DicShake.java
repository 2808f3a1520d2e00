package com.sx.tom.playktv.shake;

import java.io.Serializable;

/**
 * A single instance is refilled by ShakeDao on each response, so fields a response does not set
 * keep their earlier values.
 */
public class DicShake implements Serializable {
	int grade;		// 等级
	int item_id;		// 项目ID
	int type;		// 返回类型
	int coin_count;	// 金币
	int count;		// 数目
	String name;		// 名称
	String desc;		// 描述
    String msg;         // 描述
	int bingo;		//中奖标示
}
