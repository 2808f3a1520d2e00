/*
 * Requests the list of activity themes with no parameters and parses the response's data array
 * into ItemActivitieTheme objects holding theme, id and type as strings.
 */
package com.sx.tom.playktv.act;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewActThemesDao extends BaseDAO {

	public static final String apiName = "newActThemes";
	public String mem_id,act_id;
	
	public void loadData() {
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		loadData(apiName, params);
	}
	
	/**
	 * Null until a response is parsed; each parse builds a new list, so getThemeList returns only
	 * the latest response.
	 */
	private ArrayList<ItemActivitieTheme> datalist = null;
	
	public ArrayList<ItemActivitieTheme> getThemeList() {
		return datalist;
	}
	
	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		datalist = new ArrayList<>();
		JSONArray jsonArray = result.optJSONArray("data");
		// An empty data array yields an empty list.
		for(int i = 0 ; i < jsonArray.length() ; i ++){
			JSONObject object = jsonArray.getJSONObject(i);
			ItemActivitieTheme item = new ItemActivitieTheme();
			item.theme = object.optString("theme");
			item.id = object.optString("id");
			item.type = object.optString("type");
			datalist.add(item);
		}
	}
}
