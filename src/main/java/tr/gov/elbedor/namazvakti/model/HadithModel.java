/*
 * Plain holder pairing an id with two public strings, hadis and kaynak.
 */
package tr.gov.elbedor.namazvakti.model;

public class HadithModel {

    public String hadis;
    public String kaynak;
    public int id;

    public HadithModel(int id, String hadis, String kaynak) {
        this.id = id;
        this.hadis = hadis;
        this.kaynak = kaynak;
    }
}
