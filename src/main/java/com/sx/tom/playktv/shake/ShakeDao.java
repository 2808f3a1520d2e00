/*
 * Sends the shake request with mem_id as its only parameter. It copies the answer's data object
 * into its single DicShake, which ShakeActivity reads in onDataLoaded.
 */
package com.sx.tom.playktv.shake;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class ShakeDao extends BaseDAO {
	
	public String mem_id;
	public String key_word;
	/**
	 * The same object is reused for every answer, so any field one parse does not set keeps an
	 * earlier value.
	 */
	public DicShake mDicShake = new DicShake();
	static final public String apiName = "shake";
	
	public void loadData() {
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		params.put("mem_id", mem_id);
		super.loadData(apiName, params);
	}
	public DicShake getData() {
		return mDicShake;
	}
	@Override
	public void dealJsonResult(JSONObject obj)
	        throws Exception
	    {
			JSONObject data = obj.optJSONObject("data");
			if(data != null){
				// More than two keys means a full prize. Otherwise only bingo and msg are read;
				// for example, {"bingo":0,"msg":"x"} has two keys and goes to the else branch.
				if (data.length() > 2) {
					mDicShake.grade = data.optInt("grade");
					mDicShake.coin_count = data.optInt("coin_count");
					mDicShake.count = data.optInt("count");
					mDicShake.item_id= data.optInt("item_id");
					mDicShake.type = data.optInt("type");
					mDicShake.desc = data.optString("desc");
					mDicShake.name = data.optString("name");
					mDicShake.bingo = data.optInt("bingo");
					
					
				} else {
					mDicShake.bingo = data.optInt("bingo");
					mDicShake.msg = data.optString("msg");
				}
			}	
	    }
}
