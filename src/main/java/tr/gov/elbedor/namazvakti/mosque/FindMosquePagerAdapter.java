/*
 * Feeds a two-tab pager: position 0 gets a new list fragment on each request, and position 1 gets
 * the shared map fragment. Titles come from string resources. instantiateItem records whichever
 * map fragment the pager actually uses, so changeMapType reaches the map on screen.
 */
package tr.gov.elbedor.namazvakti.mosque;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;

public class FindMosquePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<MosqueModel> mosques;
    private Context context;
    /**
     * A single map fragment is created up front and returned on each request, so changeMapType can
     * reach it. A pager that restores its pages hands back its own map fragment, which then takes
     * this place.
     */
    Fragment findMosqueMapFragment;

    public FindMosquePagerAdapter(Context context, FragmentManager fm, ArrayList<MosqueModel> mosques) {
        super(fm);
        this.mosques = mosques;
        this.context = context;
        // The map fragment gets the same list reference as the list tab.
        findMosqueMapFragment = FindMosqueMapFragment.newInstance(mosques);
    }

    public void changeMapType(int type) {
        if (this.findMosqueMapFragment != null) {
            ((FindMosqueMapFragment) this.findMosqueMapFragment).changeMapType(type);
        }
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 returns the map fragment; getCount limits positions to 0 and
        // 1.
        if (position == 0)
            return FindMosqueListFragment.newInstance(mosques);
        return this.findMosqueMapFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment the manager already holds without calling getItem, so its
        // result is what gets recorded.
        Object item = super.instantiateItem(container, position);
        if (position != 0)
            this.findMosqueMapFragment = (Fragment) item;
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return this.context.getString(R.string.tab_list);
        return this.context.getString(R.string.tab_map);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged instead of
        // keeping the current ones.
        return POSITION_NONE;
    }
}
