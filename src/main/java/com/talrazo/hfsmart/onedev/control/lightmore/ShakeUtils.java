/*
 * Reports shakes from the accelerometer. The owner calls onResume and onPause to register and
 * unregister it alongside its own lifecycle. Each reading counts as a shake when x, y, or z minus
 * gravity exceeds 15 m/s². The listener is told only if more than a second has passed since the
 * last reported shake. lastShakeTime starts at 0, so the first shake always gets through.
 */
package com.talrazo.hfsmart.onedev.control.lightmore;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度超过阈值时通知监听者，两次摇动至少间隔一段时间
 */
public class ShakeUtils implements SensorEventListener {
    private static final float SHAKE_THRESHOLD = 15f;//摇动的加速度阈值(m/s²)
    private static final long SHAKE_INTERVAL = 1000;//两次摇动的最小间隔(ms)
    private SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;
    private long lastShakeTime;

    public ShakeUtils(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        mOnShakeListener = onShakeListener;
    }

    public void onResume() {
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onPause() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = System.currentTimeMillis();
        // Gravity is taken off z, which reads about 9.81 when the device lies flat. A z of 26
        // gives 16.2 and triggers, while gravity alone on x or y stays under the threshold.
        if (Math.abs(x) > SHAKE_THRESHOLD || Math.abs(y) > SHAKE_THRESHOLD || Math.abs(z - SensorManager.GRAVITY_EARTH) > SHAKE_THRESHOLD) {
            // Readings inside the interval, or with no listener set, leave lastShakeTime
            // unchanged, so they do not extend the quiet period.
            if (now - lastShakeTime > SHAKE_INTERVAL && mOnShakeListener != null) {
                lastShakeTime = now;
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
