/*
 * Asks the friendInfo API for one friend's profile and parses the reply into an OtherInfo, which
 * getOtherinfo returns. loadData sends the member id and the friend id. dealJsonResult reads the
 * data object field by field, mostly as strings, and flattens the pictures array through
 * StringArrayListChange.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.StringArrayListChange;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendInfoDao extends BaseDAO {

    public static final String apiName = "friendInfo";
    // member id
    public String member_id;
    // friends id
    public String friend_id;
    /**
     * Null until dealJsonResult succeeds; each successful parse replaces it with a new object.
     */
    OtherInfo otherinfo;


    public void loadData() {
        TreeMap<Object, Object> paramMap = new TreeMap<Object, Object>();
        paramMap.put("mem_id", member_id);
        paramMap.put("friend_id", friend_id);
        loadData(apiName, paramMap);
    }

    public OtherInfo getOtherinfo() {
        return otherinfo;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        // getJSONObject throws if data is missing or is not an object, and the exception leaves
        // dealJsonResult. By contrast, optString and optInt give "" and 0 for missing keys.
        JSONObject jsonObject = result.getJSONObject("data");
        otherinfo = new OtherInfo();
        otherinfo.gender = jsonObject.optString("gender");
        otherinfo.nickname = jsonObject.optString("nickname");
        otherinfo.address = jsonObject.optString("address");
        otherinfo.mobile = jsonObject.optString("mobile");
        otherinfo.name = jsonObject.optString("name");
        otherinfo.sign = jsonObject.optString("sign");
        otherinfo.birthday = jsonObject.optString("birthday");
        otherinfo.headportrait = jsonObject.optString("headportrait");
        otherinfo.integral = jsonObject.optString("integral");
        otherinfo.id = jsonObject.optString("id");
        otherinfo.city = jsonObject.optString("city");
        otherinfo.coin = jsonObject.optInt("coin");
        // Some JSON keys differ from the field names: huanxin_username fills hxname and
        // is_followed fills followed.
        otherinfo.hxname = jsonObject.optString("huanxin_username");
        otherinfo.followme = jsonObject.optString("followme");
        otherinfo.myfollow = jsonObject.optString("myfollow");
        otherinfo.category = jsonObject.optString("category");
        otherinfo.followed = jsonObject.optString("is_followed");
        otherinfo.friendNum = jsonObject.optString("friendNum");

        // The array arrives as JSON text from optString and is parsed again. Each element is cast
        // to String, so a non-string element throws ClassCastException. For example,
        // ["a.jpg","b.jpg"] becomes a two-item list handed to changeArrayListToString.
        String pics = jsonObject.optString("pictures");
        if (!pics.equals("")) {
            JSONArray jsonArray = new JSONArray(pics);
            ArrayList<String> arraylist = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                arraylist.add((String) jsonArray.get(i));
            }
            otherinfo.pictures = StringArrayListChange.changeArrayListToString(arraylist);
        } else {
            otherinfo.pictures = "";
        }
    }

}
