package com.sx.tom.playktv.util.AdapterListener;

import android.widget.BaseAdapter;

/**
 * a common adapter interface to call back for what should do after data obtained
 */
public interface BaseAdapterListener {

    /**
     * called when the data has been changed successfully
     * @param adapter the source adapter
     */
    void onDataChangeSuccess(BaseAdapter adapter);


    /**
     * there has not one new data or sth. wrong when trying to change data
     * @param adapter  the source adapter
     */
    void onDataChangeFail(BaseAdapter adapter);
}
