/*
 * Reads one localized text row by id from the hadis, ayet or dua table of the SQLite database
 * given to the constructor, and wraps it in a hadith, verse or invocation model. The three getters
 * follow the same steps: normalize the language, build the query, read the row, then close both
 * the cursor and the shared database handle in finally.
 */
package tr.gov.elbedor.namazvakti.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import tr.gov.elbedor.namazvakti.model.HadithModel;
import tr.gov.elbedor.namazvakti.model.InvocationModel;
import tr.gov.elbedor.namazvakti.model.VerseModel;

public class NmvDBQueries {

    /**
     * Handle supplied by the caller; each getter closes it when it finishes, whether the query
     * succeeded or not.
     */
    private SQLiteDatabase db;


    public NmvDBQueries(SQLiteDatabase db) {
        this.db = db;
    }


    public HadithModel getHadith(int id, String lang) {
        // Only en and tr have columns; any other code falls back to en, so the column names
        // spliced into the query are text_en/source_en or text_tr/source_tr. A null lang throws
        // NullPointerException here, before any query runs.
        if (!(lang.equals("en") || lang.equals("tr")))
            lang = "en";
        String selectQuery = "SELECT id, text_" + lang + ", source_" + lang + " FROM hadis WHERE id = '" + id + "'";
        HadithModel model = null;

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            // If several rows share the id, each one overwrites model and the last is returned;
            // with no matching row, model stays null.
            if (cursor.moveToFirst()) {
                do {
                    model = new HadithModel(cursor.getInt(0), cursor.getString(1),
                            cursor.getString(2)
                    );
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Query errors are only printed, so callers get null instead of an exception.
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return model;
    }

    public VerseModel getVerse(int id, String lang) {
        if (!(lang.equals("en") || lang.equals("tr")))
            lang = "en";
        String selectQuery = "SELECT id, text_" + lang + ", source_" + lang + " FROM ayet WHERE id = '" + id + "'";
        VerseModel model = null;

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    model = new VerseModel(cursor.getInt(0), cursor.getString(1),
                            cursor.getString(2)
                    );
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return model;
    }

    public InvocationModel getInvocation(int id, String lang) {
        if (!(lang.equals("en") || lang.equals("tr")))
            lang = "en";
        String selectQuery = "SELECT id, text_" + lang + ", source_" + lang + " FROM dua WHERE id = '" + id + "'";
        InvocationModel model = null;

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    model = new InvocationModel(cursor.getInt(0), cursor.getString(1),
                            cursor.getString(2)
                    );
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return model;
    }

}
