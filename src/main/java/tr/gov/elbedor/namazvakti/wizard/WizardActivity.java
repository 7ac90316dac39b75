/*
 * Runs a swipeable onboarding walkthrough. A ViewPager shows the pages built by WizardAdapter, and
 * this activity listens to page changes to move the IndicatorView and relabel the button. The
 * button's next handler either advances one page or, on the last page, leaves the walkthrough.
 * Leaving either just finishes, when the launching intent carries key 0, or opens
 * AddLocationActivity flagged fromWizard, but only when a network connection is present.
 */
package tr.gov.elbedor.namazvakti.wizard;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.addlocation.AddLocationActivity;
import tr.gov.elbedor.namazvakti.baseclass.BaseActivityNoAction;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;
import tr.gov.elbedor.namazvakti.view.general.IndicatorView;

public class WizardActivity extends BaseActivityNoAction implements ViewPager.OnPageChangeListener {
    private Button nextBtn;
    private ViewPager viewPager;
    private WizardAdapter adapter;
    private IndicatorView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        init();
    }


    private void init() {
        nextBtn = findViewById(R.id.next);
        indicatorView = findViewById(R.id.wizard_indicator);
        viewPager = findViewById(R.id.wizard_view_pager);
        viewPager.addOnPageChangeListener(this);
        adapter = new WizardAdapter(getFragmentManager(), this);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
    }

    /**
     * Button handler. The clicked view is not used. The last page has index getFragmentCount(),
     * which is 4 of pages 0 to 4.
     */
    public void next(View view) {
        if (viewPager.getCurrentItem() == adapter.getFragmentCount()) {
            // A missing key extra defaults to 1, so only an explicit 0 closes the walkthrough
            // without going on to add a location.
            if (getIntent().getIntExtra("key", 1) == 0)
                finish();
            else {
                // Without a connection the user stays on the last page and sees the toast, and the
                // return skips the page advance below.
                if (!DeviceUtil.isConnected(this)) {
                    Toast.makeText(this, getString(R.string.open_conn), Toast.LENGTH_LONG).show();
                    return;
                }

                startActivity(new Intent(this, AddLocationActivity.class).putExtra("fromWizard", true));
                finish();
            }
        }
        // Reached on every path that does not return, including right after finish(). On an
        // earlier page it moves, for example, from 2 to 3.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With 5 pages, position 4 equals getCount() - 1 and gets the finish label, while
        // positions 0 to 3 show next.
        indicatorView.setSelected(position);
        if (position == adapter.getCount() - 1)
            nextBtn.setText(R.string.finish);
        else
            nextBtn.setText(R.string.next);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
