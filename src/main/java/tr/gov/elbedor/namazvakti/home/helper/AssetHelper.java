/*
 * Picks the daily hadith, invocation and verse from the local database. Each method turns a date
 * string into a day number, folds it into a fixed cycle, and queries NmvDBQueries with the given
 * language or, when that is empty, the device locale's language.
 */
package tr.gov.elbedor.namazvakti.home.helper;

import android.content.Context;
import android.text.TextUtils;

import tr.gov.elbedor.namazvakti.helper.DateHelper;
import tr.gov.elbedor.namazvakti.model.HadithModel;
import tr.gov.elbedor.namazvakti.model.InvocationModel;
import tr.gov.elbedor.namazvakti.model.VerseModel;
import tr.gov.elbedor.namazvakti.sqlite.NmvDB;
import tr.gov.elbedor.namazvakti.sqlite.NmvDBQueries;

public class AssetHelper {

    public static HadithModel getHadithOfDay(Context c, String date, String lang) {
        long dayOfYear = DateHelper.getDayOfYear(date + " 01:01:01");
        // Days 1 to 365 map to themselves and larger numbers wrap, so day 366 gives (365 % 365) +
        // 1 = 1.
        int day = (int)((dayOfYear-1) % 365) + 1;
        NmvDBQueries query = new NmvDBQueries(NmvDB.getDb(c));
        return query.getHadith(day, TextUtils.isEmpty(lang) == true ? c.getResources().getConfiguration().locale.getLanguage() : lang);
    }

    public static InvocationModel getInvocationOfDay(Context c, String date, String lang) {
        long dayOfYear = DateHelper.getDayOfYear(date + " 01:01:01");
        int day = (int)((dayOfYear-1) % 365) + 1;
        NmvDBQueries query = new NmvDBQueries(NmvDB.getDb(c));
        return query.getInvocation(day, TextUtils.isEmpty(lang) == true ? c.getResources().getConfiguration().locale.getLanguage() : lang);
    }

    public static VerseModel getVerseOfDay(Context c, String date, String lang) {
        long dayOfYear = DateHelper.getDayOfYear(date + " 01:01:01");
        // Verses repeat every 162 days, so day 162 stays 162, day 163 becomes (162 % 162) + 1 = 1
        // and day 200 becomes 38.
        int day = (int)((dayOfYear-1) % 162) + 1;
        NmvDBQueries query = new NmvDBQueries(NmvDB.getDb(c));
        return query.getVerse(day, TextUtils.isEmpty(lang) == true ? c.getResources().getConfiguration().locale.getLanguage() : lang);
    }
}
