/*
 * Robolectric tests feed fake sensor events to a running QtActivity, set the display rotation, and
 * check the stored reading and what JavaManager reports, including after an all-zero gravity
 * reading.
 */
package org.alvevex.necessitas.origo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class JavaManagerTest {
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private ShadowSensorManager sensors;
    private org.robolectric.android.controller.ActivityController<QtActivity> activity;

    @Before
    public void launch() {
        // Sensors are added before setup so onCreate finds a default sensor of each type when
        // registering.
        sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        activity = Robolectric.buildActivity(QtActivity.class).setup();
    }

    /**
     * Sends one gravity reading and a fixed magnetic reading, then sets the display rotation index
     * (0 to 3).
     */
    private void read(int rotation, float... gravity) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {0, 22, -40}).build());
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
    }

    @Test
    public void startKeepsACopyOfTheLatestReading() {
        float[] gravity = {0, 0, 9.81f};
        read(0, gravity);
        // Both the source change and the reading sent after destroy must leave mGravs at 9.81,
        // because the value was copied and the listener is gone.
        gravity[2] = 0;
        activity.destroy();
        read(0, gravity);
        assertArrayEquals(new float[] {0, 0, 9.81f}, QtActivity.mGravs, 0);
    }

    @Test
    public void orientationIsTheDisplayRotation() {
        read(3, 0, 0, 9.81f);
        assertEquals(3, JavaManager.getOrientation());
    }

    @Test
    public void azimuthTurnsWithTheRotationAndStaysWithoutRotationMatrix() {
        // In radians: 0, a quarter turn, a half turn and minus a quarter turn for rotations 0 to
        // 3.
        float[] azimuths = {0, 1.5707964f, 3.1415927f, -1.5707964f};
        for (int rotation = 0; rotation < 4; rotation++) {
            read(rotation, 0, 0, 9.81f);
            assertEquals(azimuths[rotation], JavaManager.getPitchRollAzimuth()[0], 1e-5f);
        }
        // This zero reading follows rotation 3, so the azimuth is expected to stay at that value.
        read(0, 0, 0, 0);
        assertEquals(azimuths[3], JavaManager.getPitchRollAzimuth()[0], 1e-5f);
    }

    @Test
    public void viewDirectionOfAnUprightDeviceIsNorthAndStaysWithoutRotationMatrix() {
        float[] north = new float[3], kept = {7, 8, 9};
        // Gravity along y is an upright device; the later zero reading must leave kept unchanged.
        read(0, 0, 9.81f, 0);
        JavaManager.getViewDirectionLocal(north);
        read(0, 0, 0, 0);
        JavaManager.getViewDirectionLocal(kept);
        assertArrayEquals(new float[] {0, 1, 0}, north, 1e-5f);
        assertArrayEquals(new float[] {7, 8, 9}, kept, 0);
    }
}
