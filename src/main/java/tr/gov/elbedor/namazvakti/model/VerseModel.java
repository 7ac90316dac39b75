package tr.gov.elbedor.namazvakti.model;

/**
 * Holds an id with the verse text (title) and its source; the fields are public and mutable.
 */
public class VerseModel {

    public String title;
    public String source;
    public int id;

    public VerseModel(int id, String title, String source) {
        this.id = id;
        this.title = title;
        this.source = source;
    }
}
