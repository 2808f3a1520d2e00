/*
 * Part of the server stand-in (see KtvServer): activities (events): lists, detail, join, collect, create, comments.
 * An activity is kept in store.activities as its creation form (times in Unix seconds, "members": the ids of who
 * joined); the answers add what depends on the caller (joined, collected, distance) and on the store (counts,
 * shop, creator, theme). Themes come from seed.json "act_themes"; seed.json "activities" are loaded at start.
 */
package com.sx.tom.playktv.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class ActivityApis {
	static final int PAGE = 20;

	static void register(KtvServer server) {
		Store store = server.store;
		JSONArray seeded = store.seed.optJSONArray("activities");
		for (int i = 0; seeded != null && i < seeded.length(); i++) {
			try {
				store.activities.add(new JSONObject(seeded.getJSONObject(i).toString()));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		// type ("3" hot: most joined first; "2" nearby: nearest to latitude/longitude first), page
		server.add("newActivities", params -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : store.activities) {
				list.add(view(store, a, "", params));
			}
			if (params.optString("type").equals("2")) {
				list.sort(Comparator.comparingDouble(v -> v.optDouble("distance", Double.MAX_VALUE)));
			} else {
				list.sort(Comparator.comparingInt((JSONObject v) -> -v.optInt("joined_num"))
						.thenComparingInt(v -> -v.optInt("saw_num")));
			}
			return Store.page(list, params.optInt("page", 1), PAGE);
		});

		// mem_id, act_id -> the detail; each call counts a view
		server.add("newActDetail", params -> {
			JSONObject a = activity(store, params.optString("act_id"));
			a.put("saw_num", a.optInt("saw_num") + 1);
			return view(store, a, params.optString("mem_id"), params);
		});

		// act_id -> the members who joined
		server.add("newActJoinedMems", params -> {
			JSONObject a = activity(store, params.optString("act_id"));
			JSONArray out = new JSONArray();
			JSONArray ids = a.getJSONArray("members");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject m = store.members.get(ids.getString(i));
				if (m != null) {
					out.put(new JSONObject().put("mem_id", m.getString("id")).put("nickname", m.optString("nickname"))
							.put("mobile", m.optString("mobile")).put("birthday", m.optString("birthday"))
							.put("gender", m.optString("gender")).put("headportrait", m.optString("headportrait")));
				}
			}
			return out;
		});

		// mem_id, act_id, mobile
		server.add("joinNewActivity", params -> {
			JSONObject m = store.member(params.optString("mem_id"));
			JSONObject a = activity(store, params.optString("act_id"));
			JSONArray ids = a.getJSONArray("members");
			if (indexOf(ids, m.getString("id")) >= 0) {
				throw new KtvServer.ApiError("你已参加该活动");
			}
			if (a.optLong("end_time") < now()) {
				throw new KtvServer.ApiError("活动已结束");
			}
			if (a.optInt("total_num") > 0 && ids.length() >= a.optInt("total_num")) {
				throw new KtvServer.ApiError("活动人数已满");
			}
			if (!params.optString("mobile").matches("\\d{11}")) {
				throw new KtvServer.ApiError("请检查手机号码是否正确");
			}
			ids.put(m.getString("id"));
			return null;
		});

		// mem_id, act_id
		server.add("exitNewActivity", params -> {
			JSONObject m = store.member(params.optString("mem_id"));
			JSONObject a = activity(store, params.optString("act_id"));
			int at = indexOf(a.getJSONArray("members"), m.getString("id"));
			if (at < 0) {
				throw new KtvServer.ApiError("你没有参加该活动");
			}
			a.getJSONArray("members").remove(at);
			return null;
		});

		// mem_id, act_id: kept in store.collections as {mem_id, act_id}
		server.add("collectNewActivity", params -> {
			JSONObject m = store.member(params.optString("mem_id"));
			String actId = activity(store, params.optString("act_id")).getString("act_id");
			if (collection(store, m.getString("id"), actId) != null) {
				throw new KtvServer.ApiError("已经收藏过了");
			}
			store.collections.add(new JSONObject().put("mem_id", m.getString("id")).put("act_id", actId));
			return null;
		});

		server.add("cancelCollectActivity", params -> {
			JSONObject m = store.member(params.optString("mem_id"));
			JSONObject c = collection(store, m.getString("id"), params.optString("act_id"));
			if (c == null) {
				throw new KtvServer.ApiError("没有收藏该活动");
			}
			store.collections.remove(c);
			return null;
		});

		// mem_id, page (-> getCollectNewActivities) and mem_id, page, latitude, longitude (-> getCollectActivities)
		KtvServer.Api collected = params -> {
			String memId = store.member(params.optString("mem_id")).getString("id");
			List<JSONObject> list = new ArrayList<>();
			for (int i = store.collections.size() - 1; i >= 0; i--) {
				JSONObject c = store.collections.get(i);
				JSONObject a = c.has("act_id") && memId.equals(c.optString("mem_id")) ? find(store, c.getString("act_id")) : null;
				if (a != null) {
					list.add(view(store, a, memId, params));
				}
			}
			return Store.page(list, params.optInt("page", 1), PAGE);
		};
		server.add("getCollectNewActivities", collected);
		server.add("getCollectActivities", collected);

		// -> the themes of seed.json (id, type: "1" a constellation activity, theme)
		server.add("newActThemes", params -> store.seed.getJSONArray("act_themes"));

		// the create form (CreateActByUserDao) -> {act_id, huanxin_group_id}; the creator joins it
		server.add("createNewActByUser", params -> {
			JSONObject m = store.member(params.optString("mem_id"));
			JSONObject theme = theme(store, params.optString("type_id"));
			long start = params.optLong("start_time"), end = params.optLong("end_time");
			if (theme == null) {
				throw new KtvServer.ApiError("请选择活动类型");
			}
			if (params.optString("theme").trim().equals("")) {
				throw new KtvServer.ApiError("请输入活动标题");
			}
			if (shop(store, params.optString("shop_id")) == null) {
				throw new KtvServer.ApiError("请选择活动地点");
			}
			if (start <= 0 || end < start) {
				throw new KtvServer.ApiError("结束时间比开始时间早");
			}
			if (params.optInt("total_num") <= 0) {
				throw new KtvServer.ApiError("请输入参加的人数");
			}
			String id = store.newId();
			JSONObject a = new JSONObject().put("act_id", id).put("create_id", m.getString("id"))
					.put("theme", params.optString("theme")).put("type_id", theme.getString("id"))
					.put("constellation", params.optString("constellation")).put("min_age", params.optString("min_age", "0"))
					.put("max_age", params.optString("max_age", "0")).put("total_num", params.optInt("total_num"))
					.put("payment_method", params.optString("payment_method", "1")).put("detail", params.optString("detail"))
					.put("short_pic", params.optString("short_pic"))
					.putOpt("abstract", params.isNull("abstract") ? null : params.optString("abstract"))
					.put("pics", params.optJSONArray("pics") == null ? new JSONArray() : params.getJSONArray("pics"))
					.put("shop_id", params.optString("shop_id")).put("mobile", params.optString("mobile"))
					.put("start_time", start).put("end_time", end).put("create_stamp", now()).put("saw_num", 0)
					.put("huanxin_group_id", "act" + id).put("group_id", id).put("status", "1")
					.put("members", new JSONArray().put(m.getString("id")));
			store.activities.add(a);
			return new JSONObject().put("act_id", id).put("huanxin_group_id", a.getString("huanxin_group_id"));
		});

		// mem_id, page -> the activities the member joined (newest first)
		server.add("joinedNewActivities", params -> {
			String memId = store.member(params.optString("mem_id")).getString("id");
			List<JSONObject> list = new ArrayList<>();
			for (int i = store.activities.size() - 1; i >= 0; i--) {
				JSONObject a = store.activities.get(i);
				if (indexOf(a.getJSONArray("members"), memId) >= 0) {
					list.add(view(store, a, memId, params));
				}
			}
			return Store.page(list, params.optInt("page", 1), PAGE);
		});

		// mem_id, page -> the activities the member created (newest first)
		server.add("newActsCreateByMe", params -> {
			String memId = store.member(params.optString("mem_id")).getString("id");
			List<JSONObject> list = new ArrayList<>();
			for (int i = store.activities.size() - 1; i >= 0; i--) {
				JSONObject a = store.activities.get(i);
				if (memId.equals(a.optString("create_id"))) {
					list.add(view(store, a, memId, params));
				}
			}
			return Store.page(list, params.optInt("page", 1), PAGE);
		});

		// mem_id, act_id, page -> threads, newest first: {detail: [the comment, its replies...]}, 20 a page
		server.add("queryActivityComment", params -> {
			String actId = activity(store, params.optString("act_id")).getString("act_id");
			List<JSONObject> threads = new ArrayList<>();
			for (int i = store.comments.size() - 1; i >= 0; i--) {
				JSONObject c = store.comments.get(i);
				if (actId.equals(c.optString("act_id")) && c.optString("p_id").equals("")) {
					JSONArray detail = new JSONArray().put(comment(store, c));
					for (JSONObject r : store.comments) {
						if (c.getString("id").equals(r.optString("p_id"))) {
							detail.put(comment(store, r));
						}
					}
					threads.add(new JSONObject().put("detail", detail));
				}
			}
			return Store.page(threads, params.optInt("page", 1), PAGE);
		});

		// mem_id, act_id, detail, p_id (the comment replied to, or "") -> the new comment
		server.add("createActivityComment", params -> {
			JSONObject m = store.member(params.optString("mem_id"));
			String actId = activity(store, params.optString("act_id")).getString("act_id");
			String detail = params.optString("detail").trim();
			String pid = params.isNull("p_id") ? "" : params.optString("p_id");
			if (detail.equals("")) {
				throw new KtvServer.ApiError("评论内容不能为空");
			}
			JSONObject c = new JSONObject().put("id", store.newId()).put("act_id", actId).put("mem_id", m.getString("id"))
					.put("comment", detail).put("p_id", pid).put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			store.comments.add(c);
			return comment(store, c);
		});
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static JSONObject find(Store store, String actId) {
		for (JSONObject a : store.activities) {
			if (a.optString("act_id").equals(actId)) {
				return a;
			}
		}
		return null;
	}

	private static JSONObject activity(Store store, String actId) throws KtvServer.ApiError {
		JSONObject a = find(store, actId);
		if (a == null) {
			throw new KtvServer.ApiError("活动不存在");
		}
		return a;
	}

	private static JSONObject theme(Store store, String id) {
		JSONArray themes = store.seed.optJSONArray("act_themes");
		for (int i = 0; themes != null && i < themes.length(); i++) {
			if (themes.optJSONObject(i).optString("id").equals(id)) {
				return themes.optJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject shop(Store store, String id) {
		try {
			return ShopApis.shop(store, id);
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONObject collection(Store store, String memId, String actId) {
		for (JSONObject c : store.collections) {
			if (memId.equals(c.optString("mem_id")) && actId.equals(c.optString("act_id"))) {
				return c;
			}
		}
		return null;
	}

	private static int indexOf(JSONArray ids, String id) {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.optString(i).equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/** An activity as the DAOs read it, for the member memId (may be "") at the request's latitude/longitude. */
	static JSONObject view(Store store, JSONObject a, String memId, JSONObject params) throws Exception {
		JSONObject v = new JSONObject(a.toString());
		v.remove("members");
		String actId = a.getString("act_id");
		JSONObject shop = shop(store, a.optString("shop_id"));
		if (shop != null) {
			v.put("shop_name", shop.optString("name")).put("address", shop.optString("address"))
					.put("latitude", shop.optString("latitude")).put("longitude", shop.optString("longitude"));
		}
		v.put("name", v.optString("shop_name"));
		JSONObject theme = theme(store, a.optString("type_id"));
		v.put("id", actId).put("theme_name", a.optString("theme"))
				.put("type_name", theme == null ? "" : theme.optString("theme"))
				.put("act_type", theme == null ? "" : theme.optString("type"));
		JSONObject creator = store.members.get(a.optString("create_id"));
		if (creator != null) {
			v.put("create_name", creator.optString("nickname")).put("headportrait", creator.optString("headportrait"));
		}
		v.put("response_id", a.optString("create_id")).put("response_name", v.optString("create_name"));
		String detail = a.optString("abstract", a.optString("detail"));
		v.put("abstract", detail.length() > 30 ? detail.substring(0, 30) : detail);
		JSONArray pics = new JSONArray(), urls = a.optJSONArray("pics");
		for (int i = 0; urls != null && i < urls.length(); i++) {
			pics.put(new JSONObject().put("id", String.valueOf(i + 1)).put("addr", urls.getString(i)));
		}
		v.put("pics", pics);
		JSONArray ids = a.getJSONArray("members");
		v.put("joined_num", ids.length()).put("joinednum", String.valueOf(ids.length()));
		v.put("joined", !memId.equals("") && indexOf(ids, memId) >= 0 ? "1" : "0");
		v.put("collected", !memId.equals("") && collection(store, memId, actId) != null ? "1" : "0");
		int comments = 0;
		for (JSONObject c : store.comments) {
			if (actId.equals(c.optString("act_id"))) {
				comments++;
			}
		}
		v.put("comm_num", comments);
		try {
			double lat = Double.parseDouble(params.optString("latitude"));
			double lng = Double.parseDouble(params.optString("longitude"));
			double km = Store.distance(lat, lng, Double.parseDouble(v.optString("latitude")),
					Double.parseDouble(v.optString("longitude")));
			v.put("distance", String.format("%.2f", km));
		} catch (NumberFormatException e) {
			v.put("distance", "");
		}
		return v;
	}

	private static JSONObject comment(Store store, JSONObject c) throws Exception {
		JSONObject m = store.members.get(c.optString("mem_id"));
		return new JSONObject(c.toString()).put("comment_id", c.getString("id")).put("deleted", "0")
				.put("deleted_time", "").put("nickname", m == null ? "" : m.optString("nickname"))
				.put("headportrait", m == null ? "" : m.optString("headportrait"))
				.put("mobile", m == null ? "" : m.optString("mobile"));
	}
}
