/*
 * Turns a device location into a saved prayer-times screen. addScreen reverse-geocodes the
 * coordinates over HTTP and pulls the country and the first three administrative levels from the
 * first result. For Turkey only, setCountyId matches those names against city and county lists
 * taken from preferences or ServiceHelper. addLocation then fetches the county info and monthly
 * days for the matched id, refuses a county already saved, and puts the new screen at order 0
 * while shifting the others down. The fields cities, counties, countyId and countyName carry state
 * between these steps, so setCountyId must run before addLocation reads countyName.
 */
package tr.gov.elbedor.namazvakti.home.helper;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.model.City;
import tr.gov.elbedor.namazvakti.model.County;
import tr.gov.elbedor.namazvakti.model.CountyInfo;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.service.ServiceHelper;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.util.StringUtil;

public class GoogleAddressService {
    private DBHelper dbHelper;
    private ArrayList<City> cities;
    private ArrayList<County> counties;
    /**
     * Starts at 0 and is set only when setCountyId finds a match, so with no match addLocation
     * gets the previous value.
     */
    private int countyId = 0;
    private Context appContext;
    /**
     * Set by setCountyId, shown as the GPS screen's name, and used by addLocation to detect a
     * county that already has a screen.
     */
    private String countyName;

    /**
     * The coordinates go after this base as "lat,lng", followed by URLPARAMETERS, which asks for
     * Turkish-language results.
     */
    private static final String URLBASE="https://maps.googleapis.com/maps/api/geocode/json?address=";
    private static final String URLPARAMETERS= "&sensor=true&language=tr";

    public GoogleAddressService(Context appContext) {
        this.appContext = appContext;
        this.dbHelper = DBHelper.with(appContext);
    }

