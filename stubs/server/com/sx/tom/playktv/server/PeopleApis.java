/*
 * Part of the server stand-in (see KtvServer): people, posts, follows, friends, organizations, shake.
 * A member's place is the one it last sent (meetMember: latitude, longitude); follows are
 * {mem_id, follow_id}; friends are members who follow each other; posts are {id, mem_id, news,
 * create_time, latitude, longitude}; organizations keep their members' ids in "members".
 */
package com.sx.tom.playktv.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

class PeopleApis {
	private static final Random random = new Random();

	static void register(KtvServer server) {
		Store store = server.store;

		server.add("randomMember", p -> {
			String me = p.optString("mem_id");
			List<JSONObject> others = new ArrayList<>();
			for (JSONObject m : store.members.values()) {
				if (!m.optString("id").equals(me)) {
					others.add(m);
				}
			}
			Collections.shuffle(others, random);
			int limit = p.optInt("mem_limit", 20);
			JSONArray out = new JSONArray();
			for (JSONObject m : others.subList(0, Math.min(limit, others.size()))) {
				out.put(person(m).put("followed", follows(store, me, m.optString("id")) ? "1" : "0"));
			}
			return out;
		});

		server.add("meetMember", p -> {
			JSONObject me = store.members.get(p.optString("mem_id"));
			double lat = p.optDouble("latitude", Double.NaN), lng = p.optDouble("longitude", Double.NaN);
			if (me != null && !Double.isNaN(lat) && !Double.isNaN(lng)) {
				me.put("latitude", lat).put("longitude", lng).put("last_active_time", now());
			}
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject post : store.posts) {
				JSONObject m = store.members.get(post.optString("mem_id"));
				rows.add(person(m).put("news", post.optString("news")).put("news_id", post.optString("id"))
						.put("news_create_time", post.optString("create_time"))
						.put("create_time", post.optString("create_time")).put("birthday", m.optString("birthday"))
						.put("distance", km(lat, lng, post)).put("km", distance(lat, lng, post)));
			}
			sortByKm(rows);
			return Store.page(rows, p.optInt("page", 1), 20);
		});

		server.add("deliverNews", p -> {
			JSONObject m = store.member(p.optString("mem_id"));
			String news = p.optString("news").trim();
			if (news.isEmpty()) {
				throw new KtvServer.ApiError("动态内容不能为空");
			}
			JSONObject post = new JSONObject().put("id", store.newId()).put("mem_id", m.optString("id"))
					.put("news", news).put("create_time", now());
			if (m.has("latitude")) {
				post.put("latitude", m.optDouble("latitude")).put("longitude", m.optDouble("longitude"));
			}
			store.posts.add(0, post);
			return new JSONObject().put("id", post.optString("id"));
		});

