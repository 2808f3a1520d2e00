/*
 * Sends the member id with the old and new password to the "changePwd" call. The reply carries
 * nothing this class keeps, so success is seen only through the listener's onDataLoaded.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePwdDao extends BaseDAO{
	public static final String apiName = "changePwd";   //修改密码方法名
	
	public String mem_id;  //用户ID
	public String old_pwd;     //旧密码
	public String new_pwd;     //新密码
	
	private UserInfo userinfo = UserInfo.getInstance();
	
	public void loadData(){
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		
		params.put("mem_id", mem_id);
		params.put("old_pwd", old_pwd);
		params.put("new_pwd", new_pwd);
		
		loadData(apiName, params);
		
	}
	

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		
	}
}
