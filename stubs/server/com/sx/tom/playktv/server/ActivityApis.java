/*
 * Part of the server stand-in (see KtvServer): activities (events): lists, detail, join, collect, create, comments.
 */
package com.sx.tom.playktv.server;

class ActivityApis {
	static void register(KtvServer server) {
		Store store = server.store;
	}
}
