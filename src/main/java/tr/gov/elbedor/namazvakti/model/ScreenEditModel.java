package tr.gov.elbedor.namazvakti.model;

/**
 * A home card in the card order editor: its id (the number stored in the order list) and title.
 */
public class ScreenEditModel {

    private int id;
    private String title;

    public ScreenEditModel(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
