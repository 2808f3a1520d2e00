// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi). The real one loads the map
// engine before a MapView is inflated; the stand-in map draws nothing, so there is nothing to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
