// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): the picture of a marker
// or an info window. The stand-in map draws no bitmaps, so it keeps only the view an info window's
// picture was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

    private View mView;

    BitmapDescriptor(View view) {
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
