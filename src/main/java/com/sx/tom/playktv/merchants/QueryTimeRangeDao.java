/*
 * Fetches the bookable time ranges of one room type in a shop for an arrival date. Set shop_id,
 * arrive_date, room_type_id and start_time, then call loadData(), which sends them under the
 * queryTimeRange name. dealJsonResult parses data.time_range into a fresh list of range items,
 * read back through getRooms().
 */
package com.sx.tom.playktv.merchants;

import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.MathUtil;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryTimeRangeDao extends BaseDAO {
    public static final String apiName = "queryTimeRange";
    /**
     * Stays null until the first reply is parsed, so getRooms() returns null before then.
     */
    private ArrayList<ItemRoomDetail> rooms;
    public String arrive_date;
    public String shop_id;
    public String room_type_id;
    public String start_time;

    public void loadData(){
        TreeMap<Object, Object> params = new TreeMap<>();
        params.put("arrive_date",arrive_date);
        params.put("shop_id",shop_id);
        // An empty start_time leaves the parameter out so the request is not narrowed by start
        // time; start_time must be set, at least to "", before this call.
        if(!start_time.equals("")){
            params.put("start_time",start_time);
        }
        params.put("room_type_id",room_type_id);
        loadData(apiName, params);
    }
    public ArrayList<ItemRoomDetail> getRooms(){
        return rooms;
    }
    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        JSONArray jsonArray=result.getJSONObject("data").optJSONArray("time_range");
        // A new list per reply, so a list obtained earlier keeps its old contents.
        rooms=new ArrayList<>();
        if(jsonArray.length()>0){
            for (int i=0;i<jsonArray.length();i++){
                ItemRoomDetail item=new ItemRoomDetail();
                JSONObject object=jsonArray.getJSONObject(i);
                item.count=object.optString("count");
                // The price is divided by 100 before formatting, e.g. 9900 becomes 99.0.
                item.price = MathUtil.getFloatTwoFollow(object.optDouble("price") / 100);
                item.stock=object.optString("stock");
                item.room_type_id=object.optString("room_type_id");
                // Times and duration are read as ints and default to 0 when absent.
                item.start_time=object.optInt("start_time");
                item.end_time=object.optInt("end_time");
                item.duration=object.optInt("duration");
                item.range_id=object.optString("range_id");
                item.content=object.optString("content");
                item.name=object.optString("name");
                rooms.add(item);
            }
        }
    }
}
