// Part of the replacement servers (see ReplacementServer): the astronomy behind the prayer-times
// service's answers. Sun position from the usual low-precision solar formulas (good to a minute),
// great-circle bearing and distance to the Kaaba, the moon's age, and the Hijri date.
package replacement;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

final class Sky {

    static final double KAABA_LAT = 21.4225, KAABA_LON = 39.8262;

    private static double sin(double d) { return Math.sin(Math.toRadians(d)); }
    private static double cos(double d) { return Math.cos(Math.toRadians(d)); }
    private static double tan(double d) { return Math.tan(Math.toRadians(d)); }

    /** Bearing from north, clockwise, in degrees, from the place to the Kaaba. */
    static double qibla(double lat, double lon) {
        double d = lon - KAABA_LON;
        double b = Math.toDegrees(Math.atan2(-sin(d) * cos(KAABA_LAT),
                cos(lat) * sin(KAABA_LAT) - sin(lat) * cos(KAABA_LAT) * cos(d)));
        return (b + 360) % 360;
    }

    /** Haversine distance in km. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(sin((lat2 - lat1) / 2), 2) + cos(lat1) * cos(lat2) * Math.pow(sin((lon2 - lon1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    /** Julian day at the place's noon. */
    private static double julianNoon(LocalDate date, double lon) {
        return date.toEpochDay() + 2440588.0 - lon / 360;
    }

    /**
     * The day's times in local hours (tz hours from UTC): imsak (sun 18 degrees below the
     * horizon), sunrise, noon, afternoon (shadow = object + noon shadow), sunset, night (17
     * degrees), and the qibla time, when the sun stands in the direction of the Kaaba.
     */
    static double[] times(LocalDate date, double lat, double lon, double tz) {
        double d = julianNoon(date, lon) - 2451545.0;
        double g = 357.529 + 0.98560028 * d, q = 280.459 + 0.98564736 * d;
        double l = q + 1.915 * sin(g) + 0.020 * sin(2 * g), e = 23.439 - 0.00000036 * d;
        double decl = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        double ra = Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15;
        double eqt = q / 15 - ra;
        eqt -= 24 * Math.round(eqt / 24);
        double noon = 12 + tz - lon / 15 - eqt;
        double day = arc(-0.833, lat, decl);
        double night = 24 - 2 * day;
        double fajr = arc(-18, lat, decl), isha = arc(-17, lat, decl);
        // Where the sky never gets that dark, a share of the night stands in.
        if (Double.isNaN(fajr)) fajr = day + night * 18 / 60;
        if (Double.isNaN(isha)) isha = day + night * 17 / 60;
        double asr = arc(Math.toDegrees(Math.atan(1 / (1 + tan(Math.abs(lat - decl))))), lat, decl);

        double qibla = qibla(lat, lon), best = noon, miss = 360;
        for (double t = -day; t <= day; t += 1 / 60.0) {
            double h = 15 * t;
            double az = Math.toDegrees(Math.atan2(sin(h), cos(h) * sin(lat) - tan(decl) * cos(lat))) + 180;
            double off = Math.abs(((az - qibla) % 360 + 540) % 360 - 180);
            if (off < miss) { miss = off; best = noon + t; }
        }
        return new double[] {noon - fajr, noon - day, noon, noon + asr, noon + day, noon + isha, best};
    }

    /** Hours from noon until the sun stands at that altitude. */
    private static double arc(double altitude, double lat, double decl) {
        return Math.toDegrees(Math.acos((sin(altitude) - sin(lat) * sin(decl)) / (cos(lat) * cos(decl)))) / 15;
    }

    /** The moon's age in 1/30ths of a synodic month, 0 at the new moon. */
    static int moonPhase(LocalDate date) {
        double month = 29.530588853;
        double age = ((julianNoon(date, 0) - 2451550.1) % month + month) % month;
        return (int) (age / month * 30) % 30;
    }

    /** Day, month and year of the Hijri (Umm al-Qura) calendar. */
    static int[] hijri(LocalDate date) {
        HijrahDate h = HijrahDate.from(date);
        return new int[] {h.get(ChronoField.DAY_OF_MONTH), h.get(ChronoField.MONTH_OF_YEAR), h.get(ChronoField.YEAR)};
    }
}
