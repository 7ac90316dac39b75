/*
 * Supplies the tab pages for a prayer's details, chosen by the device language. With Turkish
 * ("tr") there are two pages: the reading at position 0 and the meaning at 1. With any other
 * language there is only the meaning page. getItem, getCount and getPageTitle each check the
 * language separately, so a change to one must be matched in the others. Each getItem call builds
 * a new fragment from the stored strings.
 */
package tr.gov.elbedor.namazvakti.praylisten;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import tr.gov.elbedor.namazvakti.R;

/**
 * Namazlar icin okunusu ve mealini tutacak Fragmentlerin adaptoru
 */

public class DetailPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private String reading;
    private String meaning;

    public DetailPagerAdapter(FragmentManager fm, Context c, String reading, String meaning) {
        super(fm);
        this.reading = reading;
        this.meaning = meaning;
        context = c;
    }

    @Override
    public Fragment getItem(int position) {

        // Position 0 is the reading only in Turkish. Otherwise it is the single meaning page,
        // because getCount then returns 1.
        if (position == 0) {
            if (context.getResources().getConfiguration().locale.getLanguage().equals("tr"))
                return DetailReadingFragment.newInstance(reading);
            else
                return DetailMeaningFragment.newInstance(meaning);
        } else {
            return DetailMeaningFragment.newInstance(meaning);
        }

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
        if (context.getResources().getConfiguration().locale.getLanguage().equals("tr")) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        if (position == 0) {
            if (context.getResources().getConfiguration().locale.getLanguage().equals("tr")) {
                return context.getResources().getString(R.string.title_reading);
            } else {
                return context.getResources().getString(R.string.title_meaning);
            }
        } else {
            return context.getResources().getString(R.string.title_meaning);
        }
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone whenever the data set
        // changes, so all pages are rebuilt.
        return POSITION_NONE;
    }
}
