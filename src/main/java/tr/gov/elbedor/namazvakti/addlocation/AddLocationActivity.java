/*
 * Lets the user pick a prayer-time location by drilling down through countries, cities and
 * counties fetched from a web service, then saves the chosen county as a new screen. Each step
 * runs in a ServiceTask: the background part loads a list and posts a runnable that sorts it and
 * builds its adapter, and onPostExecute puts that adapter on the shared ListView. mNavigation
 * records which level is showing, and both item taps and back presses branch on it. Taps advance
 * the level, and run() either clears an open search or steps back one level.
 * isWaitingForServiceResponse ignores taps while a task is running, and a search box filters
 * whichever adapter is current.
 */
package tr.gov.elbedor.namazvakti.addlocation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.MainActivity;
import tr.gov.elbedor.namazvakti.baseclass.BaseActivityNoAction;
import tr.gov.elbedor.namazvakti.helper.ModelComparator;
import tr.gov.elbedor.namazvakti.helper.Navigation;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.model.City;
import tr.gov.elbedor.namazvakti.model.Country;
import tr.gov.elbedor.namazvakti.model.County;
import tr.gov.elbedor.namazvakti.model.CountyInfo;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.service.ServiceHelper;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;
import tr.gov.elbedor.namazvakti.util.StringUtil;
import tr.gov.elbedor.namazvakti.widget.PrayerTimeService;

/**
 * Implements Runnable so that the back key and the toolbar home button share one back-navigation
 * routine, run(), posted with runOnUiThread.
 */
public class AddLocationActivity extends BaseActivityNoAction implements AdapterView.OnItemClickListener, Runnable {

