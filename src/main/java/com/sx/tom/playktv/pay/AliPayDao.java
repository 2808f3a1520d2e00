/*
 * Asks the server for a ready-made Alipay payment string for one order. loadData sends sp_id and
 * order_id under the aliPay API name, and dealJsonResult keeps the reply's data.ali_pay_info for
 * getOrderInfo.
 */
package com.sx.tom.playktv.pay;

import com.sx.tom.playktv.merchants.DicOrderDetail;
import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class AliPayDao extends BaseDAO{

    /**
     * Both must be set before loadData, which copies them into the request parameters.
     */
    public String  sp_id, order_id;
    private DicOrderDetail mDic;

	public static final String apiName = "aliPay";


	public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("sp_id", sp_id);
        params.put("order_id", order_id);

        loadData(apiName, params);
	}
    public DicOrderDetail  getOrderInfo(){
        return mDic;
    }
	
	@Override
	public void dealJsonResult(JSONObject jsonObject) throws Exception {

        // Each reply gets a fresh DicOrderDetail, so getOrderInfo returns the latest result, or
        // null before any reply.
        mDic = new DicOrderDetail();

        JSONObject result = jsonObject.optJSONObject("data");

        mDic.ali_pay_info = result.optString("ali_pay_info");

	}

}
