// Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map): a marker that BaiduMap.addOverlay
// put on the map, kept as a plain object.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

    private final LatLng mPosition;

    Marker(MarkerOptions options) {
        mPosition = options.mPosition;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