		server.add("nearbyMember", p -> {
			double lat = p.optDouble("latitude", Double.NaN), lng = p.optDouble("longitude", Double.NaN);
			if (Double.isNaN(lat) || Double.isNaN(lng)) {
				throw new KtvServer.ApiError("无法获取您的位置");
			}
			String gender = p.optString("type");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject m : store.members.values()) {
				if (m.has("latitude") && (!gender.equals("0") && !gender.equals("1")
						|| gender.equals(m.optString("gender")))) {
					rows.add(person(m).put("sign", m.optString("sign"))
							.put("last_active_time", m.optString("last_active_time"))
							.put("distance", km(lat, lng, m)).put("km", distance(lat, lng, m)));
				}
			}
			sortByKm(rows);
			return Store.page(rows, p.optInt("page", 1), 20);
		});

		server.add("friendInfo", p -> {
			JSONObject f = store.members.get(p.optString("friend_id"));
			if (f == null) {
				throw new KtvServer.ApiError("该用户不存在");
			}
			String id = f.optString("id");
			counts(store, f);
			JSONObject out = new JSONObject(f.toString());
			out.remove("latitude");
			out.remove("longitude");
			return out.put("is_followed", follows(store, p.optString("mem_id"), id) ? "1" : "0");
		});

		server.add("myNews", p -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject post : store.posts) {
				if (post.optString("mem_id").equals(p.optString("mem_id"))) {
					rows.add(new JSONObject().put("id", post.optString("id")).put("news", post.optString("news"))
							.put("create_time", post.optString("create_time")));
				}
			}
			return Store.page(rows, p.optInt("page", 1), 20);
		});

		server.add("follow", p -> {
			JSONObject me = store.member(p.optString("mem_id"));
			JSONObject other = store.members.get(p.optString("follow_id"));
			if (other == null) {
				throw new KtvServer.ApiError("该用户不存在");
			}
			if (me == other) {
				throw new KtvServer.ApiError("不能关注自己");
			}
			if (follows(store, me.optString("id"), other.optString("id"))) {
				throw new KtvServer.ApiError("已经关注过了");
			}
			store.follows.add(new JSONObject().put("mem_id", me.optString("id")).put("follow_id", other.optString("id")));
			counts(store, me);
			counts(store, other);
			return null;
		});

		server.add("unfollow", p -> {
			JSONObject me = store.member(p.optString("mem_id"));
			String other = p.optString("follow_id");
			if (!store.follows.removeIf(f -> f.optString("mem_id").equals(me.optString("id"))
					&& f.optString("follow_id").equals(other))) {
				throw new KtvServer.ApiError("还没有关注");
			}
			counts(store, me);
			if (store.members.containsKey(other)) {
				counts(store, store.members.get(other));
			}
			return null;
		});

		server.add("friendList", p -> people(store, store.member(p.optString("mem_id")), 3));
		server.add("myFollows", p -> people(store, store.member(p.optString("mem_id")), 1));
		server.add("followedMe", p -> people(store, store.member(p.optString("mem_id")), 2));

		server.add("huanxinUsers", p -> {
			JSONArray ids = p.optJSONArray("huanxin_ids");
			JSONObject users = new JSONObject();
			for (int i = 0; ids != null && i < ids.length(); i++) {
				for (JSONObject m : store.members.values()) {
					if (m.optString("huanxin_username").equals(ids.optString(i))) {
						users.put(ids.optString(i), new JSONObject().put("id", m.optString("id"))
								.put("nickname", m.optString("nickname"))
								.put("headportrait", m.optString("headportrait"))
								.put("huanxin_username", m.optString("huanxin_username")));
					}
				}
			}
			return new JSONObject().put("huanxin_users", users);
		});

		server.add("organizations", p -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject o : store.organizations) {
				rows.add(orgRow(store, o));
			}
			return Store.page(rows, p.optInt("page", 1), 20);
		});

		server.add("joinedOrg", p -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject o : store.organizations) {
				if (isIn(o, p.optString("mem_id"))) {
					rows.add(orgRow(store, o));
				}
			}
			return Store.page(rows, p.optInt("page", 1), 20);
		});

		server.add("organizationDetail", p -> {
			JSONObject o = org(store, p.optString("org_id"));
			JSONObject creator = store.members.get(o.optString("create_id"));
			return orgRow(store, o).put("id", o.optString("id")).put("group_id", o.optString("id"))
					.put("mem_id", o.optString("create_id")).put("approval", o.optString("approval"))
					.put("gender", creator == null ? "" : creator.optString("gender"))
					.put("creator_headportrait", creator == null ? "" : creator.optString("headportrait"))
					.put("joined", isIn(o, p.optString("mem_id")) ? "1" : "0");
		});

		server.add("orgMembers", p -> {
			JSONObject o = org(store, p.optString("org_id"));
			JSONArray out = new JSONArray();
			JSONArray ids = o.getJSONArray("members");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject m = store.members.get(ids.optString(i));
				if (m != null) {
					out.put(new JSONObject().put("id", m.optString("id")).put("nickname", m.optString("nickname"))
							.put("sign", m.optString("sign")).put("gender", m.optString("gender"))
							.put("huanxin_username", m.optString("huanxin_username"))
							.put("headportrait", m.optString("headportrait")).put("birthday", m.optString("birthday"))
							.put("is_creator", m.optString("id").equals(o.optString("create_id")) ? "1" : "0")
							.put("create_time", o.optString("create_time")));
				}
			}
			return out;
		});

		server.add("joinOrg", p -> {
			JSONObject m = store.member(p.optString("mem_id"));
			JSONObject o = org(store, p.optString("org_id"));
			if (isIn(o, m.optString("id"))) {
				throw new KtvServer.ApiError("您已经是该组织成员");
			}
			if (o.getJSONArray("members").length() >= o.optInt("count", 200)) {
				throw new KtvServer.ApiError("该组织人数已满");
			}
			o.getJSONArray("members").put(m.optString("id"));
			return null;
		});

		server.add("createOrganization", p -> {
			JSONObject m = store.member(p.optString("mem_id"));
			String name = p.optString("orgName").trim();
			if (name.isEmpty()) {
				throw new KtvServer.ApiError("请输入组织名称");
			}
			String id = store.newId();
			JSONArray members = new JSONArray().put(m.optString("id"));
			JSONArray invited = p.optJSONArray("members");
			for (int i = 0; invited != null && i < invited.length(); i++) {
				if (store.members.containsKey(invited.optString(i))) {
					members.put(invited.optString(i));
				}
			}
			JSONObject o = new JSONObject().put("id", id).put("name", name).put("describe", p.optString("desc"))
					.put("count", p.optString("count", "200")).put("public", p.optString("public", "1"))
					.put("approval", p.optString("approval", "0")).put("pic", p.optString("pic"))
					.put("type", "1").put("create_id", m.optString("id")).put("create_time", now())
					.put("huanxin_group_id", p.optString("huanxin_group_id", "org" + id)).put("members", members);
			store.organizations.add(0, o);
			return new JSONObject().put("org_id", id).put("huanxin_group_id", o.optString("huanxin_group_id"));
		});

		server.add("quitOrg", p -> {
			JSONObject m = store.member(p.optString("mem_id"));
			JSONObject o = org(store, p.optString("org_id"));
			if (m.optString("id").equals(o.optString("create_id"))) {
				throw new KtvServer.ApiError("群主不能退出，请解散组织");
			}
			if (!remove(o, m.optString("id"))) {
				throw new KtvServer.ApiError("您不是该组织成员");
			}
			return null;
		});

		server.add("deleteOrg", p -> {
			JSONObject m = store.member(p.optString("mem_id"));
			JSONObject o = org(store, p.optString("org_id"));
			if (!m.optString("id").equals(o.optString("create_id"))) {
				throw new KtvServer.ApiError("只有群主可以解散组织");
			}
			store.organizations.remove(o);
			return null;
		});

		server.add("removeMemFormOrg", p -> {
			JSONObject m = store.member(p.optString("mem_id"));
			JSONObject o = org(store, p.optString("org_id"));
			if (!m.optString("id").equals(o.optString("create_id"))) {
				throw new KtvServer.ApiError("只有群主可以移除成员");
			}
			if (p.optString("out_id").equals(o.optString("create_id")) || !remove(o, p.optString("out_id"))) {
				throw new KtvServer.ApiError("该用户不是组织成员");
			}
			return null;
		});

		server.add("inviteJoinOrg", p -> {
			JSONObject m = store.member(p.optString("mem_id"));
			JSONObject o = org(store, p.optString("org_id"));
			if (!isIn(o, m.optString("id"))) {
				throw new KtvServer.ApiError("您不是该组织成员");
			}
			JSONArray ids = p.optJSONArray("mem_ids");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				if (store.members.containsKey(ids.optString(i)) && !isIn(o, ids.optString(i))) {
					o.getJSONArray("members").put(ids.optString(i));
				}
			}
			return null;
		});

		// A draw against the seed's prizes (odds in percent, in order); the member's shakes are kept
		// in its "shakes" list, and a coin prize adds to its coin (cents).
		server.add("shake", p -> {
			JSONObject m = store.member(p.optString("mem_id"));
			JSONArray prizes = store.seed.optJSONArray("prizes");
			int roll = random.nextInt(100), sum = 0;
			JSONObject won = null;
			for (int i = 0; prizes != null && i < prizes.length() && won == null; i++) {
				sum += prizes.getJSONObject(i).optInt("odds");
				if (roll < sum) {
					won = prizes.getJSONObject(i);
				}
			}
			if (!m.has("shakes")) {
				m.put("shakes", new JSONArray());
			}
			m.getJSONArray("shakes").put(new JSONObject().put("time", now())
					.put("item_id", won == null ? 0 : won.optInt("item_id")));
			if (won == null) {
				return new JSONObject().put("bingo", 0).put("msg", "很遗憾，什么也没摇到，再试一次吧");
			}
			m.put("coin", m.optInt("coin") + won.optInt("coin_count") * 100);
			JSONObject out = new JSONObject(won.toString());
			out.remove("odds");
			return out.put("bingo", 1);
		});
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The fields of a member that lists show, its id as mem_id. */
	private static JSONObject person(JSONObject m) throws Exception {
		return new JSONObject().put("mem_id", m.optString("id")).put("nickname", m.optString("nickname"))
				.put("gender", m.optString("gender")).put("headportrait", m.optString("headportrait"))
				.put("pictures", m.optString("pictures")).put("huanxin_username", m.optString("huanxin_username"));
	}

	private static boolean follows(Store store, String who, String whom) {
		for (JSONObject f : store.follows) {
			if (f.optString("mem_id").equals(who) && f.optString("follow_id").equals(whom)) {
				return true;
			}
		}
		return false;
	}

	/** Puts the member's follow counts (strings, as LoginDao reads them) into it. */
	static void counts(Store store, JSONObject m) throws Exception {
		String id = m.optString("id");
		int mine = 0, me = 0, friends = 0;
		for (JSONObject f : store.follows) {
			if (f.optString("mem_id").equals(id)) {
				mine++;
				if (follows(store, f.optString("follow_id"), id)) {
					friends++;
				}
			} else if (f.optString("follow_id").equals(id)) {
				me++;
			}
		}
		m.put("myfollow", "" + mine).put("followme", "" + me).put("friendNum", "" + friends);
	}

	/** which 1: whom m follows, 2: who follows m, 3: both (friends). */
	private static JSONArray people(Store store, JSONObject m, int which) throws Exception {
		String id = m.optString("id");
		JSONArray out = new JSONArray();
		for (JSONObject o : store.members.values()) {
			String oid = o.optString("id");
			boolean mine = follows(store, id, oid), me = follows(store, oid, id);
			if (which == 1 && mine || which == 2 && me || which == 3 && mine && me) {
				counts(store, o);
				out.put(person(o).put("sign", o.optString("sign")).put("followme", o.optString("followme"))
						.put("myfollow", o.optString("myfollow")));
			}
		}
		return out;
	}

	private static double distance(double lat, double lng, JSONObject at) {
		if (Double.isNaN(lat) || Double.isNaN(lng) || !at.has("latitude")) {
			return Double.MAX_VALUE;
		}
		return Store.distance(lat, lng, at.optDouble("latitude"), at.optDouble("longitude"));
	}

	private static String km(double lat, double lng, JSONObject at) {
		double d = distance(lat, lng, at);
		return d == Double.MAX_VALUE ? "" : String.format("%.2f", d);
	}

	private static void sortByKm(List<JSONObject> rows) {
		rows.sort(Comparator.comparingDouble(r -> r.optDouble("km")));
		for (JSONObject r : rows) {
			r.remove("km");
		}
	}

	private static JSONObject org(Store store, String id) throws KtvServer.ApiError {
		for (JSONObject o : store.organizations) {
			if (o.optString("id").equals(id)) {
				return o;
			}
		}
		throw new KtvServer.ApiError("该组织不存在");
	}

	private static boolean isIn(JSONObject org, String memId) {
		JSONArray ids = org.optJSONArray("members");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.optString(i).equals(memId)) {
				return true;
			}
		}
		return false;
	}

	private static boolean remove(JSONObject org, String memId) {
		JSONArray ids = org.optJSONArray("members");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.optString(i).equals(memId)) {
				ids.remove(i);
				return true;
			}
		}
		return false;
	}

	/** An organization as the lists read it (org_id, counts as strings). */
	private static JSONObject orgRow(Store store, JSONObject o) throws Exception {
		JSONObject creator = store.members.get(o.optString("create_id"));
		return new JSONObject().put("org_id", o.optString("id")).put("name", o.optString("name"))
				.put("describe", o.optString("describe")).put("count", o.optString("count"))
				.put("public", o.optString("public")).put("pic", o.optString("pic")).put("type", o.optString("type"))
				.put("create_id", o.optString("create_id")).put("create_time", o.optString("create_time"))
				.put("create_name", creator == null ? "" : creator.optString("nickname"))
				.put("huanxin_group_id", o.optString("huanxin_group_id"))
				.put("joined_num", "" + o.getJSONArray("members").length());
	}
}
