// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): the picture of a marker
// or an info window. The stand-in map draws no bitmaps, so it keeps what the picture was made from:
// a drawable resource id, or the view (for an info window).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

    private final int mResourceId;
    private View mView;

    BitmapDescriptor(int resourceId, View view) {
        mResourceId = resourceId;
        mView = view;
    }

    /** The view this picture was made from, or null (made from a resource, or recycled). */
    View getView() {
        return mView;
    }

    public void recycle() {
        mView = null;
    }
}
