/*
 * Fetches one activity's detail from the newActDetail api and copies it into a
 * DicActivitiesDetail. A caller sets mem_id and act_id, calls loadData, then reads the parsed
 * object through getdatas. dealJsonResult builds that object from the response's "data" object and
 * turns each "pics" entry into a BannerItem for the banner list.
 */
package com.sx.tom.playktv.act;

import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.view.banner.BannerItem;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailActivityDao extends BaseDAO {

    public static final String apiName = "newActDetail";// 新活动详情

    public String mem_id;
    public String act_id;

    private DicActivitiesDetail dic = null;

    /**
     * Both ids go into a TreeMap, so the request parameters are keyed in sorted order (act_id
     * before mem_id); an unset id is stored as a null value.
     */
    public void loadData() {
        TreeMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("mem_id", mem_id);
        params.put("act_id", act_id);

        loadData(apiName, params);
    }

    /**
     * Returns null until a response has been parsed, and each parse replaces the object rather
     * than updating it.
     */
    public DicActivitiesDetail getdatas() {
        return dic;
    }

    @Override
    public void dealJsonResult(JSONObject result) throws Exception {
        // dic is replaced before "data" is read, so if "data" is missing or not an object,
        // jsonObject is null, the next line throws, and getdatas returns an empty
        // DicActivitiesDetail.
        dic = new DicActivitiesDetail();
        JSONObject jsonObject = result.optJSONObject("data");
        dic.abstracts = jsonObject.optString("abstract");
        dic.joined = jsonObject.optString("joined");
        dic.address = jsonObject.optString("address");
        dic.distance = jsonObject.optString("distance");

        dic.end_time = jsonObject.optString("end_time");
        dic.response_name = jsonObject.optString("response_name");
        dic.saw_num = jsonObject.optString("saw_num");
        dic.response_id = jsonObject.optString("response_id");

        dic.start_time = jsonObject.optString("start_time");
        dic.short_pic = jsonObject.optString("short_pic");
        dic.shop_id = jsonObject.optString("shop_id");
        dic.theme = jsonObject.optString("theme");

        dic.collected = jsonObject.optString("collected");
        dic.name = jsonObject.optString("name");
        dic.status = jsonObject.optString("status");
        dic.detail = jsonObject.optString("detail");

        dic.id = jsonObject.optString("id");
        dic.group_id = jsonObject.optString("group_id");
        dic.latitude = jsonObject.optString("latitude");
        dic.longitude = jsonObject.optString("longitude");
        dic.amount = jsonObject.optString("amount");

        dic.huanxin_group_id = jsonObject.optString("huanxin_group_id");
        String jondnum = jsonObject.optString("joinednum");
        // optString gives "" for a missing key, so an absent joinednum becomes "0"; a value such
        // as "5" is kept as is.
        if (jondnum.equals("")) {
            jondnum = "0";
        }
        dic.joinednum = jondnum;
        dic.create_stamp = jsonObject.optString("create_stamp");
        dic.comm_num = jsonObject.optString("comm_num");

        // Each "addr" becomes the banner url, in response order; no "pics" array gives no banner,
        // and an element that is not an object throws and ends the parse.
        ArrayList<BannerItem>pics=new ArrayList<>();
        JSONArray pic_array = jsonObject.optJSONArray("pics");
        for(int i=0;pic_array!=null&&i<pic_array.length();i++){
            BannerItem item=new BannerItem();
            JSONObject ob=pic_array.getJSONObject(i);
            item.url=ob.optString("addr");
            item.id=ob.optString("id");
            pics.add(item);
        }


        dic.type_id = jsonObject.optString("type_id");
        dic.star_type = jsonObject.optString("star_type");
        dic.total_num = jsonObject.optString("total_num");
        dic.max_age = jsonObject.optString("max_age");
        dic.min_age = jsonObject.optString("min_age");
        dic.act_id = jsonObject.optString("act_id");
        dic.payment_method = jsonObject.optString("payment_method");
        dic.headportrait = jsonObject.optString("headportrait");
        dic.type_name = jsonObject.optString("type_name");
        dic.constellation = jsonObject.optString("constellation");
        dic.act_type = jsonObject.optString("act_type");
        // This is set last, so if a pics element throws, iconList and every field read after the
        // loop (type_id through act_type) stay null.
        dic.iconList=pics;
    }
}
