/*
 * Loads one shop's details for a shop id and member id and copies the reply's data object field by
 * field into a DicMerchants. The pics value arrives as a string holding a JSON array; it is parsed
 * and joined back into one string by StringArrayListChange. getData returns null until a reply has
 * been parsed.
 */
package com.sx.tom.playktv.merchants;

import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.StringArrayListChange;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailShopDao extends BaseDAO {

    public final static String apiName = "shopDetail";

    public String shop_id;
    public String mem_id;



    public void loadData() {
        TreeMap<Object,Object> params = new TreeMap<>();

        params.put("shop_id",shop_id);
        params.put("mem_id",mem_id);

        super.loadData(apiName, params);
    }

    private DicMerchants mDic;

    public DicMerchants getData(){
        return mDic;
    }


    @Override
    public void dealJsonResult(JSONObject json) throws Exception {

        // getJSONObject throws when data is missing, so no DicMerchants is created for such a
        // reply.
        JSONObject obj = json.getJSONObject("data");

        this.mDic = new DicMerchants();
        mDic.name = obj.optString("name");
        mDic.phone = obj.optString("phone");
        mDic.address = obj.optString("address");
        mDic.virtual_shop = obj.optInt("virtual_shop");
        mDic.describe = obj.optString("describe");
        String pis = obj.optString("pics");
        // optString gives an empty string for a missing pics key, so a shop without pictures gets
        // an empty pics value instead of a parse error.
        if(!pis.equals("")){
            JSONArray ja = new JSONArray(pis);
            ArrayList<String> piclist = new ArrayList<>();
            for(int i=0;i<ja.length();i++){
                // The cast throws ClassCastException if an element of the array is not a string.
                piclist.add((String)ja.get(i));
            }
            mDic.pics = StringArrayListChange.changeArrayListToString(piclist);
        }else {
            mDic.pics = "";
        }
        mDic.supplier_id = obj.optString("supplier_id");
        mDic.supplier_name = obj.optString("supplier_name");
        mDic.ktv_app_pic = obj.optString("ktv_app_pic");
        mDic.popularity = obj.optString("popularity");
        mDic.collect = obj.optString("collect");


    }
}
