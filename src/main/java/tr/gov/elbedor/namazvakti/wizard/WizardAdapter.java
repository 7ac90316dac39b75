/*
 * Supplies the five walkthrough pages to a ViewPager. getItem maps each position 0 to 4 to a
 * WizardFragment whose arguments carry a drawable id plus a title and description string resolved
 * through the stored context. Because it extends FragmentStatePagerAdapter, fragments for pages
 * out of view can be dropped with only their saved state kept, and getItem builds a fresh one when
 * such a page is needed again. getCount gives the page total, while getFragmentCount gives the
 * last page's index, which WizardActivity compares with the current item.
 */
package tr.gov.elbedor.namazvakti.wizard;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import tr.gov.elbedor.namazvakti.R;

public class WizardAdapter extends FragmentStatePagerAdapter {
    /**
     * Used only to look up the page strings; the activity passes itself.
     */
    private final Context mContext;

    @SuppressWarnings("deprecation")
    public WizardAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // A new Bundle on every call, so each fragment gets its own arguments.
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                bundle.putInt(WizardFragment.TAG_IMAGERESOURCEID, R.drawable.walk1_home);
                bundle.putString(WizardFragment.TAG_TITLE, getContext().getResources().getString(R.string.w1_title));
                bundle.putString(WizardFragment.TAG_INFO, getContext().getResources().getString(R.string.w1_desc));
                return WizardFragment.getInstance(bundle);

            case 1:
                bundle.putInt(WizardFragment.TAG_IMAGERESOURCEID, R.drawable.walk2_edit_locations);
                bundle.putString(WizardFragment.TAG_TITLE, getContext().getResources().getString(R.string.w2_title));
                bundle.putString(WizardFragment.TAG_INFO, getContext().getResources().getString(R.string.w2_desc));
                return WizardFragment.getInstance(bundle);
            case 2:
                bundle.putInt(WizardFragment.TAG_IMAGERESOURCEID, R.drawable.walk3_alarms);
                bundle.putString(WizardFragment.TAG_TITLE, getContext().getResources().getString(R.string.w3_title));
                bundle.putString(WizardFragment.TAG_INFO, getContext().getResources().getString(R.string.w3_desc));
                return WizardFragment.getInstance(bundle);

            case 3:
                bundle.putInt(WizardFragment.TAG_IMAGERESOURCEID, R.drawable.walk4_mosques_);
                bundle.putString(WizardFragment.TAG_TITLE, getContext().getResources().getString(R.string.w4_title));
                bundle.putString(WizardFragment.TAG_INFO, getContext().getResources().getString(R.string.w4_desc));
                return WizardFragment.getInstance(bundle);

            case 4:
                bundle.putInt(WizardFragment.TAG_IMAGERESOURCEID, R.drawable.walk5_compass);
                bundle.putString(WizardFragment.TAG_TITLE, getContext().getResources().getString(R.string.w5_title));
                bundle.putString(WizardFragment.TAG_INFO, getContext().getResources().getString(R.string.w5_desc));
                return WizardFragment.getInstance(bundle);
            // Positions outside 0 to 4 give null; getCount keeps the ViewPager from asking for
            // them.
            default:
                return null;
        }
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        // Must match the number of cases handled in getItem.
        return 5;
    }

    public int getFragmentCount() {
        // Index of the last page, one less than getCount, and kept in step with it by hand.
        return 4;
    }

}
