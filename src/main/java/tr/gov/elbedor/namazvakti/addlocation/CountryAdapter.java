package tr.gov.elbedor.namazvakti.addlocation;

import android.content.Context;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.model.Country;

/**
 * Lists countries by name.
 */
public class CountryAdapter extends LocationAdapter<Country> {

    /** Turkey's id at the prayer-times service. */
    private static final int TURKEY_ID = 2;

    public CountryAdapter(Context context, int layout, ArrayList<Country> countries) {
        super(context, layout, countries);
    }

    @Override
    String getName(Country country) {
        return country.getName();
    }

    /**
     * The position of Turkey in the list, or 0 if the list lacks it.
     */
    public int getTurkeyPosition() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getID() == TURKEY_ID) {
                return i;
            }
        }
        return 0;
    }
}
