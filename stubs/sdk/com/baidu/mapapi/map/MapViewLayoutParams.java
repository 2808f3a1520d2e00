// Stand-in for the Baidu map SDK's MapViewLayoutParams (com.baidu.mapapi.map): the layout params of
// a view put on a MapView, pinned to a map point (mapMode) or to a screen point (absoluteMode). The
// stand-in map has no projection, so the point is only kept.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public class MapViewLayoutParams extends ViewGroup.LayoutParams {

    public enum ELayoutMode {
        mapMode, absoluteMode
    }

    public final ELayoutMode layoutMode;
    public final LatLng position;
    public final int yOffset;

    MapViewLayoutParams(Builder builder) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        layoutMode = builder.mLayoutMode;
        position = builder.mPosition;
        yOffset = builder.mYOffset;
    }

    public static class Builder {

        private ELayoutMode mLayoutMode = ELayoutMode.absoluteMode;
        private LatLng mPosition;
        private int mYOffset;

        public Builder layoutMode(ELayoutMode mode) {
            mLayoutMode = mode;
            return this;
        }

        public Builder position(LatLng position) {
            mPosition = position;
            return this;
        }

        public Builder yOffset(int yOffset) {
            mYOffset = yOffset;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(this);
        }
    }
}
