/*
 * Fetches WeChat prepay parameters for one order. Callers set order_id and remote_ip and call
 * loadData. When the inherited request path calls dealJsonResult, the fields of data.params are
 * copied into a new DicWXOrderDetail, which getOrderInfo then returns.
 */
package com.sx.tom.playktv.pay;

import com.sx.tom.playktv.merchants.DicWXOrderDetail;
import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class WinxiPayDao extends BaseDAO {

    public static final String apiName="weixinPrepaidId";
    private DicWXOrderDetail mDic;
    public String order_id;
    public String remote_ip;


    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("remote_ip",remote_ip);
        params.put("order_id", order_id);
        loadData(apiName, params);
    }

    /**
     * Returns null until dealJsonResult has run once, and each later response replaces the object
     * rather than updating it.
     */
    public DicWXOrderDetail getOrderInfo(){
        return mDic;
    }

    @Override
    public void dealJsonResult(JSONObject pJsonObject) throws Exception {
        mDic=new DicWXOrderDetail();
        JSONObject JObjData= pJsonObject.optJSONObject("data");
        // getJSONObject throws if params is absent; by then mDic already points to a new, empty
        // detail object.
        JSONObject JObjPa= JObjData.getJSONObject("params");
        mDic.appid=JObjPa.optString("appid");
        mDic.partnerid=JObjPa.optString("partnerid");
        mDic.sign=JObjPa.optString("sign");
        mDic.prepayid=JObjPa.optString("prepayid");
        mDic.packages=JObjPa.optString("package");
        mDic.noncestr=JObjPa.optString("noncestr");
        mDic.timestamp=JObjPa.optString("timestamp");

    }
}
