/*
 * Holds one selectable language: its display name and its locale code.
 */
package tr.gov.elbedor.namazvakti.language;

public class LanguageModel {

    public String name;
    public String prefix;

    public LanguageModel(String name, String prefix) {
        this.name = name;
        this.prefix = prefix;
    }

}