    /**
     * Returns null if the request fails, if country, level 1 or level 2 is missing, or if the
     * country is not Turkey. Otherwise it returns the result of addLocation, which can also be
     * null.
     */
    public Screen addScreen(Location location) {

        // For latitude 39.9 and longitude 32.8, the query part becomes "39.9,32.8" followed by the
        // parameters.
        String address = URLBASE + location.getLatitude() + "," + location.getLongitude() + URLPARAMETERS;

        HttpURLConnection urlConnection=null;
        URL url = null;
        try {
            url = new URL(address);
            urlConnection=(HttpURLConnection) url.openConnection();
            InputStream in=new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader (in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Reads the whole body, putting back the newline that readLine strips from each line.
            while ((line = reader.readLine()) != null)
            {
                sb.append(line + "\n");
            }
            urlConnection.disconnect();
            // From here on, address holds the response body instead of the request URL.
            address=sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Also on a failed read, the connection and its stream are let go.
            if (urlConnection != null) urlConnection.disconnect();
        }

        String country = null;
        String level1 = null;
        String level2 = null;
        String level3 = null;
        JSONObject jsonObject=null;
        if (address!=null){
            try {

                // Only the first result is used. An empty results array or a missing key throws
                // JSONException, which leaves the levels null, so the method returns null below.
                jsonObject = new JSONObject(address);
                JSONArray jsonResultsArray = jsonObject.getJSONArray("results");
                JSONArray jsonAddressArray = jsonResultsArray.getJSONObject(0).getJSONArray("address_components");
                for (int i = 0; i < jsonAddressArray.length(); ++i) {
                    JSONObject jsonObjAdress = jsonAddressArray.getJSONObject(i);
                    JSONArray jsonTypesArray = jsonObjAdress.getJSONArray("types");

                    // Each component is classified by its first type only. The country is
                    // lowercased in the default locale, but the administrative levels use the
                    // Turkish locale, so "I" becomes dotless "ı" in them.
                    if(jsonTypesArray.getString(0).trim().equals("country")) {
                        country = jsonObjAdress.getString("long_name").toLowerCase(Locale.getDefault());
                    }
                    else if(jsonTypesArray.getString(0).trim().equals("administrative_area_level_1")) {
                        level1 = jsonObjAdress.getString("long_name").toLowerCase(new Locale("tr"));
                    }
                    else if(jsonTypesArray.getString(0).trim().equals("administrative_area_level_2")) {
                        level2 = jsonObjAdress.getString("long_name").toLowerCase(new Locale("tr"));
                    }
                    else if(jsonTypesArray.getString(0).trim().equals("administrative_area_level_3")) {
                        level3 = jsonObjAdress.getString("long_name").toLowerCase(new Locale("tr"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Cities come from preferences first, and an empty list triggers a fetch from the service
        // below.
        cities = PrefManager.getCityList(appContext);

        if (country == null || level1 == null || level2 == null) {
            return null;
        }
        // Compares the lowercased country name, and any other country yields null.
        if (country.equals("türkiye")) {
            // Both branches follow the same path, except that the city list is fetched when
            // preferences hold none.
            if (cities.size() == 0) {
                getCitiesFromService();
                setCountyId(level1,level2,level3);
                return addLocation(countyId);
            }
            setCountyId(level1,level2,level3);
            return addLocation(countyId);

        }

        return null;
    }

    /**
     * Finds the city whose cleared name equals level1, then chooses a county. It first tries
     * level2, then level3 while nothing has matched, and finally a county whose name matches the
     * city itself. The loops do not stop at a hit, so a later match in the level2 check or in the
     * last loop overwrites an earlier one.
     */
    private void setCountyId(String level1, String level2, String level3) {
        boolean complete = false;

        for (int i= 0; i < cities.size(); i++) {
            String cityName =  StringUtil.clearTurkishChars(cities.get(i).getName());
            level1 =  StringUtil.clearTurkishChars(level1);
            if (level1.equals(cityName) || level1.equals(cityName)) {
                // Counties are looked up by the cleared city name, and an empty list is replaced
                // by the service's list for that city.
                counties = PrefManager.getCountyList(appContext, cityName);
                if (counties.size() == 0) {
                    getCountiesFromService(cities.get(i));
                }

                if (counties != null) {
                    for(int j=0 ; j < counties.size() ; j++) {
                        String countyName =  StringUtil.clearTurkishChars(counties.get(j).getName());
                        String clearedLevel2 =  StringUtil.clearTurkishChars(level2);

                        // contains lets a level2 value with extra words still match, e.g. "ab cd"
                        // contains the county "ab".
                        if (clearedLevel2.equals(countyName) || clearedLevel2.contains(countyName)) {
                            countyId = counties.get(j).getID();
                            this.countyName = counties.get(j).getName().toUpperCase(Locale.getDefault());
                            complete = true;
                        }

                        if (!complete && !TextUtils.isEmpty(level3)) {
                            level3 =  StringUtil.clearTurkishChars(level3);
                            if (level3.equals(countyName) || level3.contains(countyName)) {
                                countyId = counties.get(j).getID();
                                this.countyName = counties.get(j).getName().toUpperCase(Locale.getDefault());
                                complete = true;
                            }
                        }
                    }

                    // Falls back to the county named like the city, trying this only when neither
                    // level2 nor level3 matched any county.
                    if (!complete) {
                        for(int j=0 ; j < counties.size() ; j++) {
                            String countyName =  StringUtil.clearTurkishChars(counties.get(j).getName());
                            cityName =  StringUtil.clearTurkishChars(cityName);
                            if (cityName.equals(countyName) || cityName.contains(countyName)) {
                                countyId = counties.get(j).getID();
                                // Here the displayed name comes from the geocoded level2 and not
                                // from the county list.
                                this.countyName = level2.toUpperCase(Locale.getDefault());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the cities field, so setCountyId searches the service's list.
     */
    private void getCitiesFromService() {
        cities = ServiceHelper.getCities(2, appContext);
    }

    /**
     * Replaces the counties field, which setCountyId then iterates.
     */
    private void getCountiesFromService(City city) {
        counties = ServiceHelper.getCounties(city.getID());
    }

    /**
     * Builds and saves a GPS screen for countyId. Returns null if the monthly days are missing, if
     * a saved screen already has countyName, or if any step throws. It uses the countyName left by
     * setCountyId.
     */
    public Screen addLocation(int countyId) {

        try {
            Screen locAddingItem = new Screen();

            CountyInfo countyInfo = ServiceHelper.getCountyInfo(countyId);

            // GPS screens use an offset id so they differ from manually added ones
            countyInfo.setCountyId(countyInfo.getCountyId() + 100000);
            locAddingItem.setCountyInfo(countyInfo);

            // The prayer days are fetched with the plain countyId, not the offset one.
            ArrayList<Day> listDays = ServiceHelper.getNamazTimesByMonthly(countyId);
            if (listDays == null) {
                return null;
            }
            // The object id is the offset county id, so county 9541 becomes 109541.
            locAddingItem.setObjId(countyInfo.getCountyId());
            locAddingItem.setListDays(listDays);

            ArrayList<Screen> locationAddingTabItems = dbHelper.getScreens();
            for (Screen locItem : locationAddingTabItems) {
                // Compared case-insensitively with countyName, which setCountyId stores
                // uppercased. A match means the county is already shown, so nothing is added.
                if(locItem.getCountyInfo().getCountyName().equalsIgnoreCase(countyName)){
                    return null;
                }
            }


            // Only a GPS screen in first place is replaced, which keeps at most one GPS screen at
            // the front. With no saved screens there is nothing to replace.
            if(!locationAddingTabItems.isEmpty() && locationAddingTabItems.get(0).isFromGps()){
                dbHelper.deleteScreen(locationAddingTabItems.get(0).getObjId());
            }

            locAddingItem.setFromGps(true);
            locAddingItem.setOrder(0);
            locAddingItem.getCountyInfo().setCountyName(countyName);

            // Each screen in the list read earlier moves down one place, so orders 0, 1, 2 become
            // 1, 2, 3 and the new screen takes 0.
            for(int i=0; i< locationAddingTabItems.size(); i++){
                int displayOrder = locationAddingTabItems.get(i).getOrder();
                locationAddingTabItems.get(i).setOrder(displayOrder+1);
            }

            // The shifted orders are saved before the insert, so the new screen at 0 sorts ahead
            // of them.
            dbHelper.updateScreenOrders(locationAddingTabItems);

            dbHelper.insertScreen(locAddingItem);
            return locAddingItem;

        } catch (Exception e) {
            // Any failure ends in null, including a null countyInfo from the service, which throws
            // on its first use.
            return null;
        }
    }
}
