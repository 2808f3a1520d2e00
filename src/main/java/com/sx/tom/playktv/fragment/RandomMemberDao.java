/*
 * Asks the "randomMember" API for a set of members for one user and turns each entry of the
 * response's "data" array into an ItemRandom, which getDatalist returns after a response has been
 * parsed.
 */
package com.sx.tom.playktv.fragment;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RandomMemberDao extends BaseDAO {

	public static final String apiName = "randomMember";
	public String mem_limit;
	public String mem_id;
	private ArrayList<ItemRandom> datalist;
	public String page;// 页码

	/**
	 * Only mem_limit and mem_id are sent, and the TreeMap keeps the parameters sorted by key.
	 */
	public void loadData() {
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		params.put("mem_limit", mem_limit);
		params.put("mem_id", mem_id);
		loadData(apiName, params);
	}

	public ArrayList<ItemRandom> getDatalist() {

		// Stays null until the first response has been parsed.
		return datalist;
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		JSONArray jsonArray = result.getJSONArray("data");
		// A new list is built for each response, so it replaces the previous result, and an empty
		// "data" array gives an empty list rather than null; optString gives "" for any missing
		// key.
		datalist = new ArrayList<ItemRandom>();
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {

				ItemRandom item = new ItemRandom();
				JSONObject object = jsonArray.getJSONObject(i);

				item.followed = object.optString("followed");

				item.huanxin_username = object.optString("huanxin_username");

				item.mem_id = object.optString("mem_id");

				item.gender = object.optString("gender");

				item.nickname = object.optString("nickname");

				item.headportrait = object.optString("headportrait");

				item.pictures = object.optString("pictures");

				datalist.add(item);
			}
		}
	}
}
