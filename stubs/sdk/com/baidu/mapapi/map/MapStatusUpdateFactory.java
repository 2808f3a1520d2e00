// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (com.baidu.mapapi.map): makes the map
// status changes (see MapStatusUpdate).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate zoomTo(float zoom) {
        // The zoom level is dropped, so this update changes nothing; in the real SDK, zoomTo sets
        // the map's zoom.
        return new MapStatusUpdate(null);
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(target);
    }
}
