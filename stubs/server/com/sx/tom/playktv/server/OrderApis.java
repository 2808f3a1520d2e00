/*
 * Part of the server stand-in (see KtvServer): orders, payments, coupons, balance, withdrawals, coins.
 */
package com.sx.tom.playktv.server;

class OrderApis {
	static void register(KtvServer server) {
		Store store = server.store;
	}
}
