// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), the map shown by a MapView. It
// draws nothing: it keeps the markers added, the info window shown (its view is put on the
// MapView) and the map's centre as plain objects; a zoom is ignored. A test fires a marker click with
// performMarkerClick(Marker).
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mMapView;
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private OnMarkerClickListener mMarkerClickListener;
    private InfoWindow mInfoWindow;
    private LatLng mTarget;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    /** Adds a marker (the only overlay this app uses) and returns it. */
    public Marker addOverlay(OverlayOptions options) {
        // Options other than MarkerOptions throw ClassCastException here, whereas the SDK's
        // BaiduMap also draws polylines, polygons, text and other overlays.
        Marker marker = new Marker((MarkerOptions) options);
        mMarkers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /** What a tap on the marker does: calls the marker click listener; true if it consumed it. */
    public boolean performMarkerClick(Marker marker) {
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        mInfoWindow = window;
        View view = window.getView();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mMapView.addView(view);
        }
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null && mInfoWindow.getView() != null) {
            mMapView.removeView(mInfoWindow.getView());
        }
        mInfoWindow = null;
    }

    /** The info window shown, or null. */
    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.mTarget != null) {
            mTarget = update.mTarget;
        }
    }

    /** Same as setMapStatus: nothing is drawn, so there is nothing to animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** The map's centre (null until one was set). */
    public LatLng getTarget() {
        return mTarget;
    }
}
