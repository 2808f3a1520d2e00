/*
 * Builds the Alipay mobile order string from the caller's values plus fixed service, payment type
 * and charset fields, and signs it with an RSA key read from a system property. The text from
 * getOrderInfo is what sign must receive, and getSignType gives the matching sign_type pair.
 */
package com.sx.tom.playktv.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单串与签名。
 * 订单串为 key="value" 以 & 相连；签名为 SHA1withRSA，私钥（PKCS#8，Base64）取自系统属性
 * playktv.alipay.private_key。没有私钥（或私钥无效）时签名为 ""：此时订单只能交给不验签的支付宝替身。
 */
public class PayUtil {

	public static final String PRIVATE_KEY_PROPERTY = "playktv.alipay.private_key";

	private static final String SIGN_ALGORITHM = "SHA1WithRSA";

	/**
	 * 订单信息：price 为元，it_b_pay 为未付款交易的超时时间（如 30m）
	 */
	public static String getOrderInfo(String partner, String seller, String subject, String body,
			String price, String out_trade_no, String it_b_pay, String notify_url) {
		// Fields are written in this fixed order, and values go between the quotes without
		// escaping, so the signature covers exactly this text.
		StringBuilder order = new StringBuilder();
		order.append("partner=\"").append(partner).append("\"");
		order.append("&seller_id=\"").append(seller).append("\"");
		order.append("&out_trade_no=\"").append(out_trade_no).append("\"");
		order.append("&subject=\"").append(subject).append("\"");
		order.append("&body=\"").append(body).append("\"");
		order.append("&total_fee=\"").append(price).append("\"");
		order.append("&notify_url=\"").append(notify_url).append("\"");
		order.append("&service=\"mobile.securitypay.pay\"");
		order.append("&payment_type=\"1\"");
		order.append("&_input_charset=\"utf-8\"");
		order.append("&it_b_pay=\"").append(it_b_pay).append("\"");
		return order.toString();
	}

	/**
	 * 对订单信息签名，返回 Base64 文本（调用者再做 URL 编码）
	 */
	public static String sign(String content) {
		String key = System.getProperty(PRIVATE_KEY_PROPERTY);
		if (key == null || key.trim().equals("")) {
			return "";
		}
		try {
			// The trimmed property is Base64-decoded as a PKCS#8 RSA key; a malformed key throws,
			// is caught below and gives ''.
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(key.trim(), Base64.DEFAULT));
			PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(privateKey);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on a single line with no breaks inside.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
