/*
 * Sends the mobile number, verification code and new password to the "retrievePassword" API.
 * dealJsonResult is empty, so a successful reply changes no local state, including UserInfo.
 */
package com.sx.tom.playktv.my;

import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class RetrievePasswordDao extends BaseDAO {
    private UserInfo userinfo = UserInfo.getInstance();

    public static final String apiName = "retrievePassword";

    public String mobile;
    public String verify_code;
    public String password;

    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();

        params.put("mobile", mobile);
        params.put("verify_code", verify_code);
        params.put("password", password);

        super.loadData(RetrievePasswordDao.apiName, params);
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {

    }
}
