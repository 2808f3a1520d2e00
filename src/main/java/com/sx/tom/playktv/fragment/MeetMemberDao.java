/*
 * Requests the meetMember API with a member id, a page and coordinates, and turns the data array
 * of the JSON reply into ItemDymamic objects. Callers set the public fields, call loadData(), and
 * read getDatalist() after dealJsonResult has run.
 */
package com.sx.tom.playktv.fragment;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetMemberDao extends BaseDAO{
	
	public static final String apiName = "meetMember";
	public String mem_id;
	public String page;
	public String latitude;
	public String longitude;
	private ArrayList<ItemDymamic> datalist;

	public void loadData(){
		// A TreeMap keeps the parameters sorted by key before they go to the inherited loadData.
		TreeMap<Object, Object> paramsMap = new TreeMap<Object, Object>();
		paramsMap.put("mem_id", mem_id);
		paramsMap.put("page", page);
		paramsMap.put("latitude", latitude);
		paramsMap.put("longitude", longitude);
		loadData(apiName, paramsMap);
	}
	
	public ArrayList<ItemDymamic> getDatalist(){
		return datalist;
	}
	
	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		JSONArray jsonArray = result.getJSONArray("data");
		// A new list is built for each reply, so getDatalist holds only the latest page and
		// returns null until the first reply is parsed.
		datalist = new ArrayList<ItemDymamic>();
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				ItemDymamic item = new ItemDymamic();
				JSONObject object = jsonArray.getJSONObject(i);
				item.news = object.optString("news");
				item.news_create_time = object.optString("news_create_time");
				item.mem_id = object.optString("mem_id");
				item.gender = object.optString("gender");
				item.birthday = object.optString("birthday");
				item.news_id = object.optString("news_id");
				item.headportrait = object.optString("headportrait");
				item.distance= object.optString("distance");
				item.nickname = object.optString("nickname");
				datalist.add(item);
			}
		}
		
	}

}
