/*
 * Asks the discounts API which reduction applies for a member at a shop, optionally with the ktvs
 * and goods being bought, and parses the reply into a DicDiscounts. The reply's type picks the
 * branch: 1 fills coin, 2 fills the coupon list, 3 fills cash, and any other type fills none of
 * them; original_price is read in every case. getDiscounts returns null until a reply has been
 * parsed.
 */
package com.sx.tom.playktv.merchants;

import com.sx.tom.playktv.net.BaseDAO;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
*   折扣问题
* */

public class DiscountsDao extends BaseDAO {

    public final static String apiName = "discounts";

    public String mem_id;
    public String mobile;
    public String shop_id;
    public String count;
    public String remark;
    public String uni_value;
    public Object[] ktvs = null;
    public Object[] goods = null;

    public void loadData() {
        TreeMap<Object,Object> params = new TreeMap<>();

        params.put("mem_id",mem_id);
        params.put("shop_id",shop_id);

        if (ktvs != null) {
            params.put("ktvs", ktvs);
        }
        if (goods != null) {
            params.put("goods", goods);
        }

        super.loadData(apiName, params);
    }


    /**
     * Replaced on each parse, so a reference taken earlier from getDiscounts keeps the old result.
     */
    private DicDiscounts mDic = null;

    public DicDiscounts getDiscounts(){
        return mDic;
    }


    @Override
    public void dealJsonResult(JSONObject json) throws Exception {

        mDic = new DicDiscounts();

        JSONObject dataj = json.optJSONObject("data");
        this.mDic.type = dataj.optString("type");
        // type is compared as a string, and optString converts a numeric 1 in the JSON to "1", so
        // both forms match.
        if(this.mDic.type.equals("1")){
            JSONObject objci = dataj.getJSONObject("coin");
            ItemCoin coinin = new ItemCoin();
            coinin.reduce = objci.optDouble("reduce");
            coinin.max_reduce = objci.optDouble("max_reduce");
            coinin.all_coins = objci.optDouble("all_coins");
            this.mDic.coin = coinin;
        }else if(this.mDic.type.equals("2")){
            JSONArray couponsArray = dataj.optJSONArray("coupons");
            this.mDic.cp = new ArrayList<>();
            // An empty coupons array sets cp to null rather than leaving an empty list, so readers
            // see null both for no coupons and for a non-coupon type.
            if(couponsArray.length()>0){
                for(int m =0; m < couponsArray.length();m++){
                    JSONObject objc = couponsArray.getJSONObject(m);
                    Coupon coup = new Coupon();
                    coup.min_amount = objc.optDouble("min_amount");
                    coup.money = objc.optDouble("money");
                    coup.start_time = objc.optString("start_time");
                    // end_time and range use getString and throw when missing, unlike the other
                    // coupon fields, which fall back to defaults.
                    coup.end_time = objc.getString("end_time");
                    coup.effective = objc.optInt("effective");
                    coup.coupon_id = objc.optInt("coupon_id");
                    coup.range = objc.getString("range");
                    this.mDic.cp.add(coup);
                }
            }else {
                this.mDic.cp = null;
            }

        }else if(this.mDic.type.equals("3")){
            JSONObject objca = dataj.getJSONObject("cash");
            ItemCash cashitem = new ItemCash();
            cashitem.all_coins = objca.optDouble("reduce");
            cashitem.max_reduce = objca.optDouble("max_reduce");
            this.mDic.cash = cashitem;
        }

        // Read after the branch, so the price is set for every type, including types that match no
        // branch.
        mDic.original_price = dataj.optDouble("original_price");

    }
}
