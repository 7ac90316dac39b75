package tr.gov.elbedor.namazvakti.addlocation;

import android.content.Context;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.model.City;

/**
 * Lists cities by name. Layout 0, which the search gives for Turkey's cities, means the usual
 * city row.
 */
public class CityAdapter extends LocationAdapter<City> {

    public CityAdapter(Context context, int layout, ArrayList<City> cities) {
        super(context, layout != 0 ? layout : R.layout.item_city, cities);
    }

    @Override
    String getName(City city) {
        return city.getName();
    }
}
