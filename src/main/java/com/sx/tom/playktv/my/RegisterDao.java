/*
 * Registers a new account: the caller fills the public fields and calls loadData, which sends them
 * to the "register" API through BaseDAO. The parsed reply is then handed to dealJsonResult. It
 * copies the returned member record into the shared UserInfo singleton, so every screen that reads
 * UserInfo sees the new user at once.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.StringArrayListChange;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterDao extends BaseDAO {
    /**
     * A shared singleton, so each field written in dealJsonResult replaces the value every other
     * holder of UserInfo sees.
     */
    private UserInfo userinfo = UserInfo.getInstance();

    public static final String apiName = "register";

    public String nickName;
    public String verify_code;
    public String mobile;
    public String password;
    public String gender;
    public String spread_code;
    public String device_id;

    public void loadData() {
        // TreeMap keeps the parameters sorted by key name, so the order of the puts below does not
        // affect iteration order.
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();

        params.put("nickName", nickName);
        params.put("verify_code", verify_code);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("gender", gender);
        params.put("spread_code", spread_code);
        params.put("device_id", device_id);

        super.loadData(RegisterDao.apiName, params);
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        // getJSONObject throws when "data" is absent, and that happens before any UserInfo field
        // is touched.
        JSONObject json = result.getJSONObject("data");

        userinfo.gender = json.optString("gender");
        userinfo.nick = json.optString("nickname");
        userinfo.address = json.optString("address");
        userinfo.mobile = json.optString("mobile");
        userinfo.name = json.optString("name");
        userinfo.sign = json.optString("sign");
        userinfo.birthday = json.optString("birthday");
        userinfo.icon = json.optString("headportrait");
        userinfo.integral = json.optString("integral");
        // The member id becomes the token; an absent id gives "", which SettingActivity treats as
        // logged out.
        userinfo.token = json.optString("id");
        // optInt yields 0 when the key is missing, and the integer division truncates: 250 becomes
        // 2, 99 becomes 0.
        userinfo.coin = json.optInt("coin") / 100;
        userinfo.hxname = json.optString("huanxin_username");
        userinfo.category = json.optString("category");
        userinfo.friendNum = json.optString("friendNum");
        userinfo.followme = json.optString("followme");
        userinfo.myfollow = json.optString("myfollow");
        // The pictures arrive as JSON array text; optString returns "" both for an empty value and
        // for a missing key, and either case clears the stored pictures.
        String jsonStr = json.optString("pictures");
        if(!jsonStr.equals("")){
            JSONArray picsarray = new JSONArray(jsonStr);
            ArrayList<String> picsarrayList = new ArrayList<String>();
            for(int i = 0;i<picsarray.length();i++){
                // The cast requires each array element to be a JSON string; anything else throws
                // ClassCastException out of dealJsonResult.
                picsarrayList.add((String)picsarray.get(i));
            }
            userinfo.pictures = StringArrayListChange.changeArrayListToString(picsarrayList);
        }else{
            userinfo.pictures = "";
        }
    }
}
