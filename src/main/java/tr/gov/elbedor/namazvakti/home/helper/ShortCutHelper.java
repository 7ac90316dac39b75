/*
 * Builds the home screen's shortcut lists from the id order saved in PrefManager, turning each id
 * into a ShortCut through getShortCut. getShortCutList takes the first six saved ids, and
 * getAllShortCutList takes every saved id; both keep the saved order.
 */
package tr.gov.elbedor.namazvakti.home.helper;

import android.content.Context;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.compass.CompassFragment;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.model.ShortCut;
import tr.gov.elbedor.namazvakti.mosque.FindMosqueFragment;
import tr.gov.elbedor.namazvakti.praylisten.PrayListenFragment;
import tr.gov.elbedor.namazvakti.praytime.PrayTimesFragment;

public class ShortCutHelper {

    /**
     * Expects the saved order to hold at least six ids; with fewer, selectedList.get throws
     * IndexOutOfBoundsException. For a saved order of [9, 6, 0, 7, 8, 1, 2], the result is the
     * shortcuts for 9, 6, 0, 7, 8 and 1, and id 2 is left out.
     */
    public static ArrayList<ShortCut> getShortCutList(Context context) {

        ArrayList<ShortCut> shortCutArrayList = new ArrayList<>();

        ArrayList<Integer> selectedList = PrefManager.getShortcutOrder(context);

        for (int i = 0; i < 6; i++) {

            shortCutArrayList.add(getShortCut(context, selectedList.get(i)));

        }

        return shortCutArrayList;
    }

    /**
     * Uses the same mapping as getShortCutList but runs over every saved id, so an empty saved
     * order gives an empty list.
     */
    public static ArrayList<ShortCut> getAllShortCutList(Context context) {

        ArrayList<ShortCut> shortCutArrayList = new ArrayList<>();

        ArrayList<Integer> selectedList = PrefManager.getShortcutOrder(context);

        for (int i = 0; i < selectedList.size(); i++) {

            shortCutArrayList.add(getShortCut(context, selectedList.get(i)));

        }

        return shortCutArrayList;
    }

    /**
     * Maps an id from 0 to 10 to a new ShortCut carrying that id, a localized title and an icon.
     * Ids 0 to 5 and 10 get a null fragment and a package-style string; ids 6 to 9 get a newly
     * created fragment and a null string, so the two kinds differ by which value is null.
     */
    public static ShortCut getShortCut(Context context, int which) {

        switch (which) {

            case 0:
                return new ShortCut(which, context.getString(R.string.app_kuran), R.drawable.shortcut_kurani_kerim, null, "com.mobilion.diyanetkuran");

            case 1:
                return new ShortCut(which, context.getString(R.string.app_namaz), R.drawable.shortcut_namaz_rehberi, null, "com.mobilion.elbedor.namazrehberi");

            case 2:
                return new ShortCut(which, context.getString(R.string.app_elifba), R.drawable.shortcut_elif_ba, null, "com.mobilion.elbedor.elifba");

            case 3:
                return new ShortCut(which, context.getString(R.string.app_kurban), R.drawable.shortcut_kurban_rehberi, null, "com.mobilion.elbedor.kurban");

            case 4:
                return new ShortCut(which, context.getString(R.string.app_ramazan), R.drawable.shortcut_ramazan_rehberi, null, "com.mobilion.elbedor.ram");

            case 5:
                return new ShortCut(which, context.getString(R.string.app_takvim), R.drawable.shortcut_takvim, null, "com.mobilion.elbedor.diyanettakvimi");

            case 6:
                return new ShortCut(which, context.getString(R.string.find_mosque), R.drawable.shortcut_find_mosque, new FindMosqueFragment(), null);

            case 7:
                return new ShortCut(which, context.getString(R.string.title_activity_compass), R.drawable.shortcut_compass, new CompassFragment(), null);

            case 8:
                return new ShortCut(which, context.getString(R.string.title_activity_prayerlisten), R.drawable.shortcut_listen, new PrayListenFragment(), null);

            case 9:
                return new ShortCut(which, context.getString(R.string.title_activity_pray_times), R.drawable.shortcut_pray_times, new PrayTimesFragment(), null);

            case 10:
                return new ShortCut(which, context.getString(R.string.app_sure), R.drawable.shortcut_sure_dua, null, "com.mobilion.surevedualar");
        }

        // Ids outside 0 to 10 yield null, and both list builders add that null to their result as
        // is.
        return null;
    }
}
