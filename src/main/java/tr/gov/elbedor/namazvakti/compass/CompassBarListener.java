/*
 * Turns a heading and a bearing into the whole-degree angle between them, truncating the float
 * difference toward zero.
 */
package tr.gov.elbedor.namazvakti.compass;

public class CompassBarListener {

    private boolean intervallContains(int minValue, int maxValue, int value) {
        if (value >= minValue && value <= maxValue) {
            return true;
        } else {
            return false;
        }
    }

    public int calculate(float azimuthInDegrees, float bearing) {
        return (int) (bearing - azimuthInDegrees);
    }

}
