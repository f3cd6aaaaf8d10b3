/*
 * Keeps the latest accelerometer and magnetic-field readings in shared static arrays: creation
 * registers for both sensors, each event copies three values into the matching array, and
 * destruction unregisters, freezing the last values.
 */
package org.alvevex.necessitas.origo;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

public class QtActivity extends Activity implements SensorEventListener {
    /**
     * Set in onCreate so static code can reach the running activity.
     */
    public static QtActivity self;
    public static float[] mGravs = new float[3];
    public static float[] mGeoMags = new float[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        SensorManager sensorManager = getSystemService(SensorManager.class);
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD})
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(type), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getSystemService(SensorManager.class).unregisterListener(this);
    }

    public void onSensorChanged(SensorEvent event) {
        // Any event not from the accelerometer is stored as a magnetic reading.
        float[] latest = event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ? mGravs : mGeoMags;
        // Copies instead of keeping event.values, so later changes to the event array leave the
        // stored reading alone.
        System.arraycopy(event.values, 0, latest, 0, 3);
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
