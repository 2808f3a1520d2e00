// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location): receives the fixes
// that a LocationClient reports.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
