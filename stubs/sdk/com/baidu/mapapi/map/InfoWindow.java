// Stand-in for the Baidu map SDK's InfoWindow (com.baidu.mapapi.map): a window shown above a point
// of the map. When it is made from a view and given a listener, a click on that view calls the
// listener; BaiduMap.showInfoWindow puts the view on the MapView.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    private final View mView;

    /**
     * Position and yOffset are not kept here, while the real window is drawn at that point and
     * offset.
     */
    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset,
                      final OnInfoWindowClickListener listener) {
        mView = bitmap.getView();
        if (mView != null && listener != null) {
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoWindowClick();
                }
            });
        }
    }

    /** The window's view (null when it was made from a resource picture). */
    public View getView() {
        return mView;
    }
}
