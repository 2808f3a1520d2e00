// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), the view that renders the map.
// The stand-in draws no map: it is a plain FrameLayout (the app puts label views on it with
// addView(view, MapViewLayoutParams), and a shown InfoWindow's view goes on it too, so they can be
// seen and clicked), and its BaiduMap keeps markers, info window and map status as plain objects.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * Does nothing here; the real MapView resumes its map rendering in onResume.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.hideInfoWindow();
    }
}
