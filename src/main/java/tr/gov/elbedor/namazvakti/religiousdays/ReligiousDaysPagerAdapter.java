/*
 * Supplies the year pages to the pager from a prebuilt fragment list. The page count comes from
 * the year list, and each title is computed from its position.
 */
package tr.gov.elbedor.namazvakti.religiousdays;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ReligiousDaysPagerAdapter extends FragmentStatePagerAdapter
{

    private ArrayList<ReligiousDaysOfYearModel> years;
    private ArrayList<ReligiousDaysDeepFragment> fragments;

    public ReligiousDaysPagerAdapter(FragmentManager fragmentManager, ArrayList<ReligiousDaysDeepFragment> fragments, ArrayList<ReligiousDaysOfYearModel> years)
    {
        super(fragmentManager);
        this.years = years;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount()
    {
        // The count follows years, so it must not exceed the size of fragments, or getItem would
        // throw.
        return years.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // The title is 2020 plus the index, so position 2 shows "2022".
        return "" + (2020 + position);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Reporting every item as gone makes the pager rebuild all pages whenever
        // notifyDataSetChanged is called.
        return PagerAdapter.POSITION_NONE;
    }


}
