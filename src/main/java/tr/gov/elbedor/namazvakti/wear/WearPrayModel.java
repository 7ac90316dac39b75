/*
 * Carries the day's verse, hadith and invocation texts with their sources; the wear service builds
 * it from AssetHelper results for the current date and prefix, and Gson serializes it inside
 * WearDataModel.
 */
package tr.gov.elbedor.namazvakti.wear;

import java.io.Serializable;

public class WearPrayModel implements Serializable {

    public String verse;
    public String hadith;
    public String invocation;
    public String verseSource;
    public String hadithSource;
    public String invocationSource;

    public WearPrayModel(String verse, String hadith, String invocation, String verseSource, String hadithSource, String invocationSource) {
        this.verse = verse;
        this.hadith = hadith;
        this.invocation = invocation;
        this.verseSource = verseSource;
        this.hadithSource = hadithSource;
        this.invocationSource = invocationSource;
    }

}
