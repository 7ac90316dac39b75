/*
 * Shows one religious day in full: its date lines, years, title and description. onCreate inflates
 * the layout, binds the fields, reads the ReligiousDayModel from the launching Intent, sets up the
 * action bar and then fills the views. That order matters because the last two steps read model.
 * The up arrow closes the screen, and a configuration change re-sizes the centred tablet layout.
 */
package tr.gov.elbedor.namazvakti.religiousdays;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseActivity;

public class ReligiousDayDetailActivity extends BaseActivity {
    @BindView(R.id.gregorian)
    TextView gregorian;

    @BindView(R.id.nameTxt)
    TextView islamic;

    @BindView(R.id.description)
    TextView description;

    @BindView(R.id.gregorianYear)
    TextView gregorianYear;

    @BindView(R.id.islamicYear)
    TextView islamicYear;

    @BindView(R.id.religious_day_title)
    TextView religious_day_title;

    private ReligiousDayModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_religious_day_detail);

        ButterKnife.bind(this);

        // init must run before initToolbar and loadViews, because both dereference model, which
        // stays null until then.
        init();
        initToolbar();
        loadViews();
    }

    private void loadViews(){
        gregorian.setText(model.gregorianDate);

        // When daysOfWeek is non-empty, the plain date is replaced by the date and weekday on two
        // lines; null and empty both keep the date alone.
        if(!TextUtils.isEmpty(model.daysOfWeek)){
            gregorian.setText(model.gregorianDate + "\n" + model.daysOfWeek);
        }

        islamic.setText(model.islamicDate);

        description.setText(model.description);

        gregorianYear.setText(model.gregorianYear);

        islamicYear.setText(model.islamicYear);

        religious_day_title.setText(model.title);
    }

    private void init(){
        // The key must match the one used by the code that puts the model into the Intent.
        model = (ReligiousDayModel) getIntent().getSerializableExtra("model");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        getSupportActionBar().setElevation(0.01f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(model.title);
        getSupportActionBar().setShowHideAnimationEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        RelativeLayout layout = findViewById(R.id.tabletLayout);

        // getDimension reads layout_width for the new configuration, so a value that differs by
        // orientation or screen size takes effect without recreating the activity.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_width), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layout.setLayoutParams(params);
    }
}
