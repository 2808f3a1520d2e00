/*
 * Part of the server stand-in (see KtvServer): the in-memory store. The seed (shops, rooms and time
 * ranges, goods, ads, activity themes, spread codes, the known app version) comes from seed.json
 * beside this file; what the calls store (members, orders, ...) is kept here while the server runs.
 */
package com.sx.tom.playktv.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
	public final JSONObject seed;
	/** Files served under /files/, by name: the update package and uploaded photos. */
	public final Map<String, byte[]> files = new HashMap<>();
	/** http://127.0.0.1:port of the running server. */
	public String baseUrl = "";

	/** Members by id, with their passwords (by id) and the SMS codes issued (by mobile). */
	public final Map<String, JSONObject> members = new LinkedHashMap<>();
	public final Map<String, String> passwords = new HashMap<>();
	public final Map<String, String> smsCodes = new HashMap<>();
	public final List<JSONObject> orders = new ArrayList<>();
	public final List<JSONObject> activities = new ArrayList<>();
	public final List<JSONObject> organizations = new ArrayList<>();
	public final List<JSONObject> comments = new ArrayList<>();
	public final List<JSONObject> follows = new ArrayList<>();
	public final List<JSONObject> collections = new ArrayList<>();
	public final List<JSONObject> feedback = new ArrayList<>();
	public final List<JSONObject> posts = new ArrayList<>();
	public final List<JSONObject> withdrawals = new ArrayList<>();
	private int nextId = 1000;

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** A new member as the app reads it (LoginDao): coin in cents, pictures a JSON array text. */
	public JSONObject addMember(String mobile, String password, String nickname) throws Exception {
		String id = newId();
		JSONObject m = new JSONObject()
				.put("id", id).put("mobile", mobile).put("nickname", nickname).put("name", "")
				.put("gender", "").put("sign", "").put("birthday", "").put("address", "")
				.put("headportrait", "").put("integral", "0").put("coin", 0).put("money", 0)
				.put("huanxin_username", "ktv" + id).put("category", "1").put("pictures", "[]")
				.put("friendNum", "0").put("followme", "0").put("myfollow", "0");
		members.put(id, m);
		passwords.put(id, password);
		return m;
	}

	/** The member a call names (mem_id, user_id, ...): an error the app shows when there is none. */
	public JSONObject member(String id) throws KtvServer.ApiError {
		JSONObject m = id == null ? null : members.get(id);
		if (m == null) {
			throw new KtvServer.ApiError("请先登录");
		}
		return m;
	}

	/** Distance in km between two points given in degrees (haversine). */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371.0, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	/** Page (1-based) of a list, size rows a page. */
	public static JSONArray page(List<JSONObject> list, int page, int size) {
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(list.size(), page * size); i++) {
			out.put(list.get(i));
		}
		return out;
	}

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
