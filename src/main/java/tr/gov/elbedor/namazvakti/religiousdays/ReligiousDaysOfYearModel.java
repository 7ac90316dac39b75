/*
 * Wraps an ordered list of day lists: add appends one list per call, and getModels returns the
 * live list, not a copy.
 */
package tr.gov.elbedor.namazvakti.religiousdays;

import java.util.ArrayList;

public class ReligiousDaysOfYearModel
{

    private ArrayList<ArrayList<ReligiousDayModel>> model = new ArrayList<>();

    public void add(ArrayList<ReligiousDayModel> days)
    {
        model.add(days);
    }

    public ArrayList<ArrayList<ReligiousDayModel>> getModels()
    {
        return model;
    }
}
