/*
 * Shows a vertical list of two languages, with codes tr and en, for the user to choose from.
 * onCreate sets the layout, binds recyclerView, sets up the action bar, fills models and then
 * hands that list to a LanguageAdapter, which reads it directly. The home button finishes the
 * activity. A configuration change re-centres tabletLayout at a fixed width.
 */
package tr.gov.elbedor.namazvakti.language;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseActivity;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;
import tr.gov.elbedor.namazvakti.view.recyclerview.DividerItemDecoration;

/**
 * The Class LanguageActivity.
 */
public class LanguageActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    CustomRecyclerView recyclerView;

    /**
     * The adapter keeps this same list object. It is filled once by init before loadViews creates
     * the adapter.
     */
    private ArrayList<LanguageModel> models = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // Binding must follow setContentView, because the required-view lookup searches the
        // inflated layout and fails if recyclerView is not there yet.
        ButterKnife.bind(this);
        initToolbar();
        init();
        loadViews();

    }

    /**
     * Loads all the view items on the page
     */
    private void loadViews() {
        LanguageAdapter adapter = new LanguageAdapter(this, models);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    private void init() {
        // The adapter passes these codes to DeviceUtil and PrefManager when the user taps a row.
        models.add(new LanguageModel(getString(R.string.language_tr), "tr"));
        models.add(new LanguageModel(getString(R.string.language_en), "en"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        getSupportActionBar().setElevation(0.01f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_language));
        getSupportActionBar().setShowHideAnimationEnabled(true);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // layout_width is read again after each change, so the value for the new configuration
        // applies. The view stays full height and centred horizontally.
        RelativeLayout layout = findViewById(R.id.tabletLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_width), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.setLayoutParams(params);
    }

}
