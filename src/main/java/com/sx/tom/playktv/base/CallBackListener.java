/*
 * Callback that hands back a latitude and longitude, both as strings.
 */
package com.sx.tom.playktv.base;

/**
 * 获得服务器数据回调接口
 */
public interface CallBackListener {
    public void onDataLoaded(String lat, String lng);
}
