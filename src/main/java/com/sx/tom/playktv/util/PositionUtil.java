/*
 * Converts a BD-09 point to GCJ-02 by removing fixed offsets and then correcting its radius and
 * angle in polar form. The result is returned as Gps, latitude first.
 */
package com.sx.tom.playktv.util;

/**
 * 坐标系转换。百度地图用 BD-09，高德地图用 GCJ-02。
 */
public class PositionUtil {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/** 百度 BD-09 坐标转成 GCJ-02（高德）坐标。 */
	public static Gps bd09_To_Gcj02(double bdLat, double bdLon) {
		double x = bdLon - 0.0065;
		double y = bdLat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		double gcjLon = z * Math.cos(theta);
		double gcjLat = z * Math.sin(theta);
		return new Gps(gcjLat, gcjLon);
	}
}
