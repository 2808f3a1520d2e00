package com.sx.tom.playktv.my;

import java.io.Serializable;

/**
 *
 * @描述 提现记录
 */
public class WithdrawList implements Serializable{
	/**
	 * Withdrawal record. Missing numeric fields parse as 0, and a missing amount as NaN.
	 */
	public double amount;// 提现金额
	public String account;// 提现账户
	public int status;// 提现状态
	public int pay_method;// 提现方式
	public String create_time;// 提现申请时间
	public String verify_time;// 提现批准时间
}
