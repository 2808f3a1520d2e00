/*
 * Holds one search response as two lists, activities and shops, which SearchDao.dealJsonResult
 * fills.
 */
package com.sx.tom.playktv.search;

import com.sx.tom.playktv.act.ItemActivities;
import com.sx.tom.playktv.merchants.ItemMerchants;

import java.io.Serializable;
import java.util.ArrayList;

/** KTV搜索
 * @ClassName DicKtvAct
 */
public class DicKtvAct implements Serializable {
    public ArrayList<ItemActivities> actlist;
    public ArrayList<ItemMerchants> shoplist;
}