    private ServiceTask                 mServiceTask;
    private CountryAdapter              mCountryAdapter;
    private CityAdapter                 mCityAdapter;
    private CountyAdapter               mCountyAdapter;
    private ListView                    mListView;
    private MaterialSearchView          searchView;
    private Navigation                  mNavigation;
    private ProgressDialog              progressDialog;
    private ModelComparator modelComparator;
    /**
     * Set only when a location is saved while no screen exists yet; the wizard path passes it on
     * to MainActivity.
     */
    private Screen      newScreen;
    /**
     * True from onPreExecute until onPostExecute, so onItemClick drops taps while a list is
     * loading or a location is being saved.
     */
    private boolean                     isWaitingForServiceResponse = false;
    private ArrayList<Country>          mListCountry;
    private ArrayList<City>             mListCity;
    private ArrayList<County>           mListCounty;
    public InputStream inputStream;
    /**
     * Written on the background thread and read by runnables posted from it. It always holds the
     * position of the row that started the current task.
     */
    int tempPosition;
    /**
     * Full city list for the chosen country, kept apart from mListCity because search can replace
     * mListCity with a filtered copy; run() restores it from here.
     */
    ArrayList<City> currentCities;
    /**
     * Set by addLocation when monthly times come back null, so doInBackground can report
     * NOT_ASSIGNED rather than EXIST.
     */
    boolean nullData = false;
    private LinearLayout mLinearLayoutEmpty;
    /**
     * Becomes true once the Turkey city list is stored in preferences; from then on each loaded
     * county list is stored too.
     */
    private boolean isCitySaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);

        initToolbar();
        init();

        // task 1: load countries
        mServiceTask = new ServiceTask();
        mServiceTask.execute(1);
    }

    private void init() {
        try {
            // A failure to open the asset is only printed, leaving inputStream null.
            inputStream = this.getApplicationContext().getAssets().open("home/cities_code.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
        searchView = findViewById(R.id.search_view);

        progressDialog = new ProgressDialog(AddLocationActivity.this);
        progressDialog.setCancelable(false);

        mListView               = findViewById(R.id.locationadd_listview_location);
        mLinearLayoutEmpty      = findViewById(R.id.locationadd_linearlayout_empty);
        mLinearLayoutEmpty.setVisibility(View.GONE);

        currentCities = new ArrayList<>();
        mNavigation = new Navigation();
        // navigation states: 2 countries, 3 cities, 4 counties, 6 retry
        mNavigation.setCurrent(Navigation.LIST_COUNTRY);
        modelComparator = new ModelComparator();
        // Taps are handled in onItemClick, which uses the navigation level to choose the next
        // task.
        mListView.setOnItemClickListener(AddLocationActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // If the current layout has no tabletLayout, findViewById returns null and the
            // resulting exception is caught and printed. Otherwise the view is reset to a fixed
            // dimension width, centred below the toolbar.
            RelativeLayout tabletLayout = findViewById(R.id.tabletLayout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.layout_width), RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
            tabletLayout.setLayoutParams(layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The default behaviour is replaced, so back never closes the activity directly; run()
        // decides whether to close search, step up a level or finish.
        runOnUiThread(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home: {
                // The home button behaves exactly like the back key.
                runOnUiThread(AddLocationActivity.this);
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * initToolbar
     */
    private void initToolbar(){
        // Requires R.id.toolbar in activity_add_location; getSupportActionBar() would be null
        // without it.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_activity_location_add));
        getSupportActionBar().setShowHideAnimationEnabled(true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // A second tap during a task would start another ServiceTask against lists that are still
        // being replaced.
        if(isWaitingForServiceResponse)
            return;

        // The level is advanced right after the task is started, not when it finishes. If the task
        // fails, doInBackground overwrites it with EXCEPTION.
        switch (mNavigation.getCurrent()){
            case Navigation.LIST_COUNTRY:
                mServiceTask = new ServiceTask();
                mServiceTask.execute(2, position);
                // Set before the task finishes, so a back press during loading already treats the
                // city level as current.
                mNavigation.setCurrent(Navigation.LIST_CITY);
                if(searchView.isSearchOpen()) {
                    searchView.closeSearch();
                }
                break;

            case Navigation.LIST_CITY:
                mServiceTask = new ServiceTask();
                mServiceTask.execute(3, position);
                mNavigation.setCurrent(Navigation.LIST_COUNTY);

                if(searchView.isSearchOpen()) {
                    searchView.closeSearch();
                }

                break;

            case Navigation.LIST_COUNTY:
                mServiceTask = new ServiceTask();
                mServiceTask.execute(4, position);
                if(searchView.isSearchOpen()) {
                    searchView.closeSearch();
                }
                break;
        }

        // Rebuilds the menu through onCreateOptionsMenu, which rebinds the search view to the new
        // level.
        invalidateOptionsMenu();
    }

    private void sortCityListForTurkey(ArrayList<City> list){
        // Names are lowercased with the Turkish locale and compared with a Turkish collator, so
        // dotted and dotless i and other Turkish letters sort in Turkish order rather than by char
        // value.
        final Collator menuCollator = Collator.getInstance(new Locale("tr", "TR"));
        Collections.sort(list, new Comparator<City>() {
            @Override
            public int compare(City city, City t1) {
                return menuCollator.compare(city.getName().toLowerCase(new Locale("tr")),t1.getName().toLowerCase(new Locale("tr")));
            }
        });
        // After the alphabetic sort, three codes are pulled to the top in this order. Example with
        // codes [1, 6, 34, 35]: after 34 goes to index 0 the list is [34, 1, 6, 35]; after 6 goes
        // to index 1 it is [34, 6, 1, 35]; after 35 goes to index 2 it is [34, 6, 35, 1].
        priorCity(list,34,0);
        priorCity(list,6,1);
        priorCity(list,35,2);
    }

    private void priorCity(ArrayList<City> list, int code, int index){
        // Moves the first city with the given code to index. The break ends the loop right after
        // the list is modified, so the iterator is not advanced again. If no city has the code,
        // the list is unchanged.
        for(City city: list){
            if(city.getCode() == code){
                City temp = list.remove(list.indexOf(city));
                list.add(index,temp);
                break;
            }
        }
    }

    /**
     * Runs on the ServiceTask background thread. It returns false when monthly times are null
     * (with nullData set) or on any exception; otherwise it returns true, even when the count
     * check below skips the insert.
     */
    public boolean addLocation(int id, ArrayList<Screen> listSavedScreen) {
        boolean result = true;
        DBHelper db = DBHelper.with(AddLocationActivity.this);
        Screen screen;
        try {
            screen = new Screen();
            CountyInfo countyInfo;
            // Both service calls use the county id; the stored object id is taken from the
            // returned CountyInfo, not from the id argument.
            countyInfo = ServiceHelper.getCountyInfo(id);
            screen.setCountyInfo(countyInfo);
            ArrayList<Day> days = ServiceHelper.getNamazTimesByMonthly(id);
            // A null month means no usable data. Nothing is written to the database, and the
            // caller maps this case to NOT_ASSIGNED.
            if(days==null){
                nullData = true;
                return false;
            }
            screen.setObjId(countyInfo.getCountyId());
            screen.setListDays(days);

            // Every saved screen gets its monthly times reloaded and written back, so adding one
            // location also refreshes all the others.
            for(Screen savedScreen: listSavedScreen) {
                int listId = savedScreen.getObjId();
                // For screens flagged as from GPS, 100000 is subtracted from the object id before
                // the service lookup.
                if(savedScreen.isFromGps()){
                    listId = savedScreen.getObjId() - 100000;
                }
                savedScreen.setListDays(ServiceHelper.getNamazTimesByMonthly(listId));
                db.updateScreen(savedScreen);
            }

            // When screens exist, the new one is inserted with an order one past the last saved
            // screen's order, then returned through the result intent and the activity finishes.
            // Example: saved orders 0, 1, 2 give the new screen order 3.
            int sonucSayisi = listSavedScreen.size();
            if(sonucSayisi>0){
                Intent intent = new Intent();
                // The insert is skipped when the count is 6 and the first screen is from GPS, or
                // when the count is 5 and it isn't.
                if(listSavedScreen.get(0).isFromGps()) {
                    if (sonucSayisi != 6) {
                        screen.setOrder(listSavedScreen.get(sonucSayisi - 1).getOrder() + 1);
                        db.insertScreen(screen);
                        intent.putExtra("screen", screen);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }else{
                    if (sonucSayisi != 5) {
                        screen.setOrder(listSavedScreen.get(sonucSayisi - 1).getOrder() + 1);
                        db.insertScreen(screen);
                        intent.putExtra("screen", screen);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }else{
                // The first ever screen gets order 0 and is kept in newScreen, which the wizard
                // path hands on to MainActivity.
                screen.setOrder(0);
                db.insertScreen(screen);
                newScreen = screen;
            }

        } catch (Exception e) {
            // A false result without nullData reaches doInBackground as the EXIST code.
            result = false;
        }

        return result;
    }


    @Override
    public void run() {

        // With search open, back only closes it and clears the current adapter's filter. The
        // navigation level stays the same.
        if(searchView.isSearchOpen()){
            searchView.closeSearch();
            try {
                switch (mNavigation.getCurrent()){

                    case Navigation.LIST_COUNTRY:
                        mCountryAdapter.getFilter().filter("");
                        break;

                    case Navigation.LIST_CITY:
                        mCityAdapter.getFilter().filter("");
                        break;

                    case Navigation.LIST_COUNTY:
                        mCountyAdapter.getFilter().filter("");
                        break;
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }else {

            // Without search, back moves up one level. At the country level or after a failed load
            // it finishes the activity.
            switch (mNavigation.getCurrent()) {
                case Navigation.LIST_COUNTRY:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;

                case Navigation.LIST_CITY:
                    setTitle(getString(R.string.choice_country));
                    mListView.setAdapter(mCountryAdapter);
                    mNavigation.setCurrent(Navigation.LIST_COUNTRY);
                    break;

                case Navigation.LIST_COUNTY:
                    // Restores the unfiltered city list, because the country-id-2 search path
                    // swaps mListCity for a filtered copy.
                    mListCity = currentCities;
                    mListView.setAdapter(mCityAdapter);
                    mNavigation.setCurrent(Navigation.LIST_CITY);
                    // The title goes back to the state wording if the counties were shown under
                    // the town title, and to the city wording otherwise.
                    if(getTitle().equals(getString(R.string.choice_town))){
                        setTitle(getString(R.string.choice_state));
                    }else {
                        setTitle(getString(R.string.choice_city));
                    }
                    // A single-city list was skipped automatically on the way down by
                    // onPostExecute, so back skips it as well and returns straight to countries.
                    if(mCityAdapter!=null && mCityAdapter.getCount()==1){
                        if(getTitle().toString().equals(getString(R.string.choice_state))){
                            setTitle(getString(R.string.choice_country));
                        }else {
                            setTitle(getString(R.string.choice_country));
                        }
                        mListView.setAdapter(mCountryAdapter);
                        mNavigation.setCurrent(Navigation.LIST_COUNTRY);
                    }
                    break;

                case Navigation.EXCEPTION:
                    finish();
                    break;
            }
        }
    }

    /**
     * Task codes: 1 countries, 2 cities, 3 counties, 4 save location.
     * Results: 1-4 done, 5 location already exists, 6 no connection or data, 7 error.
     */
    private class ServiceTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before doInBackground starts, so onItemClick is blocked for
            // the whole task.
            isWaitingForServiceResponse = true;
            progressDialog.setMessage(getString(R.string.toast_retrieving_data));
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(final Integer... params) {

            try {
                // Without a connection the level becomes EXCEPTION, which makes onPostExecute show
                // the empty view and makes back finish the activity.
                if(!DeviceUtil.isConnected(AddLocationActivity.this)){
                    mNavigation.setCurrent(Navigation.EXCEPTION);
                    return Navigation.EXCEPTION;
                }

                // params[0] is the task code; codes 2 to 4 also need params[1], the tapped row
                // position.
                switch (params[0]) {

                    case 1:
                        mListCountry = ServiceHelper.getCountries();
                        if(mListCountry==null){
                            return Navigation.EXCEPTION;
                        }
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                setTitle(getString(R.string.choice_country));

                                Collections.sort(mListCountry, modelComparator.new CountryComparator());
                                mCountryAdapter = new CountryAdapter(AddLocationActivity.this, R.layout.item_country, mListCountry);
                                // After the adapter is built, a second reference to the Turkey
                                // element, at the position the adapter reports, is inserted at
                                // index 0 of mListCountry. Row positions read by later taps
                                // therefore count this extra first entry.
                                mListCountry.add(0, mListCountry.get(mCountryAdapter.getTurkeyPosition()));
                            }
                        });
                        return 1;

                    case 2:
                        tempPosition = params[1];
                        // The tapped position indexes mListCountry directly, the same list the
                        // country runnable modified.
                        mListCity = ServiceHelper.getCities(mListCountry.get(tempPosition).getID(),getApplicationContext());
                        if(mListCity==null){
                            return Navigation.EXCEPTION;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This runnable is queued on the main thread before doInBackground
                                // returns, so mCityAdapter exists by the time onPostExecute reads
                                // it.
                                currentCities = mListCity;
                                if(mListCity.get(0).getCountrID() == 2){
                                    setTitle(getString(R.string.choice_city));
                                }else {
                                    setTitle(getString(R.string.choice_state));
                                }
                                Collections.sort(mListCity, modelComparator.new CityComparator());

                                // The name test runs after the sort, so both the stored preference
                                // list and the adapter get the Turkish ordering that follows.
                                if(mListCountry.get(tempPosition).getName().equals("TÜRKİYE")) {
                                    PrefManager.setCityList(getApplicationContext(),mListCity);
                                    isCitySaved = true;
                                    sortCityListForTurkey(mListCity);
                                }
                                mCityAdapter = new CityAdapter(AddLocationActivity.this, R.layout.item_city, mListCity);
                            }
                        });

                        return 2;

                    case 3:

                        tempPosition = params[1];
                        // The position is taken from mListCity as it stands, which may be the
                        // filtered copy set by search on the country-id-2 path.
                        mListCounty = ServiceHelper.getCounties(mListCity.get(tempPosition).getID());
                        if(mListCounty==null){
                            return Navigation.EXCEPTION;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Collections.sort(mListCounty, modelComparator.new CountyComparator());
                                if(isCitySaved){
                                    // County lists are keyed by the city name as
                                    // GoogleAddressService reads them back.
                                    PrefManager.setCountyList(getApplicationContext(),StringUtil.clearTurkishChars(mListCity.get(tempPosition).getName()),mListCounty);
                                }
                                // When the first city's country id is 2, the first county is
                                // replaced by a new County. It takes the selected city's code and
                                // copies the first county's id and both names.
                                if(mListCity.get(0).getCountrID() == 2){
                                    setTitle(getString(R.string.choice_county));
                                    County county = new County();
                                    county.setCode(mListCity.get(tempPosition).getCode());
                                    county.setID(mListCounty.get(0).getID());
                                    county.setName(mListCounty.get(0).getName());
                                    county.setNameEN(mListCounty.get(0).getNameEN());
                                    mListCounty.set(0,county);
                                }else {
                                    setTitle(getString(R.string.choice_town));
                                }
                                mCountyAdapter = new CountyAdapter(AddLocationActivity.this, R.layout.item_country, mListCounty);
                            }
                        });

                        return 3;

                    case 4:
                        tempPosition = params[1];

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the message of the already visible dialog changes. The save
                                // step makes a service call for each saved screen, so it can run
                                // long.
                                if (progressDialog.isShowing())
                                    progressDialog.setMessage(getString(R.string.toast_long_time));
                            }
                        });

                        ArrayList<Screen> listSavedScreen;
                        boolean bulunsunMu = false;

                        listSavedScreen = DBHelper.with(AddLocationActivity.this).getScreens();

                        // A county already saved as a screen, matched by object id, is not added
                        // again.
                        for (Screen screen : listSavedScreen) {
                            if(screen.getObjId()==mListCounty.get(tempPosition).getID()){
                                bulunsunMu = true;
                                break;
                            }
                        }

                        // Returning EXIST here skips addLocation, so no service call or database
                        // write happens.
                        if(bulunsunMu){
                            return Navigation.EXIST;
                        }


                        // True means the screen was saved or the count check skipped it. Null
                        // monthly data maps to NOT_ASSIGNED, and any other failure maps to EXIST.
                        if(addLocation(mListCounty.get(tempPosition).getID(), listSavedScreen))
                            return 4;
                        else if(nullData){
                            return Navigation.NOT_ASSIGNED;
                        }else
                            return Navigation.EXIST;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return Navigation.NOT_ASSIGNED;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Skips all UI work if the activity is already finishing, for example after
            // addLocation called finish.
            if (!isFinishing()) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                isWaitingForServiceResponse = false;
                // The task has read the tapped row by its filtered position, so the lists are
                // unfiltered only now.
                if (mCountryAdapter != null) mCountryAdapter.getFilter().filter("");
                if (mCityAdapter != null) mCityAdapter.getFilter().filter("");
                if (mCountyAdapter != null) mCountyAdapter.getFilter().filter("");
                // The result either installs the adapter built by that task's runnable or reports
                // a failure.
                switch (result) {
                    case 1:
                        mListView.setAdapter(mCountryAdapter);
                        break;

                    case 2:
                        mListView.setAdapter(mCityAdapter);
                        // A country with exactly one city skips the city list by starting the
                        // county task for row 0 at once.
                        if(mCityAdapter.getCount()==1){
                            mServiceTask = new ServiceTask();
                            mServiceTask.execute(3, 0);
                            mNavigation.setCurrent(Navigation.LIST_COUNTY);
                        }
                        break;

                    case 3:
                        mListView.setAdapter(mCountyAdapter);
                        break;

                    case 4:
                        // Wizard entry marks the wizard as done, restarts the widget service and
                        // opens MainActivity. Home entry returns RESULT_OK, and any other entry
                        // just finishes.
                        if (getIntent().hasExtra("fromWizard")) {
                            PrefManager.setWizardShown(AddLocationActivity.this, true);
                            PrayerTimeService.restartService(AddLocationActivity.this);

                            Intent mainAct = new Intent(AddLocationActivity.this, MainActivity.class);
                            mainAct.putExtra("isFromWizard", true);
                            if(newScreen!=null){
                                mainAct.putExtra("screen",newScreen);
                            }
                            startActivity(mainAct);
                            finish();
                        } else if (getIntent().hasExtra("fromHome")) {

                            // The dialog is dismissed and shown again with a new message just
                            // before finish.
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            progressDialog.setMessage(getString(R.string.toast_setting_screens));
                            progressDialog.show();

                            setResult(RESULT_OK);
                            finish();
                        } else
                            finish();
                        break;

                    case Navigation.EXIST:
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(AddLocationActivity.this, getString(R.string.toast_location_existing), Toast.LENGTH_LONG).show();
                        break;
                    case Navigation.NOT_ASSIGNED:
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(AddLocationActivity.this, getString(R.string.toast_time_out), Toast.LENGTH_LONG).show();
                        break;

                    // After a failed load, the list shows the empty layout in place of any
                    // adapter.
                    case Navigation.EXCEPTION:
                        mLinearLayoutEmpty.setVisibility(View.VISIBLE);
                        mListView.setEmptyView(mLinearLayoutEmpty);
                        mListView.setAdapter(null);
                        break;
                }

                // The keyboard is hidden after every result except NOT_ASSIGNED and EXCEPTION.
                if(result != Navigation.NOT_ASSIGNED && result != Navigation.EXCEPTION){
                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first matters because invalidateOptionsMenu calls this method again after each
        // tap, and inflating without it would duplicate the items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_add_location, menu);

        MenuItem item = menu.findItem(R.id.search_button);

        searchView.setMenuItem(item);
        searchView.setVoiceSearch(false);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query goes through clearTurkishChars first and is applied only to the
                // adapter for the current level.
                String filter = StringUtil.clearTurkishChars(query);
                if(mNavigation.getCurrent()==Navigation.LIST_COUNTRY && mCountryAdapter!=null ){
                    mCountryAdapter.getFilter().filter(filter);
                }
                if(mNavigation.getCurrent()==Navigation.LIST_CITY && mCityAdapter!=null){
                    // When the first city's country id is 2, the list is searched with makeFilter
                    // over currentCities and a new CityAdapter is set in place of mCityAdapter.
                    // The filtered list then becomes mListCity, and later taps index into it.
                    if(mListCity.get(0).getCountrID() == 2){
                        mListCity = makeFilter(currentCities,filter);
                        mListView.setAdapter(new CityAdapter(AddLocationActivity.this, 0, mListCity));
                    }else {
                        mCityAdapter.getFilter().filter(filter);
                    }
                }
                if(mNavigation.getCurrent()==Navigation.LIST_COUNTY && mCountyAdapter!=null){
                    mCountyAdapter.getFilter().filter(filter);
                }


                // Submitting also hides the keyboard for whichever view has focus; typing alone
                // leaves it open.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Applies the same filtering as submit on every keystroke.
                String filter = StringUtil.clearTurkishChars(query);
                if(mNavigation.getCurrent()==Navigation.LIST_COUNTRY && mCountryAdapter!=null){
                    mCountryAdapter.getFilter().filter(filter);
                }
                if(mNavigation.getCurrent()==Navigation.LIST_CITY && mCityAdapter!=null){
                    if(mListCity.get(0).getCountrID() == 2){
                        mListCity = makeFilter(currentCities,filter);
                        mListView.setAdapter(new CityAdapter(AddLocationActivity.this, 0, mListCity));
                    }else {
                        mCityAdapter.getFilter().filter(filter);
                    }
                }
                if(mNavigation.getCurrent()==Navigation.LIST_COUNTY && mCountyAdapter!=null){
                    mCountyAdapter.getFilter().filter(filter);
                }

                return true;
            }
        });

        return true;
    }

    /**
     * Returns the cities whose cleared name contains the lowercased filter, keeping the order of
     * list.
     */
    protected ArrayList<City> makeFilter(ArrayList<City> list, String filter) {
        ArrayList<City> temp = new ArrayList<>();
        temp.clear();

        for(int j=0;j<list.size(); j++) {
            if (StringUtil.clearTurkishChars(list.get(j).getName()).contains(filter.toLowerCase()))
                temp.add(list.get(j));
        }
        // No match gives back the full currentCities rather than an empty list. For example, a
        // query matching no city leaves every city on screen.
        if(temp.isEmpty()){
            return currentCities;
        }
        return temp;
    }

}
