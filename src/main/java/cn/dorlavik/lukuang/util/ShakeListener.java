/*
 * Turns accelerometer readings into onShake calls. start registers for events, and onSensorChanged
 * keeps the last accepted sample and its time. A shake fires when the change between samples,
 * scaled to a per-second rate, reaches SPEED_THRESHOLD outside the quiet time after the previous
 * shake.
 */
package cn.dorlavik.lukuang.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度在一段时间内变化足够快时回调onShake
 */
public class ShakeListener implements SensorEventListener {

	/**
	 * 加速度变化速度的阈值(m/s²每秒)，达到即为摇晃
	 */
	static final int SPEED_THRESHOLD = 300;
	/**
	 * 两次取样的最短间隔(ms)
	 */
	static final int UPDATE_INTERVAL_TIME = 70;
	/**
	 * 一次摇晃后，这段时间(ms)内不再回调
	 */
	static final int SHAKE_INTERVAL_TIME = 1000;

	private SensorManager mSensorManager;
	private OnShakeListener mOnShakeListener;

	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;
	private long lastShakeTime;

	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	/**
	 * 开始监听加速度传感器
	 */
	public void start() {
		if (mSensorManager == null) {
			return;
		}
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Resetting makes the first event after a restart a fresh baseline instead of a
			// comparison against an old sample.
			lastUpdateTime = 0;
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Sensor timestamps are in nanoseconds; dividing by a million gives milliseconds to
		// compare with the interval constants.
		long now = event.timestamp / 1000000;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (lastUpdateTime == 0) {
			lastUpdateTime = now;
			lastX = x;
			lastY = y;
			lastZ = z;
			return;
		}
		long interval = now - lastUpdateTime;
		// Events that come too close together are dropped without moving the baseline, so each
		// comparison spans at least 70 ms, and the division below never divides by zero.
		if (interval < UPDATE_INTERVAL_TIME) {
			return;
		}
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		lastUpdateTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;
		// For example, a change of 25 over 80 ms gives 25 * 1000 / 80 = 312.5, which passes 300.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) * 1000 / interval;
		// This fires at most once per second; events inside that window still update the baseline.
		if (speed >= SPEED_THRESHOLD && now - lastShakeTime >= SHAKE_INTERVAL_TIME) {
			lastShakeTime = now;
			if (mOnShakeListener != null) {
				mOnShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
