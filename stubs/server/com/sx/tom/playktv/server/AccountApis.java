/*
 * Part of the server stand-in (see KtvServer): register, log in, SMS codes, passwords, profiles, feedback, share.
 */
package com.sx.tom.playktv.server;

class AccountApis {
	static void register(KtvServer server) {
		Store store = server.store;
	}
}
