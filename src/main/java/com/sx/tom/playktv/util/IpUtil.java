/*
 * Walks network interfaces in the order the system reports them and returns the first non-loopback
 * IPv4 address as text. IPv6 addresses are skipped, and an enumeration error or no match falls
 * back to 127.0.0.1.
 */
package com.sx.tom.playktv.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 本机 IP（微信支付下单要传终端 IP）。
 */
public class IpUtil {

	/** 第一个不是回环地址的 IPv4 地址，如 "192.168.1.23"；没有网络时为 "127.0.0.1"。 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}
}
