/*
 * Part of the server stand-in (see KtvServer): shops, rooms, goods, ads, search, maps, favourites, reviews, message boards.
 */
package com.sx.tom.playktv.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class ShopApis {
	static void register(KtvServer server) {
		Store store = server.store;

		// Recommended shops, nearest first, a page at a time.
		server.add("recommendShop", p -> Store.page(shopList(store, p, null, null, "near"),
				p.optInt("page", 1), p.optInt("per_count", 20)));

		// Shops of one type (and district), in the order asked for: hot, near, highest, lowest.
		// (a null type or area_id, as MerchantsActivity sends, means any)
		server.add("generalShop", p -> Store.page(shopList(store, p, p.isNull("type") ? "" : p.optString("type"),
				p.isNull("area_id") ? "" : p.optString("area_id"), p.optString("order")),
				p.optInt("page", 1), p.optInt("per_count", 20)));

		server.add("search", p -> search(store, p));

		server.add("shopLocations", p -> {
			JSONArray out = new JSONArray();
			for (JSONObject s : seed(store, "shops")) {
				out.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name"))
						.put("type", s.getString("type")).put("address", s.getString("address"))
						.put("latitude", s.getString("latitude")).put("longitude", s.getString("longitude")));
			}
			return out;
		});

		server.add("ads", p -> {
			JSONArray out = new JSONArray();
			for (JSONObject a : seed(store, "ads")) {
				out.put(new JSONObject().put("id", a.getString("id")).put("url", a.getString("url"))
						.put("addr", a.getString("addr")));
			}
			return out;
		});

		server.add("shopDetail", p -> {
			JSONObject s = shop(store, p.optString("shop_id"));
			JSONObject out = new JSONObject(s.toString());
			out.put("pics", s.getJSONArray("pics").toString());
			out.put("collect", collected(store, p.optString("mem_id"), s.getString("id")) ? "1" : "0");
			return out;
		});

		// Room types of a shop for a day: the cheapest time range, and the rooms left that day.
		server.add("queryRoomType", p -> {
			String shopId = shop(store, p.optString("shop_id")).getString("id");
			JSONArray out = new JSONArray();
			for (JSONObject r : seed(store, "rooms")) {
				if (!r.getString("shop_id").equals(shopId)) {
					continue;
				}
				List<JSONObject> ranges = ranges(store, r.getString("room_type_id"));
				int min = 0;
				for (JSONObject t : ranges) {
					min = min == 0 ? t.getInt("price") : Math.min(min, t.getInt("price"));
				}
				int left = roomsLeft(store, r, p.optString("arrive_date"));
				out.put(new JSONObject().put("room_type_id", r.getString("room_type_id")).put("name", r.getString("name"))
						.put("room_desc", r.getString("room_desc")).put("count", ranges.size()).put("min_price", min)
						.put("stock", left).put("has_stock", left > 0));
			}
			return new JSONObject().put("room_type", out);
		});

		// Time ranges of a room type, those still open after start_time (HHMM) when it is given.
		server.add("queryTimeRange", p -> {
			JSONObject room = null;
			for (JSONObject r : seed(store, "rooms")) {
				if (r.getString("room_type_id").equals(p.optString("room_type_id"))) {
					room = r;
				}
			}
			if (room == null) {
				throw new KtvServer.ApiError("该房型不存在");
			}
			int left = roomsLeft(store, room, p.optString("arrive_date"));
			JSONArray out = new JSONArray();
			for (JSONObject t : ranges(store, room.getString("room_type_id"))) {
				if (p.has("start_time") && t.getInt("end_time") <= p.optInt("start_time")) {
					continue;
				}
				out.put(new JSONObject(t.toString()).put("stock", left).put("count", left));
			}
			return new JSONObject().put("time_range", out);
		});

		server.add("goods", p -> {
			String shopId = shop(store, p.optString("shop_id")).getString("id");
			JSONArray out = new JSONArray();
			for (JSONObject g : seed(store, "goods")) {
				if (g.getString("shop_id").equals(shopId) && g.getInt("stock") > 0) {
					out.put(g);
				}
			}
			return out;
		});

		server.add("setCollectKTV", p -> {
			String mem = store.member(p.optString("mem_id")).getString("id");
			String shopId = shop(store, p.optString("shop_id")).getString("id");
			if (!collected(store, mem, shopId)) {
				store.collections.add(new JSONObject().put("mem_id", mem).put("shop_id", shopId));
			}
			return new JSONObject();
		});

		server.add("cancelCollectKTV", p -> {
			String mem = store.member(p.optString("mem_id")).getString("id");
			store.collections.removeIf(c -> mem.equals(c.optString("mem_id"))
					&& p.optString("shop_id").equals(c.optString("shop_id")));
			return new JSONObject();
		});

		// A shop's reviews (stored by OrderApis' newShopComment, type "shop"), newest first, 20 a
		// page, with the average of their stars (0-10).
		server.add("queryNewShopComment", p -> {
			String shopId = shop(store, p.optString("shop_id")).getString("id");
			List<JSONObject> list = new ArrayList<>();
			int sum = 0;
			for (int i = store.comments.size() - 1; i >= 0; i--) {
				JSONObject c = store.comments.get(i);
				if ("shop".equals(c.optString("type")) && shopId.equals(c.optString("shop_id"))) {
					list.add(c);
					sum += c.optInt("stars");
				}
			}
			String stars = list.isEmpty() ? "0" : String.valueOf(Math.round(10.0 * sum / list.size()) / 10.0);
			return new JSONObject().put("stars", stars).put("comments", Store.page(list, p.optInt("page", 1), 20));
		});

		// A shop's message board, newest first, 20 a page: each comment a group of itself and, for a
		// reply, the comment it answers.
		server.add("queryShopComment", p -> {
			String shopId = shop(store, p.optString("shop_id")).getString("id");
			List<JSONObject> groups = new ArrayList<>();
			for (int i = store.comments.size() - 1; i >= 0; i--) {
				JSONObject c = store.comments.get(i);
				if (c.optBoolean("board") && shopId.equals(c.optString("shop_id"))) {
					JSONArray detail = new JSONArray().put(boardComment(store, c));
					for (JSONObject parent : store.comments) {
						if (parent.optBoolean("board") && !c.optString("p_id").isEmpty()
								&& parent.getString("id").equals(c.optString("p_id"))) {
							detail.put(boardComment(store, parent));
						}
					}
					groups.add(new JSONObject().put("detail", detail));
				}
			}
			return Store.page(groups, p.optInt("page", 1), 20);
		});

		server.add("createShopComment", p -> {
			String mem = store.member(p.optString("mem_id")).getString("id");
			String shopId = shop(store, p.optString("shop_id")).getString("id");
			if (p.optString("detail").trim().isEmpty()) {
				throw new KtvServer.ApiError("留言内容不能为空");
			}
			String pid = p.optString("p_id");
			if (!pid.isEmpty() && store.comments.stream().noneMatch(c -> c.optBoolean("board")
					&& pid.equals(c.optString("id")) && shopId.equals(c.optString("shop_id")))) {
				throw new KtvServer.ApiError("回复的留言不存在");
			}
			String id = store.newId();
			store.comments.add(new JSONObject().put("id", id).put("board", true).put("shop_id", shopId)
					.put("mem_id", mem).put("p_id", pid).put("detail", p.optString("detail").trim())
					.put("create_time", now()));
			return new JSONObject().put("id", id);
		});

		// Shops of the member's paid (or used) orders, latest order first, 20 a page.
		server.add("boughtShops", p -> {
			String mem = store.member(p.optString("mem_id")).getString("id");
			List<JSONObject> out = new ArrayList<>();
			List<String> seen = new ArrayList<>();
			for (int i = store.orders.size() - 1; i >= 0; i--) {
				JSONObject o = store.orders.get(i);
				if (mem.equals(o.optString("mem_id")) && (o.optInt("status") == 2 || o.optInt("status") == 3)
						&& !seen.contains(o.optString("shop_id"))) {
					seen.add(o.optString("shop_id"));
					out.add(listItem(store, shop(store, o.optString("shop_id")), p));
				}
			}
			return Store.page(out, p.optInt("page", 1), 20);
		});

		// 江湖考场: the shops where activities meet, most activities first, 20 a page.
		server.add("jiangHuKaoChang", p -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject s : seed(store, "shops")) {
				int n = 0;
				for (JSONObject a : store.activities) {
					if (s.getString("id").equals(a.optString("shop_id"))) {
						n++;
					}
				}
				if (n > 0) {
					out.add(listItem(store, s, p).put("activities", n));
				}
			}
			out.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("activities")).reversed());
			return Store.page(out, p.optInt("page", 1), 20);
		});

		server.add("getCollectKTVs", p -> {
			String mem = store.member(p.optString("mem_id")).getString("id");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : store.collections) {
				if (mem.equals(c.optString("mem_id")) && c.has("shop_id")) {
					out.add(listItem(store, shop(store, c.getString("shop_id")), p));
				}
			}
			return Store.page(out, p.optInt("page", 1), 20);
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** A message board comment as queryShopComment reads it. */
	static JSONObject boardComment(Store store, JSONObject c) {
		JSONObject m = store.members.get(c.optString("mem_id"));
		JSONObject out = new JSONObject();
		try {
			out.put("id", c.getString("id")).put("comment_id", c.getString("id")).put("p_id", c.optString("p_id"))
					.put("comment", c.optString("detail")).put("created_at", c.optString("create_time"))
					.put("mem_id", c.optString("mem_id")).put("deleted", "0").put("deleted_time", "")
					.put("nickname", m == null ? "" : m.optString("nickname"))
					.put("headportrait", m == null ? "" : m.optString("headportrait"))
					.put("mobile", m == null ? "" : m.optString("mobile"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	/** Shops whose name holds the keyword (nearest first, "type" "1"), then activities whose theme holds it. */
	static JSONArray search(Store store, JSONObject p) throws Exception {
		String key = p.optString("key_word").trim();
		JSONArray out = new JSONArray();
		if (key.isEmpty()) {
			return out;
		}
		for (JSONObject s : shopList(store, p, null, null, "near")) {
			if (s.getString("name").toLowerCase().contains(key.toLowerCase())) {
				out.put(s.put("type", "1"));
			}
		}
		for (JSONObject a : store.activities) {
			if (a.optString("theme").toLowerCase().contains(key.toLowerCase())) {
				out.put(ActivityApis.view(store, a, "", p).put("type", "2"));
			}
		}
		return out;
	}

	static List<JSONObject> seed(Store store, String key) throws Exception {
		JSONArray a = store.seed.getJSONArray(key);
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	static JSONObject shop(Store store, String id) throws Exception {
		for (JSONObject s : seed(store, "shops")) {
			if (s.getString("id").equals(id)) {
				return s;
			}
		}
		throw new KtvServer.ApiError("商家不存在");
	}

	static List<JSONObject> ranges(Store store, String roomTypeId) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : seed(store, "time_ranges")) {
			if (t.getString("room_type_id").equals(roomTypeId)) {
				out.add(t);
			}
		}
		return out;
	}

	/** Rooms of a type left on a day: the stock less the orders stored for that room type (or one of its
	 *  time ranges, whose range_id is the room_type_id and one digit) and day (seconds, or yyyy-MM-dd as
	 *  OrderApis keeps it), cancelled ones (status 5, 6) aside. */
	static int roomsLeft(Store store, JSONObject room, String day) {
		int left = room.optInt("stock");
		for (JSONObject o : store.orders) {
			String range = o.optString("range_id");
			if ((room.optString("room_type_id").equals(o.optString("room_type_id"))
					|| range.length() == room.optString("room_type_id").length() + 1
					&& range.startsWith(room.optString("room_type_id")))
					&& (day.equals(o.optString("arrive_date")) || OrderApis.date(day).equals(o.optString("arrive_date")))
					&& o.optInt("status") != 5 && o.optInt("status") != 6) {
				left--;
			}
		}
		return Math.max(0, left);
	}

	static boolean collected(Store store, String mem, String shopId) {
		for (JSONObject c : store.collections) {
			if (mem.equals(c.optString("mem_id")) && shopId.equals(c.optString("shop_id"))) {
				return true;
			}
		}
		return false;
	}

	/** Cheapest time range of a shop in cents, 0 when it has none. */
	static int minPrice(Store store, String shopId) throws Exception {
		int min = 0;
		for (JSONObject t : seed(store, "time_ranges")) {
			if (t.getString("shop_id").equals(shopId)) {
				min = min == 0 ? t.getInt("price") : Math.min(min, t.getInt("price"));
			}
		}
		return min;
	}

	/** A shop as the lists read it: distance in metres from the latitude/longitude asked with (0 without). */
	static JSONObject listItem(Store store, JSONObject s, JSONObject p) throws Exception {
		int distance = 0;
		try {
			distance = (int) Math.round(1000 * Store.distance(Double.parseDouble(p.optString("latitude")),
					Double.parseDouble(p.optString("longitude")), Double.parseDouble(s.getString("latitude")),
					Double.parseDouble(s.getString("longitude"))));
		} catch (NumberFormatException noFix) {
			// no position given: no distance
		}
		return new JSONObject().put("id", s.getString("id")).put("type", s.getString("type"))
				.put("name", s.getString("name")).put("address", s.getString("address"))
				.put("phone", s.getString("phone")).put("picture", s.getString("picture"))
				.put("ktv_app_pic", s.getString("ktv_app_pic")).put("latitude", s.getString("latitude"))
				.put("longitude", s.getString("longitude")).put("virtual_shop", s.getInt("virtual_shop"))
				.put("rating", s.getInt("rating")).put("min_price", minPrice(store, s.getString("id")))
				.put("distance", distance);
	}

	/** Shops of a type and district (null or "" for any), sorted: hot, near, highest, lowest. */
	static List<JSONObject> shopList(Store store, JSONObject p, String type, String area, String order)
			throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject s : seed(store, "shops")) {
			if ((type == null || type.isEmpty() || type.equals(s.getString("type")))
					&& (area == null || area.isEmpty() || area.equals(s.getString("area_id")))) {
				out.add(listItem(store, s, p).put("popularity", s.getString("popularity")));
			}
		}
		Comparator<JSONObject> c;
		switch (order == null ? "" : order) {
			case "near":
				c = Comparator.comparingInt(o -> o.optInt("distance"));
				break;
			case "highest":
				c = Comparator.comparingInt((JSONObject o) -> o.optInt("min_price")).reversed();
				break;
			case "lowest":
				// shops without a price (virtual shops) last
				c = Comparator.comparingInt(o -> o.optInt("min_price") == 0 ? Integer.MAX_VALUE : o.optInt("min_price"));
				break;
			default:
				c = Comparator.comparingInt((JSONObject o) -> o.optInt("popularity")).reversed();
		}
		out.sort(c);
		return out;
	}
}
