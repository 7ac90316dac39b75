/*
 * Builds the lists for editing which info screens are shown. getScreen turns an id into a model
 * with a localized title, and getAllScreens lists the six known ids. getAddedScreens follows the
 * order saved in preferences under screenName, and getDeletedScreens returns the known screens
 * that are not among the added ones.
 */
package tr.gov.elbedor.namazvakti.home.helper;

import android.content.Context;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.model.ScreenEditModel;

public class ScreenEditHelper {


    /**
     * Keeps the saved order, and an id that getScreen does not know, such as 3, adds a null entry.
     */
    public static ArrayList<ScreenEditModel> getAddedScreens(Context c, String screenName){
        ArrayList<ScreenEditModel> addedScreens = new ArrayList<>();
        ArrayList<Integer> orderList = PrefManager.getOrderList(c, screenName);

        for (int i = 0; i < orderList.size(); i++) {
            addedScreens.add(getScreen(c, orderList.get(i)));
        }
        return addedScreens;
    }

    public static ArrayList<ScreenEditModel> getDeletedScreens(Context c, ArrayList<ScreenEditModel> addedScreens){
        ArrayList<ScreenEditModel> allScreens = getAllScreens(c);
        // The result is the fresh list from getAllScreens, changed in place.
        ArrayList<ScreenEditModel> deletedScreens = allScreens;

        for (int i = 0; i < addedScreens.size(); i++) {
            ScreenEditModel model = addedScreens.get(i);
            // For each added model, only the first screen with the same id is removed before the
            // inner loop stops. For example, added ids 0 and 5 leave 1, 2, 4 and 6.
            for (int j = 0; j < deletedScreens.size(); j++) {
                try {
                    if (deletedScreens.get(j).getId() == model.getId()) {
                        deletedScreens.remove(j);
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
        return deletedScreens;
    }

    /**
     * Id 3 is left out, so the list holds ids 0, 1, 2, 4, 5 and 6 in that order.
     */
    public static ArrayList<ScreenEditModel> getAllScreens(Context c){
        ArrayList<ScreenEditModel> allScreens = new ArrayList<>();
        allScreens.add(getScreen(c, 0));
        allScreens.add(getScreen(c, 1));
        allScreens.add(getScreen(c, 2));
        allScreens.add(getScreen(c, 4));
        allScreens.add(getScreen(c, 5));
        allScreens.add(getScreen(c, 6));
        return allScreens;
    }

    /**
     * Returns null for any id other than 0, 1, 2, 4, 5 or 6.
     */
    public static ScreenEditModel getScreen(Context c, int id){
        ScreenEditModel model = null;
        switch (id){
            case 0:
                model = new ScreenEditModel(0, c.getString(R.string.an_verses));
                break;
            case 1:
                model = new ScreenEditModel(1, c.getString(R.string.an_hadith));
                break;
            case 2:
                model = new ScreenEditModel(2, c.getString(R.string.an_invocation));
                break;
            case 4:
                model = new ScreenEditModel(4, c.getString(R.string.subtitle_sunandmoon));
                break;
            case 5:
                model = new ScreenEditModel(5, c.getString(R.string.subtitle_timeofmeccaanddirection));
                break;
            case 6:
                model = new ScreenEditModel(6, c.getString(R.string.distance_to_mecca_title));
                break;
        }
        return model;
    }

}
