/*
 * Logs in with a third-party account. The caller fills the public fields and calls loadData, which
 * sends them to the "thirdPartyLogin" API. dealJsonResult then copies the returned member into the
 * UserInfo singleton, like RegisterDao does. Coin, category and the friend and follow counts are
 * not set here, so those keep whatever values UserInfo already had.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.util.StringArrayListChange;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPartyLoginDao extends BaseDAO {
    private UserInfo userinfo = UserInfo.getInstance();

    public static final String apiName = "thirdPartyLogin";

    public String id;
    public String source;
    public String gender;
    public String headportrait;
    public String nickname;

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();

        params.put("id", id);
        params.put("source", source);
        params.put("gender", gender);
        params.put("headportrait", headportrait);
        params.put("nickname", nickname);

        super.loadData(ThirdPartyLoginDao.apiName, params);
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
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
        // The member id becomes the token, which other screens compare with "" to decide whether
        // someone is logged in.
        userinfo.token = json.optString("id");
        userinfo.hxname = json.optString("huanxin_username");
        // A missing or empty pictures value is replaced with "[]", so the loop below adds nothing
        // and pictures is set from an empty list.
        JSONArray pics = new JSONArray(json.optString("pictures").equals("") ? "[]" : json.optString("pictures"));
        ArrayList<String> list = new ArrayList<String>();
        // getString requires every element to be readable as a string, otherwise it throws out of
        // dealJsonResult.
        for (int i = 0; i < pics.length(); i++) list.add(pics.getString(i));
        userinfo.pictures = StringArrayListChange.changeArrayListToString(list);
    }
}
