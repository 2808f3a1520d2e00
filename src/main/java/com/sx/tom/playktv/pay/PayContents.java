/*
 * Holds the Alipay partner id, the two RSA key strings and the seller account as public constants.
 */
package com.sx.tom.playktv.pay;

public class PayContents {
	public static final String PARTNER="YOUR_PARTNER_ID";//合作身份者id，以2088开头的16位纯数字
	public static final String RSA_PRIVATE = "";//商户的私钥,开发者登录支付宝账号，在商家服务模块中获取支付的rsa公钥和私钥
	public static final String RSA_PUBLIC ="";//支付宝的公钥，无需修改该值

	//支付宝账号(帐号必须是商家的银行卡绑定帐号)
	public static final String SELLER = "seller@shop.example";//seller_id，收款支付宝用户号。
	
}
