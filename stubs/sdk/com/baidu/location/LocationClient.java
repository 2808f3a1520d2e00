// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which reads the
// device's position. There is no device here: each start() reports ONE fix, on the main thread, to
// the registered listeners. The fix comes from the system properties "playktv.lat" and
// "playktv.lng" (decimal degrees, bd09ll), so a run can give the coordinates; without them it is a
// fixed point in Xi'an (34.2658, 108.9541).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String PROP_LAT = "playktv.lat";
    public static final String PROP_LNG = "playktv.lng";
    static final double DEFAULT_LAT = 34.2658;
    static final double DEFAULT_LNG = 108.9541;

    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;

    /**
     * The context is ignored here, whereas the SDK's LocationClient needs it to reach its location
     * service.
     */
    public LocationClient(Context context) {
    }

    /** The settings do not change the fix the stand-in reports. */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Starts the client and posts one fix to the listeners (also when it is already started). */
    public void start() {
        mStarted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = currentFix();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /**
     * Here stop only drops a fix that start posted and has not yet delivered, and the listeners
     * stay registered, whereas the SDK's stop ends locating.
     */
    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    private static BDLocation currentFix() {
        BDLocation location = new BDLocation();
        location.setLatitude(readDegrees(PROP_LAT, DEFAULT_LAT));
        location.setLongitude(readDegrees(PROP_LNG, DEFAULT_LNG));
        return location;
    }

    private static double readDegrees(String property, double fallback) {
        String value = System.getProperty(property);
        if (value == null || value.trim().length() == 0) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
