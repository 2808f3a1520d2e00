/*
 * Part of the server stand-in (see KtvServer): shops, rooms, goods, ads, search, maps, favourites, reviews, message boards.
 */
package com.sx.tom.playktv.server;

class ShopApis {
	static void register(KtvServer server) {
		Store store = server.store;
	}
}
