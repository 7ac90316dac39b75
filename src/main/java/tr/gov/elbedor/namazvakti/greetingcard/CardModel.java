package tr.gov.elbedor.namazvakti.greetingcard;

import java.io.Serializable;

/**
 * A greeting card: its name, the drawable shown in the list and the url of the full image. It
 * travels in an intent extra, so it is Serializable.
 */
public class CardModel implements Serializable {

    public String name;
    public int imageResId;
    public String url;

    public CardModel(String name, int imageResId, String url) {
        this.name = name;
        this.imageResId = imageResId;
        this.url = url;
    }
}
