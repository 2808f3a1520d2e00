/*
 * Fetches one member's profile from the "member" API by mem_id. It writes the same UserInfo fields
 * as LoginDao, plus money, into the shared singleton, so loading it overwrites whatever the login
 * stored.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.StringArrayListChange;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberDao extends BaseDAO{

	private UserInfo userinfo=UserInfo.getInstance();

	public static final String apiName = "member";
	public String member_id;
	public void loadData(){
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		params.put("mem_id", member_id);
		loadData(apiName, params);
	}
	
	@Override
	public void dealJsonResult(JSONObject json) throws Exception {
		JSONObject data = json.getJSONObject("data");
		userinfo.gender= data.optString("gender");
		userinfo.nick= data.optString("nickname");
		userinfo.address= data.optString("address");
		userinfo.mobile = data.optString("mobile");
		userinfo.name = data.optString("name");
		userinfo.sign=data.optString("sign");
		userinfo.birthday = data.optString("birthday");
		userinfo.icon =  data.optString("headportrait");
		userinfo.integral = data.optString("integral");
		userinfo.token=data.optString("id");
		// Integer division: a coin value of 250 is stored as 2. By contrast, money on the next
		// lines is kept without scaling.
		userinfo.coin = data.optInt("coin")/100;
		userinfo.hxname = data.optString("huanxin_username");
		userinfo.category = data.optString("category");
		userinfo.friendNum = data.optString("friendNum");
		userinfo.followme = data.optString("followme");
		userinfo.myfollow = data.optString("myfollow");
		userinfo.money=data.optInt("money");


		String pic = data.optString("pictures");//图片
		// A missing "pictures" value becomes "". Otherwise it is parsed as a JSON array of strings
		// and joined through StringArrayListChange.
		if(!pic.equals("")){
			JSONArray array = new JSONArray(pic);
			ArrayList<String> pics = new ArrayList<String>();
			for(int i=0;i<array.length();i++){
				pics.add((String) array.get(i));
			}
			userinfo.pictures=StringArrayListChange.changeArrayListToString(pics);
		}else{
			userinfo.pictures="";
		}
	}

}
