// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): the settings a
// LocationClient is given. The stand-in keeps them; they do not change the fix it reports.
package com.baidu.location;

public class LocationClientOption {

    private boolean mOpenGps;
    private String mCoorType = "gcj02";
    private String mAddrType = "";
    private int mScanSpan;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setAddrType(String addrType) {
        mAddrType = addrType;
    }

    /** 小于1秒则一次定位; the stand-in reports one fix per start() whatever the span. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}
