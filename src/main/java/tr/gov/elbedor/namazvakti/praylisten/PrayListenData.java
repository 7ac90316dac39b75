/*
 * Parses an XML stream into prayer models, picking tag names by device language. Turkish reads
 * name and meaning, and other languages read name_en and meaning_en, while file and content are
 * shared. Text under a matching tag fills the current model, and a meaning text closes the entry:
 * the model is stored and a new one is started. Any exception discards the whole list and the
 * method returns null.
 */
package tr.gov.elbedor.namazvakti.praylisten;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Sayfada gosterilecek verilerin parse edildigi kisim
 */

public class PrayListenData {
    public static ArrayList<PrayListenModel> getPrayerListenModels(Context context, InputStream stream) {

        String dil;
        if (context.getResources().getConfiguration().locale.getLanguage().equals("tr")) {
            dil = "";
        } else {
            dil = "_en";
        }
        ArrayList<PrayListenModel> prayListenModels = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // Holds the last start tag seen. End tags do not reset it, so the whitespace after a
            // closing tag is still matched against that tag.
            String currentTag = "";

            xpp.setInput(stream, null);
            int eventType = xpp.next();

            PrayListenModel model = new PrayListenModel();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG)
                    currentTag = xpp.getName();
                if (xpp.getEventType() == XmlPullParser.TEXT) {
                    if (currentTag.equalsIgnoreCase("name" + dil)) {
                        // Trimmed text of one character or less is skipped. This drops whitespace
                        // between elements, but it also drops any one-character value.
                        if (xpp.getText().trim().length() > 1)
                            model.name = xpp.getText().trim();
                    }
                    if (currentTag.equalsIgnoreCase("file")) {
                        if (xpp.getText().trim().length() > 1)
                            model.file = xpp.getText().trim();
                    }
                    if (currentTag.equalsIgnoreCase("content")) {
                        if (xpp.getText().trim().length() > 1)
                            model.content = xpp.getText().trim();
                    }
                    if (currentTag.equalsIgnoreCase("meaning" + dil)) {
                        if (xpp.getText().trim().length() > 1) {
                            model.meaning = xpp.getText().trim();
                            // A model is stored only when its meaning arrives, so each entry's
                            // meaning must come after its name, file and content. Fields read for
                            // an entry without meaning text carry over into the next stored model.
                            prayListenModels.add(model);
                            model = new PrayListenModel();
                        }
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            prayListenModels = null;
        }
        return prayListenModels;
    }
}
