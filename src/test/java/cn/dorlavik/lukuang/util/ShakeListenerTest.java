/*
 * Drives ShakeListener with accelerometer events sent through Robolectric's shadow SensorManager
 * and counts onShake calls in shakes. setUp adds the sensor, attaches the counting callback and
 * starts the listener; each test then sends timed readings with send and checks the count.
 */
package cn.dorlavik.lukuang.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShakeListenerTest {

	private static final long T0 = 10000000000L; // 10 s in ns
	/**
	 * One millisecond in nanoseconds, so 100 * MS is the 100 ms step between readings.
	 */
	private static final long MS = 1000000L;

	private Sensor sensor;
	private ShadowSensorManager sensors;
	private ShakeListener listener;
	private int shakes;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The shadow manager knows no sensors until one is added, so this happens before the
		// listener is built and started.
		sensors.addSensor(sensor);
		listener = new ShakeListener(context);
		listener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				shakes++;
			}
		});
		listener.start();
	}

	private void send(long timestamp, float x) {
		// Only x changes between readings; y stays 0 and z holds 9.8 for gravity, so any change
		// comes from x alone.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] { x, 0f, 9.8f }).setTimestamp(timestamp).build());
	}

	@Test
	public void strongShakeFires() {
		// 40 m/s² change in 100 ms: 400 per second, threshold is 300
		send(T0, 0f);
		send(T0 + 100 * MS, 40f);
		assertEquals(1, shakes);
	}

	@Test
	public void weakMovementDoesNotFire() {
		// 20 m/s² change in 100 ms: 200 per second
		send(T0, 0f);
		send(T0 + 100 * MS, 20f);
		send(T0 + 200 * MS, 0f);
		assertEquals(0, shakes);
	}

	@Test
	public void noEventsAfterStop() {
		// The listener is stopped first, so the same readings that fire in strongShakeFires must
		// reach no callback.
		listener.stop();
		send(T0, 0f);
		send(T0 + 100 * MS, 40f);
		assertEquals(0, shakes);
	}
}
