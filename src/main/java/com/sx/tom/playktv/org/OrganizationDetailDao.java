/*
 * Fetches one organization's detail for an org_id and mem_id. It parses the reply's data object
 * into a new DicOrgDetail, which getDetailinfo hands to OrganizationActivity.
 */
package com.sx.tom.playktv.org;

import com.sx.tom.playktv.my.DicOrgDetail;
import com.sx.tom.playktv.net.BaseDAO;

import java.util.TreeMap;

import org.json.JSONObject;

public class OrganizationDetailDao extends BaseDAO {
    public static final String apiName = "organizationDetail";
    /**
     * Null until the first parsed reply, and replaced by a new object, not updated, on each later
     * one.
     */
    DicOrgDetail mDicOrgDetail;
    public String org_id;
    public String mem_id;
    public void loadData() {
        // The parameters go into a TreeMap, so they are kept in key order.
        TreeMap<Object, Object> params = new TreeMap<>();
        params.put("org_id", org_id);
        params.put("mem_id", mem_id);
        loadData(apiName, params);
    }
    public DicOrgDetail getDetailinfo(){
    return  mDicOrgDetail;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        // getJSONObject throws if data is absent or isn't an object, and then no detail is built.
        // The optString calls below yield an empty string for any missing key.
        JSONObject jsonObject = result.getJSONObject("data");
        this.mDicOrgDetail=new DicOrgDetail();
        mDicOrgDetail.count=jsonObject.optString("count");
        mDicOrgDetail.create_name=jsonObject.optString("create_name");
        mDicOrgDetail.create_time=jsonObject.optString("create_time");
        mDicOrgDetail.describe=jsonObject.optString("describe");
        mDicOrgDetail.huanxin_group_id=jsonObject.optString("huanxin_group_id");
        mDicOrgDetail.group_id=jsonObject.optString("group_id");
        // Here the id arrives under id, not org_id. The public value is stored as publics, because
        // public can't name a Java field.
        mDicOrgDetail.org_id=jsonObject.optString("id");
        mDicOrgDetail.mem_id=jsonObject.optString("mem_id");
        mDicOrgDetail.pic=jsonObject.optString("pic");
        mDicOrgDetail.type=jsonObject.optString("type");
        mDicOrgDetail.publics=jsonObject.optString("public");
        mDicOrgDetail.approval=jsonObject.optString("approval");
        mDicOrgDetail.name=jsonObject.optString("name");
        mDicOrgDetail.gender=jsonObject.optString("gender");
        mDicOrgDetail.creator_headportrait=jsonObject.optString("creator_headportrait");
        mDicOrgDetail.joined_num=jsonObject.optString("joined_num");
        mDicOrgDetail.joined=jsonObject.optString("joined");

    }
}
