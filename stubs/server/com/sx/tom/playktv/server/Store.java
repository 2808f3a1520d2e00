/*
 * Part of the server stand-in (see KtvServer): the in-memory store. The seed (shops, rooms and time
 * ranges, goods, ads, activity themes, spread codes, the known app version) comes from seed.json
 * beside this file; what the calls store (members, orders, ...) is kept here while the server runs.
 */
package com.sx.tom.playktv.server;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class Store {
	public final JSONObject seed;
	/** Files served under /files/, by name: the update package and uploaded photos. */
	public final Map<String, byte[]> files = new HashMap<>();
	/** http://127.0.0.1:port of the running server. */
	public String baseUrl = "";

	Store() {
		try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			seed = new JSONObject(buf.toString("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	String hash(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(data)) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
