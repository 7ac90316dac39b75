/*
 * Holds one theme card's picture resource, theme number and display name.
 */
package tr.gov.elbedor.namazvakti.settings;

public class ThemeModel {

    public int imageRes, type;
    public String name;

    public ThemeModel(int imageRes, int type, String name) {
        this.imageRes = imageRes;
        this.type = type;
        this.name = name;
    }
}
