/*
 * Fetches one page of news items for a member from the "myNews" API. The caller sets mem_id and
 * page before loadData, then reads getDatalist after the base class calls dealJsonResult with the
 * response.
 */
package com.sx.tom.playktv.fragment;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyNewsDao extends BaseDAO{
	public static final String apiName = "myNews";
	
	
	public String mem_id;
	public String page;


	public void loadData() {
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();

		params.put("mem_id", mem_id);
		params.put("page", page);

		loadData(apiName, params);
	}
	
	private ArrayList<ItemDymamic> datalist;
	public ArrayList<ItemDymamic> getDatalist(){
		return datalist;
	}
	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		
		JSONArray jsonArray=result.getJSONArray("data");
	    // Each response replaces the list, so a caller that pages must collect earlier pages
	    // itself. A missing "data" array throws; missing item fields become empty strings through
	    // optString.
	    datalist=new ArrayList<ItemDymamic>();
		if(jsonArray.length()>0)
		{
			for(int i=0;i<jsonArray.length();i++)
			{
			   ItemDymamic item=new ItemDymamic();
			   JSONObject object=jsonArray.getJSONObject(i);
			   item.news=object.optString("news");
			   item.create_time=object.optString("create_time");
			   item.id=object.optString("id");
			   datalist.add(item);

		   }
		}
		
		
	}

}
