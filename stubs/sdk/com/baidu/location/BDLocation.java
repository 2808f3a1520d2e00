// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one position fix.
package com.baidu.location;

public class BDLocation {

    private double mLatitude;
    private double mLongitude;

    public BDLocation() {
    }

    public double getLatitude() {
        return mLatitude;
    }

    void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    void setLongitude(double longitude) {
        mLongitude = longitude;
    }
}
