// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (com.baidu.mapapi.map): makes the
// pictures of markers and info windows (see BitmapDescriptor).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        // The resource id is ignored and no image is loaded, unlike the real factory, which makes
        // the picture from that resource.
        return new BitmapDescriptor(null);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}
