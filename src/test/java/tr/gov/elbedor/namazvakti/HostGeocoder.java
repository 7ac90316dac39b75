package tr.gov.elbedor.namazvakti;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import replacement.ReplacementServer;

/**
 * The device's geocoder, a platform service that the host gives (robolectric.properties names
 * it): a place name is looked up in the replacement's table of places.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    @Implementation
    protected List<Address> getFromLocationName(String name, int max) {
        List<Address> found = new ArrayList<>();
        double[] point = ReplacementServer.coordinates(name);
        if (point != null && max > 0) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(point[0]);
            address.setLongitude(point[1]);
            found.add(address);
        }
        return found;
    }
}
