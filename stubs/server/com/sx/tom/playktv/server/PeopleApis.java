/*
 * Part of the server stand-in (see KtvServer): people, posts, follows, friends, organizations, shake.
 */
package com.sx.tom.playktv.server;

class PeopleApis {
	static void register(KtvServer server) {
		Store store = server.store;
	}
}
