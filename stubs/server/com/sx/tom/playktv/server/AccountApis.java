/*
 * Part of the server stand-in (see KtvServer): register, log in, SMS codes, passwords, profiles, feedback, share.
 */
package com.sx.tom.playktv.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

class AccountApis {
	private static final Random random = new Random();

	static void register(KtvServer server) {
		Store store = server.store;

		// mobile, exist ("0": must be new, "1": must be registered) -> issues a code into store.smsCodes
		server.add("verifyCode", params -> {
			String mobile = params.optString("mobile");
			if (!mobile.matches("1\\d{10}")) {
				throw new KtvServer.ApiError("手机号格式不正确");
			}
			boolean known = byMobile(store, mobile) != null;
			if (params.optString("exist").equals("0") && known) {
				throw new KtvServer.ApiError("该手机号已注册");
			}
			if (params.optString("exist").equals("1") && !known) {
				throw new KtvServer.ApiError("该手机号未注册");
			}
			store.smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
			return null;
		});

		// nickName, verify_code, mobile, password, gender, spread_code, device_id -> the new member
		server.add("register", params -> {
			String mobile = params.optString("mobile");
			checkCode(store, mobile, params.optString("verify_code"));
			if (byMobile(store, mobile) != null) {
				throw new KtvServer.ApiError("该手机号已注册");
			}
			String spread = params.optString("spread_code");
			if (!spread.equals("") && spreadName(store, spread) == null) {
				throw new KtvServer.ApiError("推荐码不存在");
			}
			JSONObject m = store.addMember(mobile, params.optString("password"), params.optString("nickName"));
			m.put("gender", params.optString("gender")).put("spread_code", spread);
			store.smsCodes.remove(mobile);
			return withCounts(store, m);
		});

		// mobile, password -> the member
		server.add("login", params -> {
			JSONObject m = byMobile(store, params.optString("mobile"));
			if (m == null || !store.passwords.get(m.getString("id")).equals(params.optString("password"))) {
				throw new KtvServer.ApiError("手机号或密码错误");
			}
			return withCounts(store, m);
		});

		// mobile, verify_code, password -> sets the password; without a password (binding a phone)
		// it only confirms the code for that mobile.
		server.add("retrievePassword", params -> {
			String mobile = params.optString("mobile");
			checkCode(store, mobile, params.optString("verify_code"));
			JSONObject m = byMobile(store, mobile);
			if (m == null) {
				throw new KtvServer.ApiError("该手机号未注册");
			}
			String password = params.isNull("password") ? "" : params.optString("password");
			if (!password.equals("")) {
				store.passwords.put(m.getString("id"), password);
			}
			store.smsCodes.remove(mobile);
			return null;
		});

		// mem_id, old_pwd, new_pwd
		server.add("changePwd", params -> {
			JSONObject m = store.member(params.optString("mem_id"));
			if (!store.passwords.get(m.getString("id")).equals(params.optString("old_pwd"))) {
				throw new KtvServer.ApiError("原密码错误");
			}
			if (params.optString("new_pwd").equals("")) {
				throw new KtvServer.ApiError("新密码不可为空");
			}
			store.passwords.put(m.getString("id"), params.optString("new_pwd"));
			return null;
		});

		// id (platform account), source (1 Sina, 2 WeChat, 3 QQ), gender (WeChat's: 1 man, 2 woman, 0 unknown),
		// headportrait, nickname -> the member of that platform account, made on its first sign-in
		server.add("thirdPartyLogin", params -> {
			String id = params.optString("id");
			if (id.equals("") || params.isNull("id")) {
				throw new KtvServer.ApiError("授权失败");
			}
			String account = params.optString("source") + ":" + id;
			for (JSONObject m : store.members.values()) {
				if (account.equals(m.optString("third_account"))) {
					return withCounts(store, m);
				}
			}
			JSONObject m = store.addMember("", "", params.optString("nickname"));
			String gender = params.optString("gender");
			if (params.optString("source").equals("2")) {
				gender = gender.equals("1") ? "1" : gender.equals("2") ? "0" : "";
			}
			m.put("gender", gender).put("headportrait", params.optString("headportrait"))
					.put("third_account", account);
			return withCounts(store, m);
		});

		// mem_id -> the member
		server.add("member", params -> withCounts(store, store.member(params.optString("mem_id"))));

		// mem_id and the fields to change (birthday, in seconds, only when given; it is kept and answered
		// as yyyy-MM-dd; pictures an array of URLs); an empty nickname leaves the nickname as it was
		server.add("changeMember", params -> {
			JSONObject m = store.member(params.optString("mem_id"));
			for (String key : new String[] {"name", "gender", "nickname", "birthday", "city", "headportrait", "sign"}) {
				if (params.has(key) && !params.isNull(key) && !(key.equals("nickname") && params.getString(key).equals(""))) {
					m.put(key, !key.equals("birthday") ? params.getString(key)
							: new SimpleDateFormat("yyyy-MM-dd").format(new Date(params.getLong(key) * 1000)));
				}
			}
			JSONArray pictures = params.optJSONArray("pictures");
			if (pictures != null) {
				m.put("pictures", pictures.toString());
			}
			return withCounts(store, m);
		});

		// mem_id, text
		server.add("feedback", params -> {
			String text = params.optString("text").trim();
			if (text.equals("")) {
				throw new KtvServer.ApiError("反馈内容不可为空");
			}
			store.feedback.add(new JSONObject().put("id", store.newId()).put("mem_id", params.optString("mem_id"))
					.put("text", text));
			return null;
		});

		// mem_id -> the URL to share, carrying the member's id as the inviter
		server.add("shareApp", params -> {
			String mem = params.isNull("mem_id") ? "" : params.optString("mem_id");
			return new JSONObject().put("share_url", store.baseUrl + "/share" + (mem.equals("") ? "" : "?from=" + mem));
		});

		// -> the spread codes a new member may name (seed "spreads")
		server.add("spreads", params -> store.seed.getJSONArray("spreads"));
	}

	static JSONObject byMobile(Store store, String mobile) {
		for (JSONObject m : store.members.values()) {
			if (!mobile.equals("") && mobile.equals(m.optString("mobile"))) {
				return m;
			}
		}
		return null;
	}

	private static void checkCode(Store store, String mobile, String code) throws KtvServer.ApiError {
		if (code.equals("") || !code.equals(store.smsCodes.get(mobile))) {
			throw new KtvServer.ApiError("验证码错误");
		}
	}

	private static String spreadName(Store store, String code) throws Exception {
		JSONArray spreads = store.seed.getJSONArray("spreads");
		for (int i = 0; i < spreads.length(); i++) {
			if (code.equals(spreads.getJSONObject(i).optString("code"))) {
				return spreads.getJSONObject(i).optString("name");
			}
		}
		return null;
	}

	/** The member with its counts from store.follows: fans, follows, friends. */
	private static JSONObject withCounts(Store store, JSONObject m) throws Exception {
		PeopleApis.counts(store, m);
		return m;
	}
}
