// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): the settings a
// LocationClient is given. They do not change the fix the stand-in reports, so it keeps none.
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }

    /** 小于1秒则一次定位; the stand-in reports one fix per start() whatever the span. */
    public void setScanSpan(int scanSpan) {
    }
}
