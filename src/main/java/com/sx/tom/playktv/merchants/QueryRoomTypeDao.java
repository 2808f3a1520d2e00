/*
 * Fetches a shop's room types for an arrival date and turns the reply into room items kept in one
 * list. Set shop_id and arrive_date, then call loadData(), which sends both as parameters under
 * the queryRoomType name. dealJsonResult parses the data.room_type array into that list, and
 * getRooms exposes it.
 */
package com.sx.tom.playktv.merchants;

import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.MathUtil;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryRoomTypeDao extends BaseDAO {
    public static final String apiName = "queryRoomType";
    /**
     * Created once and only cleared and refilled, so a reference taken from getRooms() reflects
     * later results.
     */
    private ArrayList<ItemRooms> rooms = new ArrayList<>();
    public String arrive_date;
    public String shop_id;
    public void loadData(){
        TreeMap<Object, Object> params = new TreeMap<>();
        params.put("arrive_date",arrive_date);
        params.put("shop_id",shop_id);
        loadData(apiName, params);
    }
    public ArrayList<ItemRooms> getRooms(){
        return rooms;
    }
    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        JSONArray jsonArray=result.optJSONObject("data").optJSONArray("room_type");
        // Cleared before parsing so a new reply replaces rather than appends; an empty array
        // leaves the list empty.
        rooms.clear();
        if(jsonArray.length()>0){
            for (int i=0;i<jsonArray.length();i++){
                ItemRooms item=new ItemRooms();
                JSONObject object=jsonArray.getJSONObject(i);
                item.count=object.optString("count");
                double minprice=object.optDouble("min_price");
                // A zero minimum price is stored as the literal "0.0"; otherwise the value is
                // divided by 100 before formatting, e.g. 12800 becomes 128.0. A missing field
                // yields NaN from optDouble, which is not 0 and so goes through the division path.
                if(minprice==0){
                    item.price="0.0";
                }else{
                    item.price = MathUtil.getFloatTwoFollow(minprice / 100);
                }
                item.stock=object.optString("stock");
                item.room_type_id=object.optString("room_type_id");
                item.has_stock=object.optBoolean("has_stock");
                item.name=object.optString("name");
                item.room_desc=object.optString("room_desc");
                rooms.add(item);
            }
        }
    }
}
