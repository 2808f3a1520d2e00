/*
 * Sends the edited profile fields to the "changeMember" call and copies the member record returned
 * under "data" into the shared UserInfo singleton. Callers set the public fields and then call
 * loadData(). The inherited loadData(apiName, params) runs the request and hands the response to
 * dealJsonResult. The reply, not the values sent, becomes the cached profile that other screens
 * read.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.StringArrayListChange;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 改变个人信息
 */
public class ChangeMemberDao extends BaseDAO{
	public static final String apiName = "changeMember";   //修改个人信息方法名
	
	public String member_id;  //用户ID
	public String name;       //姓名（真实姓名）
	public String gender;     //性别
	public String nickname;   //昵称
	public String birthday;   //生日
	public String city;       //城市
	public String headportrait;  //头像
	public String sign;       //签名
	/**
	 * Stays null unless pictures are being changed; while it is null, no "pictures" parameter is
	 * sent.
	 */
	public String[] urls = null;  //图片
	
	private UserInfo userinfo = UserInfo.getInstance();
	
	public void loadData(){
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		
		params.put("mem_id", member_id);
		params.put("name", name);
		params.put("gender", gender);
		params.put("nickname", nickname);
		// An empty birthday is left out of the request instead of being sent blank; birthday must
		// be non-null here.
		if(!birthday.equals("")){
			params.put("birthday", birthday);
		}
		params.put("city", city);
		params.put("headportrait", headportrait);
		params.put("sign", sign);
		if(urls != null){
		    params.put("pictures", urls);
		}
		loadData(apiName, params);
		
	}
	

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		JSONObject jobj = result.getJSONObject("data");
		
		// optString yields an empty string for any missing key, so a field absent from the reply
		// clears the cached value.
		userinfo.gender = jobj.optString("gender");
		userinfo.nick = jobj.optString("nickname");
		userinfo.address = jobj.optString("address");
		userinfo.mobile = jobj.optString("mobile");
		userinfo.name = jobj.optString("name");
		userinfo.sign = jobj.optString("sign");
		userinfo.birthday = jobj.optString("birthday");
		userinfo.icon = jobj.optString("headportrait");
		userinfo.integral = jobj.optString("integral");
		// The returned member id is kept as token, which other screens send as the member id.
		userinfo.token = jobj.optString("id");
		userinfo.city = jobj.optString("city");
		// Integer division: a coin value of 250 becomes 2.
		userinfo.coin = jobj.optInt("coin") / 100;
    	
		// pictures arrives as JSON array text; each element must be a JSON string, or the cast
		// below throws.
		String pics =  jobj.optString("pictures");
		if(!pics.equals("")){
			JSONArray picsArray = new JSONArray(pics);
			ArrayList<String> arraylist = new ArrayList<String>();
			for(int i = 0; i < picsArray.length(); i++){
				arraylist.add((String)picsArray.get(i));
			}
			userinfo.pictures = StringArrayListChange.changeArrayListToString(arraylist);
		}else{
			userinfo.pictures = "";
		}
	}
}
