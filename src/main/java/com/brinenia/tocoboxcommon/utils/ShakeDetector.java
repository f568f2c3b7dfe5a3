package com.brinenia.tocoboxcommon.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake of the device, read from the accelerometer. Listening runs between resume()
 * and pause(); both may be called any number of times in any order.
 */
public class ShakeDetector implements SensorEventListener {
	private static final String LOG_TAG = "ShakeDetector";

	/**
	 * Acceleration, in g, that counts as a jolt.
	 */
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;
	/**
	 * Jolts closer together than this belong to the same shake.
	 */
	private static final int SHAKE_SLOP_TIME_MS = 800;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager mSensorManager;
	private final Sensor mAccelerometer;
	private OnShakeListener mListener;
	private boolean mIsListening = false;
	private long mShakeTimestamp = 0;

	public ShakeDetector(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager != null ? mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mListener = listener;
	}

	public void resume() {
		if (!mIsListening && mAccelerometer != null) {
			mIsListening = mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
			LogUtils.d(LOG_TAG, "resume listening=" + mIsListening);
		}
	}

	public void pause() {
		if (mIsListening) {
			mSensorManager.unregisterListener(this);
			mIsListening = false;
			LogUtils.d(LOG_TAG, "pause");
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		// Near 1 while the device lies still.
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
		if (gForce > SHAKE_THRESHOLD_GRAVITY) {
			long now = System.currentTimeMillis();
			if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
				return;
			}
			mShakeTimestamp = now;
			if (mListener != null) {
				mListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
