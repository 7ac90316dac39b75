/*
 * Callbacks TimeListener uses to report which day time is next and when the day changes.
 */
package tr.gov.elbedor.namazvakti.home.interfaces;

public interface TimeInterface {

    void onTargetFasting();

    void onTargetSun();

    void onTargetMidday();

    void onTargetMidafternoon();

    void onTargetNight();

    void onTargetIsha();

    void onTargetNextFasting();

    void onDayChanged();
}
