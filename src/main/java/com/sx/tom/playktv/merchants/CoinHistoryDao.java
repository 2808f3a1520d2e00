/*
 * Requests the coin history of one member and turns the JSON reply into a DicHistoryCoins holding
 * a scaled total and one ItemCoin per history entry. A caller sets mem_id, calls loadData, and
 * reads getCoins after dealJsonResult has run; until then getCoins returns null.
 */
package com.sx.tom.playktv.merchants;

import com.sx.tom.playktv.my.DicHistoryCoins;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.MathUtil;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoinHistoryDao extends BaseDAO {

    public final static String apiName = "coinHistory";
    public String mem_id;



    public void loadData() {
        TreeMap<Object,Object> params = new TreeMap<>();

        params.put("mem_id",mem_id);
        // This request always asks for page 1; no field lets a caller change it.
        params.put("page","1");

        super.loadData(apiName, params);
    }

    /**
     * Replaced by a new object on each parsed reply, so a reference taken earlier from getCoins
     * keeps the old data.
     */
    private DicHistoryCoins mDic = null;

    public DicHistoryCoins getCoins(){
        return mDic;
    }

    @Override
    public void dealJsonResult(JSONObject json) throws Exception {
        mDic = new DicHistoryCoins();

        JSONObject dataj = json.optJSONObject("data");
        // Coin amounts arrive multiplied by 100: a coins value of 1250 becomes 12.5 before
        // MathUtil.getFloatTwoFollow formats it, and a missing key gives NaN from optDouble.
        this.mDic.totalcoins = MathUtil.getFloatTwoFollow(dataj.optDouble("coins")/100);

        ArrayList<com.sx.tom.playktv.my.ItemCoin> coinlist = new ArrayList<>();
        // getJSONArray throws when histories is missing, which ends parsing after mDic has already
        // been replaced, leaving its coins list null.
        JSONArray histories = dataj.getJSONArray("histories");
        JSONObject objc;
        com.sx.tom.playktv.my.ItemCoin icoin;
        for (int i = 0; i < histories.length(); i++) {
            objc = histories.getJSONObject(i);
            icoin = new com.sx.tom.playktv.my.ItemCoin();
            icoin.num = MathUtil.getFloatTwoFollow(objc.optDouble("num")/100);
            icoin.type = objc.optString("type");
            icoin.time = objc.optString("time");
            icoin.name = objc.optString("name");
            icoin.orderid = objc.optString("order_id");
            coinlist.add(icoin);
        }

        this.mDic.coins = coinlist;



    }
}
