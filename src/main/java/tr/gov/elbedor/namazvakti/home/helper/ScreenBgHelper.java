/*
 * Picks background image URLs for the home screens by theme. getBg reads the theme type from
 * preferences and returns the mosque, city or nature path from the response model, or one of a
 * fixed list of Ramadan images chosen by index. A shared static selector holds one counter per
 * screen slot, which getBg advances on each call and clearSelector resets to zero.
 */
package tr.gov.elbedor.namazvakti.home.helper;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.data.model.ImageResponseModel;
import tr.gov.elbedor.namazvakti.helper.PrefManager;

public class ScreenBgHelper {

    /**
     * Six counters, for slots 0 to 5. Arrays.asList gives a fixed-size list, so set works but add
     * or remove would throw.
     */
    public static List<Integer> selector = Arrays.asList(0,0,0,0,0,0);
    public static List<String> ramadanThemeImages = Arrays.asList(
            "http://images.example/temalar/ramazan/rmz_02.jpg",
            "http://images.example/temalar/ramazan/rmz_04.jpg",
            "http://images.example/temalar/ramazan/rmz_07.jpg",
            "http://images.example/temalar/ramazan/rmz_08.jpg",
            "http://images.example/temalar/ramazan/rmz_09.jpg",
            "http://images.example/temalar/ramazan/rmz_10.jpg"
    );



    public ScreenBgHelper(){}

    public static String getBg(Context context, int index, int ramadanThemeIndex, ImageResponseModel responseModel){

        // Slot 6 wraps to slot 0 and shares its counter, while other values outside 0 to 5 throw
        // from selector.get.
        if (index == 6) index = 0;
        int selectorIndex;
        String urlOfImage = "";
        int themeType = PrefManager.getThemeType(context);
        selectorIndex = selector.get(index);

        Log.e("selectorIndex", "" + selectorIndex);
        Log.e("index", "" + index);

        // A stored 6 restarts at 0 before being advanced, so a slot stores 1 through 6 and then 1
        // again.
        if (selectorIndex == 6) selectorIndex = 0;

        // Theme types outside 0 to 3 leave the URL empty, and for type 3 ramadanThemeIndex must be
        // 0 to 5.
        switch (themeType){
            case 0: // mosque
                urlOfImage = responseModel.mosque.path;
                break;
            case 1: // city
                urlOfImage = responseModel.city.path;
                break;
            case 2: // nature
                urlOfImage = responseModel.nature.path;
                break;
            case 3: // ramadan
                urlOfImage = ramadanThemeImages.get(ramadanThemeIndex);
                break;
        }

        selectorIndex++;
        selector.set(index, selectorIndex);
        return urlOfImage;
    }

    public static void shuffleMosque(){

    }

    public static void shuffleCity(){

    }

    public static void shuffleNature(){

    }

    public static void shuffleList(int themeType){
        switch (themeType){
            case 0:
                shuffleMosque();
                break;
            case 1:
                shuffleCity();
                break;
            case 2:
                shuffleNature();
                break;
        }
    }

    public static String getMosqueName(Context context, int index){
        context.getResources().getStringArray(R.array.mosque_names);
        return "";
    }

    /**
     * After this, the next getBg for any slot stores 1.
     */
    public static void clearSelector(){
        for (int i = 0; i < selector.size(); i++) {
            selector.set(i, 0);
        }
    }

}
