/*
 * Feeds a view pager one fragment per screen, all built ahead of time from the screens list rather
 * than on demand. `notifyScreens` rebuilds every fragment from the current list and refreshes the
 * pager. Because `getItemPosition` reports every page as gone, the pager then replaces all pages.
 */
package tr.gov.elbedor.namazvakti.home.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.home.ScreenFragment;
import tr.gov.elbedor.namazvakti.model.Screen;

public class ScreenPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Screen> screens;
    private ArrayList<Fragment> fragments;

    public ScreenPagerAdapter(FragmentManager fm, ArrayList<Screen> screens) {
        super(fm);
        this.screens = screens;
        fragments = new ArrayList<>();
        // Fragments are built eagerly here; `getItem` only reads them by index.
        for (int i = 0; i < screens.size(); i++) {
            fragments.add(ScreenFragment.newInstance(screens.get(i), i == screens.size(),i));
        }
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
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
        // The count comes from `screens` while `getItem` reads `fragments`, so call
        // `notifyScreens` after changing `screens` to keep both the same size.
        return screens.size();
    }

    public void notifyScreens(){
        if(fragments == null){
            fragments = new ArrayList<Fragment>();
        }
        else{
            fragments.clear();
        }

        for (int i = 0; i < screens.size(); i++) {
            fragments.add(ScreenFragment.newInstance(screens.get(i), i == screens.size(),i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning `POSITION_NONE` for every page makes `notifyDataSetChanged` drop and reload
        // all pages, so the rebuilt fragments replace the old ones.
        return POSITION_NONE;
    }
}
