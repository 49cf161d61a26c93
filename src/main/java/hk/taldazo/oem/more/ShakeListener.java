/*
 * Registers on the default accelerometer and turns each reading into a magnitude in g. It calls
 * the OnShakeListener when that magnitude reaches the threshold and the gap since the last counted
 * shake has passed.
 */
package hk.taldazo.oem.more;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇检测：accelerometer readings above SHAKE_GRAVITY (in g) count as a shake. It listens from
 * construction; stop() and start() pause and resume it. Shakes closer together than SHAKE_GAP_MS
 * count once. Without an accelerometer nothing is ever reported.
 */
public class ShakeListener implements SensorEventListener {

	private static final float SHAKE_GRAVITY = 2.0f;
	private static final long SHAKE_GAP_MS = 800;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private long lastShakeTime = -1;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		// A null service makes start and stop do nothing.
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		if (sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Unregistering first means calling start twice does not register twice.
			sensorManager.unregisterListener(this);
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
		// At rest the reading is about 1 g from gravity, so only strong movement passes: (15, 10,
		// 9.81) m/s² gives about (1.53, 1.02, 1.0) g and a magnitude of about 2.09, which counts.
		if (Math.sqrt(gx * gx + gy * gy + gz * gz) < SHAKE_GRAVITY) {
			return;
		}
		long now = SystemClock.elapsedRealtime();
		// -1 means no shake counted yet, so the first one always passes; elapsedRealtime keeps
		// counting in sleep and does not jump when the wall clock is changed.
		if (lastShakeTime >= 0 && now - lastShakeTime < SHAKE_GAP_MS) {
			return;
		}
		lastShakeTime = now;
		if (onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
