/*
 * Checks, under Robolectric and against a replacement server started before each test, that
 * ServiceHelper turns the service's answers into countries, cities, counties, county details and
 * monthly prayer days, and that MosquesService returns mosques near a point in order of distance.
 * The places test walks from country 2 to its cities, picks two cities by plate code, takes the
 * first county of each and compares the two counties' monthly days.
 */
package tr.gov.elbedor.namazvakti.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;
import tr.gov.elbedor.namazvakti.model.City;
import tr.gov.elbedor.namazvakti.model.Country;
import tr.gov.elbedor.namazvakti.model.CountyInfo;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.mosque.MosqueModel;
import tr.gov.elbedor.namazvakti.mosque.MosquesService;

@RunWith(RobolectricTestRunner.class)
public class ServiceHelperTest {

    /**
     * Every ServiceHelper and MosquesService call in these tests reads from this server, so it has
     * to be running before each test body.
     */
    @Before
    public void startServer() {
        ReplacementServer.start();
    }

    /**
     * Searches by getCode and returns getID. Throwing instead of returning a sentinel makes a
     * missing plate fail the test at once, rather than sending an unknown id to the service.
     */
    private static int cityId(ArrayList<City> cities, int plate) {
        for (City city : cities) if (city.getCode() == plate) return city.getID();
        throw new AssertionError("no city with plate " + plate);
    }

    @Test
    public void placesAndMonthlyTimesComeFromTheService() {
        boolean turkey = false;
        for (Country country : ServiceHelper.getCountries()) turkey |= country.getID() == 2;
        assertTrue(turkey);

        ArrayList<City> cities = ServiceHelper.getCities(2, RuntimeEnvironment.getApplication());
        // Takes the first county returned for plates 34 and 6, so the test relies on both lists
        // being non-empty.
        int istanbul = ServiceHelper.getCounties(cityId(cities, 34)).get(0).getID();
        int ankara = ServiceHelper.getCounties(cityId(cities, 6)).get(0).getID();

        CountyInfo info = ServiceHelper.getCountyInfo(istanbul);
        assertEquals(istanbul, info.getCountyId());
        assertTrue(info.getDistance() > 2000 && info.getGeoCompassDegree() > 140 && info.getGeoCompassDegree() < 165);

        ArrayList<Day> west = ServiceHelper.getNamazTimesByMonthly(istanbul);
        ArrayList<Day> east = ServiceHelper.getNamazTimesByMonthly(ankara);
        assertTrue(west.size() > 16);
        // Index 1 is used in both lists, and the next line checks that it is the same date, so the
        // sunset comparison below compares places, not days.
        Day day = west.get(1);
        assertEquals(day.getChristianEraDateShort(), east.get(1).getChristianEraDateShort());
        // Istanbul lies west of Ankara in the same time zone: its sun sets later.
        assertTrue(day.getSunset().compareTo(east.get(1).getSunset()) > 0);
        assertTrue(day.getFasting().compareTo(day.getSunrise()) < 0 && day.getMidday().compareTo(day.getNight()) < 0);

        // An id the service does not know yields null, not an empty list.
        assertNull(ServiceHelper.getNamazTimesByMonthly(-1));
    }

    @Test
    public void nearMosquesComeNearestFirst() {
        Location location = new Location("gps");
        location.setLatitude(41.0186);
        location.setLongitude(28.9397);
        ArrayList<MosqueModel> mosques = MosquesService.getNearMosques(location);
        assertFalse(mosques.isEmpty());
        // Each neighbouring pair is compared, so equal distances pass but any step to a smaller
        // distance fails.
        for (int i = 1; i < mosques.size(); i++) assertTrue(mosques.get(i - 1).distance <= mosques.get(i).distance);
    }
}
