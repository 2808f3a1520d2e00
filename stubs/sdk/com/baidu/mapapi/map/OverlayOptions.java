// Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map): what BaiduMap.addOverlay
// is given. Only markers are drawn by this app (MarkerOptions).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
