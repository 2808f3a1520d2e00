/*
 * Carries the create-activity form as public strings and sends it to createNewActByUser. loadData
 * puts every field into a TreeMap under the server's key names and hands it to the base class's
 * loadData.
 */
package com.sx.tom.playktv.act;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class CreateActByUserDao extends BaseDAO{
	public static final String apiName = "createNewActByUser";
	public String mem_id;
	public String constellation ="" ;
	public String type_id;
	public String themes;
	public String mobile;
	public String max_age;
	public String min_age;
	public String shop_id;
	public String start_time;
	public String end_time;
	public String total_num;
	public String payment_method;
	public String detail;
	public String short_pic;
	public Object[] pics;
	public String abstracts;


	private ArrayList<ItemActivities> datalist = null;// 活动
	
	public void loadData() {
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		// Keys follow the server's names, so themes goes out as theme and abstracts as abstract.
		params.put("mem_id", mem_id);
		params.put("constellation", constellation);
		params.put("type_id", type_id);
		params.put("theme", themes);
		params.put("mobile", mobile);
		params.put("max_age", max_age);
		params.put("min_age", min_age);
		params.put("shop_id", shop_id);
		params.put("start_time", start_time);
		params.put("end_time", end_time);
		params.put("total_num", total_num);
		params.put("payment_method", payment_method);
		params.put("detail", detail);
		params.put("abstract", abstracts);
		params.put("short_pic", short_pic);
		// pics holds the banner URLs collected by the activity, cover excluded.
		params.put("pics", pics);
		loadData(apiName, params);
	}
	
	@Override
	public void dealJsonResult(JSONObject json) throws Exception {
		// Nothing is kept from the response; the activity only toasts and finishes on success.
		datalist = new ArrayList<ItemActivities>();
		json.optJSONArray("data");
	}
}
