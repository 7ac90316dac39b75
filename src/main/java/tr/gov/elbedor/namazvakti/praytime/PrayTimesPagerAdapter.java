/*
 * Feeds a ViewPager one PrayTimesDeepFragment per Screen, with each page titled by that screen's
 * county name. The state adapter creates each page through getItem. The two overrides that only
 * call super leave its saving and restoring of pages unchanged.
 */
package tr.gov.elbedor.namazvakti.praytime;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.model.Screen;

public class PrayTimesPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Screen> screens;

    public PrayTimesPagerAdapter(FragmentManager fragmentManager, ArrayList<Screen> screens) {
        super(fragmentManager);
        this.screens = screens;
    }

    @Override
    public Fragment getItem(int position) {
        return PrayTimesDeepFragment.newInstance(screens.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return screens.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return screens.get(position).getCountyInfo().getCountyName();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone after a data change, so
        // all pages are rebuilt through getItem.
        return PagerAdapter.POSITION_NONE;
    }
}
