/*
 * Feeds counties into LocationAdapter, which draws each row and filters the list in place, using
 * the county's own name for both.
 */
package tr.gov.elbedor.namazvakti.addlocation;

import android.content.Context;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.model.County;

/**
 * Lists counties by name.
 */
public class CountyAdapter extends LocationAdapter<County> {

    public CountyAdapter(Context context, int layout, ArrayList<County> counties) {
        super(context, layout, counties);
    }

    @Override
    String getName(County county) {
        return county.getName();
    }
}
