/*
 * Callback that receives a heading and a pitch angle from the compass sensors.
 */
package tr.gov.elbedor.namazvakti.compass;

public interface SensorChangedListener {
    void onSensorChanged(float degree,float pitchAngle);
}
