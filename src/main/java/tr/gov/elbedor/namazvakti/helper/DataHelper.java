/*
 * Loads city codes from a bundled XML asset and refreshes the prayer-time screens kept in the
 * local database. The refresh methods follow the same steps. They read the stored screens, fetch
 * county info and monthly times from ServiceHelper, write each screen back, and then re-arm the
 * reminder and silent-mode alarms through AlarmService. GPS-based screens store their county id
 * offset by 100000. The offset is removed before any service or image call and put back for
 * storage. Image paths for a list of screens are fetched one at a time, and each callback starts
 * the request for the next screen.
 */
package tr.gov.elbedor.namazvakti.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.MainActivity;
import tr.gov.elbedor.namazvakti.activity.SplashActivity;
import tr.gov.elbedor.namazvakti.data.call.ImageCalls;
import tr.gov.elbedor.namazvakti.data.model.ImageResponseModel;
import tr.gov.elbedor.namazvakti.model.City;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.reminder.AlarmService;
import tr.gov.elbedor.namazvakti.service.ServiceHelper;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.widget.PrayerTimeService;

public class DataHelper {

    /**
     * Used only by parseCitiesCode, which reads the assets through it.
     */
    Context context;

    public DataHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds one City for each closing dict element in home/cities_code.xml. A City is added even
     * if neither of its fields was found.
     */
    public ArrayList<City> parseCitiesCode() throws XmlPullParserException, IOException {
        ArrayList<City> cities = new ArrayList<>();

        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        xmlPullParserFactory.setNamespaceAware(true);
        XmlPullParser parser = xmlPullParserFactory.newPullParser();

        InputStream input = context.getAssets().open("home/cities_code.xml");
        try {
            parser.setInput(input, null);

            City city = new City();
            // Holds the name of the most recent start tag, so that each text node is matched to
            // the element that encloses it.
            String lastKey = "";
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG){
                    if(parser.getName().equals("dict")) {}
                }
                if(parser.getEventType() == XmlPullParser.END_TAG) {
                    if(parser.getName().equals("dict")) {
                        cities.add(city);
                        city = new City();
                    }
                }
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    lastKey = parser.getName();
                }
                // Skips whitespace-only text between tags, so that formatting inside the XML never
                // changes lastKey's pairing.
                if(parser.getText() != null && !parser.getText().trim().equals("") && parser.getEventType() == XmlPullParser.TEXT) {
                    // The value is used only if its trimmed text is longer than one character, so
                    // a one-digit code such as "7" is skipped. Text that is not a number makes
                    // Integer.valueOf throw.
                    if(lastKey.equalsIgnoreCase("plaka") && parser.getText().trim().length() > 1)
                        city.setCode(Integer.valueOf(parser.getText().trim()));
                    if(lastKey.equalsIgnoreCase("sehirID") && parser.getText().trim().length() > 1)
                        city.setID(Integer.valueOf(parser.getText().trim()));
                }
            }

            return cities;
        } finally {
            // The asset stream is closed here whether parsing finishes or throws.
            input.close();
        }
    }

    /**
     * Runs the refresh off the calling thread with startMainActivity set to true, so failures end
     * in the toast path and are not thrown. The context must still be an Activity, because the
     * success and error paths cast it.
     */
    public static void updatePrayTimesAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                updatePrayTimes(context, true);
            }
        }).start();
    }

    /**
     * Refetches county info and monthly times for every stored screen, rewrites each one in place,
     * and then reschedules alarms. On failure the splash screen's dialog is dismissed with an error
     * toast; without startMainActivity the exception is thrown on to the caller.
     */
    public static void updatePrayTimes(final Context context, final boolean startMainActivity) {
        try {
            DBHelper db = DBHelper.with(context);
            ArrayList<Screen> screens = db.getScreens();
            for (int i = 0; i < screens.size(); i++) {

                int countyId = screens.get(i).getCountyInfo().getCountyId();
                // A GPS screen's stored id is the county id plus 100000. For example, stored
                // 100345 gives county 345, and objId becomes 100345 again, so updateScreen targets
                // the same row.
                if (screens.get(i).isFromGps())
                    countyId = countyId - 100000;

                Screen screen = new Screen();
                int objId = screens.get(i).isFromGps() ? 100000 + countyId : countyId;
                screen.setObjId(objId);
                // The order is reset to the screen's position in the list that getScreens
                // returned.
                screen.setOrder(i);
                screen.setFromGps(screens.get(i).isFromGps());
                screen.setCountyInfo(ServiceHelper.getCountyInfo(countyId));
                screen.setListDays(ServiceHelper.getNamazTimesByMonthly(countyId));

                String cityName = screen.getCountyInfo().getCityName();
                String countyName = screen.getCountyInfo().getCountyName();
                // The saved content order is looked up under the key "city_county", built from the
                // freshly fetched names.
                screen.setContentOrder(PrefManager.getOrderList(context.getApplicationContext(), cityName + "_" + countyName));

                db.updateScreen(screen);
            }

            screens.clear();
            // The screens are read again so that the date check below sees the times that were
            // just written.
            screens = db.getScreens();

            AlarmService alarmService = new AlarmService(context);
            alarmService.setAll();
            if (PrefManager.getSilentActive(context)) {
                // The preference is expected to look like "before-after", for example "10-5",
                // which gives before 10 and after 5. A value without a dash makes split[1] throw.
                String[] split = PrefManager.getBeforeAfter(context).split("-");
                alarmService.setAllForSilent(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
            }

            // Today's date must be among the first 15 days of the first screen's list. A result of
            // 999 (not found) falls to the error toast. With no screens, get(0) throws and the
            // catch block handles it.
            if (DateHelper.findItemPosition(screens.get(0).getListDays(), new Date(System.currentTimeMillis())) < 15) {
                // When startMainActivity is false and the date check passes, nothing more is done
                // after the alarms are set.
                if(startMainActivity) {
                    PrayerTimeService.restartService(context);
                    context.startActivity(new Intent(context, MainActivity.class));
                    ((Activity)context).finish();
                }
            } else {
                if (SplashActivity.progressDialog.isShowing())
                    SplashActivity.progressDialog.dismiss();

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.toast_date_error), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Callers that pass false get the failure wrapped in a RuntimeException, and the
            // splash dialog and toast are left alone.
            if (!startMainActivity)
                throw new RuntimeException(ex);
            if (SplashActivity.progressDialog.isShowing())
                SplashActivity.progressDialog.dismiss();

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.toast_error_when_process), Toast.LENGTH_LONG).show();
                }
            });
        }


    }

    /**
     * Does the same refresh and alarm rescheduling as updatePrayTimes, but without the date check
     * or navigation. It returns true when every step succeeds and false after any exception.
     */
    public static boolean updateFirstScreen(final Context context, final Screen mainScreen) {
        boolean result = true;
        try {
            DBHelper db = DBHelper.with(context);
            ArrayList<Screen> screens = db.getScreens();
            for (int i = 0; i < screens.size(); i++) {

                int countyId = screens.get(i).getCountyInfo().getCountyId();
                if (screens.get(i).isFromGps())
                    countyId = countyId - 100000;

                Screen screen = new Screen();
                int objId = screens.get(i).isFromGps() ? 100000 + countyId : countyId;
                screen.setObjId(objId);
                screen.setOrder(i);
                screen.setFromGps(screens.get(i).isFromGps());
                screen.setCountyInfo(ServiceHelper.getCountyInfo(countyId));
                screen.setListDays(ServiceHelper.getNamazTimesByMonthly(countyId));

                String cityName = screen.getCountyInfo().getCityName();
                String countyName = screen.getCountyInfo().getCountyName();
                screen.setContentOrder(PrefManager.getOrderList(context.getApplicationContext(), cityName + "_" + countyName));

                db.updateScreen(screen);
            }

            // Unlike updatePrayTimes, the list is not read again, because no date check follows.
            screens.clear();

            AlarmService alarmService = new AlarmService(context);
            alarmService.setAll();
            if (PrefManager.getSilentActive(context)) {
                String[] split = PrefManager.getBeforeAfter(context).split("-");
                alarmService.setAllForSilent(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Replaces every non-GPS screen with the counties in selectedCounties, a ";"-separated list of
     * ids such as "12;345". An empty part makes parseInt throw, and that error is not caught here.
     */
    public static void updateScreensFromDrive(final Context context, final String selectedCounties) {
        final DBHelper db = DBHelper.with(context);
        boolean success =  db.deleteAllButGPS();

        String[] counties = selectedCounties.split(";");

        ArrayList<Screen> newScreens = new ArrayList<>();
        for(int i = 0; i < counties.length; i++) {
            final int countyId = Integer.parseInt(counties[i]);

            Screen screen = new Screen();
            screen.setObjId(countyId);
            // When deleteAllButGPS returns true, orders start at 1, leaving order 0 free. For
            // example, "12;345" gets orders 1 and 2.
            screen.setOrder(success ? i + 1 : i);
            screen.setFromGps(false);
            screen.setCountyInfo(ServiceHelper.getCountyInfo(countyId));
            screen.setListDays(ServiceHelper.getNamazTimesByMonthly(countyId));
            db.insertScreen(screen);
            newScreens.add(screen);
        }

        AlarmService alarmService = new AlarmService(context);
        alarmService.setAll();
        if (PrefManager.getSilentActive(context)) {
            String[] split = PrefManager.getBeforeAfter(context).split("-");
            alarmService.setAllForSilent(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
        }

        // Image paths are fetched last, after the screens are stored and the alarms are set.
        updateDriveImagePath(context, newScreens, 0);
    }

    /**
     * Fetches images for the screen at currentPosition and recurses only from inside the callback,
     * so requests run one after another. An empty list or an out-of-range position does nothing,
     * and nothing further happens after the last screen.
     */
    public static void updateDriveImagePath(final Context context, final ArrayList<Screen> newScreens, final int currentPosition) {
        if(currentPosition < newScreens.size()) {
            // The request uses the real county id, with the GPS offset removed, but the result is
            // saved below under the stored objId.
            ImageCalls.getImages(context, PrefManager.getImagePathList(context, newScreens), newScreens.get(currentPosition).isFromGps() ?
                    newScreens.get(currentPosition).getObjId() - 100000 : newScreens.get(currentPosition).getObjId(), new Callback<ImageResponseModel>() {
                @Override
                public void onResponse(Call<ImageResponseModel> call, Response<ImageResponseModel> response) {
                    if(response.isSuccessful())
                        PrefManager.saveImagePath(context, newScreens.get(currentPosition).getObjId(), response.body());

                    if(currentPosition + 1 < newScreens.size()) {
                        updateDriveImagePath(context, newScreens, currentPosition + 1);
                    }
                }

                @Override
                public void onFailure(Call<ImageResponseModel> call, Throwable t) {
                    // A failed request only skips that screen; the chain goes on with the next
                    // one.
                    if(currentPosition + 1 < newScreens.size())
                        updateDriveImagePath(context, newScreens, currentPosition + 1);
                }
            });
        }
    }

    /**
     * Works like updateDriveImagePath, but after the last screen's callback it dismisses the
     * dialog, opens MainActivity and finishes the Activity context. With an empty list no request
     * is made, so the dialog stays open and no navigation happens.
     */
    public static void updateImagePath(final Context context, final ArrayList<Screen> newScreens, final int currentPosition, final ProgressDialog progressDialog) {
        if(currentPosition < newScreens.size()) {
            ImageCalls.getImages(context, PrefManager.getImagePathList(context, newScreens), newScreens.get(currentPosition).isFromGps() ?
                    newScreens.get(currentPosition).getObjId() - 100000 : newScreens.get(currentPosition).getObjId(), new Callback<ImageResponseModel>() {
                @Override
                public void onResponse(Call<ImageResponseModel> call, Response<ImageResponseModel> response) {
                    if(response.isSuccessful())
                        PrefManager.saveImagePath(context, newScreens.get(currentPosition).getObjId(), response.body());

                    if(currentPosition + 1 < newScreens.size()) {
                        updateImagePath(context, newScreens, currentPosition + 1, progressDialog);
                    } else {
                        // The dialog may be null or already hidden; both cases are checked before
                        // dismissing it.
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        context.startActivity(new Intent(context, MainActivity.class));
                        ((Activity)context).finish();
                    }
                }

                @Override
                public void onFailure(Call<ImageResponseModel> call, Throwable t) {
                    // Failure on the last screen still navigates on, so one failed image never
                    // blocks startup.
                    if(currentPosition + 1 < newScreens.size())
                        updateImagePath(context, newScreens, currentPosition + 1, progressDialog);
                    else {
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        context.startActivity(new Intent(context, MainActivity.class));
                        ((Activity)context).finish();
                    }
                }
            });
        }
    }
}
