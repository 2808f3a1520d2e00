/*
 * Shared setup for the people tests. Members are written directly into the server's store. Other
 * members' actions go through in-process API calls. Logging in fills the UserInfo singleton and
 * starts the chat login. A test typically creates members with member(), links them with call() or
 * org(), then calls login() for the viewing member before building screens.
 */
package com.sx.tom.playktv.chat;

import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.base.KtvApplication;
import com.sx.tom.playktv.data.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/** Tests of the people, organization, chat and shake jobs: members made in the store. */
public abstract class PeopleTestBase extends ServerTestBase {

	/**
	 * A member in the store at a place (degrees), as if it had sent meetMember from there. Its chat
	 * account is unique in the run: the Easemob stand-in keeps its groups and messages for the process.
	 */
	protected JSONObject member(String nick, String gender, double lat, double lng) throws Exception {
		// The phone number is built from a fresh store id, so every member gets a distinct
		// account. The password is the same for all of them.
		JSONObject m = server.store.addMember("139" + server.store.newId() + "0000", "123456", nick);
		// Adding System.nanoTime keeps chat usernames distinct even if store ids repeat within one
		// process.
		return m.put("gender", gender).put("latitude", lat).put("longitude", lng)
				.put("huanxin_username", "ktv" + m.getString("id") + "t" + System.nanoTime());
	}

	/** Logs in as LoginDao and LoginActivity do: UserInfo from the member, then Easemob. */
	protected void login(JSONObject m) {
		UserInfo u = UserInfo.getInstance();
		// Clearing first stops fields from an earlier login in the same process from carrying
		// over.
		u.clear();
		// The session token is the member's id, which is what later screens send as mem_id.
		u.token = m.optString("id");
		u.nick = m.optString("nickname");
		u.hxname = m.optString("huanxin_username");
		u.friendNum = m.optString("friendNum");
		u.followme = m.optString("followme");
		u.myfollow = m.optString("myfollow");
		u.pictures = "";
		KtvApplication.getInstance().loginHx(u.hxname);
	}

	/** Calls the stand-in in-process as another member's app would; fails on an error answer. */
	protected JSONObject call(String api, Object... nameValues) throws Exception {
		JSONObject params = new JSONObject();
		// Arguments alternate name, value. An odd count fails with an index error on the last
		// name, and a non-String name fails its cast.
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put((String) nameValues[i], nameValues[i + 1]);
		}
		JSONObject answer = server.answer(api, params);
		// Any nonzero code counts as an error, and the server's msg becomes the failure text.
		if (answer.getInt("code") != 0) {
			throw new AssertionError(answer.getString("msg"));
		}
		return answer;
	}

	/** An organization made by the creator (createOrganization), with the others joined. */
	protected String org(String name, JSONObject creator, JSONObject... others) throws Exception {
		// The organization is created with a capacity of "20" and an empty members array. Its id
		// comes back under data.org_id.
		String id = call("createOrganization", "mem_id", creator.getString("id"), "orgName", name,
				"desc", name + "的介绍", "count", "20", "members", new JSONArray()).getJSONObject("data").getString("org_id");
		// Each other member joins in a separate call. Any refused join throws, so the test stops
		// there.
		for (JSONObject m : others) {
			call("joinOrg", "mem_id", m.getString("id"), "org_id", id);
		}
		return id;
	}
}
