/*
 * Asks the "checkVersion" call whether the given client version needs an update, then stores the
 * reply's flags, download link and suggested version in public fields that the getters return.
 * Read them only after a successful load; until then the flags are false and the strings null.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 检查更新
 */
public class CheckVersionDao extends BaseDAO{
	public static final String apiName = "checkVersion"; //检查更新

	/**
	 * Fixed platform name sent with every check.
	 */
	public String system = "android";
	public String version ; //客户端版本号
	
	public boolean isneed = false;    //是否需要升级
	public boolean isfroce = false;  //是否强制升级
	
	public String url ;
	
	public String lastVersion  ;       //最新版本号
	
	public void loadData(){
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		
		params.put("system", system);
		params.put("version", version);
		
		loadData(apiName, params);
	}
	
	/**
	 * 返回是否要更新的结果
	 * @return
	 */
	public boolean getNeedUpdate(){
		
		return isneed;
		
	}
	
	/**
	 * 返回升级是否是强制升级
	 * @return
	 */
	public boolean getIsForce(){
		return  isfroce;
	}
	
	/**
	 * 返回更新的地址
	 * @return
	 */
	public String getDownloadURL(){
		return url;
		
	}
	
	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		JSONObject jobj = result.optJSONObject("data");
		
		url = jobj.optString("android_url");
		// optBoolean gives false when a key is missing, so a reply without "update" or "force"
		// means no update and no forced update.
		isneed = jobj.optBoolean("update");
		isfroce = jobj.optBoolean("force");
		lastVersion = jobj.optString("android_suggest_version");
	}
	

}
