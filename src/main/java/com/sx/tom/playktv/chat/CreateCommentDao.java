/*
 * Posts a comment or reply on a shop to the "createShopComment" API: callers set the four public
 * fields, and loadData copies them into a sorted map and hands it to BaseDAO with the API name. On
 * response, dealJsonResult only reads the "data" object.
 */
package com.sx.tom.playktv.chat;

import com.sx.tom.playktv.merchants.DicMerchants;
import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class CreateCommentDao extends BaseDAO{
    public static final String apiName = "createShopComment";
	public String mem_id;
	public String shop_id;
	public String detail;
	public String p_id;
	private DicMerchants mDic;
	public void loadData() {
		TreeMap<Object, Object> params = new TreeMap<Object, Object>();
		params.put("mem_id", mem_id);
		params.put("shop_id", shop_id);
		params.put("detail", detail);
		params.put("p_id", p_id);
        loadData(apiName, params);
    }
	public DicMerchants getData() {
		return mDic;
	}
	
	@Override
	public void dealJsonResult(JSONObject result) throws Exception
	{
		// getJSONObject throws if "data" is missing or not an object, and the value is not kept.
		result.getJSONObject("data");
		
	}
}
