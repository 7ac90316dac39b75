package tr.gov.elbedor.namazvakti.compass;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns accelerometer and magnetometer readings into a heading (azimuth, 0..360 degrees from
 * north) and a pitch angle in degrees, the same values the orientation sensor gives, and hands them
 * to the listener. Both readings are low-pass filtered so the dial moves smoothly.
 */
public class CompassSensorManager implements SensorEventListener {

    /**
     * Share of the previous value kept on each reading; higher is smoother but slower.
     */
    private static final float ALPHA = 0.9f;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private SensorChangedListener listener;

    private float[] gravity;
    private float[] geomagnetic;
    private float[] rotation = new float[9];
    private float[] orientation = new float[3];

    public CompassSensorManager(Activity activity, SensorChangedListener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void onResume() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void onPause() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = lowPass(event.values, gravity);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = lowPass(event.values, geomagnetic);
        }
        // A heading needs one reading of each sensor, and fails in free fall.
        if (gravity == null || geomagnetic == null
                || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        SensorManager.getOrientation(rotation, orientation);
        float azimuth = (float) Math.toDegrees(orientation[0]);
        float pitch = (float) Math.toDegrees(orientation[1]);
        listener.onSensorChanged(Math.round((azimuth + 360) % 360), pitch);
    }

    private float[] lowPass(float[] input, float[] output) {
        if (output == null) return input.clone();
        for (int i = 0; i < 3; i++) {
            output[i] = ALPHA * output[i] + (1 - ALPHA) * input[i];
        }
        return output;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy changes do not alter the computed heading.
    }
}
