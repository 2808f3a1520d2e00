/*
 * Watches the accelerometer and calls the registered OnShakeListener when two consecutive readings
 * that arrive close together differ strongly. The constructor already calls start, so stop is
 * needed to release the sensor. Each start clears the previous reading, so a stale sample is never
 * compared.
 */
package com.sx.tom.playktv.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇检测：监听加速度传感器，相邻两次读数相隔不超过 SHAKE_WINDOW 毫秒、
 * 加速度变化超过 SHAKE_THRESHOLD 时算一次摇动。创建后即开始监听。
 */
public class ShakeListener implements SensorEventListener {

	/** 加速度变化的阈值 (m/s²) */
	private static final float SHAKE_THRESHOLD = 15f;
	/** 两次读数间隔不超过这么多毫秒才比较 */
	private static final long SHAKE_WINDOW = 200;

	public interface OnShakeListener {
		public void onShake();
	}

	private Context mContext;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;

	/**
	 * hasLast is false until the first reading after start, so that event only records a baseline.
	 */
	private boolean hasLast = false;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context c) {
		mContext = c;
		start();
	}

	/**
	 * 开始检测
	 */
	public void start() {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				hasLast = false;
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	/**
	 * 停止检测
	 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.uptimeMillis();
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		boolean shaken = false;
		// A gap longer than SHAKE_WINDOW skips the comparison but still refreshes the baseline. A
		// jump from (0,0,9.8) to (12,0,-0.2) within 200 ms gives a change of about 15.6, which
		// counts as a shake.
		if (hasLast && now - lastUpdateTime <= SHAKE_WINDOW) {
			float dx = x - lastX;
			float dy = y - lastY;
			float dz = z - lastZ;
			shaken = Math.sqrt(dx * dx + dy * dy + dz * dz) >= SHAKE_THRESHOLD;
		}
		hasLast = true;
		lastX = x;
		lastY = y;
		lastZ = z;
		lastUpdateTime = now;
		if (shaken && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
